/*
 * Builds the property form for a jump menu model object by composing separate property editors,
 * each bound to the menu or to its style object. The constructor creates all editors up front.
 * createContent later lays them out in one titled section with its own form toolkit. The section
 * has a name row, a text row and a style panel spanning both columns.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.JumpMenu;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A model editor for a Jump Menu.
 * 
 * 
 */
public class JumpMenuEditor extends AbstractOptionFieldEditor {

	private StyleBackgroundColorPropertyEditor backgroundColorEditor;

	private BlockStyleFontPropertyEditor fontEditor;

	private StyleColorPropertyEditor foregroundColorEditor;

	private OptionsPropertyEditor itemsEditor;

	private StringPropertyEditor messageEditor;

	private FieldNameEditor nameEditor;

	private BooleanPropertyEditor openInNewWindowEditor;

	private BooleanPropertyEditor useGoButtonEditor;

	/**
	 * Creates a new jump menu editor.
	 * 
	 * @param jumpMenu
	 *            The model object to edit.
	 * @param sizeProvider
	 *            The size provider.
	 * @param commandStack
	 *            The command stack.
	 */
	public JumpMenuEditor(JumpMenu jumpMenu,
			ISizeProvider sizeProvider, CommandStack commandStack) {
		super(jumpMenu, sizeProvider, commandStack);

		nameEditor = new FieldNameEditor(jumpMenu, commandStack);
		// The items editor is an anonymous subclass that offers no predefined option types, so the
		// list holds only user-entered items.
		itemsEditor = new OptionsPropertyEditor(jumpMenu, sizeProvider,
				getCommandStack(), "Items", "Jump Menu Items") {

			protected Class[] getPredefinedOptions() {
				return ArrayUtils.EMPTY_CLASS_ARRAY;
			}
		};
		// The colour editors are bound to the style object returned at construction time, not to
		// the menu itself.
		foregroundColorEditor = new StyleColorPropertyEditor(jumpMenu.getStyle(),
				commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(jumpMenu
				.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(jumpMenu, sizeProvider,
				commandStack);
		useGoButtonEditor = new BooleanPropertyEditor(jumpMenu,
				"useGoButton", getCommandStack(),
				"Use Go Button", "Use &Go Button");
		openInNewWindowEditor = new BooleanPropertyEditor(jumpMenu,
				"openInNewWindow", getCommandStack(),
				"Open In New Window", "Open In New &Window");
		messageEditor = new StringPropertyEditor(jumpMenu,
				"message", getCommandStack(), "Message");
	}

	/**
	 * Returns the options property editor.
	 * 
	 * @return An options property editor.
	 */
	public OptionsPropertyEditor getOptionsPropertyEditor() {
		return itemsEditor;
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createContent(Composite parent, int style) {
		// Each call makes a new toolkit, which is tied to the form's disposal so it is released
		// when the form goes away.
		final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		final Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		final Composite formBody = form.getBody();

		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));

		final Section section = PropertyUtils.createSection(formBody,
				ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED, "Jump Menu", toolkit);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// section client
		final Composite client = (Composite) section.getClient();

		// Two columns: a label on the left and a panel of editors on the right for each row.
		client.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
				LayoutConstants.getSpacing().x, 0));

		// Inner panels use half the standard spacing. For example, a spacing of 5 gives 2 through
		// integer division.
		final int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		final int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;

		PropertyUtils.createLabel(client, SWT.LEFT, "&Name:",
				toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		{
			Composite panel = PropertyUtils.createComposite(client, toolkit);

			panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			panel.setLayout(LayoutUtils.createGridLayout(3, false,
					internalHorizontalSpace, internalVerticalSpace,
					LayoutConstants.getSpacing().x, 0));

			// The toolkit is set on each editor before createControl so it is available when that
			// editor builds its controls.
			nameEditor.setToolkit(toolkit);
			nameEditor.createControl(panel, SWT.NONE).setLayoutData(
					new GridData(GridData.FILL_HORIZONTAL));
			useGoButtonEditor.setToolkit(toolkit);
			// The two check-box editors hug the right end of the row, while the name field takes
			// the remaining width.
			useGoButtonEditor.createControl(panel, SWT.NONE).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_END));
			openInNewWindowEditor.setToolkit(toolkit);
			openInNewWindowEditor.createControl(panel, SWT.NONE).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_END));

			// Draws the form toolkit's flat borders around the editors in this panel.
			toolkit.paintBordersFor(panel);
		}

		PropertyUtils.createLabel(client, SWT.LEFT, "&Text:",
				toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		{
			Composite panel = PropertyUtils.createComposite(client, toolkit);

			panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			panel.setLayout(LayoutUtils.createGridLayout(2, false,
					internalHorizontalSpace, internalVerticalSpace,
					LayoutConstants.getSpacing().x, 0));

			messageEditor.setToolkit(toolkit);
			messageEditor.createControl(panel, SWT.NONE).setLayoutData(
					new GridData(GridData.FILL_HORIZONTAL));
			itemsEditor.setToolkit(toolkit);
			// The items editor sits at the right of the message field in the same row.
			itemsEditor.createControl(panel, SWT.NONE).setLayoutData(
					new GridData(GridData.HORIZONTAL_ALIGN_END));

			toolkit.paintBordersFor(panel);
		}

		{
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

			gridData.verticalIndent = internalVerticalSpace;
			// The style panel spans both grid columns below the two rows, indented by the inner
			// vertical spacing. The null argument leaves that slot of the style panel empty.
			gridData.horizontalSpan = 2;

			PropertyUtils.createStylePanel(client, foregroundColorEditor,
					backgroundColorEditor, null, fontEditor, toolkit)
					.setLayoutData(gridData);
		}

		return form;
	}
}
