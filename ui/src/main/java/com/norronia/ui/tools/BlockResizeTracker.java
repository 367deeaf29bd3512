/*
 * Resizes a block in a GEF viewer live: each mouse move or arrow-key step executes its command at
 * once instead of waiting for the button release. updateSourceRequest works out the total change
 * since the drag began, snaps it, then subtracts the deltas already executed so the request holds
 * only the new increment; performDrag executes that increment and adds it to the running totals.
 * Each step's command is added to one PendingCommand, which is handed to the superclass. The
 * totals and the PendingCommand are reset when a mouse drag ends, and the PendingCommand also when
 * an arrow key is released. Private ResizeTracker and AbstractTool state is read and written
 * through cached reflective fields.
 */
package com.norronia.ui.tools;

import com.norronia.ui.commands.PendingCommand;
import com.norronia.ui.util.EditPartViewerUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.ResizeTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class BlockResizeTracker extends ResizeTracker {

	// GEF keeps these fields private, so they are accessed reflectively
	private static Field operationSetField;
	private static Field ownerField;
	private static Field snapToHelperField;
	private static Field sourceRectField;

	/**
	 * Looks the field up on exactly the given class, not its superclasses, and makes it
	 * accessible; checked reflection exceptions are wrapped in RuntimeException and runtime ones
	 * are rethrown unchanged, so a missing field fails on first use.
	 */
	private static Field getField(Class clazz, String name) {
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each of these getters looks its field up on its first call and keeps it in a static shared
	 * by every instance.
	 */
	private static Field getOperationSetField() {
		if (operationSetField == null) {
			operationSetField = getField(AbstractTool.class, "operationSet");
		}
		return operationSetField;
	}

	private static Field getOwnerField() {
		if (ownerField == null) {
			ownerField = getField(ResizeTracker.class, "owner");
		}
		return ownerField;
	}

	private static Field getSnapToHelperField() {
		if (snapToHelperField == null) {
			snapToHelperField = getField(ResizeTracker.class, "snapToHelper");
		}
		return snapToHelperField;
	}

	private static Field getSourceRectField() {
		if (sourceRectField == null) {
			sourceRectField = getField(ResizeTracker.class, "sourceRect");
		}
		return sourceRectField;
	}

	/**
	 * Time of the first arrow-key step since the last reset; -1 means the next step is the first.
	 */
	private long accessibleDragBegin = -1;
	/**
	 * Step size in pixels for keyboard resizing; incrementAccessibleDragStep updates this object
	 * in place unless it replaces it with the grid size.
	 */
	private Dimension accessibleDragStep = new Dimension();
	/**
	 * Client area of the owner's figure as it was at activation; proportional resizing uses its
	 * width to height ratio, so every step keeps the starting ratio.
	 */
	private Rectangle clientArea;
	private PendingCommand pendingCommand = new PendingCommand();
	/**
	 * Running totals of the move and size deltas already executed in the current drag, subtracted
	 * from each new total so only the increment is requested.
	 */
	private Point previousMoveDelta = new Point();
	private Dimension previousSizeDelta = new Dimension();

	public BlockResizeTracker(GraphicalEditPart owner, int direction) {
		super(owner, direction);
	}

	@Override
	public void activate() {
		super.activate();
		// Read after super.activate so the owner field is set; proportionateDragDelta divides by
		// this area's width and height, so a Control-key resize needs both to be non-zero.
		clientArea = getOwner().getFigure().getClientArea();
	}

	/**
	 * Instead of executing the step's command alone, adds it to the pending command and passes
	 * that to the superclass; null or non-executable commands are dropped.
	 */
	protected void executeCommand(Command command) {
		if (command != null && command.canExecute()) {
			pendingCommand.add(command);
			super.executeCommand(pendingCommand);
		}
	}

	protected boolean handleButtonUp(int button) {
		// State is read before super.handleButtonUp, which moves a finished drag out of this
		// state, so the reset below depends on this earlier check.
		boolean dragging = isInState(STATE_DRAG_IN_PROGRESS);
		boolean result = super.handleButtonUp(button);
		// reset after the last step of the drag went into the pending command
		if (dragging) {
			pendingCommand = new PendingCommand();
			previousMoveDelta = new Point();
			previousSizeDelta = new Dimension();
		}
		return result;
	}

	/**
	 * Performs the drag on every move, including arrow-key steps in accessible drag state, so the
	 * model changes live; the event is reported handled in any state.
	 */
	protected boolean handleDragInProgress() {
		if (isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			updateSourceRequest();
			setCurrentCommand(getCommand());
			performDrag();
		}
		return true;
	}

	/**
	 * Arrow keys start or continue a keyboard resize; other keys, and any key in other states, are
	 * left unhandled.
	 */
	protected boolean handleKeyDown(KeyEvent e) {
		if (isInState(STATE_INITIAL | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			switch (e.keyCode) {
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
				return handleAccessibleDragInProgress(e);
			}
		}
		return false;
	}

	/**
	 * Releasing an arrow key restarts the step size and sends later steps to a fresh pending
	 * command, while the running delta totals are kept.
	 */
	protected boolean handleKeyUp(KeyEvent e) {
		if (isInState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			switch (e.keyCode) {
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
				resetAccessibleDragStep();
				pendingCommand = new PendingCommand();
				return true;
			}
		}
		return false;
	}

	protected void performDrag() {
		ChangeBoundsRequest sourceRequest = (ChangeBoundsRequest) getSourceRequest();
		Point moveDelta = sourceRequest.getMoveDelta();
		Dimension sizeDelta = sourceRequest.getSizeDelta();
		// A request with no change is skipped, so repeated moves to the same spot add no empty
		// steps.
		if (moveDelta.x == 0 && moveDelta.y == 0 && sizeDelta.width == 0
				&& sizeDelta.height == 0) {
			return;
		}
		Command command = getCurrentCommand();
		if (command != null && command.canExecute()) {
			executeCommand(command);
			// Totals grow only after a step has executed, so a rejected step is requested again
			// within the next move's increment.
			previousMoveDelta.translate(moveDelta);
			previousSizeDelta.expand(sizeDelta);
			// Executing can replace edit parts; each part of the operation set is looked up again
			// by its model, and a new instance is added to the selection and, if it replaces the
			// owner, becomes the owner.
			EditPartViewer viewer = getCurrentViewer();
			EditPart owner = getOwner();
			Map map = viewer.getEditPartRegistry();
			ArrayList opSet = (ArrayList) getOperationSet();
			Iterator i = opSet.iterator();
			while (i.hasNext()) {
				GraphicalEditPart eachEditPart = (GraphicalEditPart) i.next();
				GraphicalEditPart mappedEditPart = (GraphicalEditPart) map
						.get(eachEditPart.getModel());
				if (eachEditPart != mappedEditPart) {
					viewer.appendSelection(mappedEditPart);
					if (eachEditPart == owner) {
						setOwner(mappedEditPart);
					}
				}
			}
			// A null operation set is built again on the next getOperationSet call, and reveal
			// scrolls the current owner into view.
			setOperationSet(null);
			viewer.reveal(getOwner());
		}
	}

	protected void updateSourceRequest() {
		ChangeBoundsRequest request = (ChangeBoundsRequest) getSourceRequest();

		// Keep a copy of the location in AbsoluteCoordinates
		Point location = new Point(getLocation());

		// These deltas will be stored in the request
		Point moveDelta = new Point(0, 0);
		Dimension sizeDelta = new Dimension(0, 0);

		request.setConstrainedResize(false);

		// otherDelta is the change in mouse position
		Dimension otherDelta = getDragMoveDelta();

		// Direction bits of the dragged handle; corner handles set two bits, such as NORTH and
		// WEST.
		int h = getResizeDirection();

		// With Control held the resize keeps the starting aspect ratio: proportionateDragDelta
		// rewrites one component of otherDelta from the other, and the dragged edge sets the sign.
		// Example: client area 200x100 and a NORTH handle dragged up 10 (height -10) give
		// otherDelta (-20, -10), sizeDelta (20, 10) and moveDelta.y -10.
		if (getCurrentInput().isControlKeyDown()) {
			boolean changedWidth = proportionateDragDelta(otherDelta);
			if (changedWidth) {
				if ((h & PositionConstants.NORTH) != 0) {
					sizeDelta.width = sizeDelta.width - otherDelta.width;
					sizeDelta.height = sizeDelta.height - otherDelta.height;
				} else {
					sizeDelta.width = sizeDelta.width + otherDelta.width;
					sizeDelta.height = sizeDelta.height + otherDelta.height;
				}
			} else {
				if ((h & PositionConstants.WEST) != 0) {
					sizeDelta.height = sizeDelta.height - otherDelta.height;
					sizeDelta.width = sizeDelta.width - otherDelta.width;
				} else {
					sizeDelta.height = sizeDelta.height + otherDelta.height;
					sizeDelta.width = sizeDelta.width + otherDelta.width;
				}
			}

			// West and north handles keep the opposite edge fixed, so the origin moves by minus
			// the size change.
			if ((h & PositionConstants.WEST) != 0) {
				moveDelta.x = moveDelta.x - sizeDelta.width;
			}

			if ((h & PositionConstants.NORTH) != 0) {
				moveDelta.y = moveDelta.y - sizeDelta.height;
			}
		} else {
			// Without Control each axis follows the mouse on its own. Example: a WEST handle
			// dragged left 15 gives moveDelta.x -15 and sizeDelta.width 15, keeping the east edge
			// still.
			if ((h & PositionConstants.NORTH) != 0) {
				moveDelta.y = moveDelta.y + otherDelta.height;
				sizeDelta.height = sizeDelta.height - otherDelta.height;
			} else if ((h & PositionConstants.SOUTH) != 0) {
				sizeDelta.height = sizeDelta.height + otherDelta.height;
			}

			if ((h & PositionConstants.WEST) != 0) {
				moveDelta.x = moveDelta.x + otherDelta.width;
				sizeDelta.width = sizeDelta.width - otherDelta.width;
			} else if ((h & PositionConstants.EAST) != 0) {
				sizeDelta.width = sizeDelta.width + otherDelta.width;
			}
		}

		request.setMoveDelta(moveDelta);
		request.setSizeDelta(sizeDelta);
		request.setLocation(location);
		request.setEditParts(getOperationSet());
		// Extended data from the previous step is cleared before snapping may fill it again.
		request.getExtendedData().clear();

		// A mouse drag snaps unless Shift is held, while a keyboard drag snaps only with Shift
		// held.
		SnapToHelper snapToHelper = getSnapToHelper();
		if (snapToHelper != null) {
			if (isInState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
				if (getCurrentInput().isShiftKeyDown()) {
					snap(snapToHelper, request, moveDelta, sizeDelta);
				}
			} else if (!getCurrentInput().isShiftKeyDown()) {
				snap(snapToHelper, request, moveDelta, sizeDelta);
			}
		}

		// The snapped request still holds the total since the drag began; the totals already
		// executed are taken off so it carries only the new increment. Example: a width of 10
		// already executed and a new total of 15 leave a request width of 5. Precise types are
		// adjusted through their precise values so ints and doubles stay in step.
		moveDelta = request.getMoveDelta();
		if (moveDelta instanceof PrecisionPoint) {
			((PrecisionPoint) moveDelta).performTranslate(
					-previousMoveDelta.x, -previousMoveDelta.y);
		} else {
			moveDelta.translate(-previousMoveDelta.x, -previousMoveDelta.y);
		}
		sizeDelta = request.getSizeDelta();
		if (sizeDelta instanceof PrecisionDimension) {
			PrecisionDimension size = (PrecisionDimension) sizeDelta;

			size.preciseWidth -= previousSizeDelta.width;
			size.preciseHeight -= previousSizeDelta.height;
			size.updateInts();
		} else {
			sizeDelta.shrink(previousSizeDelta.width, previousSizeDelta.height);
		}
	}

	private GraphicalEditPart getOwner() {
		return (GraphicalEditPart) getValue(getOwnerField());
	}

	private SnapToHelper getSnapToHelper() {
		return (SnapToHelper) getValue(getSnapToHelperField());
	}

	private PrecisionRectangle getSourceRect() {
		return (PrecisionRectangle) getValue(getSourceRectField());
	}

	/**
	 * Reads the field from this tracker; checked reflection exceptions come back as
	 * RuntimeException.
	 */
	private Object getValue(Field field) {
		try {
			return field.get(this);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first arrow press records the current location as the drag start and enters accessible
	 * drag state; each press then offsets the location by the step size and passes it to
	 * EditPartViewerUtils.placeMouseInViewer, with left and right swapped in a mirrored viewer.
	 */
	private boolean handleAccessibleDragInProgress(KeyEvent e) {
		if (isInState(STATE_INITIAL)) {
			setStartLocation(getLocation());
			setState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
		}
		switch (e.keyCode) {
		case SWT.ARROW_UP:
			EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
					getLocation().getTranslated(0,
							-incrementAccessibleDragStep().height));
			break;
		case SWT.ARROW_DOWN:
			EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
					getLocation().getTranslated(0,
							incrementAccessibleDragStep().height));
			break;
		case SWT.ARROW_LEFT: {
			int mult = -incrementAccessibleDragStep().width;
			if (EditPartViewerUtils.isMirrored(getCurrentViewer())) {
				mult = -mult;
			}
			EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
					getLocation().getTranslated(mult, 0));
			break;
		}
		case SWT.ARROW_RIGHT: {
			int mult = incrementAccessibleDragStep().width;
			if (EditPartViewerUtils.isMirrored(getCurrentViewer())) {
				mult = -mult;
			}
			EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
					getLocation().getTranslated(mult, 0));
			break;
		}
		}
		return true;
	}

	/**
	 * The first step after a reset is the grid size with Shift held, or 1 pixel otherwise; later
	 * steps are 4 pixels, and once more than a second has passed the step is the elapsed
	 * milliseconds over 150, capped at 16: 1500 ms gives 10, and 2400 ms or more gives 16.
	 */
	private Dimension incrementAccessibleDragStep() {
		if (accessibleDragBegin == -1) {
			accessibleDragBegin = System.currentTimeMillis();
			if (getCurrentInput().isShiftKeyDown()) {
				accessibleDragStep = EditPartViewerUtils
						.getGridSize(getCurrentViewer());
			} else {
				accessibleDragStep.width = accessibleDragStep.height = 1;
			}
		} else {
			accessibleDragStep.width = accessibleDragStep.height = 4;
			long diff = System.currentTimeMillis() - accessibleDragBegin;
			if (diff > 1000) {
				accessibleDragStep.width = accessibleDragStep.height = Math
						.min(16, (int) (diff / 150));
			}
		}
		return accessibleDragStep;
	}

	/**
	 * Sets one component of otherDelta from the other using the client area's ratio and returns
	 * true when the width was derived. Side handles derive the other axis directly; corner handles
	 * pick the axis by comparing how far each side is from the matching size.
	 */
	private boolean proportionateDragDelta(Dimension otherDelta) {
		// If changed proportionately, give otherDelta the new change in size
		// Return value indicates whether width delta has changed.
		int direction = getResizeDirection();

		switch (direction) {
		case PositionConstants.NORTH:
		case PositionConstants.SOUTH:
			otherDelta.width = otherDelta.height * clientArea.width
					/ clientArea.height;
			return true;
		case PositionConstants.WEST:
		case PositionConstants.EAST:
			otherDelta.height = otherDelta.width * clientArea.height
					/ clientArea.width;
			return false;
		}

		// Example: client area 200x100 and a SOUTH_EAST handle dragged by (20, 30) give a start
		// size of 220x130, matchingWidth 260 and matchingHeight 110; -20 is less than 40, so the
		// width becomes 30*200/100 = 60 and true is returned.
		int startWidth = clientArea.width;
		if ((direction & PositionConstants.WEST) != 0) {
			startWidth = startWidth - otherDelta.width;
		} else if ((direction & PositionConstants.EAST) != 0) {
			startWidth = startWidth + otherDelta.width;
		}
		int startHeight = clientArea.height;
		if ((direction & PositionConstants.NORTH) != 0) {
			startHeight = startHeight - otherDelta.height;
		} else if ((direction & PositionConstants.SOUTH) != 0) {
			startHeight = startHeight + otherDelta.height;
		}
		int matchingWidth = (startHeight * clientArea.width) / clientArea.height;
		int matchingHeight = (startWidth * clientArea.height) / clientArea.width;

		if (matchingHeight - startHeight < matchingWidth - startWidth) {
			otherDelta.width = otherDelta.height * clientArea.width
					/ clientArea.height;
			return true;
		} else {
			otherDelta.height = otherDelta.width * clientArea.height
					/ clientArea.width;
			return false;
		}
	}

	/**
	 * Sets the step back to zero and marks the next step as the first.
	 */
	private void resetAccessibleDragStep() {
		accessibleDragBegin = -1;
		accessibleDragStep.width = accessibleDragStep.height = 0;
	}

	private void setOperationSet(List operationSet) {
		setValue(getOperationSetField(), operationSet);
	}

	private void setOwner(GraphicalEditPart newOwner) {
		setValue(getOwnerField(), newOwner);
	}

	private void setValue(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the rectangle the request would produce, lets the helper write a correction into
	 * result, and adds that correction to both deltas as precise values. Example: a correction of
	 * x 3 with moveDelta.x -15 gives a new moveDelta.x of -12.
	 */
	private void snap(SnapToHelper snapToHelper, ChangeBoundsRequest request,
			Point moveDelta, Dimension sizeDelta) {
		PrecisionRectangle baseRect = getSourceRect().getPreciseCopy();
		baseRect.translate(moveDelta);
		baseRect.resize(sizeDelta);
		PrecisionRectangle result = new PrecisionRectangle();
		snapToHelper.snapRectangle(request, request.getResizeDirection(),
				baseRect, result);
		request.setMoveDelta(new PrecisionPoint(result.x + moveDelta.x,
				result.y + moveDelta.y));
		request.setSizeDelta(new PrecisionDimension(result.width
				+ sizeDelta.width, result.height + sizeDelta.height));
	}

}
