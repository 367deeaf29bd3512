package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Convenient base class for implementing {@link IModelObjectEditor}.
 * 
 */
abstract class AbstractModelObjectEditor extends AbstractBeanEditor implements IModelObjectEditor {

	/**
	 * Stores the value of property {@link #getCommandStack() commandStack}.
	 */
	private CommandStack commandStack;

	/**
	 * Creates a label using the given arguments and then sets its text to the given {@code text}.
	 * 
	 * @param parent
	 *            The parent of the label, not {@code null}.
	 * @param style
	 *            The style bits of the label.
	 * @param text
	 *            The text of the label.
	 * @return The label created.
	 */
	protected final Label createLabel(Composite parent, int style, String text) {
		// The label is owned by parent and is disposed with it. The text is passed to setText
		// unchanged.
		Label label = new Label(parent, style);
		label.setText(text);
		return label;
	}

	/**
	 * Constructs an instance of {@code AbstractModelObjectEditor} using the given arguments.
	 * 
	 * @param modelObject
	 *            The model object to be edited.
	 * @param commandStack
	 *            The command stack that will be used to {@link CommandStack#execute(Command) execute} commands, not
	 *            {@code null}.
	 */
	protected AbstractModelObjectEditor(IModelObject modelObject, CommandStack commandStack) {
		// AbstractBeanEditor checks the model object for null before commandStack is checked here.
		super(modelObject);
		Assert.isLegal(commandStack != null, "The argument \"commandStack\" cannot be null");
		this.commandStack = commandStack;
	}

	public final CommandStack getCommandStack() {
		return commandStack;
	}

	public final IModelObject getModelObject() {
		// The cast holds because the only bean passed up is the IModelObject given to the
		// constructor.
		return (IModelObject) getBean();
	}

}
