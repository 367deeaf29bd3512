package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 点
 * 
 */
public class Point implements Serializable {

	/**
	 * Mutable: translate changes this instance in place and returns it for chaining. Use getCopy
	 * before translating a point that is shared.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造原点实例
	 */
	public Point() {
		super();
	}

	/**
	 * 构造实例
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 */
	public Point(float x, float y) {
		super();
		this.x = x;
		this.y = y;
	}

	/**
	 * {@inheritDoc} 先判断是否为同一实例，再比较x和y
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Point) {
			Point other = (Point) obj;
			// Exact float comparison. A point with a NaN coordinate equals only itself.
			return this.x == other.x && this.y == other.y;
		}

		return false;
	}

	/**
	 * 获取拷贝
	 * 
	 * @return 新的拷贝
	 */
	public Point getCopy() {
		return new Point(this.x, this.y);
	}

	/**
	 * 获取横坐标
	 * 
	 * @return 横坐标
	 */
	public float getX() {
		return this.x;
	}

	/**
	 * 获取纵坐标
	 * 
	 * @return 纵坐标
	 */
	public float getY() {
		return this.y;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.x).append(this.y).toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// String.valueOf keeps MessageFormat from applying locale number formatting to the floats.
		// Otherwise 1234.5 would print as 1,234.5.
		return MessageFormat.format("Point (x={0}, y={1})", String.valueOf(this.x), String.valueOf(this.y));
	}

	/**
	 * 平移
	 * 
	 * @param dx
	 *            x轴方向移动
	 * @param dy
	 *            y轴方向移动
	 * @return 当前实例
	 */
	public Point translate(float dx, float dy) {
		this.x += dx;
		this.y += dy;
		return this;
	}

	/**
	 * 平移
	 * 
	 * @param p
	 *            偏移量
	 * @return 当前实例
	 */
	public Point translate(Point p) {
		Assert.isLegal(p != null, "The argument \"p\" cannot be null");
		return translate(p.x, p.y);
	}

	/**
	 * x 坐标
	 */
	private float x;

	/**
	 * y 坐标
	 */
	private float y;
}
