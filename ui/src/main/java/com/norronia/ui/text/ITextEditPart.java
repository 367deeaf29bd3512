/*
 * A graphical edit part that holds text, reports caret placement and length, takes part in
 * location searches, and sets its selection by an offset range.
 */
package com.norronia.ui.text;

import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.gef.GraphicalEditPart;

public interface ITextEditPart extends GraphicalEditPart, ITextAdapter {
	boolean acceptsCaret();

	CaretInfo getCaretPlacement(int offset, boolean trailing);

	int getLength();
	
	TextViewer getTextViewer();

	boolean isEmpty();

	boolean isInline();

	void search(SearchRequest request, SearchResult result);

	void setSelection(int startOffset, int endOffset);
}
