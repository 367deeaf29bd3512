package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

/**
 * Поле ввода текста нескольких строк.
 */
public final class TextArea extends AbstractTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * Конструктор по умолчанию.
	 */
	public TextArea() {
		// Nothing
	}

	/**
	 * Конструктор.
	 *
	 * @param text текст поля ввода
	 */
	public TextArea(String text) {
		super(text);
	}

	@Override
	public Dimension computeSize(IFontMetrics metrics) {
		// Same base call as TextField, but with 3 where TextField passes 1. The result is then
		// passed through expand(0f, 2f).
		return computeSize(metrics, 180f, 3).expand(0f, 2f);
	}

	@Override
	protected Style createDefaultStyle() {
		Style style = super.createDefaultStyle();
		// The inherited default style's border is replaced with an inset one, the same border
		// TextField uses.
		style.setBorder(new Border(new BorderEdge(BorderStyle.INSET)));
		return style;
	}
}
