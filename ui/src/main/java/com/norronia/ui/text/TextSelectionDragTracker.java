/*
 * Turns mouse gestures on a text part into text selections on the viewer. A left-button press puts
 * a caret at the location under the pointer and moves from the initial state to STATE_START.
 * Starting a drag moves to STATE_SWIPE, and each drag update then rebuilds the selection from the
 * press location to the pointer, character by character or, after a double click, snapped to word
 * boundaries. startLocation is the anchor shared by all these steps, and searchCurrentLocation
 * accepts only pointer locations inside the target part or its descendants.
 */
package com.norronia.ui.text;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;

public class TextSelectionDragTracker extends DragEditPartsTracker {

	//
	// Constants
	//

	private static final int MODE_CHAR_SELECTION = 1;
	private static final int MODE_WORD_SELECTION = 2;
	/**
	 * Both states are single bits, as GEF tool states are, so isInState and stateTransition can
	 * test them by mask.
	 */
	private static final int STATE_START = 64;
	private static final int STATE_SWIPE = 128;

	//
	// Fields
	//

	private TextLocation endLocation;
	private int selectionMode = MODE_CHAR_SELECTION; // character selection by default
	private TextLocation startLocation;
	private ITextEditPart targetPart;

	//
	// Constructor
	//

	public TextSelectionDragTracker(ITextEditPart targetPart) {
		super(targetPart);

		Assert.isLegal(targetPart != null, "The argument \"targetPart\" cannot be null");

		this.targetPart = targetPart;
	}

	//
	// Public Methods
	//

	public ITextEditPart getTargetPart() {
		return targetPart;
	}

	//
	// Protected Methods
	//

	protected Cursor calculateCursor() {
		if (targetPart.acceptsCaret()) {
			return Cursors.IBEAM;
		}
		else {
			return Cursors.ARROW;
		}
	}

	protected String getCommandName() {
		return "text selection";
	}

	protected boolean handleButtonDown(int button) {
		// A left press inside the target part collapses the selection to a caret there, enters
		// STATE_START and consumes the event. Other buttons, and presses with no location found,
		// get the superclass behaviour.
		if (button == 1) {
			startLocation = searchCurrentLocation();
			if (startLocation != null) {
				getCurrentViewer()
					.setSelection(new TextSelection(getTargetPart(), startLocation));
				return stateTransition(STATE_INITIAL, STATE_START);
			}
		}
		return super.handleButtonDown(button);
	}

	protected boolean handleDoubleClick(int button) {
		// Relies on the anchor set by the preceding press. It searches backwards (false) and then
		// forwards from the anchor for word boundaries, and only when both are found does it
		// select the word and switch later swipes to word mode.
		if (button == 1 && startLocation != null) {
			SearchResult startResult =
				TextUtils.search(
					startLocation.getPart(),
					new SearchRequest(
						SearchRequestType.WORD_BOUNDARY, false, startLocation));
			if (startResult.getLocation() != null) {
				SearchResult endResult =
					TextUtils.search(
						startLocation.getPart(),
						new SearchRequest(
							SearchRequestType.WORD_BOUNDARY, startLocation));
				if (endResult.getLocation() != null) {
					startLocation = startResult.getLocation();
					endLocation = endResult.getLocation();

					getCurrentViewer()
						.setSelection(
							new TextSelection(
								targetPart,
								startLocation,
								endLocation));
					selectionMode = MODE_WORD_SELECTION;

					return true;
				}
			}
		}
		return super.handleDoubleClick(button);
	}

	protected boolean handleDragInProgress() {
		// Swipes run only after handleDragStarted reached STATE_SWIPE, yet the superclass still
		// sees every drag update.
		if (isInState(STATE_SWIPE)) {
			switch (selectionMode) {
				case MODE_CHAR_SELECTION:
					doNormalSwipe();
					break;
				case MODE_WORD_SELECTION:
					doWordSwipe();
			}
		}

		return super.handleDragInProgress();
	}

	protected boolean handleDragStarted() {
		// This returns false unless the press reached STATE_START, so a press that found no
		// location never swipes.
		return stateTransition(STATE_START, STATE_SWIPE);
	}

	//
	// Private Methods
	//

	private void doNormalSwipe() {
		TextLocation endLocation = searchCurrentLocation();
		if (endLocation == null) {
			return;
		}

		// Locations are put in order so start precedes end: dragging left of the anchor puts the
		// pointer location first and marks the selection as not forward.
		boolean forward = TextUtils.isForward(startLocation, endLocation);
		if (forward) {
			getCurrentViewer()
				.setSelection(
					new TextSelection(targetPart, startLocation, endLocation, true));
		}
		else {
			getCurrentViewer()
				.setSelection(
					new TextSelection(targetPart, endLocation, startLocation, false));
		}
	}

	private void doWordSwipe() {
		TextLocation location = searchCurrentLocation();
		if (location == null) {
			return;
		}

		boolean forward = TextUtils.isForward(startLocation, location);
		// The pointer end is extended to the next word boundary in the drag direction, while the
		// anchor stays at the word start set by handleDoubleClick.
		SearchResult result =
			TextUtils.search(
				location.getPart(),
				new SearchRequest(SearchRequestType.WORD_BOUNDARY, forward, location));
		if (result.getLocation() == null) {
			return;
		}

		if (forward) {
			getCurrentViewer()
				.setSelection(
					new TextSelection(targetPart, startLocation, result.getLocation(), true));
		}
		else {
			getCurrentViewer()
				.setSelection(
					new TextSelection(targetPart, result.getLocation(), startLocation, false));
		}
	}

	private TextViewer getTextViewer() {
		// Precondition: the tracker runs in a TextViewer, otherwise this cast throws
		// ClassCastException.
		return (TextViewer)getCurrentViewer();
	}

	private TextLocation searchCurrentLocation() {
		TextLocation result = TextUtils.searchLocation(getTextViewer(), getLocation());
		if (result != null) {
			ITextEditPart part = result.getPart();
			// Walks up from the hit part through its parents, so hits in nested parts count. A hit
			// outside the target's subtree yields null, and callers then leave the selection
			// unchanged.
			for (; part != null; part = TextUtils.getParent(part)) {
				if (targetPart.equals(part)) {
					return result;
				}
			}
			return null;
		}
		return null;
	}

}
