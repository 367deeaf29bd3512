/*
 * Carries a text-editing request of a given TextRequestType through GEF, bundling the required
 * TextSelection with optional text and an optional preceding selection command. The three shorter
 * constructors delegate to the four-argument one and pass null for whatever they omit, so the
 * selection check runs for every instance.
 */
package com.norronia.ui.text;

import com.norronia.ui.commands.ISelectionCommand;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.Request;

public class TextRequest extends Request {

	//
	// Fields
	//
	private ISelectionCommand previousCommand;
	private TextSelection selection;
	private String text;

	//
	// Constructors
	//

	public TextRequest(TextRequestType type, TextSelection selection) {
		this(type, selection, null, null);
	}

	public TextRequest(
			TextRequestType type, TextSelection selection, ISelectionCommand previousCommand) {
		this(type, selection, null, previousCommand);
	}

	public TextRequest(TextRequestType type, TextSelection selection, String text) {
		this(type, selection, text, null);
	}

	public TextRequest(
			TextRequestType type, TextSelection selection, String text,
			ISelectionCommand previousCommand) {
		super(type);

		// This throws IllegalArgumentException on a null selection, while text and previousCommand
		// stay nullable, so callers of their getters must allow for null.
		Assert.isLegal(selection != null, "The argument \"selection\" cannot be null");

		this.selection = selection;
		this.text = text;
		this.previousCommand = previousCommand;
	}

	//
	// Public Methods
	//

	public ISelectionCommand getPreviousCommand() {
		return previousCommand;
	}

	public TextSelection getSelection() {
		return selection;
	}

	public String getText() {
		return text;
	}

}
