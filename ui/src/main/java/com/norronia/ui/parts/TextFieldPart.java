package com.norronia.ui.parts;

import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.TextField;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.TextFieldEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

/**
 * Provides a user interface for editing a <code>TextField</code> component.
 */
public class TextFieldPart
	extends AbstractFieldPart
{

	/**
	 * <code>ISpellCheckingAdapter</code> implementation for use by this part.
	 * <p/>
	 * The item being checked is always the entire text of the attached <code>TextField</code>
	 * model object.
	 */
	private class TextFieldSpellAdapter
		extends SpellCheckingAdapter
	{
		/**
		 * Constructor.
		 */
		public TextFieldSpellAdapter() {
			// The adapter is bound to its enclosing part, which the base adapter receives.
			super(TextFieldPart.this);
		}

		/** 
		 * Creates and returns a <code>SetPropertyCommand</code> that sets the text of the
		 * attached <code>TextField</code> model object to the text of this adapter.
		 * <p/>
		 * @see TextAreaPart.TextAreaSpellAdapter#createReplaceSelectionCommand(String)
		 */
		public Command createReplaceSelectionCommand(String replacementString) {
			// The replacement string is not used; the command is built from the adapter's own
			// text, which stands for the whole field.
			String oldText =
				getText();
			return new SetPropertyCommand(
						getTextField(),
						"text",
						oldText,
						"Text");
		}
		
		/**
		 * Loads the items to be checked by this spell adapter.
		 */
		public void loadItems() {
			String text =
				getTextField().getText();
			// The whole text is the one and only item, so the item index is always 0 and the
			// offsets count from the start of the text.
			setItems(new String[] { text });
		}
		
		/**
		 * Does nothing.
		 * <p/>
		 * As a <code>TextField</code> only has a single item that is the attached text
		 * field model object, selection should never be changed from that item.
		 * <p/>
		 * @param item ignored
		 * @param offset the zero-based offset from which the selection will begin
		 * @param length the number of characters to select
		 */
		public void setSelection(int item, int offset, int length) { }
	}
	
	/** Local instance of the spell checking adapter */
	private TextFieldSpellAdapter spellAdapter;
	
	/** <code>TextField</code> figure used in this part */
	private TextField textFieldFigure;
	
	/**
	 * Default constructor.
	 * 
	 * @param textField the model object attached to this part
	 */
	public TextFieldPart(com.norronia.core.model.TextField textField) {
		super(textField);
		// One adapter per part, created here, so every getAdapter call returns the same instance.
		spellAdapter = new TextFieldSpellAdapter();
	}

	/**
	 * Returns a new <code>TextField</code> figure for this part.
	 * <p/>
	 * @return a new <code>TextField</code> figure for this part
	 */
	protected IFigure createBlockFigure() {
		// The field is set as the figure is returned; every refresh method below depends on it.
		return this.textFieldFigure = new TextField();
	}

	/**
	 * Returns the type-safe <code>TextField</code> model object attached to this part.
	 * <p/>
	 * @return the <code>TextField</code> model object attached to this part
	 */
	protected final com.norronia.core.model.TextField getTextField() {
		return (com.norronia.core.model.TextField)getField();
	}
	
	/**
	 * Returns the <code>Class</code> of the underlying model object attached
	 * to this part.
	 * <p/>
	 * @return <code>com.norronia.core.model.TextField</code>
	 */
	protected Class getModelObjectClass() {
		return com.norronia.core.model.TextField.class;
	}
	
	/**
	 * Returns a new <code>TextFieldEditor</code> for the model object
	 * attached to this part.
	 * <p/>
	 * @return a new <code>TextFieldEditor</code>
	 */
	protected IModelObjectEditor createModelObjectEditor() {
		return new TextFieldEditor(
				getTextField(),
				this,
				getViewer().getEditDomain().getCommandStack());
	}

	/**
	 * Returns this part's spell checking adapter when asked for
	 * <code>ISpellCheckingAdapter</code>, otherwise defers to the superclass.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class key) {
		
		// An identity comparison on the Class object; subtypes of the interface fall through to
		// the superclass.
		if (key == ISpellCheckingAdapter.class) {
			return spellAdapter;
		}
		
		// if the request is not for ISpellCheckingAdapter, let 
		// our superclass handle it 
		return super.getAdapter(key);
	}

	/**
	 * This part is a <code>PropertyChangeListener</code> attached to a
	 * <code>TextField</code> instance.
	 * <p/>
	 * When a property change event is generated from a <code>TextField</code>, this
	 * method is responsible for updating the figure of this part
	 * appropriate to the property change event.
	 * <p/>
	 * @param evt the <code>PropertyChangeEvent</code> received
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// The superclass refreshes the shared field properties before the text-field ones are
		// handled.
		super.propertyChange(evt);
		
		String property = evt.getPropertyName();
		// Each property updates only its own aspect of the figure, then the figure is refreshed
		// once.
		if ("text".equals(property)) {
			refreshText();
			refreshFigure();
		}
		
		else if ("maxChars".equals(property)) {
			refreshMaxChars();
			refreshFigure();
		}
		
		else if ("password".equals(property)) {
			refreshPassword();
			refreshFigure();
		}
	}
	
	/**
	 * Updates the max chars of the text field figure to match that of
	 * the underlying model object.
	 */
	private void refreshMaxChars() {
		textFieldFigure.setMaxChars(getTextField().getMaxChars());
	}
	
	/**
	 * Updates the password state of the text field figure to match that of
	 * the underlying model object.
	 */
	private void refreshPassword() {
		textFieldFigure.setPassword(getTextField().isPassword());
	}

	/**
	 * Updates the text of the text field figure to match that of
	 * the underlying model object.
	 */
	protected void refreshText() {
		textFieldFigure.setText(getTextField().getText());
	}
	
	/**
	 * Extends parent.
	 */
	protected void refreshVisuals() {
		// All three text-field properties are pushed before the superclass refresh, so a new
		// figure fully matches the model; propertyChange later updates them one at a time.
		refreshText();
		refreshMaxChars();
		refreshPassword();
		super.refreshVisuals();
	}
}
