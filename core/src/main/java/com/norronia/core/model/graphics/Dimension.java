package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 尺寸
 * 
 */
public class Dimension implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 默认实例
	 */
	public static final Dimension DEFAULT = new Dimension(-1, -1);

	/**
	 * 零尺寸实例
	 */
	public static final Dimension EMPTY = new Dimension(0, 0);

	/**
	 * 构造默认实例
	 */
	public Dimension() {
		// Both fields keep their float default of 0, so this instance equals EMPTY, not DEFAULT.
		super();
	}

	/**
	 * 构造方形实例
	 * 
	 * @param size
	 *            尺寸
	 */
	public Dimension(float size) {
		this(size, size);
	}

	/**
	 * 构造实例
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public Dimension(float width, float height) {
		super();
		// The lower bound is -1, not 0, so that DEFAULT can be (-1, -1). Anything lower throws
		// IllegalArgumentException.
		Assert.isLegal(width >= -1, "The argument \"width\" cannot be negative");
		Assert.isLegal(height >= -1, "The argument \"height\" cannot be negative");
		this.width = width;
		this.height = height;
	}

	/**
	 * {@inheritDoc} 先判断是否为同一实例，再比较width和height
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Dimension) {
			Dimension other = (Dimension) obj;
			return this.width == other.width && this.height == other.height;
		}

		return false;
	}

	/**
	 * 扩充尺寸
	 * 
	 * @param d
	 *            尺寸
	 * @return 当前实例
	 */
	public Dimension expand(Dimension d) {
		Assert.isLegal(d != null, "The argument \"d\" cannot be null");
		return expand(d.getWidth(), d.getHeight());
	}

	/**
	 * 扩充尺寸
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @return 当前实例
	 */
	public Dimension expand(float w, float h) {		
		// This changes the instance in place with no range check, so (5, 5).shrink(10, 0) gives
		// (-5, 5). Call it on a getCopy() of a shared instance such as DEFAULT or EMPTY.
		this.width += w;
		this.height += h;
		return this;
	}

	/**
	 * 扩充尺寸
	 * 
	 * @param pt
	 *            点
	 * @return 当前实例
	 */
	public Dimension expand(Point pt) {
		Assert.isLegal(pt != null, "The argument \"pt\" cannot be null");
		return expand(pt.getX(), pt.getY());
	}

	/**
	 * 获取尺寸的拷贝
	 * 
	 * @return 新的副本
	 */
	public Dimension getCopy() {
		// This runs the constructor check, so copying a dimension shrunk below -1 throws.
		return new Dimension(this.width, this.height);
	}

	/**
	 * 获取高度
	 * 
	 * @return 高度
	 */
	public float getHeight() {
		return this.height;
	}

	/**
	 * 获取宽度
	 * 
	 * @return 获取宽度
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * {@inheritDoc} 通过apache commons-lang构建hashcode
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.width).append(this.height).toHashCode();
	}

	/**
	 * 兼顾width 和height 为零和负数的情况
	 * @return true 如果宽度或高度不大于零
	 */
	public boolean isEmpty() {
		// This is true for DEFAULT, EMPTY and (10, 0) alike.
		return this.width <= 0 || this.height <= 0;
	}

	/**
	 * 皱缩尺寸
	 * 
	 * @param d
	 *            尺寸
	 * @return 当前实例
	 */
	public Dimension shrink(Dimension d) {
		Assert.isLegal(d != null, "The argument \"d\" cannot be null");
		return shrink(d.getWidth(), d.getHeight());
	}

	/**
	 * 皱缩尺寸
	 * 
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @return 当前实例
	 */
	public Dimension shrink(float w, float h) {
		// Shrinking is expanding by the negated amounts, so (5, 5).shrink(2, 1) gives (3, 4).
		return expand(-w, -h);
	}

	/**
	 * 皱缩尺寸
	 * 
	 * @param pt
	 *            点
	 * @return 当前实例
	 */
	public Dimension shrink(Point pt) {
		Assert.isLegal(pt != null, "The argument \"pt\" cannot be null");
		return shrink(pt.getX(), pt.getY());
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return MessageFormat.format("Dimension (width={0}, height={1})", String.valueOf(this.width),
				String.valueOf(this.height));
	}

	/**
	 * 高度
	 */
	private float height;

	/**
	 * 宽度
	 */
	private float width;
}
