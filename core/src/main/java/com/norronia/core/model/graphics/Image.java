/*
 * Holds the raw bytes of an image, with equality, hashing and copying based on the byte contents
 * rather than on the array reference. The no-argument constructor keeps the empty-array default,
 * so toString can still read a length.
 */
package com.norronia.core.model.graphics;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * 图像
 * 
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 */
	public Image() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param rawData
	 *            原始的图片数据
	 */
	public Image(byte[] rawData) {
		super();
		Assert.isLegal(rawData != null, "The argument \"rawData\" cannot be null");
		this.rawData = rawData;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof Image) {
			Image other = (Image) obj;
			// Compares the two byte arrays element by element, so two images with the same bytes
			// are equal.
			return ArrayUtils.isEquals(this.rawData, other.rawData);
		}

		return false;
	}

	/**
	 * 获取图像的拷贝
	 * 
	 * @return 新的拷贝
	 */
	public Image getCopy() {
		if (this.rawData != null) {
			// Clones the bytes so the copy and the source do not share one array.
			return new Image(ArrayUtils.clone(this.rawData));
		} else {
			return new Image();
		}
	}

	/**
	 * 获取图像原始数据
	 * 
	 * @return 图像数据
	 */
	public byte[] getRawData() {
		// Returns the held array itself, so changing its bytes changes the results of this image's
		// equals and hashCode.
		return this.rawData;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.rawData).toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return MessageFormat.format("Image (rawData.length={0})", String.valueOf(this.rawData.length));
	}

	/**
	 * 原始数据
	 */
	private byte[] rawData = ArrayUtils.EMPTY_BYTE_ARRAY;
}
