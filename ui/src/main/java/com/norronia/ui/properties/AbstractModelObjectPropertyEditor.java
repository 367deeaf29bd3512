package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.commands.SetPropertyCommand;

import java.beans.PropertyChangeEvent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Convenient base class for implementing {@link IModelObjectPropertyEditor}.
 * 
 */
abstract class AbstractModelObjectPropertyEditor extends AbstractPropertyEditor implements
		IModelObjectPropertyEditor {

	/**
	 * Stores the value of property {@link #getCommandStack() commandStack}.
	 */
	private CommandStack commandStack;

	/**
	 * Stores the value of property {@link #getPropertyLabel() propertyLabel}.
	 */
	private String propertyLabel;

	/**
	 * Constructs an instance of {@code AbstractModelObjectPropertyEditor} using the given arguments.
	 * 
	 * @param modelObject
	 *        The model object to be edited.
	 * @param propertyName
	 *        The name of the property to be edited, not blank.
	 * @param commandStack
	 *        The command stack that will be used to {@link CommandStack#execute(Command) execute} commands, not
	 *        {@code null}.
	 * @param propertyLabel
	 *        The label of the property to be edited, not blank.
	 */
	public AbstractModelObjectPropertyEditor(
			IModelObject modelObject, 
			String propertyName, 
			CommandStack commandStack, 
			String propertyLabel) {
		// The superclass rejects a null bean or blank property name before commandStack and
		// propertyLabel are checked here.
		super(modelObject, propertyName);
		Assert.isLegal(commandStack != null, "The argument \"commandStack\" cannot be null");
		Assert.isLegal(StringUtils.isNotBlank(propertyLabel), "The argument \"propertyLabel\" cannot be blank");
		this.commandStack = commandStack;
		this.propertyLabel = propertyLabel;
	}

	public final CommandStack getCommandStack() {
		return commandStack;
	}

	public final IModelObject getModelObject() {
		return (IModelObject) getBean();
	}

	public final String getPropertyLabel() {
		return propertyLabel;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// The base version only rejects a null event and changes nothing.
		Assert.isLegal(event != null, "The argument \"event\" cannot be null");
	}

	/**
	 * Verifies whether the new property value is acceptable to {@link #executeCommand(Object) execute} a command with. The
	 * default implementation returns {@code !ObjectUtils.equals(newValue, getPropertyValue())}; any subclass overriding
	 * this method should consider calling its superclass version and merging its result with its own.
	 * 
	 * @param newValue
	 *        The new property value.
	 * @return Whether the new property value is acceptable.
	 */
	protected boolean canExecuteCommand(Object newValue) {
		// ObjectUtils.equals treats two nulls as equal, so setting null over null is refused. Any
		// value equal to the current one gives false.
		return !ObjectUtils.equals(newValue, getPropertyValue());
	}

	/**
	 * Creates a command which, when {@link CommandStack#execute(org.eclipse.gef.commands.Command) executed}, sets the value
	 * of the property being edited to the new value. The default implementation simply returns:
	 * 
	 * <pre>
	 * new SetPropertyCommand(getModelObject(), getPropertyName(), newValue, getPropertyLabel());
	 * </pre>
	 * 
	 * @param newValue
	 *        The new property value.
	 * @return The command created.
	 */
	protected Command createCommand(Object newValue) {
		return new SetPropertyCommand(getModelObject(), getPropertyName(), newValue, getPropertyLabel());
	}

	@Override
    protected final Control createContent(Composite parent, int style) {
		Control contents = createContents(parent, style);
		// The listener is registered only after the contents exist, so no change event reaches a
		// subclass before its controls are built. handleDispose removes it using the same property
		// name.
		getModelObject().addPropertyChangeListener(getPropertyName(), this);
		return contents;
	}

	/**
	 * Creates the {@link #getContent() content} of this property editor.
	 * 
	 * @param parent
	 *        The parent of the control to be created, not {@code null}.
	 * @param style
	 *        The style of control to construct.
	 * @return The content of this property editor.
	 * 
	 * @see AbstractVisualObject#createContent(Composite, int)
	 */
	abstract protected Control createContents(Composite parent, int style);

	/**
	 * Executes a command, whose creation is done by method {@link #createCommand(Object)}, through the command stack of
	 * this model object property editor, {@link #getCommandStack() commandStack}.
	 * 
	 * @param newValue
	 *        The new property value.
	 */
	protected final void executeCommand(Object newValue) {
		// canExecuteCommand is not consulted here, so an unchanged value still produces a command
		// unless the caller checks first.
		getCommandStack().execute(createCommand(newValue));
	}

	@Override
	protected void handleDispose(DisposeEvent event) {
		// The listener is removed before the superclass's dispose handling, so the model stops
		// notifying an editor whose controls are going away.
		getModelObject().removePropertyChangeListener(getPropertyName(), this);
		super.handleDispose(event);
	}

}
