package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import org.eclipse.core.runtime.Assert;

/**
 * Поле ввода текста одной строки.
 */
public final class TextField extends AbstractTextField {

	/** Максимальное количество символов. 0 - без ограничений. */
	public static final String PROP_MAX_CHARS = "maxChars";

	/** Признак - пароль. */
	public static final String PROP_PASSWORD = "password";

	private static final long serialVersionUID = 1L;

	/**
	 * 0 means no limit. setMaxChars rejects negative values, so this is never below 0.
	 */
	private int maxChars;

	private boolean password;

	/**
	 * Конструктор по умолчанию.
	 */
	public TextField() {
		// Nothing
	}

	/**
	 * Конструктор.
	 *
	 * @param text текст поля ввода
	 */
	public TextField(String text) {
		super(text);
	}

	@Override
	public Object clone() {
		TextField result = (TextField) super.clone();
		// Both values are reapplied through the setters, so the clone fires an event only where
		// they differ from what super.clone left.
		result.setMaxChars(getMaxChars());
		result.setPassword(isPassword());
		return result;
	}

	@Override
	public Dimension computeSize(IFontMetrics metrics) {
		// Same base call as TextArea, but with 1 where TextArea passes 3, followed by the same
		// expand(0f, 2f).
		return computeSize(metrics, 180f, 1).expand(0f, 2f);
	}

	/**
	 * Возвращает максимальное количество символов. 0 - без ограничений.
	 *
	 * @return максимальное количество символов. 0 - без ограничений
	 */
	public final int getMaxChars() {
		return maxChars;
	}

	/**
	 * Возвращает признак - пароль.
	 *
	 * @return признак - пароль
	 */
	public final boolean isPassword() {
		return password;
	}

	/**
	 * Изменяет максимальное количество символов. 0 - без ограничений.
	 *
	 * @param maxChars максимальное количество символов. 0 - без ограничений
	 *
	 * @exception IllegalArgumentException максимальное количество символов отрицательное
	 */
	public final void setMaxChars(int maxChars) {
		// 0 is accepted, since it means no limit. Only negative values throw
		// IllegalArgumentException.
		Assert.isLegal(maxChars >= 0, "The argument \"maxChars\" cannot be negative");
		if (maxChars == this.maxChars) {
			return;
		}
		int oldValue = this.maxChars;
		this.maxChars = maxChars;
		getPropertyChangeSupport().firePropertyChange(PROP_MAX_CHARS, oldValue, this.maxChars);
	}

	/**
	 * Изменяет признак - пароль.
	 *
	 * @param password признак - пароль
	 */
	public final void setPassword(boolean password) {
		if (password == this.password) {
			return;
		}
		boolean oldValue = this.password;
		this.password = password;
		getPropertyChangeSupport().firePropertyChange(PROP_PASSWORD, oldValue, this.password);
	}

	@Override
	protected Style createDefaultStyle() {
		Style style = super.createDefaultStyle();
		style.setBorder(new Border(new BorderEdge(BorderStyle.INSET)));
		return style;
	}
}
