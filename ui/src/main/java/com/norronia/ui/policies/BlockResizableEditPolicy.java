/*
 * Builds the selection handles for a block edit part: one move handle plus up to eight compass
 * handles around it. Each compass handle either starts a real resize or, when its direction is not
 * allowed, only drags the block. The resize-direction bitmask decides which kind each handle gets.
 * A negative mask makes all eight resize. Zero gives four corner handles that only move. A
 * positive mask is tested bit by bit for sides and by bit pairs for corners. Move-only handles use
 * a BlockDragTracker that takes the handle's cursor, while resizing handles use a
 * BlockResizeTracker bound to their direction.
 */
package com.norronia.ui.policies;

import com.norronia.ui.tools.BlockDragTracker;
import com.norronia.ui.tools.BlockResizeTracker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.ResizeHandle;

public class BlockResizableEditPolicy extends ResizableEditPolicy {
	public BlockResizableEditPolicy() {
		super();
	}

	/**
	 * Stores the allowed directions as a bitmask of PositionConstants side bits;
	 * createSelectionHandles reads it back through getResizeDirections each time handles are
	 * built.
	 */
	public BlockResizableEditPolicy(int resizeDirections) {
		setResizeDirections(resizeDirections);
	}

	/**
	 * The move handle always comes first, so the list holds that handle plus eight, eight or four
	 * compass handles, depending on the sign of the mask.
	 */
	protected List createSelectionHandles() {
		GraphicalEditPart part = (GraphicalEditPart) getHost();
		List resizeHandles = new ArrayList();
		resizeHandles.add(createMoveHandle(part));
		int resizeDirections = getResizeDirections();
		// A negative mask is treated as no restriction, so every side and every corner gets a
		// resizing handle.
		if (resizeDirections < 0) {
			 resizeHandles.add(createResizeHandle(part, PositionConstants.EAST));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH_EAST));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH_WEST));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.WEST));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH_WEST));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH));
			 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH_EAST));
		} else if (resizeDirections > 0) {
			// A side resizes only when its own bit is set; otherwise a move-only handle is put in
			// that position instead, so all eight positions still get a handle.
			if ((resizeDirections & PositionConstants.EAST) != 0) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.EAST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.EAST));
			}
			// A corner resizes only when both adjoining side bits are set; with EAST alone, for
			// example, the EAST handle resizes but SOUTH_EAST and NORTH_EAST become move-only
			// handles.
			if ((resizeDirections & (PositionConstants.SOUTH | PositionConstants.EAST)) == (PositionConstants.SOUTH | PositionConstants.EAST)) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH_EAST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.SOUTH_EAST));
			}
			if ((resizeDirections & PositionConstants.SOUTH) != 0) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.SOUTH));
			}
			if ((resizeDirections & (PositionConstants.SOUTH | PositionConstants.WEST)) == (PositionConstants.SOUTH | PositionConstants.WEST)) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.SOUTH_WEST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.SOUTH_WEST));
			}
			if ((resizeDirections & PositionConstants.WEST) != 0) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.WEST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.WEST));
			}
			if ((resizeDirections & (PositionConstants.NORTH | PositionConstants.WEST)) == (PositionConstants.NORTH | PositionConstants.WEST)) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH_WEST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.NORTH_WEST));
			}
			if ((resizeDirections & PositionConstants.NORTH) != 0) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.NORTH));
			}
			if ((resizeDirections & (PositionConstants.NORTH | PositionConstants.EAST)) == (PositionConstants.NORTH | PositionConstants.EAST)) {
				 resizeHandles.add(createResizeHandle(part, PositionConstants.NORTH_EAST));
			} else {
				 resizeHandles.add(createNonResizeHandle(part, PositionConstants.NORTH_EAST));
			}
		} else {
			 // A zero mask allows no resizing, so only the four corners get handles and each of
			 // them just drags the block.
			 resizeHandles.add(createNonResizeHandle(part, PositionConstants.SOUTH_EAST));
			 resizeHandles.add(createNonResizeHandle(part, PositionConstants.SOUTH_WEST));
			 resizeHandles.add(createNonResizeHandle(part, PositionConstants.NORTH_WEST));
			 resizeHandles.add(createNonResizeHandle(part, PositionConstants.NORTH_EAST));
		}
		return resizeHandles;
	}
	
	/**
	 * Wraps the standard move handle so that dragging it runs a BlockDragTracker, with the
	 * handle's own cursor copied as the tracker's default.
	 */
	private Handle createMoveHandle(GraphicalEditPart part) {
		return new MoveHandle(part) {
			protected DragTracker createDragTracker() {
				BlockDragTracker dragTracker = new BlockDragTracker(getOwner());
				dragTracker.setDefaultCursor(getCursor());
				return dragTracker;
			}
		};
	}

	/**
	 * Draws a handle at a resize position but gives it the same drag tracker as the move handle,
	 * so dragging it moves the block rather than resizing it.
	 */
	private Handle createNonResizeHandle(GraphicalEditPart part, final int direction) {
		ResizeHandle handle = new ResizeHandle(part, direction) {
			protected DragTracker createDragTracker() {
				BlockDragTracker dragTracker = new BlockDragTracker(getOwner());
				dragTracker.setDefaultCursor(getCursor());
				return dragTracker;
			}
		};
		// The size-all cursor marks the handle as move-only; createDragTracker copies whatever
		// cursor the handle holds into the tracker.
		handle.setCursor(Cursors.SIZEALL);
		return handle;
	}
	
	/**
	 * direction is final so the anonymous subclass can pass it on to BlockResizeTracker, which
	 * gets the side or corner being dragged.
	 */
	private Handle createResizeHandle(GraphicalEditPart part, final int direction) {
		return new ResizeHandle(part, direction) {
			protected DragTracker createDragTracker() {
				return new BlockResizeTracker(getOwner(), direction);
			}
		};
	}
}
