/*
 * Describes a font as a family name, a positive size and a style bit mask of bold and italic
 * flags. The three-argument constructor checks its arguments with Assert.isLegal, which throws on
 * failure, and the two-argument one delegates with STYLE_NORMAL; fields are set only there, so
 * each instance keeps the values it was built with. equals, hashCode and getCopy all use the same
 * three fields, so a copy is equal to its source.
 */
package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 字体
 * 
 */
public class Font implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 无样式
	 */
	public static final int STYLE_NORMAL = 0x00;

	/**
	 * 加粗
	 */
	public static final int STYLE_BOLD = 0x01;

	/**
	 * 斜体
	 */
	public static final int STYLE_ITALIC = 0x02;

	/**
	 * 粗斜体
	 */
	public static final int STYLE_BOLD_ITALIC = STYLE_BOLD | STYLE_ITALIC;

	/**
	 * 构造方法
	 * 
	 * @param family
	 *            字体
	 * @param size
	 *            字号
	 */
	public Font(String family, float size) {
		this(family, size, STYLE_NORMAL);
	}

	/**
	 * 构造方法
	 * 
	 * @param family
	 *            字体
	 * @param size
	 *            字号
	 * @param style
	 *            风格
	 */
	public Font(String family, float size, int style) {
		super();
		Assert.isLegal(StringUtils.isNotBlank(family), "The argument \"family\" cannot be blank");
		Assert.isLegal(size > 0, "The argument \"size\" must be positive");
		this.family = family;
		this.size = size;
		// Keeps only the bold and italic bits, so any other flags are dropped: a style of 0x07 is
		// stored as 0x03, and 0x04 is stored as STYLE_NORMAL.
		this.style = style & STYLE_BOLD_ITALIC;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Font) {
			Font other = (Font) obj;
			// Sizes are compared with exact float equality, which matches the size value hashed in
			// hashCode.
			return StringUtils.equals(this.family, other.family) && this.size == other.size && this.style == other.style;
		}

		return false;
	}

	/**
	 * 获取样式的拷贝
	 * 
	 * @return 新的拷贝
	 */
	public Font getCopy() {
		return new Font(this.family, this.size, this.style);
	}

	/**
	 * 获取字体
	 * 
	 * @return 字体
	 */
	public String getFamily() {
		return this.family;
	}

	/**
	 * 获取字号
	 * 
	 * @return 字号
	 */
	public float getSize() {
		return this.size;
	}

	/**
	 * 获取字型
	 * 
	 * @return 字型
	 */
	public int getStyle() {
		return this.style;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.family).append(this.size).append(this.style).toHashCode();
	}

	/**
	 * 是否加粗
	 * 
	 * @return true，是否加粗
	 */
	public boolean isBold() {
		// Tests one bit, so a STYLE_BOLD_ITALIC font reports true both here and in isItalic.
		return (this.style & STYLE_BOLD) != 0;
	}

	/**
	 * 是否斜体
	 * 
	 * @return true，是否斜体
	 */
	public boolean isItalic() {
		return (this.style & STYLE_ITALIC) != 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return MessageFormat.format("Font (family=''{0}'', size={1}, style={2})", this.family,
				String.valueOf(this.size), String.valueOf(this.style));
	}

	/**
	 * 字体
	 */
	private String family;

	/**
	 * 字号
	 */
	private float size;

	/**
	 * 字型
	 */
	private int style;
}
