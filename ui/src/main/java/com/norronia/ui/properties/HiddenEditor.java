/*
 * Edits a hidden form field through a "Hidden" section with two labelled rows. The first row is
 * the field name, handled by a dedicated name editor, and the second is the value, handled by a
 * string property editor. Both editors are created in the constructor on the same command stack.
 * They get widgets only when createContent runs, after the form and its toolkit exist.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.Hidden;
import com.norronia.ui.model.ISizeProvider;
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
 * A form containing details and design settings for hidden fields.
 */
public class HiddenEditor extends AbstractBlockEditor {
	private FieldNameEditor nameEditor;
	private StringPropertyEditor valueEditor;

	/**
	 * Constructs a new form with the provided hidden field object.
	 * @param hidden
	 * 		the hidden field that should be edited
	 * @param sizeProvider
	 * 		the provider for block sizes
	 * @param commandStack
	 * 		the command stack for executing property-related commands
	 */
	public HiddenEditor(
			Hidden hidden,
			ISizeProvider sizeProvider,
			CommandStack commandStack
			) {
		super(hidden, sizeProvider, commandStack);
		// The name gets its own editor type instead of a plain string editor; it receives the
		// hidden field and the command stack but no property name.
		nameEditor = new FieldNameEditor(
				hidden,
				commandStack);
		valueEditor = new StringPropertyEditor(
				hidden,
				"value",
				getCommandStack(),
				"Value");
	}

	/**
	 * Constructs the content of the form.
	 */
	protected Control createContent(Composite parent, int style) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		{
			Section section = PropertyUtils.createSection(
					formBody, Section.TITLE_BAR | Section.EXPANDED, "Hidden", toolkit);
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite formPanel = (Composite)section.getClient();
			int horizontalSpacing = LayoutConstants.getSpacing().x / 2;
			int verticalSpacing = LayoutConstants.getSpacing().y / 2;
			formPanel.setLayout(LayoutUtils.createGridLayout(2, false,
					horizontalSpacing, verticalSpacing,
					LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
			{
				PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Name:", toolkit).setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_FILL));
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				// A span of one leaves the editor in the second column, next to its label in the
				// first.
				gridData.horizontalSpan = 2 - 1;
				nameEditor.setToolkit(toolkit);
				nameEditor.createControl(formPanel, SWT.NONE).setLayoutData(gridData);
			}
			{
				PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Value:", toolkit).setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_FILL));
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 2 - 1;
				// The toolkit is set before createControl so the editor's widgets can be built
				// with it, since property editors such as the float editor create their controls
				// through getToolkit().
				valueEditor.setToolkit(toolkit);
				valueEditor.createControl(formPanel, SWT.NONE).setLayoutData(gridData);
				// Caps what the user can type into the value field at 256 characters.
				valueEditor.getTextControl().setTextLimit(256);
			}
			toolkit.paintBordersFor(formPanel);
		}
		return form;
	}
}
