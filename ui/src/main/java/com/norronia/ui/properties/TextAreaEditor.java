/*
 * Builds the property sheet for a TextArea model. The constructor creates one sub-editor per
 * property, each bound to the model or to its style object and sharing the command stack.
 * createContent then lays these out inside a titled form section: a name row (name and required
 * editors), a multi-line text row, and a style panel spanning both columns. Each sub-editor gets
 * the form's toolkit through setToolkit before its createControl call, and the text editor's
 * settings are fixed in the constructor, before any control exists.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.TextArea;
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

public class TextAreaEditor extends AbstractBlockEditor {

    private FieldNameEditor nameEditor;
    private StyleColorPropertyEditor foregroundColorEditor;
    private StyleBackgroundColorPropertyEditor backgroundColorEditor;
    private FieldRequiredPropertyEditor requiredEditor;
    private StyleBorderPropertyEditor borderEditor;
    private BlockStyleFontPropertyEditor fontEditor;

    private TextFieldTextPropertyEditor textEditor;

    public TextAreaEditor(TextArea model, ISizeProvider sizeProvider, CommandStack commandStack) {
        super(model, sizeProvider, commandStack);

        nameEditor = new FieldNameEditor(model, commandStack);
        textEditor = new TextFieldTextPropertyEditor(model, commandStack);
        // The text editor is configured here with a fixed 4096-character limit, unlike
        // TextFieldEditor, which takes the limit from the model and keeps it in sync.
        textEditor.setUseEnterKey(false);
        textEditor.setMaxChars(4096);
        // Colour, background and border editors edit the model's style object, while the font
        // editor works on the model itself together with the size provider.
        foregroundColorEditor = new StyleColorPropertyEditor(model.getStyle(), commandStack);
        backgroundColorEditor = new StyleBackgroundColorPropertyEditor(model.getStyle(), commandStack);
        requiredEditor = new FieldRequiredPropertyEditor(model, commandStack);
        borderEditor = new StyleBorderPropertyEditor(model.getStyle(), commandStack);
        fontEditor = new BlockStyleFontPropertyEditor(model, sizeProvider, commandStack);
    }

    protected Control createContent(Composite parent, int style) {
        FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        Form form = toolkit.createForm(parent);
        PropertyUtils.disposeWith(form, toolkit);
        Composite formBody = form.getBody();
        formBody.setLayout(LayoutUtils.createGridLayout(0, 0, LayoutConstants.getSpacing().x,
                LayoutConstants.getSpacing().y));
        Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, "TextArea",
                toolkit);
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The cast assumes createSection gave the section a Composite client; any other client
        // type would throw ClassCastException here.
        Composite container = (Composite) section.getClient();
        // Two columns: labels go in the first and the editor panels in the second, so the
        // label/panel pairs below must be added in this order.
        container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0));

        // Half the default spacing is used inside the nested panels; integer division rounds down,
        // so a spacing of 5 gives 2.
        int naturalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
        int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;

        PropertyUtils.createLabel(container, SWT.LEFT, "&Name:", toolkit).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        Composite namePanel = PropertyUtils.createComposite(container, toolkit);
        namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Two inner columns: the name editor fills the remaining width and the required editor
        // sits at the right end.
        namePanel.setLayout(LayoutUtils.createGridLayout(2, false, naturalHorizontalSpace, internalVerticalSpace,
                LayoutConstants.getSpacing().x, 0));
        nameEditor.setToolkit(toolkit);
        nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));
        requiredEditor.setToolkit(toolkit);
        requiredEditor.createControl(namePanel, SWT.NONE).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_END));
        // Lets the toolkit draw borders for the form-styled controls inside the name panel.
        toolkit.paintBordersFor(namePanel);

        PropertyUtils.createLabel(container, SWT.LEFT, "&Text:", toolkit).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
        Composite textPanel = PropertyUtils.createComposite(container, toolkit);
        textPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        textPanel.setLayout(LayoutUtils.createGridLayout(naturalHorizontalSpace, internalVerticalSpace,
                LayoutConstants.getSpacing().x, 0));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // A fixed height hint keeps the multi-line control compact; longer text is reached through
        // the vertical scroll bar requested below.
        gridData.heightHint = 43;
        textEditor.setToolkit(toolkit);
        textEditor.createControl(textPanel, SWT.MULTI | SWT.V_SCROLL).setLayoutData(
                gridData);
        toolkit.paintBordersFor(textPanel);

        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        gridData2.verticalIndent = internalVerticalSpace;
        // The style panel spans both container columns, so it sits below the label and panel pairs
        // at full width, indented by half the vertical spacing.
        gridData2.horizontalSpan = 2;
        PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, borderEditor,
                fontEditor, toolkit).setLayoutData(gridData2);

        // The form, not the section, is returned as the root control.
        return form;
    }
}
