/*
 * Flow element holding a nullable text string. Each real change fires a "text" property event to
 * listeners.
 */
package com.norronia.core.model;

import org.apache.commons.lang.StringUtils;

public final class TextFlow extends AbstractFlow implements ITextual {

	private static final long serialVersionUID = 1L;

	private String text;

	public TextFlow() {

	}

	public TextFlow(String text) {
		setText(text);
	}

	/**
	 * Assigns the field directly, so building the copy fires no change event.
	 */
	public TextFlow(TextFlow textFlow) {
		super(textFlow);
		this.text = textFlow.text;
	}

	@Override
	public Object clone() {
		TextFlow result = (TextFlow) super.clone();
		result.setText(getText());
		return result;
	}

	@Override
	public int getLength() {
		// Null text has length 0, so callers need no null check.
		return text != null ? text.length() : 0;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		if (StringUtils.equals(text, this.text)) {
			return;
		}
		String oldValue = this.text;
		this.text = text;
		getPropertyChangeSupport().firePropertyChange("text", oldValue, this.text);
	}

}
