/*
 * Turns GEF text requests into commands for the host edit part. getCommand dispatches on the
 * request type to a private builder. The builder reads the caret or selection from the request,
 * asks the subclass's factory method for an ISelectionCommand, and appends it to a
 * PendingSelectionCommand. A pending command that the request carries as its previous command is
 * reused, so successive edits collect into one compound. When the factory returns null, the result
 * is an unexecutable command.
 */
package com.norronia.ui.text;

import com.norronia.ui.commands.ISelectionCommand;
import com.norronia.ui.commands.PendingSelectionCommand;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

public abstract class AbstractTextEditPolicy extends GraphicalEditPolicy {
	/**
	 * Role key under which this policy is installed on an edit part.
	 */
	public static final String TEXT_EDIT_ROLE = "TextEditPolicy";	

	@Override
	public final Command getCommand(Request request) {
		if (request instanceof TextRequest) {
			TextRequest textRequest = (TextRequest) request;
			Object type = textRequest.getType();
			if (TextRequestType.BACKSPACE.equals(type)) {
				return getBackspaceCommand(textRequest);
			} else if (TextRequestType.DELETE.equals(type)) {
				return getDeleteCommand(textRequest);
			} else if (TextRequestType.INDENT.equals(type)) {
				return getIndentCommand(textRequest);
			} else if (TextRequestType.INSERT.equals(type)) {
				return getInsertCommand(textRequest);
			} else if (TextRequestType.NEW_LINE.equals(type)) {
				return getNewLineCommand(textRequest);
			} else if (TextRequestType.OVERWRITE.equals(type)) {
				return getOverwriteCommand(textRequest);
			} else if (TextRequestType.REMOVE_SELECTION.equals(type)) {
				return getRemoveSelectionCommand(textRequest);
			} else if (TextRequestType.UNINDENT.equals(type)) {
				return getUnindentCommand(textRequest);
			}
		}
		// Text requests whose type matches none of the eight branches fall through to the
		// superclass, as do all other requests.
		return super.getCommand(request);
	}

	@Override
	public final EditPart getTargetEditPart(Request request) {
		if (request instanceof TextRequest) {
			// Every text request, whatever its type, is handled by the host itself.
			return getHost();
		}
		return super.getTargetEditPart(request);
	}

	@Override
	public final boolean understandsRequest(Request request) {
		if (request instanceof TextRequest) {
			Object type = request.getType();
			
			// Only text requests of these eight types are accepted; every other request gets
			// false.
			if (TextRequestType.BACKSPACE.equals(type) ||
					TextRequestType.DELETE.equals(type) ||
					TextRequestType.INDENT.equals(type) ||
					TextRequestType.INSERT.equals(type) ||
					TextRequestType.NEW_LINE.equals(type) ||
					TextRequestType.OVERWRITE.equals(type) ||
					TextRequestType.REMOVE_SELECTION.equals(type) ||
					TextRequestType.UNINDENT.equals(type)) {
				
				return true;
			}
		}
		return false;
	}

	/**
	 * Subclasses build the concrete edits; returning null marks the edit as impossible at that
	 * location.
	 */
	protected abstract ISelectionCommand createBackspaceCommand(
			ITextEditPart part, int offset);

	protected abstract ISelectionCommand createDeleteCommand(ITextEditPart part,
			int offset);

	protected abstract ISelectionCommand createIndentCommand(ITextEditPart part,
			int offset);

	protected abstract ISelectionCommand createInsertCommand(ITextEditPart part,
			int offset, String s);

	protected abstract ISelectionCommand createNewLineCommand(ITextEditPart part,
			int offset);

	/**
	 * Overwrite and remove-selection receive the whole selection, because their start and end
	 * locations may differ.
	 */
	protected abstract ISelectionCommand createOverwriteCommand(
			TextSelection selection, String s);

	protected abstract ISelectionCommand createRemoveSelectionCommand(
			TextSelection selection);

	protected abstract ISelectionCommand createUnindentCommand(ITextEditPart part,
			int offset);

	private Command getBackspaceCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		// Backspace acts only on a caret: the start and end of the selection must be the same
		// location.
		Assert.isTrue(startLocation.equals(selection.getEndLocation()));

		ITextEditPart textPart = startLocation.getPart();
		int offset = startLocation.getOffset();

		// Since && binds tighter than ||, backspace is allowed past offset 0, or at offset 0 in a
		// part where TextUtils.isFirst holds with true but not with false; in any other case the
		// result is unexecutable.
		if (offset > 0
				|| TextUtils.isFirst(textPart, true)
				&& !TextUtils.isFirst(textPart, false)) {
			ISelectionCommand command = createBackspaceCommand(textPart,
					offset);
			if (command != null) {
				// Reuses the pending command carried by the request, if there is one, so this edit
				// joins the earlier ones.
				PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
				result.add(command);
				return result;
			}
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getDeleteCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		Assert.isTrue(startLocation.equals(selection.getEndLocation()));

		ITextEditPart textPart = startLocation.getPart();
		int offset = startLocation.getOffset();

		ISelectionCommand command = createDeleteCommand(textPart, offset);
		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getIndentCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		TextLocation endLocation = selection.getEndLocation();
		Assert.isTrue(startLocation.equals(endLocation));

		ISelectionCommand command = createIndentCommand(startLocation.getPart(),
				startLocation.getOffset());
		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getInsertCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		TextLocation endLocation = selection.getEndLocation();

		ISelectionCommand command;
		// A collapsed selection inserts at the caret; a range is replaced with the text through
		// the overwrite factory.
		if (startLocation.equals(endLocation)) {
			command = createInsertCommand(startLocation.getPart(), startLocation
					.getOffset(), textRequest.getText());
		} else {
			command = createOverwriteCommand(selection, textRequest.getText());
		}

		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getNewLineCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		TextLocation endLocation = selection.getEndLocation();
		Assert.isTrue(startLocation.equals(endLocation));

		ISelectionCommand command = createNewLineCommand(
				startLocation.getPart(), startLocation.getOffset());
		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getOverwriteCommand(TextRequest textRequest) {
		// There is no caret check here; the selection is passed on whole.
		ISelectionCommand command = createOverwriteCommand(textRequest
				.getSelection(), textRequest.getText());

		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private PendingSelectionCommand getPendingSelectionCommand(
			TextRequest textRequest) {
		// Any other previous command, or none at all, starts a fresh PendingSelectionCommand.
		ISelectionCommand previousCommand = textRequest.getPreviousCommand();
		if (previousCommand instanceof PendingSelectionCommand) {
			return (PendingSelectionCommand) previousCommand;
		} else {
			return new PendingSelectionCommand();
		}
	}

	private Command getRemoveSelectionCommand(TextRequest textRequest) {
		ISelectionCommand command = createRemoveSelectionCommand(textRequest
				.getSelection());
		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}

	private Command getUnindentCommand(TextRequest textRequest) {
		TextSelection selection = textRequest.getSelection();
		TextLocation startLocation = selection.getStartLocation();
		TextLocation endLocation = selection.getEndLocation();
		// Unindent, like indent and new line, needs a caret rather than a range.
		Assert.isTrue(startLocation.equals(endLocation));

		ISelectionCommand command = createUnindentCommand(startLocation
				.getPart(), startLocation.getOffset());
		if (command != null) {
			PendingSelectionCommand result = getPendingSelectionCommand(textRequest);
			result.add(command);
			return result;
		}
		return UnexecutableCommand.INSTANCE;
	}
}
