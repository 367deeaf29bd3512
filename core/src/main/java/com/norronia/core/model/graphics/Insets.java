/*
 * Stores four non-negative margins, left, top, right and bottom, which Rectangle.expand uses to
 * grow a rectangle on every side. The constructor rejects a negative side with Assert.isLegal,
 * which throws. add only sums non-negative values, so every side stays non-negative. getWidth and
 * getHeight give the total horizontal and vertical margin. add changes this instance in place and
 * returns it for chaining.
 */
package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 边界嵌入
 * 
 */
public class Insets implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 无边界嵌入
	 */
	public static final Insets NO_INSETS = new Insets(0);

	/**
	 * 构造方法
	 */
	public Insets() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param left
	 *            左边
	 * @param top
	 *            顶部
	 * @param right
	 *            右边
	 * @param bottom
	 *            底部
	 */
	public Insets(float left, float top, float right, float bottom) {
		super();
		Assert.isLegal(left >= 0, "The argument \"left\" cannot be negative");
		Assert.isLegal(top >= 0, "The argument \"top\" cannot be negative");
		Assert.isLegal(right >= 0, "The argument \"right\" cannot be negative");
		Assert.isLegal(bottom >= 0, "The argument \"bottom\" cannot be negative");
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * 构造方法
	 * 
	 * @param all
	 *            所有方向
	 */
	public Insets(int all) {
		// Each side gets the same value widened to float: Insets(2) has a width of 4 and a height
		// of 4, and a negative value throws.
		this(all, all, all, all);
	}

	/**
	 * 增加边界尺寸
	 * 
	 * @param insets
	 *            边界嵌入尺寸
	 * @return 当前实例
	 */
	public Insets add(Insets insets) {
		Assert.isLegal(insets != null, "The argument \"insets\" cannot be null");
		// Sides are summed pair by pair with no new check: a left of 1 plus a left of 2 gives 3.
		this.left += insets.left;
		this.top += insets.top;
		this.right += insets.right;
		this.bottom += insets.bottom;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Insets) {
			Insets other = (Insets) obj;
			// Uses exact float equality on all four sides, the same fields that hashCode combines.
			return this.left == other.left && this.top == other.top && this.right == other.right
					&& this.bottom == other.bottom;
		}

		return false;
	}

	/**
	 * 获取底部尺寸
	 * 
	 * @return 底部尺寸
	 */
	public float getBottom() {
		return this.bottom;
	}

	/**
	 * 获取边距的拷贝
	 * 
	 * @return 新的拷贝
	 */
	public Insets getCopy() {
		// Goes through the checked constructor, which does not throw here because every side is
		// already non-negative.
		return new Insets(left, top, right, bottom);
	}

	/**
	 * 获取高度
	 * 
	 * @return 顶部和底部的尺寸
	 */
	public float getHeight() {
		// Gives the total vertical margin: a top of 3 and a bottom of 5 give 8.
		return this.top + this.bottom;
	}

	/**
	 * 获取左边尺寸
	 * 
	 * @return 左边尺寸
	 */
	public float getLeft() {
		return this.left;
	}

	/**
	 * 获取右边尺寸
	 * 
	 * @return 右边尺寸
	 */
	public float getRight() {
		return this.right;
	}

	/**
	 * 获取顶部尺寸
	 * 
	 * @return 顶部尺寸
	 */
	public float getTop() {
		return this.top;
	}

	/**
	 * 获取宽度
	 * 
	 * @return 左边和右边的尺寸
	 */
	public float getWidth() {
		// Gives the total horizontal margin, which Rectangle.expand adds to the width after moving
		// x left by the left side.
		return this.left + this.right;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.left).append(this.top).append(this.right).append(this.bottom)
				.toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return MessageFormat.format("Insets (left={0}, top={1}, right={2}, bottom={3})", String.valueOf(this.left),
				String.valueOf(this.top), String.valueOf(this.right), String.valueOf(this.bottom));
	}

	/**
	 * 底部尺寸
	 */
	private float bottom;

	/**
	 * 左边尺寸
	 */
	private float left;

	/**
	 * 右边尺寸
	 */
	private float right;

	/**
	 * 顶部尺寸
	 */
	private float top;
}
