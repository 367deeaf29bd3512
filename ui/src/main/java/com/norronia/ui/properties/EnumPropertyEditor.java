package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.enums.EnumUtils;
import org.eclipse.core.runtime.Assert;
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
 * <code>EnumPropertyEditor</code> is a property editor that edits an Enum type 
 * property in the combo box.
 */
public class EnumPropertyEditor extends AbstractModelObjectPropertyEditor {
	/**
	 * <code>EnumLabelProvider</code> is the label provider that provides
	 * the text of the enum display in the editor component.
	 */
	private static class EnumLabelProvider extends LabelProvider {
		public String getText(Object element) {
			// Commons Lang enums show their name; any other element falls back to the default
			// label text.
			if (element instanceof org.apache.commons.lang.enums.Enum) {
				return ((org.apache.commons.lang.enums.Enum) element).getName();
			} else {
				return super.getText(element);
			}
		}
	}
	
	private Combo combo;
	private List enumList;
	private ILabelProvider labelProvider;
	private Listener modifyControlListener = new Listener() {
		public void handleEvent(Event e) {
			Object newValue = enumList.get(combo.getSelectionIndex());
			// The command runs only if canExecuteCommand accepts the chosen constant.
			if (canExecuteCommand(newValue)) {
				executeCommand(newValue);
			}
		}
	};
	
	/**
	 * Constructs the property editor with the object, the property name, the 
	 * command stack and the property label. Note that the property type should 
	 * be the subclass of the <code>Enum</code> class.
	 * 
	 * @param modelObject	the model object
	 * @param propertyName	the property name
	 * @param commandStack	the command stack
	 * @param propertyLabel	the property label
	 */
	public EnumPropertyEditor(IModelObject modelObject, String propertyName, 
			CommandStack commandStack, String propertyLabel) {
		super(modelObject, propertyName, commandStack, propertyLabel);
		// The constants are read once, in declaration order, from the property type, which must be
		// a Commons Lang Enum subclass; combo indexes match this list.
		enumList = EnumUtils.getEnumList(getPropertyType());
	}
	
	/**
	 * Returns the label provider that provides the text to display for the 
	 * enum item.
	 * 
	 * @return the label provider
	 */
	public final ILabelProvider getLabelProvider() {
		if (labelProvider == null) {
			labelProvider = new EnumLabelProvider();
		}
		return labelProvider;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// The combo exists only once the editor is visualized.
		if (isVisualized()) {
			updateCombo();
		}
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
		Assert.isTrue(getLabelProvider() != null, "The label provider must be provided");
		
		combo = new Combo(parent, style | SWT.DROP_DOWN | SWT.READ_ONLY);
		
		for (Iterator itr = enumList.iterator(); itr.hasNext();) {
			combo.add(getLabelProvider().getText(itr.next()));
		}
		int itemCount = combo.getItemCount();
		// Shows every constant without scrolling; skipped when the enum has no constants.
		if (itemCount > 0) {
			combo.setVisibleItemCount(itemCount);
		}
		
		// The current value is selected before the listener is hooked, so the first selection
		// issues no command.
		updateCombo();
		WidgetUtils.hook(combo, SWT.Modify, modifyControlListener);
		return combo;
	}
	
	private void updateCombo() {
		// A null or unknown value gives -1, which SWT ignores, leaving the selection as it was.
		combo.select(enumList.indexOf(getPropertyValue()));
	}
}
