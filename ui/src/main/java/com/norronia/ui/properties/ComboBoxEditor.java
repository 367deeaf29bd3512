/*
 * Builds the properties form for a ComboBox model object. The constructor creates property editors
 * for the name, the required flag, the item list, the foreground and background colour and the
 * font. Each is bound either to the combo box or to its style object and is handed a command
 * stack. createContent then makes a toolkit and a form with a titled "Combo Box" section, and
 * creates those editors' controls inside it. The editors are built once per ComboBoxEditor, while
 * every createContent call builds a new toolkit and form around them.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.ComboBox;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.dialogs.SelectionOptionListDialog;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The editor for ComboBox model object.
 */
public class ComboBoxEditor extends AbstractOptionFieldEditor {
	private FieldNameEditor nameEditor;
	private FieldRequiredPropertyEditor requiredEditor;
	private OptionsPropertyEditor itemsEditor;
	private StyleColorPropertyEditor foregroundColorEditor;
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private BlockStyleFontPropertyEditor fontEditor;
	
	/**
	 * Constructs the editor with a ComboBox object.
	 * 
	 * @param comboBox	the editor model object
	 * @param sizeProvider	the size provider
	 * @param commandStack	the command stack
	 */
	public ComboBoxEditor(final ComboBox comboBox, ISizeProvider sizeProvider, CommandStack commandStack) {
		super(comboBox, sizeProvider, commandStack);
		
		// The name, required and items editors are constructed here, so createContent only has to
		// give each one a toolkit and create its control.
		nameEditor = new FieldNameEditor(comboBox, commandStack);
		requiredEditor = new FieldRequiredPropertyEditor(comboBox, commandStack);		
		// The items editor is an anonymous SelectionOptionPropertyEditor stored through the
		// OptionsPropertyEditor field. It reports "selection" as its selection property, turns
		// multiple selection off, and seeds the SelectionOptionListDialog it is given with the
		// combo box's current selection. It captures the comboBox parameter, which is why that
		// parameter is declared final.
		itemsEditor = new SelectionOptionPropertyEditor(comboBox, sizeProvider, getCommandStack(), "Items", "Combo Box Items") {
			public String getPropSelection() {
				return "selection";
			}
			protected boolean getMulti() {
				return false;
			}
			protected void initSelection(SelectionOptionListDialog optionListDialog) {
				optionListDialog.setSelection(comboBox.getSelection());
			}
		};
		// Both colour editors hold the style instance that getStyle() returns at construction
		// time.
		foregroundColorEditor = new StyleColorPropertyEditor(comboBox.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(comboBox.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(comboBox, sizeProvider, commandStack);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public OptionsPropertyEditor getOptionsPropertyEditor() {
		// Returns the single-selection items editor built in the constructor, not a new one.
		return itemsEditor;
	}
	
	/**
	 * Creates and returns a button with the specified style and the text.
	 * 
	 * @param parent	the parent
	 * @param style	the button style
	 * @param text	the button text
	 * @return	the button
	 */
	protected final Button createButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		button.setText(text);
		return button;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Control createContent(Composite parent, int style) {
		// A new FormToolkit is created on each call from the parent's display and handed to
		// PropertyUtils.disposeWith together with the form.
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		
	    Form form = toolkit.createForm(parent);
	    PropertyUtils.disposeWith(form, toolkit);
	    
	    Composite formBody = form.getBody();
	    formBody.setLayout(LayoutUtils.createGridLayout(0, 0, 
	    		LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
	    
	    Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, 
	    		                                      "Combo Box", toolkit);
	    section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    Composite container = (Composite) section.getClient();
		// Two columns: mnemonic labels on the left and editor panels on the right. The style panel
		// added later spans both.
		int colCount = 2;
		container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, 
				                                         LayoutConstants.getSpacing().x, 0));
		// Inner panels use half the standard JFace spacing, with integer division, so a spacing of
		// 5 gives 2 pixels.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
		// The ampersand makes N the label's mnemonic character in SWT.
		Label label = PropertyUtils.createLabel(container, SWT.LEFT, "&Name:", toolkit);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Composite namePanel = PropertyUtils.createComposite(container, toolkit);
		namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns, one for each control added below. The name editor fills the spare width,
		// while the required and items editors sit at the right end.
		namePanel.setLayout(LayoutUtils.createGridLayout(3, false, 
				internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
		// Each editor receives the shared toolkit before its control is created in the name panel.
		nameEditor.setToolkit(toolkit);
		nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		requiredEditor.setToolkit(toolkit);
		requiredEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		itemsEditor.setToolkit(toolkit);
		itemsEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		// Has the toolkit draw its flat borders for the name panel's child controls.
		toolkit.paintBordersFor(namePanel);
		
		// The style panel spans both container columns and is pushed down by half the vertical
		// spacing.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = internalVerticalSpace;
		data.horizontalSpan = 2;
		// Null is passed in the border-editor slot, so only the colour and font editors are
		// supplied for this form.
		Control stylePanel = PropertyUtils.createStylePanel(container, foregroundColorEditor, 
				backgroundColorEditor, null, fontEditor, toolkit);
		stylePanel.setLayoutData(data);
	    
	    return form;
	}
}
