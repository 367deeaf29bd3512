/*
 * Property page for a radio group block. The constructor builds child editors bound to the radio
 * group and its style object, and each of them carries out its edits through the shared command
 * stack. createContent then makes a form toolkit, sets it on every child editor before that editor
 * creates its control, and lays the editors out in one titled section. The section has three rows:
 * name plus required, layout columns plus items, then the style panel. The toolkit is disposed
 * together with the returned form.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.RadioGroup;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.dialogs.SelectionOptionListDialog;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class RadioGroupEditor extends AbstractOptionFieldEditor {
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private StyleBorderPropertyEditor borderEditor;
	private BlockStyleFontPropertyEditor fontEditor;
	private StyleColorPropertyEditor foregroundColorEditor;
	private OptionsPropertyEditor itemsEditor;
	private IntegerPropertyEditor layoutColumnsEditor;
	private FieldNameEditor nameEditor;
	
	private FieldRequiredPropertyEditor requiredEditor;
	
	public RadioGroupEditor(RadioGroup radioGroup, ISizeProvider sizeProvider, CommandStack commandStack) {
		super(radioGroup, sizeProvider, commandStack);
		
		nameEditor = new FieldNameEditor(radioGroup, commandStack);
		
		requiredEditor = new FieldRequiredPropertyEditor(radioGroup, commandStack);
		
		// The column-count editor wraps its property command in a compound command. The compound
		// also resizes the block, so one undo reverts both the new column count and the size
		// change.
		layoutColumnsEditor = new IntegerPropertyEditor(
				radioGroup, "layoutColumns", getCommandStack(), "Layout Columns") {
			
			@Override
			protected Command createCommand(Object newValue) {
				// changing the column count also resizes the block
				CompoundCommand command = new CompoundCommand();
				command.add(super.createCommand(newValue));
				// The three flags passed to AdjustBlockSizeCommand are true, true and false.
				command.add(new AdjustBlockSizeCommand(radioGroup, sizeProvider, true, true, false));
				
				// unwrap returns the compound itself when it holds both commands. If the property
				// command is absent, it returns the single remaining command.
				return command.unwrap();
			}
		};
		
		// Column counts are limited to the range 1 to 100.
		layoutColumnsEditor.setMinimum(1);
		layoutColumnsEditor.setMaximum(100);
		
		// The items editor works in single-selection mode: getMulti returns false, and the chosen
		// item is stored under the "selection" property. The dialog opens with the radio group's
		// current selection so existing state shows up.
		itemsEditor = new SelectionOptionPropertyEditor(
				radioGroup, sizeProvider, getCommandStack(), "Items", "RadioGroup Items")
		{
			@Override
			public String getPropSelection() {
				return "selection";
			}
			
			@Override
			protected boolean getMulti() {
				return false;
			}
			
			@Override
			protected void initSelection(SelectionOptionListDialog optionListDialog) {
				optionListDialog.setSelection(radioGroup.getSelection());
			}
		};
		
		// The color and border editors edit the group's style object. The font editor gets the
		// group itself together with the size provider.
		foregroundColorEditor = new StyleColorPropertyEditor(radioGroup.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(radioGroup.getStyle(), commandStack);
		borderEditor = new StyleBorderPropertyEditor(radioGroup.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(radioGroup, sizeProvider, commandStack);
	}
	
	public OptionsPropertyEditor getOptionsPropertyEditor() {
		return itemsEditor;
	}
	
	/**
	 * This helper builds a plain SWT button with no toolkit styling. Unlike
	 * PropertyUtils.createButton, it passes the text straight to setText, so the text must not be
	 * null.
	 */
	protected final Button createButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		button.setText(text);
		
		return button;
	}
	
	protected Control createContent(Composite parent, int style) {
		// Each call makes a new toolkit, and disposeWith frees it when the form is disposed. The
		// returned form therefore owns the toolkit.
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		
		Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		
		// createSection returns a non-null section here because a toolkit is always passed.
		Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED,
				"Radio Group", toolkit);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite container = (Composite) section.getClient();
			// The section client uses two columns: the label on the left and a field panel on the
			// right.
			container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
					LayoutConstants.getSpacing().x, 0));
		
		// Inner panels use half the default spacing, rounded down by integer division. For
		// example, a spacing of 5 gives 2.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
		PropertyUtils.createLabel(container, SWT.LEFT, "&Name:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Composite namePanel = PropertyUtils.createComposite(container, toolkit);
		namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		namePanel.setLayout(LayoutUtils.createGridLayout(2, false, internalHorizontalSpace, internalVerticalSpace,
				LayoutConstants.getSpacing().x, 0));
		
		nameEditor.setToolkit(toolkit);	
		nameEditor.createControl(namePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		requiredEditor.setToolkit(toolkit);
		// The required flag shares the name row. It is aligned to the end, so the name field takes
		// the remaining width.
		requiredEditor.createControl(namePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolkit.paintBordersFor(namePanel);
		
		PropertyUtils.createLabel(container, SWT.LEFT, "Layout &Columns:", toolkit)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Composite panel = PropertyUtils.createComposite(container, toolkit);
		panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		panel.setLayout(LayoutUtils.createGridLayout(2, false, internalHorizontalSpace, internalVerticalSpace,
				LayoutConstants.getSpacing().x, 0));
		
		layoutColumnsEditor.setToolkit(toolkit);
		layoutColumnsEditor.createControl(panel, SWT.NONE)
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		itemsEditor.setToolkit(toolkit);
		// The items editor sits at the end of the layout-columns row, next to the column field.
		itemsEditor.createControl(panel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolkit.paintBordersFor(panel);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The style panel gets an extra gap above it, and it spans both columns of the section
		// client.
		gridData.verticalIndent = internalVerticalSpace;
		gridData.horizontalSpan = 2;
		// All four style editors are passed, so the style panel gets four columns.
		PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor,
				borderEditor, fontEditor, toolkit).setLayoutData(gridData);
		
		return form;
	}
}
