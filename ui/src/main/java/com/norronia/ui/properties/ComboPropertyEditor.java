package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * <code>ComboPropertyEditor</code> is the abstract base class of the editor
 * which edits the property in the combo box.
 */
public abstract class ComboPropertyEditor extends AbstractModelObjectPropertyEditor {
	private Combo combo;
	private List items;
	private ILabelProvider labelProvider;
	/**
	 * True while the combo is being rebuilt, so Modify events from removeAll and add issue no
	 * command.
	 */
	private boolean loading;
	private Listener modifyControlListener = new Listener() {
		public void handleEvent(Event e) {
			if (loading) {
				return;
			}
			Object newValue = null;
			// A selection index of -1 means nothing is selected and maps to a null value.
			if (combo.getSelectionIndex() >= 0) {
				newValue = items.get(combo.getSelectionIndex());
			}
			// ObjectUtils.equals treats two nulls as equal, so a command runs only on a real
			// change.
			if (!ObjectUtils.equals(newValue, getPropertyValue())) {
				getCommandStack().execute(new SetPropertyCommand(getModelObject(), 
						getPropertyName(), newValue, getPropertyLabel()));
			}
		}
	};
	
	/**
	 * Constructs the property editor with the object, the property name, the 
	 * command stack and the property label.
	 * 
	 * @param modelObject	the model object
	 * @param propertyName	the property name
	 * @param commandStack	the command stack
	 * @param propertyLabel	the property label
	 */
	public ComboPropertyEditor(IModelObject modelObject, String propertyName, 
			CommandStack commandStack, String propertyLabel) {
		super(modelObject, propertyName, commandStack, propertyLabel);
	}
	
	/**
	 * Returns the label provider that provides the text to display for the 
	 * list item.
	 * 
	 * @return the label provider
	 */
	public final ILabelProvider getLabelProvider() {
		if (labelProvider == null) {
			labelProvider = new LabelProvider();
		}
		return labelProvider;
	}
	
	/**
	 * Populates the combo box, it is called when the user refreshes this 
	 * editor to update external changes. Return the <code>List</code> object 
	 * which corresponds to the items of the combo.
	 * 
	 * @param modelObject	the model object
	 * @return	the items of the combo
	 */
	public abstract List populateCombo(IModelObject modelObject);
	
	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent event) {
	    super.propertyChange(event);
	    // Changes are not pushed into the control while it has focus, so the user's choice in
	    // progress is not overwritten.
	    if (isVisualized() && !getControl().isFocusControl()) {
            updateCombo();
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void refresh() {
		// Items are reloaded before selecting because updateCombo looks the value up in the new
		// list.
		loadCombo();
		updateCombo();
	}
	
	/**
	 * Sets this editor's label provider.
	 * 
	 * @param labelProvider	the label provider
	 */
	public final void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Control createContents(Composite parent, int style) {
		combo = new Combo(parent, style | SWT.DROP_DOWN | SWT.READ_ONLY);
		// The listener is hooked after refresh, so filling and selecting the first time is not
		// taken as a user edit.
		refresh();
		WidgetUtils.hook(combo, SWT.Modify, modifyControlListener);
		return combo;
	}
	
	private void loadCombo() {
		if (!WidgetUtils.isVisualized(combo)) {
			return;
		}
		
		// populateCombo must not return null, since its list is iterated and indexed below.
		items = populateCombo(getModelObject());
		loading = true;
		try {
			combo.removeAll();
			for (Iterator itr = items.iterator(); itr.hasNext();) {
				combo.add(getLabelProvider().getText(itr.next()));
			}
		} finally {
			loading = false;
		}
		int itemCount = combo.getItemCount();
		if (itemCount > 0) {
			// Shows every item without scrolling; skipped when the list is empty.
			combo.setVisibleItemCount(itemCount);
		}
	}
	
	private void updateCombo() {
		if (!WidgetUtils.isVisualized(combo)) {
			return;
		}
		
		Object value = getPropertyValue();
		if (value == null) {
			combo.deselectAll();
		} else {
			// indexOf gives -1 for a value not in the list; SWT ignores an out-of-range index, so
			// the earlier selection stays.
			combo.select(items.indexOf(value));
		}
	}
}
