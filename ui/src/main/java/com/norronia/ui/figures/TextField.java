/*
 * A Draw2D panel that shows one line of text in a Label placed at the top of a BorderLayout. The
 * stored text is not shown directly. getText derives the displayed form, and refreshText copies
 * that into the label. The setters for text, maxChars and password each call refreshText, so the
 * label follows every change to them.
 */
package com.norronia.ui.figures;

import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TextField extends Panel {

	// Data members
	private static final Color DEFAULT_BACKGROUND_COLOR = ColorConstants.listBackground;

	private static final int HORIZONTAL_MARGIN = 1;
	private static final int VERTICAL_MARGIN = 2;

	private Label label;
	private int maxChars = 0; // -- no constraint
	private boolean password = false;
	private String text;

	// Constructors
	public TextField() {
		this(null);
	}

	public TextField(String text) {
		this.text = text;

		setBackgroundColor(DEFAULT_BACKGROUND_COLOR);

		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);

		label = new Label() {
			public String getSubStringText() {
				return this.getText(); // -- always the full text, never shortened with an ellipsis
			}
		};
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setBorder(new MarginBorder(HORIZONTAL_MARGIN, VERTICAL_MARGIN, HORIZONTAL_MARGIN, VERTICAL_MARGIN));

		add(label, BorderLayout.TOP);

		refreshText();
	}

	// Public features
	public int getMaxChars() {
		return maxChars;
	}

	/**
	 * The result is the displayed form, not the stored text. For example, "secret" with maxChars 3
	 * becomes "sec", and with password on it becomes "***". When password is on, the raw text
	 * cannot be read back through this method.
	 */
	public String getText() {
		String curText = StringUtils.defaultString(text);

		if (maxChars != 0) {
			// A negative maxChars makes StringUtils.left return an empty string.
			curText = StringUtils.left(curText, maxChars);
		}

		if (isPassword()) {
			int textLength = curText.length();
			curText = StringUtils.EMPTY;

			for (int i = 0; i < textLength; i++) {
				curText += "*";
			}

			return curText;
		} else {
			return curText;
		}
	}

	public boolean isPassword() {
		return password;
	}

	// Private features
	private void refreshText() {
		label.setText(getText());
		revalidate();
	}

	// Overridden methods
	public final void setBackgroundColor(Color bg) {
		super.setBackgroundColor(bg == null ? TextField.DEFAULT_BACKGROUND_COLOR : bg);
	}

	// Property handling
	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;

		refreshText();
	}

	public void setPassword(boolean password) {
		this.password = password;

		refreshText();
	}

	public void setText(String text) {
		this.text = text;

		refreshText();
	}

	/**
	 * invalidateTree also invalidates the label, so its preferred size is recomputed with the new
	 * font.
	 */
	public void setFont(Font f) {
		super.setFont(f);

		invalidateTree();
	}

}
