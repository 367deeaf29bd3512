/*
 * Moves the dragged edit parts by mouse or by arrow keys, and executes each step of the move right
 * away instead of only on release. Each step's command is added to a PendingCommand, and that
 * PendingCommand is handed to the superclass for execution. previousMoveDelta holds the movement
 * already executed, and updateTargetRequest subtracts it so only the new increment is requested.
 * After each executed step, performDrag reselects the edit parts now registered for the same
 * models and clears the operation and exclusion sets. Private superclass fields are reached
 * through reflection, with the Field objects cached in static members, and the pending command and
 * applied delta are reset on button release and on arrow-key release.
 */
package com.norronia.ui.tools;

import com.norronia.ui.commands.PendingCommand;
import com.norronia.ui.util.EditPartViewerUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.TargetingTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class BlockDragTracker extends DragEditPartsTracker {

	
	/**
	 * Field handles are filled on first use by the getters below, and each reaches a private field
	 * of DragEditPartsTracker or AbstractTool.
	 */
	private static Field	compoundSrcRectField;
	private static Field	exclusionSetField;

	/**
	 * Key that turns cloning on during a mouse drag: Alt on the carbon platform, Ctrl elsewhere,
	 * as set by the static block.
	 */
	private static int		MODIFIER_CLONE;
	private static Field	operationSetField;
	private static Field	snapToHelperField;
	private static Field	sourceRectangleField;

	private static Field getCompoundSrcRectField() {
		if (compoundSrcRectField == null) {
			compoundSrcRectField = getField(DragEditPartsTracker.class, "compoundSrcRect");
		}
		return compoundSrcRectField;
	}

	private static Field getExclusionSetField() {
		if (exclusionSetField == null) {
			exclusionSetField = getField(DragEditPartsTracker.class, "exclusionSet");
		}
		return exclusionSetField;
	}

	/**
	 * Looks up a field declared on the given class itself, not inherited, and makes it accessible;
	 * checked reflection exceptions are wrapped in RuntimeException, so a wrong name fails at
	 * first use rather than at class load.
	 */
	private static Field getField(Class clazz, String name) {
		Field field = null;
		try {
			field = clazz.getDeclaredField(name);
			field.setAccessible(true);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return field;
	}

	private static Field getOperationSetField() {
		if (operationSetField == null) {
			operationSetField = getField(AbstractTool.class, "operationSet");
		}
		return operationSetField;
	}

	private static Field getSnapToHelperField() {
		if (snapToHelperField == null) {
			snapToHelperField = getField(DragEditPartsTracker.class, "snapToHelper");
		}
		return snapToHelperField;
	}

	private static Field getSourceRectangleField() {
		if (sourceRectangleField == null) {
			sourceRectangleField = getField(DragEditPartsTracker.class, "sourceRectangle");
		}
		return sourceRectangleField;
	}

	/**
	 * Time in milliseconds when the current run of arrow-key presses began; -1 means no run is
	 * active, so the next press picks the initial step size.
	 */
	private long	 accessibleDragBegin = -1L;

	/**
	 * Step in pixels for the current arrow-key move, set by incrementAccessibleDragStep and zeroed
	 * by resetAccessibleDragStep.
	 */
	private Dimension	accessibleDragStep;

	/**
	 * Gathers the commands of every step executed in one mouse drag or one arrow-key run, and is
	 * replaced by a fresh instance when that drag or run ends.
	 */
	private PendingCommand pendingCommand;

	/**
	 * Sum of move deltas already executed in this drag. For example, a full delta of (10,0) after
	 * (6,0) was applied yields a step of (4,0).
	 */
	private Point		previousMoveDelta;


	static {
		if (SWT.getPlatform().equals("carbon"))
			MODIFIER_CLONE = SWT.ALT;
		else
			MODIFIER_CLONE = SWT.CTRL;
	}



	public BlockDragTracker(EditPart p) {
		super(p);
		accessibleDragStep = new Dimension();
		pendingCommand = new PendingCommand();
		previousMoveDelta = new Point();
		setDefaultCursor(Cursors.SIZEALL);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#executeCommand(org.eclipse.gef.commands.Command)
	 */
	protected void executeCommand(Command command) {
		// Absent or non-executable steps never enter the pending command; the whole pending
		// command, not the single step, is passed to the superclass each time.
		if (command == null || !command.canExecute())
			return;
		pendingCommand.add(command);
		super.executeCommand(pendingCommand);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#getCommand()
	 */
	protected Command getCommand() {
		Command command = super.getCommand();
		if (command instanceof CompoundCommand) {
			// unwrap the compound command before it is added to the pending
			// command
			command = ((CompoundCommand) command).unwrap();
		}
		return command;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#handleAutoexpose()
	 */
	protected void handleAutoexpose() {
		// Update the move delta so that it is applied during autoexpose.
		updateTargetRequest();
		// Follows the same sequence as a drag step, so movement caused by autoexpose scrolling is
		// executed at once too.
		updateTargetUnderMouse();
		this.setCurrentCommand(getCommand());
		performDrag();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonUp(int)
	 */
	protected boolean handleButtonUp(int button) {
		// The state is read before the superclass call, because that call may change the state.
		boolean dragging = this.isInState(STATE_DRAG_IN_PROGRESS);
		boolean result = super.handleButtonUp(button);
		if (dragging) {
			// reset pending command, after the last step of the drag went into it
			pendingCommand = new PendingCommand();
			previousMoveDelta = new Point();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#handleDragInProgress()
	 */
	protected boolean handleDragInProgress() {
		// Runs for a mouse drag and for a keyboard drag alike; in any other state the event is
		// consumed without effect.
		if (this.isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			updateTargetRequest();
			if (updateTargetUnderMouse()) {
				// Update again since the target may have changed.
				updateTargetRequest();
			}
			this.setCurrentCommand(getCommand());
			performDrag();
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleKeyDown(org.eclipse.swt.events.KeyEvent)
	 */
	protected boolean handleKeyDown(KeyEvent e) {
		// Every key press clears the autoexpose helper before the key is examined.
		setAutoexposeHelper(null);
		// In the initial or keyboard-drag state, arrow keys start or continue a keyboard move, and
		// other keys fall through to false.
		if (isInState(STATE_INITIAL | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			switch (e.keyCode) {
				case SWT.ARROW_DOWN:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.ARROW_UP:
					return handleAccessibleDragInProgress(e);
			}
		} else if (this.isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			if (this.getCurrentInput().isModKeyDown(MODIFIER_CLONE)) {
				setCloneActive(true);
				return handleDragInProgress();
			} else if (this.getCurrentInput().isShiftKeyDown()) {
				return handleDragInProgress();
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleKeyUp(org.eclipse.swt.events.KeyEvent)
	 */
	protected boolean handleKeyUp(KeyEvent e) {
		// Releasing an arrow key ends the run, so the next press restarts the step size and builds
		// a new pending command with no applied delta.
		if (this.isInState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			switch (e.keyCode) {
				case SWT.ARROW_DOWN:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.ARROW_UP:
					resetAccessibleDragStep();
					//reset pending command
					pendingCommand = new PendingCommand();
					previousMoveDelta = new Point();
					return true;
			}
		} else if (this.isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			// If the clone key is still reported down, cloning is switched off and the step is
			// redone.
			if (this.getCurrentInput().isModKeyDown(MODIFIER_CLONE)) {
				setCloneActive(false);
				return handleDragInProgress();
			} else if (this.getCurrentInput().isShiftKeyDown()) {
				return handleDragInProgress();
			}
		}
		return false;
	}

	/*
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#performDrag()
	 */
	protected void performDrag() {
		ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
		Point moveDelta = request.getMoveDelta();
		//Only if a 'move' is performed AND its move delta is zero,
		//the drag cancels the command. 
		if (RequestConstants.REQ_MOVE.equals(request.getType())
				&& moveDelta.x == 0 && moveDelta.y == 0)
			return;

		Command command = this.getCurrentCommand();
		if (command == null || !command.canExecute())
			return;

		executeCommand(command);
		// The delta is recorded only after execution, so a skipped step adds nothing to
		// previousMoveDelta.
		previousMoveDelta.translate(moveDelta);

		EditPartViewer viewer = getCurrentViewer();
		EditPart oldPrimary = getSourceEditPart();
		Map map = viewer.getEditPartRegistry();

		// After execution the registry may map a model to a different edit part; each such part is
		// appended to the selection, and the source edit part follows the replacement of the old
		// primary part.
		ArrayList oldSelection = (ArrayList) getOperationSet();
		for (Iterator newSelection = oldSelection.iterator(); newSelection
				.hasNext();) {
			EditPart old = (EditPart) newSelection.next();
			EditPart newEP = (EditPart) map.get(old.getModel());
			if (old != newEP) {
				viewer.appendSelection(newEP);
				if (old == oldPrimary)
					setSourceEditPart(newEP);
			}
		}

		// Clearing these sets lets the next step build them from the current selection, and
		// cloning lasts for one executed step only.
		setOperationSet(null);
		setExclusionSet(null);
		setCloneActive(false);
		viewer.reveal(getSourceEditPart());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#updateTargetRequest()
	 */
	protected void updateTargetRequest() {
		// The delta computed here is the full drag delta minus what earlier steps already
		// executed.
		repairStartLocation();
		ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
		request.setEditParts(getOperationSet());
		request.setConstrainedMove(false);
		request.getExtendedData().clear();

		// Set the move delta
		Dimension delta = getDragMoveDelta();
		Point moveDelta = new Point(delta.width, delta.height);
		request.setMoveDelta(moveDelta);

		//Deal with the smart guides, grid and snap to geometry.
		SnapToHelper helper = getSnapToHelper();
		// Shift works in opposite ways in the two modes: a mouse drag snaps unless Shift is held,
		// and a keyboard move snaps only while Shift is held.
		if (helper != null) {
			if (isInState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
				if (getCurrentInput().isShiftKeyDown())
					snap(helper, request, moveDelta);
			} else {
				if (!getCurrentInput().isShiftKeyDown())
					snap(helper, request, moveDelta);
			}
		}
		request.setLocation(getLocation());
		request.setType(getCommandName());
		// subtract the delta already applied by the pending command; a clone
		// takes the whole delta as already applied
		moveDelta = request.getMoveDelta();
		// With cloning, the whole delta counts as applied, so the clone request ends up with a
		// zero delta; performDrag still runs it, because its zero check covers only moves.
		if (isCloneActive())
			previousMoveDelta = moveDelta.getCopy();
		// performTranslate is used for a PrecisionPoint so its precise coordinates shift along
		// with the integer ones.
		if (moveDelta instanceof PrecisionPoint)
			((PrecisionPoint) moveDelta).performTranslate(
					-previousMoveDelta.x, -previousMoveDelta.y);
		else
			moveDelta.translate(-previousMoveDelta.x, -previousMoveDelta.y);
	}

	private PrecisionRectangle getCompoundSrcRect() {
		return (PrecisionRectangle) getValue(getCompoundSrcRectField());
	}

	private SnapToHelper getSnapToHelper() {
		return (SnapToHelper) getValue(getSnapToHelperField());
	}

	private PrecisionRectangle getSourceRectangle() {
		return (PrecisionRectangle) getValue(getSourceRectangleField());
	}

	/**
	 * Reads the given reflected field from this tracker, wrapping checked exceptions as in
	 * getField.
	 */
	private Object getValue(Field field) {
		Object value = null;
		try {
			value = field.get(this);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return value;
	}

	/**
	 * The first press from the initial state fixes the start location at the current mouse point
	 * and enters the keyboard-drag state; each press then places the mouse pointer one step away
	 * in the key's direction.
	 */
	private boolean handleAccessibleDragInProgress(KeyEvent e) {
		if (this.isInState(STATE_INITIAL)) {
			setStartLocation(getLocation());
			setState(STATE_ACCESSIBLE_DRAG);
			setState(STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
		}
		switch (e.keyCode) {
			case SWT.ARROW_UP:
				Dimension defaultIncrement = incrementAccessibleDragStep();
				EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
						this.getLocation().getTranslated(0,
								-defaultIncrement.height));
				break;
			case SWT.ARROW_DOWN:
				defaultIncrement = incrementAccessibleDragStep();
				EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
						this.getLocation().getTranslated(0,
								defaultIncrement.height));
				break;
			case SWT.ARROW_LEFT:
				defaultIncrement = incrementAccessibleDragStep();
				int directionalWidth = -defaultIncrement.width;
				// In a mirrored viewer the horizontal offset is negated, so left and right keep
				// their visual meaning.
				if (EditPartViewerUtils.isMirrored(getCurrentViewer())) {
					directionalWidth = -directionalWidth;
				}
				EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
						this.getLocation()
								.getTranslated(directionalWidth, 0));
				break;
			case SWT.ARROW_RIGHT:
				defaultIncrement = incrementAccessibleDragStep();
				directionalWidth = defaultIncrement.width;
				if (EditPartViewerUtils.isMirrored(getCurrentViewer())) {
					directionalWidth = -directionalWidth;
				}
				EditPartViewerUtils.placeMouseInViewer(getCurrentViewer(),
						this.getLocation()
								.getTranslated(directionalWidth, 0));
				break;
		}

		return true;
	}

	/**
	 * The first press uses 1 pixel, or the viewer's grid size when Shift is held. Later presses
	 * use 4 pixels until more than 1000 ms have passed, then ticks/150 capped at 16: for example,
	 * 1200 ms gives 8, and 2400 ms or more gives 16.
	 */
	private Dimension incrementAccessibleDragStep() {
		if (accessibleDragBegin == -1) {
			// determine increment once
			accessibleDragBegin = System.currentTimeMillis();
			if (this.getCurrentInput().isShiftKeyDown())
				accessibleDragStep = EditPartViewerUtils
						.getGridSize(getCurrentViewer());
			else
				accessibleDragStep.height = accessibleDragStep.width = 1;
		} else {
			// determine increment cumulatively
			accessibleDragStep.height = accessibleDragStep.width = 4;
			long ticks = System.currentTimeMillis() - accessibleDragBegin;
			if (ticks > 1000)
				accessibleDragStep.width = accessibleDragStep.height = Math.min(
						16, (int) (ticks / 150));
		}
		return accessibleDragStep;
	}

	/**
	 * Marks no run as active, so the next press starts again with the initial step.
	 */
	private void resetAccessibleDragStep() {
		accessibleDragBegin = -1;
		accessibleDragStep.height = accessibleDragStep.width = 0;
	}

	private void setExclusionSet(List list) {
		setValue(getExclusionSetField(), list);
	}

	private void setOperationSet(List list) {
		setValue(getOperationSetField(), list);
	}

	private void setValue(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private void snap(SnapToHelper helper, ChangeBoundsRequest request,
			Point moveDelta) {
		// The rectangles are copied before translation so the superclass fields keep their
		// positions. The helper adjusts pcMoveDelta over both shapes, and the adjusted value
		// replaces the request's delta.
		PrecisionRectangle baseRect = getSourceRectangle().getPreciseCopy();
		PrecisionRectangle compoundRect = getCompoundSrcRect().getPreciseCopy();

		baseRect.translate(moveDelta);
		compoundRect.translate(moveDelta);

		PrecisionPoint pcMoveDelta = new PrecisionPoint(moveDelta);
		helper.snapPoint(request, PositionConstants.HORIZONTAL
				| PositionConstants.VERTICAL, new PrecisionRectangle[] {
				baseRect, compoundRect }, pcMoveDelta);
		request.setMoveDelta(pcMoveDelta);
	}

}
