package com.norronia.ui.parts;

import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.TextArea;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.TextAreaEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

/**
 * Provides a user interface for editing a <code>TextArea</code> component.
 * <p/>
 * <code>TextAreaPart</code> responds to <code>PropertyChangeEvent</code>s by updating
 * its <code>TextArea</code> figure.
 */
public class TextAreaPart
	extends AbstractFieldPart
{

	/**
	 * <code>ISpellCheckingAdapter</code> implementation for use by this part.
	 * <p/>
	 * The item being checked is always the entire text of the attached <code>TextArea</code>
	 * model object.
	 */
	private class TextAreaSpellAdapter
		extends SpellCheckingAdapter
	{
		/**
		 * Constructor.
		 */
		public TextAreaSpellAdapter() {
			// The adapter is bound to its enclosing part, which the base adapter receives.
			super(TextAreaPart.this);
		}

		/**
		 * Creates and returns a <code>SetPropertyCommand</code> that sets the text of the
		 * attached <code>TextArea</code> model object to the text of this adapter.
		 * <p/>
		 * @param replacementString ignored
		 * @return a <code>SetPropertyCommand</code> for the text of the model object
		 */
		public Command createReplaceSelectionCommand(String replacementString) {
			// The replacement string is not used; the command is built from the adapter's own
			// text, which stands for the whole field.
			String oldText =
				getText();
			return new SetPropertyCommand(
						getTextArea(),
						"text",
						oldText,
						"Text");
		}
		
		/**
		 * Loads the items to be checked by this spell adapter.
		 */
		public void loadItems() {
			String text =
				getTextArea().getText();
			// The whole text is the one and only item, so the item index is always 0 and the
			// offsets count from the start of the text.
			setItems(new String[] { text });
		}
		
		/**
		 * Does nothing.
		 * <p/>
		 * As a text area only has a single item that is the attached text area model
		 * object, selection should never be changed from that item.
		 * <p/>
		 * @param item ignored
		 * @param offset the zero-based offset from which the selection will begin
		 * @param length the number of characters to select
		 */
		public void setSelection(int item, int offset, int length) { }
	}
	
	/** Local instance of the spell checking adapter */
	private TextAreaSpellAdapter spellAdapter;
	
	/** <code>TextArea</code> figure used in this part */
	private TextArea textAreaFigure;
	
	/**
	 * Default constructor.
	 * <p/>
	 * @param textArea the model object attached to this part
	 */
	public TextAreaPart(com.norronia.core.model.TextArea textArea) {
		super(textArea);
		// One adapter per part, created here, so every getAdapter call returns the same instance.
		spellAdapter = new TextAreaSpellAdapter();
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
	 * <code>TextArea</code> instance.
	 * <p/>
	 * When a property change event is generated from a <code>TextArea</code>, this
	 * method is responsible for updating the figure of this part
	 * appropriate to the property change event.
	 * <p/>
	 * @param evt the <code>PropertyChangeEvent</code> received
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		// The superclass refreshes the shared field properties before the text is handled.
		super.propertyChange(evt);
		
		String property = evt.getPropertyName();
		if ("text".equals(property)) {
			refreshText();
			refreshFigure();
		}
	}

	/**
	 * Returns a new <code>TextArea</code>.
	 * <p/>
	 * @return a new <code>TextArea</code>
	 */
	protected IFigure createBlockFigure() {
		// The field is set as the figure is returned; refreshText depends on it.
		return this.textAreaFigure = new TextArea();
	}

	/**
	 * Returns a new <code>TextAreaEditor</code> for the model object
	 * attached to this part.
	 * <p/>
	 * @return a new <code>TextAreaEditor</code>
	 */
	protected IModelObjectEditor createModelObjectEditor() {
		return new TextAreaEditor(
				getTextArea(),
				this,
				getViewer().getEditDomain().getCommandStack());
	}

	/**
	 * Returns the <code>Class</code> of the underlying model object attached
	 * to this part.
	 * <p/>
	 * @return <code>com.norronia.core.model.TextArea</code>
	 */
	protected Class getModelObjectClass() {
		return com.norronia.core.model.TextArea.class;
	}
	
	/**
	 * Returns the type-safe <code>TextArea</code> model object attached to this part.
	 * <p/>
	 * @return the <code>TextArea</code> model object attached to this part
	 */
	protected final com.norronia.core.model.TextArea getTextArea() {
		return (com.norronia.core.model.TextArea)getField();
	}

	/**
	 * Updates this part's <code>TextArea</code> text with the text from the
	 * underlying model object.
	 */
	protected void refreshText() {
		textAreaFigure.setText(getTextArea().getText());
	}

	/**
	 * Extends parent.
	 */
	protected void refreshVisuals() {
		// The text is set before the superclass refresh, so the first paint shows the model text.
		refreshText();
		super.refreshVisuals();
	}
}
