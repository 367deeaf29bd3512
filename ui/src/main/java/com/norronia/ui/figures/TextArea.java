/*
 * A Draw2D panel that shows a string as soft word-wrapped text: a margined FlowPage fills the
 * panel and holds one TextFlow. The string is kept in a field and copied into the TextFlow by
 * refreshText, which both the constructor and setText call.
 */
package com.norronia.ui.figures;

import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;

public class TextArea extends Panel {

	// Data members
	private static final Color DEFAULT_BACKGROUND_COLOR = ColorConstants.listBackground;

	private static final int HORIZONTAL_MARGIN = 1;
	private static final int VERTICAL_MARGIN = 2;

	private FlowPage flowPage;
	private String text;
	private TextFlow textFlow;

	// Constructors
	public TextArea() {
		this(null);
	}

	public TextArea(String text) {
		this.text = text;

		setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
		
		// StackLayout sizes the flow page to the panel's client area, so the wrap width follows
		// the panel's width.
		setLayoutManager(new StackLayout());

		flowPage = new FlowPage();
		flowPage.setBorder(new MarginBorder(HORIZONTAL_MARGIN, VERTICAL_MARGIN, HORIZONTAL_MARGIN, VERTICAL_MARGIN));
		add(flowPage);

		textFlow = new TextFlow();
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
		flowPage.add(textFlow);

		// This must run after textFlow is created, because refreshText writes into it.
		refreshText();
	}

	// Public features
	public String getText() {
		return text;
	}

	// Private features
	private void refreshText() {
		// A null text is shown as an empty string.
		textFlow.setText(StringUtils.defaultString(getText()));
		textFlow.revalidate();
	}

	// Overridden methods
	public final void setBackgroundColor(Color bg) {
		// Passing null restores the default list background instead of clearing the colour.
		super.setBackgroundColor(bg == null ? TextArea.DEFAULT_BACKGROUND_COLOR : bg);
	}

	// Property handling
	public void setText(String text) {
		this.text = text;

		refreshText();
	}

}
