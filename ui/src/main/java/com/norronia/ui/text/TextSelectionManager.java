/*
 * Extends GEF selection handling so a TextSelection can serve as the viewer's selection. Each
 * public entry point first updates the cached textSelection and then delegates to the superclass.
 * setTextSelection clears the ranges on the previously selected parts, stores the new value and
 * applies ranges to the parts it now spans, and getSelection reports the text selection while one
 * is set.
 */
package com.norronia.ui.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;

public class TextSelectionManager extends SelectionManager {

	//
	// Fields
	//

	private List selectedParts;
	private TextSelection textSelection;

	//
	// Public Methods
	//

	public void appendSelection(EditPart part) {
		// Appending a part ends any text selection before the part is selected.
		setTextSelection(null);

		super.appendSelection(part);
	}

	public void deselect(EditPart part) {
		// Clears the text selection only when its target part is the one being deselected.
		if (textSelection != null && textSelection.getTargetPart().equals(part)) {
			setTextSelection(null);
		}

		super.deselect(part);
	}

	public void deselectAll() {
		setTextSelection(null);

		super.deselectAll();
	}

	public ISelection getSelection() {
		if (textSelection != null) {
			return textSelection;
		}
		else {
			return super.getSelection();
		}
	}

	public void internalInitialize(EditPartViewer viewer, List selection, Runnable notifier) {
		if (selection instanceof TextSelection) {
			setTextSelection((TextSelection)selection);
		}
		else {
			setTextSelection(null);
		}

		super.internalInitialize(viewer, selection, notifier);
	}

	public void setSelection(ISelection newSelection) {
		if (newSelection instanceof TextSelection) {
			setTextSelection((TextSelection)newSelection);
		}
		else {
			setTextSelection(null);
		}

		super.setSelection(newSelection);
	}

	//
	// Private Methods
	//

	private void deselect() {
		// Resets each part marked by the last select() to (-1, -1), and does nothing when no text
		// selection was applied.
		if (CollectionUtils.isEmpty(selectedParts)) {
			return;
		}

		for (Iterator it = selectedParts.iterator(); it.hasNext();) {
			ITextEditPart part = (ITextEditPart)it.next();
			part.setSelection(-1, -1);
		}
	}

	private void select() {
		if (textSelection == null) {
			selectedParts = null;

			return;
		}

		// parts fully inside the selection, then the partially selected start and end parts
		selectedParts =
			new ArrayList(
				TextUtils.getPartsBetweenExclusive(
					textSelection.getStartLocation().getPart(),
					textSelection.getEndLocation().getPart()));
		// Parts strictly between the endpoints get their whole length: a selection from part A
		// offset 3 to part C offset 2 selects all of B.
		for (Iterator it = selectedParts.iterator(); it.hasNext();) {
			ITextEditPart part = (ITextEditPart)it.next();
			part.setSelection(0, part.getLength());
		}
		TextLocation startLocation = textSelection.getStartLocation();
		ITextEditPart startPart = startLocation.getPart();
		// The endpoints are recorded so deselect() clears them too; when start and end are one
		// part, it appears twice and is cleared twice.
		selectedParts.add(0, startPart);
		TextLocation endLocation = textSelection.getEndLocation();
		ITextEditPart endPart = endLocation.getPart();
		selectedParts.add(endPart);
		// Within a single part the range runs between the two offsets, for example 3 to 7.
		// Otherwise the start part is selected from its offset to its end and the end part from 0
		// to its offset.
		if (startPart.equals(endPart)) {
			startPart.setSelection(startLocation.getOffset(), endLocation.getOffset());
		}
		else {
			startPart.setSelection(startLocation.getOffset(), startPart.getLength());
			endPart.setSelection(0, endLocation.getOffset());
		}
	}

	private void setTextSelection(TextSelection textSelection) {
		// Equal selections are ignored, so repeated setSelection calls leave part ranges
		// untouched. deselect() must run before the field changes because it clears the parts
		// recorded for the old selection.
		if (ObjectUtils.equals(textSelection, this.textSelection)) {
			return;
		}
		deselect();

		this.textSelection = textSelection;

		select();
	}

}
