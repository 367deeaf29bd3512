/*
 * Lets arrow keys start a keyboard move or resize of the focused, selected edit part by finding
 * one of its accessible handles and passing the key event to that handle's drag tracker. With the
 * resize modifier held, up and down pick the south resize handle and left and right the east one;
 * without it the first move handle found is used. Releasing a key during such a drag drops the
 * tracker and returns the tool to its initial state.
 */
package com.norronia.ui.tools;

import com.norronia.ui.util.EditPartViewerUtils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.AccessibleHandleProvider;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class BlockSelectionTool extends SelectionTool {

	private static Field cursorDirectionField;

	/**
	 * Control on the carbon platform and Alt on all others; when held, an arrow key resizes
	 * instead of moving.
	 */
	private static int MODIFIER_RESIZE;

	static {
		if (SWT.getPlatform().equals("carbon")) {
			MODIFIER_RESIZE = SWT.CONTROL;
		} else {
			MODIFIER_RESIZE = SWT.ALT;
		}
	}

	// ResizeHandle keeps its direction private, so it is read reflectively
	private static Field getCursorDirectionField() {
		if (cursorDirectionField == null) {
			try {
				cursorDirectionField = ResizeHandle.class
						.getDeclaredField("cursorDirection");
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			cursorDirectionField.setAccessible(true);
		}
		return cursorDirectionField;
	}

	/**
	 * Returns the handle's cursorDirection, a PositionConstants value compared with SOUTH or EAST
	 * in handleArrowKeyDown.
	 */
	private static int getResizeDirection(ResizeHandle handle) {
		try {
			Object value = getCursorDirectionField().get(handle);
			return (Integer) value;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A pending hover is stopped first; arrow keys that find no usable handle fall through to the
	 * viewer's key handler.
	 */
	protected boolean handleKeyDown(KeyEvent e) {
		if (isHoverActive() && handleHoverStop()) {
			setHoverActive(false);
		}
		if (isInState(STATE_INITIAL)) {
			switch (e.keyCode) {
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
				if (handleArrowKeyDown(e)) {
					return true;
				}
			}
		}
		if (isInState(STATE_INITIAL)) {
			KeyHandler keyHandler = getCurrentViewer().getKeyHandler();
			if (keyHandler != null) {
				return keyHandler.keyPressed(e);
			}
		}
		return false;
	}

	protected boolean handleKeyUp(KeyEvent e) {
		if (isInState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			if (getDragTracker() != null) {
				setDragTracker(null);
			}
			setState(STATE_INITIAL);
			// After the drag ends, the location offset by 6, 6 pixels is passed to
			// EditPartViewerUtils.placeMouseInViewer.
			EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
					getLocation().getTranslated(6, 6));
			return true;
		}
		return super.handleKeyUp(e);
	}

	/**
	 * Passes the handle's location to placeMouseInViewer, enters accessible drag state and
	 * forwards the same key event, so the tracker takes its first step on this press.
	 */
	private void activateHandle(Handle handle, KeyEvent e) {
		Point p = handle.getAccessibleLocation();
		EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(), p);
		setState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
		setStartLocation(p);
		DragTracker tracker = handle.getDragTracker();
		setDragTracker(tracker);
		tracker.keyDown(e, getCurrentViewer());
	}

	private boolean handleArrowKeyDown(KeyEvent e) {
		GraphicalViewer viewer = (GraphicalViewer) getCurrentViewer();
		GraphicalEditPart owner = (GraphicalEditPart) viewer.getFocusEditPart();
		// Nothing happens unless the focus part is selected, adapts to AccessibleHandleProvider
		// and reports at least one handle location.
		if (owner.getSelected() == EditPart.SELECTED_NONE) {
			return false;
		}
		viewer.reveal(owner);
		AccessibleHandleProvider provider = (AccessibleHandleProvider) owner
				.getAdapter(AccessibleHandleProvider.class);
		if (provider == null) {
			return false;
		}
		List locations = provider.getAccessibleHandleLocations();
		if (CollectionUtils.isEmpty(locations)) {
			return false;
		}
		if (getCurrentInput().isModKeyDown(MODIFIER_RESIZE)) {
			int direction;
			switch (e.keyCode) {
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
				direction = PositionConstants.SOUTH;
				break;
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
				direction = PositionConstants.EAST;
				break;
			default:
				return false;
			}
			Iterator i = locations.iterator();
			while (i.hasNext()) {
				Point p = (Point) i.next();
				// Each location is searched in order and the first matching handle is taken.
				Handle handle = viewer.findHandleAt(p);
				if (handle instanceof ResizeHandle
						&& direction == getResizeDirection((ResizeHandle) handle)) {
					activateHandle(handle, e);
					return true;
				}
			}
		} else {
			Iterator i = locations.iterator();
			while (i.hasNext()) {
				Point p = (Point) i.next();
				Handle handle = viewer.findHandleAt(p);
				if (handle instanceof MoveHandle) {
					activateHandle(handle, e);
					return true;
				}
			}
		}
		return false;
	}

}
