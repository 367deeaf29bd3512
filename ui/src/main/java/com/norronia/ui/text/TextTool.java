package com.norronia.ui.text;

import com.norronia.ui.commands.ISelectionCommand;
import com.norronia.ui.tools.BlockSelectionTool;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;

/**
 * The selection tool of the layout editor's palette, which also edits the
 * text of the selected text part.
 * <p>
 * While the viewer holds a {@link TextSelection}, the key strokes edit the
 * text: a typed character, Backspace, Delete, Enter and Tab become
 * {@link TextRequest}s sent to the text edit policy of the selection's target
 * part, and the command it returns is executed on the command stack; the
 * arrow keys, Home, End, Page Up and Page Down move the caret, or extend the
 * selection with Shift, through {@link TextUtils#searchSelection}; Insert
 * toggles the overwrite mode. Consecutive edits of one kind are merged into
 * one command, which is undone at once. The mouse places the caret and
 * selects text through the drag tracker of the text part. Otherwise the tool
 * selects, moves and resizes the blocks as its super class does.
 * </p>
 * <p>
 * The caret is shown in the viewer while this tool works on it.
 * </p>
 */
public class TextTool extends BlockSelectionTool {

	/**
	 * The command of the last edit, which the next edit of the same type is
	 * merged into; <code>null</code> if the next edit starts a new command.
	 */
	private ISelectionCommand previousCommand;

	/**
	 * The selection left by the last edit.
	 */
	private TextSelection previousSelection;

	/**
	 * The type of the last edit.
	 */
	private TextRequestType previousType;

	public TextTool() {
		super();
	}

	/**
	 * Shows the caret in the new viewer and hides it in the previous one.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#setViewer(org.eclipse.gef.EditPartViewer)
	 */
	public void setViewer(EditPartViewer viewer) {
		// Editing is toggled only when the viewer really changes, so setting the same viewer twice
		// keeps it enabled.
		EditPartViewer currentViewer = getCurrentViewer();
		if (viewer != currentViewer) {
			if (currentViewer instanceof TextViewer) {
				((TextViewer) currentViewer).setAllowEditing(false);
			}
			if (viewer instanceof TextViewer) {
				((TextViewer) viewer).setAllowEditing(true);
			}
		}
		super.setViewer(viewer);
	}

	/** {@inheritDoc} */
	protected boolean handleKeyDown(KeyEvent e) {
		// Text keys are handled only while no drag or other operation is running.
		if (isInState(STATE_INITIAL)) {
			TextSelection selection = getTextSelection();
			if (selection != null && handleTextKeyDown(e, selection)) {
				// Stops the widget from also processing the key.
				e.doit = false;
				return true;
			}
		}
		return super.handleKeyDown(e);
	}

	/**
	 * Keeps Tab in the viewer while text is selected, so that it indents
	 * instead of moving the focus.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleKeyTraversed(org.eclipse.swt.events.TraverseEvent)
	 */
	protected void handleKeyTraversed(TraverseEvent event) {
		if ((event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS)
				&& getTextSelection() != null) {
			event.doit = false;
		}
		super.handleKeyTraversed(event);
	}

	/**
	 * Executes the command of the given request and, when it was merged into
	 * the previous command, which the command stack does not announce, sets
	 * the selection it leaves.
	 */
	private void executeTextCommand(TextRequest request, TextSelection selection) {
		EditPart targetPart = selection.getTargetPart();
		Command command = targetPart.getCommand(request);
		// A refused edit also ends merging, so the next edit starts a new command.
		if (command == null || !command.canExecute()) {
			previousCommand = null;
			return;
		}
		executeCommand(command);
		if (command == request.getPreviousCommand()) {
			getCurrentViewer().setSelection(
					((ISelectionCommand) command).getExecuteSelection(getCurrentViewer()));
		}
		previousCommand = command instanceof ISelectionCommand ? (ISelectionCommand) command : null;
		previousType = (TextRequestType) request.getType();
		// Taken after execution; the next edit merges only while the selection is still the one
		// this edit left.
		previousSelection = getTextSelection();
	}

	/**
	 * Returns the command the edit of the given type is merged into: the
	 * command of the last edit if it was of the same type, left the selection
	 * as it is and is still the last command done since the form was saved.
	 */
	private ISelectionCommand getPreviousCommand(TextRequestType type) {
		// An edit merges only into the last command of its own type, and only while the selection
		// is unchanged.
		if (previousCommand == null || !type.equals(previousType)
				|| !ObjectUtils.equals(getTextSelection(), previousSelection)) {
			return null;
		}
		CommandStack commandStack = getDomain().getCommandStack();
		// Any undo, redo or save since the last edit also starts a new command.
		if (commandStack.getUndoCommand() != previousCommand || commandStack.canRedo()
				|| !commandStack.isDirty()) {
			return null;
		}
		return previousCommand;
	}

	private TextSelection getTextSelection() {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof TextViewer) {
			return ((TextViewer) viewer).getTextSelection();
		}
		return null;
	}

	/**
	 * Moves the caret, or extends the selection, to the location the given
	 * request finds; a key at the beginning or end of the text does nothing.
	 */
	private void moveCaret(TextSelection selection, SearchRequest request, boolean extend) {
		TextSelection newSelection = TextUtils.searchSelection(selection, request, extend);
		if (newSelection != null) {
			getCurrentViewer().setSelection(newSelection);
		}
	}

	/**
	 * Moves the caret a line up or down as often as it takes to move it by the
	 * height of the visible part of the canvas.
	 */
	private void moveCaretByPage(TextSelection selection, boolean forward, boolean extend) {
		// Assumes the viewer control is a FigureCanvas.
		int pageHeight = ((FigureCanvas) getCurrentViewer().getControl()).getViewport()
				.getClientArea().height;
		int startY = TextUtils.getCaretPlacement(selection).getBaseline();
		TextSelection newSelection = selection;
		// Steps one row at a time until the text ends or the baseline has moved by a page. With a
		// 400 pixel page and 20 pixel rows that is 20 rows.
		for (;;) {
			TextSelection nextSelection = TextUtils.searchSelection(newSelection,
					createCaretRequest(SearchRequestType.ROW, forward, newSelection), extend);
			if (nextSelection == null || nextSelection.equals(newSelection)) {
				break;
			}
			newSelection = nextSelection;
			if (Math.abs(TextUtils.getCaretPlacement(newSelection).getBaseline() - startY) >= pageHeight) {
				break;
			}
		}
		// Identity check: nothing is set when not a single row was moved.
		if (newSelection != selection) {
			getCurrentViewer().setSelection(newSelection);
		}
	}

	/**
	 * Creates a search request from the caret of the given selection, at the
	 * point of the caret's baseline.
	 */
	private SearchRequest createCaretRequest(SearchRequestType type, boolean forward,
			TextSelection selection) {
		CaretInfo caret = TextUtils.getCaretPlacement(selection);
		// Using the caret's x at its baseline lets a row search keep the column.
		return new SearchRequest(type, forward, TextUtils.getCaretLocation(selection),
				new Point(caret.getX(), caret.getBaseline()));
	}

	/**
	 * Sends the request of the given type for the given selection, merged
	 * into the previous command when it continues it.
	 */
	private void edit(TextRequestType type, TextSelection selection, String text) {
		executeTextCommand(new TextRequest(type, selection, text, getPreviousCommand(type)),
				selection);
	}

	/**
	 * Handles the key strokes of a text selection.
	 * 
	 * @return whether the key stroke was handled
	 */
	private boolean handleTextKeyDown(KeyEvent e, TextSelection selection) {
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;
		boolean ctrl = (e.stateMask & SWT.CTRL) != 0;
		boolean alt = (e.stateMask & SWT.ALT) != 0;

		switch (e.keyCode) {
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			if (alt) {
				return false;
			}
			// Every caret move ends merging, so typing after it starts a new undoable command.
			previousCommand = null;
			moveCaret(selection, new SearchRequest(ctrl ? SearchRequestType.WORD_BOUNDARY
					: SearchRequestType.COLUMN, e.keyCode == SWT.ARROW_RIGHT, TextUtils
					.getCaretLocation(selection)), shift);
			return true;

		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
			if (alt) {
				return false;
			}
			previousCommand = null;
			moveCaret(selection, createCaretRequest(SearchRequestType.ROW,
					e.keyCode == SWT.ARROW_DOWN, selection), shift);
			return true;

		case SWT.HOME:
		case SWT.END:
			previousCommand = null;
			if (ctrl) {
				moveCaret(selection, new SearchRequest(SearchRequestType.TEXT_BOUNDARY,
						e.keyCode == SWT.END, TextUtils.getCaretLocation(selection)), shift);
			} else {
				moveCaret(selection, createCaretRequest(SearchRequestType.LINE_BOUNDARY,
						e.keyCode == SWT.END, selection), shift);
			}
			return true;

		case SWT.PAGE_UP:
		case SWT.PAGE_DOWN:
			previousCommand = null;
			moveCaretByPage(selection, e.keyCode == SWT.PAGE_DOWN, shift);
			return true;

		case SWT.INSERT:
			if (shift || ctrl || alt) {
				return false;
			}
			previousCommand = null;
			((TextViewer) getCurrentViewer()).toggleOverwrite();
			return true;

		// Keypad Enter is matched by key code; the main Enter is matched by character below.
		case SWT.KEYPAD_CR:
			newLine(selection);
			return true;
		}

		// Reached only for keys the switch above did not handle.
		switch (e.character) {
		case SWT.BS:
			if (TextUtils.isEmpty(selection)) {
				edit(TextRequestType.BACKSPACE, selection, null);
			} else {
				edit(TextRequestType.REMOVE_SELECTION, selection, null);
			}
			return true;

		case SWT.DEL:
			if (TextUtils.isEmpty(selection)) {
				edit(TextRequestType.DELETE, selection, null);
			} else {
				edit(TextRequestType.REMOVE_SELECTION, selection, null);
			}
			return true;

		case SWT.CR:
			newLine(selection);
			return true;

		// Tab over a selected range is consumed without effect.
		case SWT.TAB:
			if (TextUtils.isEmpty(selection)) {
				edit(shift ? TextRequestType.UNINDENT : TextRequestType.INDENT, selection, null);
			}
			return true;
		}

		// Control characters and Ctrl or Alt combinations go to the super class.
		if (e.character >= ' ' && !ctrl && !alt) {
			type(selection, String.valueOf(e.character));
			return true;
		}
		return false;
	}

	/**
	 * Breaks the paragraph at the caret, after removing the selected text.
	 */
	private void newLine(TextSelection selection) {
		if (!TextUtils.isEmpty(selection)) {
			edit(TextRequestType.REMOVE_SELECTION, selection, null);
			selection = getTextSelection();
			// No line break when the removal was refused or left a range.
			if (selection == null || !TextUtils.isEmpty(selection)) {
				return;
			}
			// The removal's command is passed as the previous command of the new line.
			executeTextCommand(new TextRequest(TextRequestType.NEW_LINE, selection,
					previousCommand), selection);
			return;
		}
		edit(TextRequestType.NEW_LINE, selection, null);
	}

	/**
	 * Types the given text: it replaces the selected text, or the character
	 * after the caret in the overwrite mode, or is inserted at the caret.
	 */
	private void type(TextSelection selection, String text) {
		// Overwrite takes the next character only inside the same paragraph, so typing at a
		// paragraph's end inserts rather than removing the break.
		if (TextUtils.isEmpty(selection) && ((TextViewer) getCurrentViewer()).isOverwrite()) {
			TextLocation caretLocation = TextUtils.getCaretLocation(selection);
			TextSelection next = TextUtils.searchSelection(selection, new SearchRequest(
					SearchRequestType.COLUMN, true, caretLocation), true);
			if (next != null
					&& TextUtils.getParagraph(next.getEndLocation().getPart()).equals(
							TextUtils.getParagraph(caretLocation.getPart()))) {
				edit(TextRequestType.OVERWRITE, next, text);
				return;
			}
		}
		edit(TextRequestType.INSERT, selection, text);
	}
}
