package com.norronia.ui.parts;

import com.norronia.core.model.Option;
import com.norronia.ui.figures.RadioGroup;
import com.norronia.ui.properties.IOptionFieldEditor;
import com.norronia.ui.properties.RadioGroupEditor;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;

/**
 * Provides a user interface for editing a <code>RadioGroup</code> component.
 */
public class RadioGroupPart
	extends AbstractOptionFieldPart
{

	/** Reference to the radio group figure in this part */
	private RadioGroup radioGroupFigure;
	
	/**
	 * Default constructor.
	 * 
	 * @param radioGroup the model object attached to this part
	 */
	protected RadioGroupPart(com.norronia.core.model.RadioGroup radioGroup) {
		super(radioGroup);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		// The superclass runs first so that shared field properties are refreshed before the
		// radio-specific ones.
		super.propertyChange(evt);
		
		String property = evt.getPropertyName();
		if ("selection".equals(property)) {
			refreshSelection();
			refreshFigure();
		} else if ("layoutColumns".equals(property)) {
			refreshNumColumns();
			refreshFigure();
		}
	}

	/**
	 * Specializes <code>RadioGroup</code> figure creation.
	 * <p/>
	 * @return a new <code>RadioGroup</code> figure
	 * 
	 * @see com.norronia.ui.parts.AbstractBlockPart#createBlockFigure()
	 */
	protected IFigure createBlockFigure() {
		// The field is set as the figure is returned; every refresh below relies on it.
		return this.radioGroupFigure = new RadioGroup();
	}

	/**
	 * Returns a new <code>RadioGroupEditor</code>.
	 * <p/>
	 * @return a new <code>RadioGroupEditor</code>
	 */
	protected IOptionFieldEditor createOptionFieldEditor() {
		return new RadioGroupEditor(
				getRadioGroup(),
				this,
				getViewer().getEditDomain().getCommandStack());
	}

	/**
	 * @see com.norronia.ui.parts.AbstractModelObjectPart#getModelObjectClass()
	 */
	protected Class getModelObjectClass() {
		return com.norronia.core.model.RadioGroup.class;
	}
	
	/**
	 * Returns the type-safe <code>RadioGroup</code> model object attached to this part.
	 * <p/>
	 * @return the <code>RadioGroup</code> model object attached to this part
	 */
	protected final com.norronia.core.model.RadioGroup getRadioGroup() {
		return (com.norronia.core.model.RadioGroup)getField();
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractOptionFieldPart#refreshOptions()
	 */
	protected void refreshOptions() {
		final List options =
			getRadioGroup().getOptions();
		final int size =
			options.size();
		String[] optionStrings =
			new String[size];
		// Labels are copied in list order, so figure index i is option i; the index from
		// getIndexOf in refreshSelection depends on this.
		for (int i = 0; i < size; i++) {
			Option o = (Option)options.get(i);
			optionStrings[i] = o.getLabel();
		}
		radioGroupFigure.setItems(optionStrings);
		// The selection is reapplied after the items are replaced, so the selected index refers to
		// the new list.
		refreshSelection();
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractBlockPart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		// The column count is applied before the superclass refresh, so the figure is laid out
		// with it.
		refreshNumColumns();
		super.refreshVisuals();
	}

	/* =========================================================
	 * Private Methods
	 * =========================================================
	 */
	
	/**
	 * Updates the number of columns of the radio group figure to match
	 * the underlying model object.
	 */
	private void refreshNumColumns() {
		radioGroupFigure.setNumColumns(getRadioGroup().getLayoutColumns());
	}

	/**
	 * Updates the selection in this part's figure to match
	 * that of the model object.
	 */
	private void refreshSelection() {
		
		// if the model object has a null selection, 
		// set the figure's selected index to -1
		Option option = getRadioGroup().getSelection();
		// A null selection maps to index -1, which the figure is given to mean that no button is
		// selected.
		if (option == null) {
			radioGroupFigure.select(-1);
		}
		
		else {
			radioGroupFigure.select(getRadioGroup().getIndexOf(option));
		}
	}
}
