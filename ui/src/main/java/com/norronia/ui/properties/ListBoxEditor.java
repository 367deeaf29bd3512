/*
 * Builds the property editor for a list box. One row holds the name, the required flag, the
 * multiple flag and the items button, and a style panel below holds foreground, background and
 * font editors but no border editor. The editors are created in the constructor, bound to the list
 * box and the command stack. createContent then gives each one the toolkit and builds its control.
 * The items editor opens a dialog that allows multiple selection only while the list box is
 * multiple, and starts it from the list box's current selection.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.ListBox;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.dialogs.SelectionOptionListDialog;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The editor for {@linkplain ListBox list boxes}.
 * 
 */
public class ListBoxEditor extends AbstractOptionFieldEditor {

	private FieldNameEditor nameEditor;

	private FieldRequiredPropertyEditor requiredEditor;

	private BooleanPropertyEditor multipleEditor;	

	private OptionsPropertyEditor itemsEditor;
	
	private StyleColorPropertyEditor foregroundColorEditor;
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private BlockStyleFontPropertyEditor fontEditor;

	/**
	 * Creates a new list box editor.
	 * 
	 * @param listBox
	 *            the list box field to edit
	 * @param sizeProvider
	 *            a size provider
	 * @param commandStack
	 *            the command stack to use
	 */
	public ListBoxEditor(final ListBox listBox, ISizeProvider sizeProvider,
			CommandStack commandStack) {
		super(listBox, sizeProvider, commandStack);

		nameEditor = new FieldNameEditor(listBox, commandStack);
		requiredEditor = new FieldRequiredPropertyEditor(listBox, commandStack);
		// Edits the "multiple" property. getMulti below reads that value at call time, so a change
		// here affects the next items dialog.
		multipleEditor = new BooleanPropertyEditor(listBox, "multiple",
				getCommandStack(), "Is Multiple", "&Multiple");
		// This subclass ties the generic option dialog to the list box's selection and its
		// multiple flag.
		itemsEditor = new SelectionOptionPropertyEditor(listBox, sizeProvider,
				getCommandStack(), "Items", "List Box Items") {

			@Override
			public String getPropSelection() {
				// Names the list box property that holds the chosen items.
				return "selection";
			}

			@Override
			protected boolean getMulti() {
				// Read each time it is called rather than cached, so the dialog follows the
				// current multiple flag.
				return listBox.isMultiple();
			}

			protected Object getSelection(
					SelectionOptionListDialog optionsDialog) {
				// The chosen items come back from the dialog as a single Object.
				return optionsDialog.getSelection();
			}

			protected void initSelection(
					SelectionOptionListDialog optionListDialog) {
				// Preselects in the dialog whatever the list box has selected now.
				optionListDialog.setSelection(listBox.getSelection());
			}
		};
		foregroundColorEditor = new StyleColorPropertyEditor(listBox.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(listBox.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(listBox, sizeProvider, commandStack);

	}
	
	/**
	 * Returned under the OptionsPropertyEditor type, although the instance is the selection-option
	 * subclass built above.
	 */
	public OptionsPropertyEditor getOptionsPropertyEditor() {
		return itemsEditor;
	}

	@Override
	protected Control createContent(Composite parent, int style) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x,
				LayoutConstants.getSpacing().y));

		Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, "List Box", toolkit);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite container = (Composite) section.getClient();
		int colCount = 2;
		container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, LayoutConstants.getSpacing().x, 0));
		
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;

//		Name
		Control nameLabel = PropertyUtils.createLabel(
				container, SWT.LEFT, "&Name:", toolkit);
		nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Composite namePanel = PropertyUtils.createComposite(container, toolkit);
		namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Four columns: the name editor takes the free width, and the required, multiple and items
		// controls are pushed to the right end.
		namePanel.setLayout(LayoutUtils.createGridLayout(4, false, 
				internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
		nameEditor.setToolkit(toolkit);
		nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		requiredEditor.setToolkit(toolkit);
		requiredEditor.createControl(namePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		multipleEditor.setToolkit(toolkit);
		multipleEditor.createControl(namePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		itemsEditor.setToolkit(toolkit);
		itemsEditor.createControl(namePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Draws toolkit-style borders around the editors created in namePanel.
		toolkit.paintBordersFor(namePanel);
		
//		Style
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = internalVerticalSpace;
		data.horizontalSpan = colCount;
		// The border slot is null because this panel offers no border editor for list boxes.
		Composite stylePanel=PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, null, fontEditor, toolkit);
		stylePanel.setLayoutData(data);
		
		return form;
	}

}
