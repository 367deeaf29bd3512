/*
 * Shows a form object's title, description and keywords as three labelled text fields in a "Form
 * META Tags" section. The constructor creates one string property editor per property, and all
 * three share the inherited command stack. createContent then places each editor beside its label
 * in a two-column grid, inside a form whose FormToolkit is handed to PropertyUtils.disposeWith
 * together with the form.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.Form;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A form containing details and design settings for form objects.
 */
public class FormEditor extends AbstractModelObjectEditor {
	/**
	 * There is one editor per edited string property; the constructor binds them to "title",
	 * "description" and "keywords".
	 */
	private StringPropertyEditor titleEditor;
	private StringPropertyEditor descriptionEditor;
	private StringPropertyEditor keywordsEditor;

	/**
	 * Constructs a new form editor with the provided form object.
	 * @param form
	 * 		the form that should be edited
	 * @param commandStack
	 * 		the command stack for executing property-related commands
	 */
	public FormEditor(
			Form form,
			CommandStack commandStack
			) {
		super(form, commandStack);
		titleEditor = new StringPropertyEditor(
				form,
				"title",
				getCommandStack(),
				"Title");
		descriptionEditor = new StringPropertyEditor(
				form,
				"description",
				getCommandStack(),
				"Description");
		keywordsEditor = new StringPropertyEditor(
				form,
				"keywords",
				getCommandStack(),
				"Keywords");
	}

	/**
	 * Constructs the content of the form.
	 */
	protected Control createContent(Composite parent, int style) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		// This Form is fully qualified because the imported Form is the model class being edited,
		// not the UI forms widget.
		org.eclipse.ui.forms.widgets.Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		{
			Section section = PropertyUtils.createSection(
					formBody, Section.TITLE_BAR | Section.EXPANDED, "Form META Tags", toolkit);
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite formPanel = (Composite)section.getClient();
			int horizontalSpacing = LayoutConstants.getSpacing().x / 2;
			int verticalSpacing = LayoutConstants.getSpacing().y / 2;
			// Two columns put each label and its editor on one row; the halved spacing values
			// computed above are passed along with the full default spacing.
			formPanel.setLayout(LayoutUtils.createGridLayout(2, false,
					horizontalSpacing, verticalSpacing,
					LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
			// The ampersand marks the next letter as the label's keyboard mnemonic.
			PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Title:", toolkit).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			// The toolkit is set before createControl, since property editors such as the float
			// editor build their widgets through getToolkit().
			titleEditor.setToolkit(toolkit);
			titleEditor.createControl(formPanel, SWT.NONE).setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Description:", toolkit).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			descriptionEditor.setToolkit(toolkit);
			descriptionEditor.createControl(formPanel, SWT.NONE).setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Keywords:", toolkit).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			keywordsEditor.setToolkit(toolkit);
			keywordsEditor.createControl(formPanel, SWT.NONE).setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			// Draws the toolkit's flat borders around the text controls inside the panel.
			toolkit.paintBordersFor(formPanel);
		}
		return form;
	}
}
