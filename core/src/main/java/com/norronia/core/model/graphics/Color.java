package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 颜色，不可修改
 * 
 */
public final class Color implements Serializable {

	/**
	 * Immutable: the components are set only in the constructor and no setter exists, so instances
	 * such as BLACK and WHITE can be shared freely.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 黑色
	 */
	public static final Color BLACK = new Color(0, 0, 0);

	/**
	 * 白色
	 */
	public static final Color WHITE = new Color(255, 255, 255);

	/**
	 * 构造方法
	 * 
	 * @param red
	 *            红色分量 (0-255)
	 * @param green
	 *            绿色分量 (0-255)
	 * @param blue
	 *            蓝色分量 (0-255)
	 */
	public Color(int red, int green, int blue) {
		super();
		// Each component must be in 0..255 inclusive, otherwise IllegalArgumentException is
		// thrown, so every instance holds a valid 8-bit RGB value.
		Assert.isLegal(red >= 0 && red <= 255, "The argument \"red\" must be between 0 and 255");
		Assert.isLegal(green >= 0 && green <= 255, "The argument \"green\" must be between 0 and 255");
		Assert.isLegal(blue >= 0 && blue <= 255, "The argument \"blue\" must be between 0 and 255");
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * {@inheritDoc} 先判断是否为同一实例，再比较各分量
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Color) {
			Color other = (Color) obj;
			return this.red == other.red && this.green == other.green && this.blue == other.blue;
		}

		return false;
	}

	/**
	 * 获取蓝色分量
	 * 
	 * @return 蓝色分量
	 */
	public int getBlue() {
		return this.blue;
	}

	/**
	 * 获取绿色分量
	 * 
	 * @return 绿色分量
	 */
	public int getGreen() {
		return this.green;
	}

	/**
	 * 获取红色分量
	 * 
	 * @return 红色分量
	 */
	public int getRed() {
		return this.red;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Hashes the same three components that equals compares.
		return new HashCodeBuilder().append(this.red).append(this.green).append(this.blue).toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return MessageFormat.format("Color (red={0}, green={1}, blue={2})", String.valueOf(this.red),
				String.valueOf(this.green), String.valueOf(this.blue));
	}

	/**
	 * 蓝色分量
	 */
	private int blue;

	/**
	 * 绿色分量
	 */
	private int green;

	/**
	 * 红色分量
	 */
	private int red;
}
