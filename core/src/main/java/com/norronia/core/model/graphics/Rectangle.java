package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/***
 * 表示空间上的一个矩形.
 * 由矩形左上角 (x, y), 和尺寸(width, height)组成.
 * 
 */
public final class Rectangle implements Serializable {

	/**
	 * Mutable: expand, shrink, translate and union change this instance and return it.
	 * getLocation, getSize and getCopy return new objects, so changing them leaves this rectangle
	 * alone.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 */
	public Rectangle() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public Rectangle(float x, float y, float width, float height) {
		super();
		this.x = x;
		this.y = y;
		// This constructor and the (location, size) one accept sizes down to -1, while the
		// two-corner constructor requires 0 or more.
		setWidth(width, -1);
		setHeight(height, -1);
	}
	
	/**
	 * 构造方法
	 * @param location 位置坐标
	 * @param size 尺寸
	 */
	public Rectangle(Point location, Dimension size) {
		super();
		Assert.isLegal(location != null, "The argument \"location\" cannot be null");
		Assert.isLegal(size != null, "The argument \"size\" cannot be null");
		this.x = location.getX();
		this.y = location.getY();
		setWidth(size.getWidth(), -1);
	    setHeight(size.getHeight(), -1);
	}

	/**
	 * 构造方法
	 * 
	 * @param leftTop
	 *            左上角
	 * @param rightBottom
	 *            右下角
	 */
	public Rectangle(Point leftTop, Point rightBottom) {
		super();
		Assert.isLegal(leftTop != null, "The argument \"leftTop\" cannot be null");
		Assert.isLegal(rightBottom != null, "The argument \"rightBottom\" cannot be null");
		this.x = leftTop.getX();
		this.y = leftTop.getY();
		// Width and height are the corner differences, so rightBottom must not lie left of or
		// above leftTop. For example, (2,3) and (10,8) give width 8 and height 5.
		setWidth(rightBottom.getX() - this.x, 0);
		setHeight(rightBottom.getY() - this.y, 0);
	}

	/**
	 * 判断范围内是否包含。 x < right && x >= left && y < bottom && y >= top
	 * 
	 * @param x
	 *            x 横坐标
	 * @param y
	 *            y 纵坐标
	 * @return 是否包含
	 */
	public boolean contains(float x, float y) {
		// Half-open: the left and top edges are inside, the right and bottom edges outside. A
		// rectangle with zero width or height therefore contains no point.
		return (x >= this.x) && (x < getRight()) && (y >= this.y) && (y < getBottom());
	}

	/**
	 * 判断点是否在范围内
	 * 
	 * @param point
	 *            点
	 * @return 是否包含
	 */
	public boolean contains(Point point) {
		Assert.isLegal(point != null, "The argument \"point\" cannot be null");
		return contains(point.getX(), point.getY());
	}

	/**
	 * 判断范围内是否包含
	 * 
	 * @param rect
	 *            范围
	 * @return 是否包含
	 */
	public boolean contains(Rectangle rect) {
		Assert.isLegal(rect != null, "The argument \"rect\" cannot be null");
		// Inclusive on every edge, so a rectangle contains itself.
		return this.x <= rect.x && this.y <= rect.y && getRight() >= rect.getRight()
				&& getBottom() >= rect.getBottom();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Rectangle) {
			Rectangle other = (Rectangle) obj;
			return this.x == other.x && this.y == other.y && this.width == other.width
					&& this.height == other.height;
		}
		return false;
	}

	/**
	 * 扩展
	 * 
	 * @param insets
	 *            嵌入
	 * @return 当前实例
	 */
	public Rectangle expand(Insets insets) {
		Assert.isLegal(insets != null, "The argument \"insets\" cannot be null");
		this.x -= insets.getLeft();
		this.y -= insets.getTop();
		// Width and height grow by the insets' getWidth and getHeight, while x and y move back by
		// left and top.
		this.width += insets.getWidth();
		this.height += insets.getHeight();
		return this;
	}

	/**
	 * 扩展
	 * 
	 * @param h
	 *            水平尺寸
	 * @param v
	 *            垂直尺寸
	 * @return 当前实例
	 */
	public Rectangle expand(int h, int v) {
		// Grows every side by h and v. For example, expand(2, 3) on (0,0,10,10) gives
		// (-2,-3,14,16).
		return shrink(-h, -v);
	}

	/**
	 * 获取底部
	 * 
	 * @return 底部y坐标
	 */
	public float getBottom() {
		return this.y + this.height;
	}

	/**
	 * 获取范围的拷贝
	 * 
	 * @return 新的范围
	 */
	public Rectangle getCopy() {
		return new Rectangle(this.x, this.y, this.width, this.height);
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
	 * 获取左边的坐标
	 * 
	 * @return 左边的坐标
	 */
	public float getLeft() {
		return this.x;
	}

	/**
	 * 获取位置
	 * 
	 * @return 位置
	 */
	public Point getLocation() {
		return new Point(this.x, this.y);
	}

	/**
	 * 获取右边
	 * 
	 * @return 右边的坐标
	 */
	public float getRight() {
		return this.x + this.width;
	}

	/**
	 * 获取尺寸
	 * 
	 * @return 尺寸
	 */
	public Dimension getSize() {
		return new Dimension(this.width, this.height);
	}

	/**
	 * 获取顶部
	 * 
	 * @return 顶部坐标
	 */
	public float getTop() {
		return this.y;
	}

	/**
	 * 获取宽度
	 * 
	 * @return 宽度
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * 获取横坐标
	 * 
	 * @return x 坐标
	 */
	public float getX() {
		return this.x;
	}

	/**
	 * 获取纵坐标
	 * 
	 * @return y 坐标
	 */
	public float getY() {
		return this.y;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.x).append(this.y).append(this.width).append(this.height)
				.toHashCode();
	}

	/**
	 * 是否为空
	 * 
	 * @return true，如果为空
	 */
	public boolean isEmpty() {
		return this.width <= 0 || this.height <= 0;
	}

	/**
	 * 收缩
	 * 
	 * @param h
	 *            水平距离
	 * @param v
	 *            垂直距离
	 * @return 当前实例
	 */
	public Rectangle shrink(float h, float v) {
		// Moves each edge inwards, so the size drops by twice the distance. For example, shrink(2,
		// 3) on (0,0,10,10) gives (2,3,6,4). Width or height can go negative, and isEmpty then
		// reports true.
		this.x += h;
		this.width -= h + h;
		this.y += v;
		this.height -= v + v;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// String.valueOf avoids locale number formatting of the floats, as in Point.
		return MessageFormat.format("Rectangle (x={0}, y={1}, width={2}, height={3})", String.valueOf(this.x),
				String.valueOf(this.y), String.valueOf(this.width), String.valueOf(this.height));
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
	public Rectangle translate(float dx, float dy) {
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
	public Rectangle translate(Point p) {
		Assert.isLegal(p != null, "The argument \"p\" cannot be null");
		this.x += p.getX();
		this.y += p.getY();
		return this;
	}

	/**
	 * 扩展当前范围，使其包含给定坐标的点
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 当前实例
	 */
	public Rectangle union(float x, float y) {
		// 判断x坐标
		if (x < this.x) {
			// A point left of the rectangle moves the left edge to it and keeps the right edge
			// where it was.
			this.width += this.x - x;
			this.x = x;
		} else {
			float right = this.x + this.width;
			if (x >= right) {
				// Because right is exclusive in contains, the point is treated as a 1-unit cell.
				// For example, union(15, 5) on (0,0,10,10) sets width to 16, so contains(15, 5)
				// then holds.
				right = x + 1;
				this.width = right - this.x;
			}
		}
		// 判断y坐标
		if (y < this.y) {
			this.height += this.y - y;
			this.y = y;
		} else {
			float bottom = this.y + this.height;
			if (y >= bottom) {
				bottom = y + 1;
				this.height = bottom - this.y;
			}
		}
		return this;
	}

	/**
	 * 以给定点的坐标为基准，返回包含给定点的最精简范围
	 * 
	 * @param point
	 *            点
	 * @return 当前实例
	 */
	public Rectangle union(Point point) {
		Assert.isLegal(point != null, "The argument \"point\" cannot be null");
		return union(point.getX(), point.getY());
	}

	/**
	 * 设置高度
	 * 
	 * @param height
	 *            高度
	 * @param minValue
	 *            最小值
	 */
	private void setHeight(float height, float minValue) {
		Assert.isLegal(height >= minValue, "The argument \"height\" cannot be negative");
		this.height = height;
	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 *            宽度
	 * @param minValue
	 *            最小值
	 */
	private void setWidth(float width, float minValue) {
		Assert.isLegal(width >= minValue, "The argument \"width\" cannot be negative");
		this.width = width;
	}

	/**
	 * 高度
	 */
	private float height;

	/**
	 * 宽度
	 */
	private float width;

	/**
	 * x 坐标
	 */
	private float x;

	/**
	 * y 坐标
	 */
	private float y;
}
