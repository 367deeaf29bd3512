/*
 * Builds the property sheet for a TextField model and keeps the text editor's character limit
 * equal to the model's maxChars. The constructor creates the sub-editors and registers this object
 * as a listener for maxChars changes. propertyChange then pushes each new limit into the text
 * editor. The maxChars editor is wrapped so that lowering the limit also truncates the stored text
 * in the same undoable step. createContent lays out a name row (name, required, password), a text
 * row (text, max chars) and a style panel, then re-applies the current limit once the text control
 * exists.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.TextField;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TextFieldEditor extends AbstractBlockEditor implements PropertyChangeListener {

    private FieldNameEditor nameEditor;
    private StyleColorPropertyEditor foregroundColorEditor;
    private StyleBackgroundColorPropertyEditor backgroundColorEditor;
    private IntegerPropertyEditor maxCharsEditor;
    private FieldRequiredPropertyEditor requiredEditor;
    private BooleanPropertyEditor passwordEditor;
    private StyleBorderPropertyEditor borderEditor;
    private BlockStyleFontPropertyEditor fontEditor;

    private TextFieldTextPropertyEditor textEditor;

    public TextFieldEditor(TextField model, ISizeProvider sizeProvider, CommandStack commandStack) {
        super(model, sizeProvider, commandStack);

        nameEditor = new FieldNameEditor(model, commandStack);
        textEditor = new TextFieldTextPropertyEditor(model, commandStack);
        // Starts with the model's own limit; later changes arrive through propertyChange.
        textEditor.setMaxChars(model.getMaxChars());
        foregroundColorEditor = new StyleColorPropertyEditor(model.getStyle(), commandStack);
        backgroundColorEditor = new StyleBackgroundColorPropertyEditor(model.getStyle(), commandStack);
        // The anonymous subclass replaces the plain maxChars command with a compound one.
        maxCharsEditor = new IntegerPropertyEditor(model, "maxChars", getCommandStack(), "Max Chars") {
            @Override
            protected Command createCommand(Object newValue) {
                Command command = super.createCommand(newValue);
                // Truncate the current text to the new limit together with the limit change
                CompoundCommand result = new CompoundCommand(command.getLabel());
                // StringUtils.left keeps the leftmost characters, e.g. text "abcdef" with a new
                // limit of 4 becomes "abcd". Text shorter than the limit is unchanged. newValue
                // must be an Integer, otherwise the cast or unboxing throws. The truncation runs
                // before the limit change, and CompoundCommand undoes them in reverse.
                result.add(new SetPropertyCommand(getTextField(), "text", StringUtils.left(
                        getTextField().getText(), ((Integer) newValue).intValue())));
                result.add(command);
                return result;
            }
        };
        // The editor only accepts limits from 1 to 256.
        maxCharsEditor.setMinimum(1);
        maxCharsEditor.setMaximum(256);
        requiredEditor = new FieldRequiredPropertyEditor(model, commandStack);
        passwordEditor = new BooleanPropertyEditor(model, "password", getCommandStack(), "Password",
                "&Password");
        borderEditor = new StyleBorderPropertyEditor(model.getStyle(), commandStack);
        fontEditor = new BlockStyleFontPropertyEditor(model, sizeProvider, commandStack);

        // Only maxChars events are subscribed to; other model properties do not reach
        // propertyChange.
        model.addPropertyChangeListener("maxChars", this);
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Assert.isLegal throws IllegalArgumentException for a null event.
        Assert.isLegal(event != null, "The argument \"event\" cannot be null");
        String propertyName = event.getPropertyName();
        // The name is checked again, so events for other properties are ignored even if delivered.
        if ("maxChars".equals(propertyName)) {
            updateTextEditorMaxChars();
        }
    }

    protected Control createContent(Composite parent, int style) {
        FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        Form form = toolkit.createForm(parent);
        PropertyUtils.disposeWith(form, toolkit);
        Composite formBody = form.getBody();
        formBody.setLayout(LayoutUtils.createGridLayout(0, 0, LayoutConstants.getSpacing().x,
                LayoutConstants.getSpacing().y));
        Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, "Text Field",
                toolkit);
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Composite container = (Composite) section.getClient();
        // Kept in a variable because the style panel below must span exactly this many columns.
        int colCount = 2;
        container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, LayoutConstants.getSpacing().x, 0));

        int naturalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
        int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;

        PropertyUtils.createLabel(container, SWT.LEFT, "&Name:", toolkit).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        Composite namePanel = PropertyUtils.createComposite(container, toolkit);
        namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Three inner columns: the name editor fills the width, followed by the required and
        // password editors.
        namePanel.setLayout(LayoutUtils.createGridLayout(3, false, naturalHorizontalSpace, internalVerticalSpace,
                LayoutConstants.getSpacing().x, 0));
        nameEditor.setToolkit(toolkit);
        nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        requiredEditor.setToolkit(toolkit);
        requiredEditor.createControl(namePanel, SWT.NONE).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        passwordEditor.setToolkit(toolkit);
        passwordEditor.createControl(namePanel, SWT.NONE).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        toolkit.paintBordersFor(namePanel);

        PropertyUtils.createLabel(container, SWT.LEFT, "&Text:", toolkit).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        Composite textPanel = new Composite(container, SWT.NONE);
        textPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Three columns: the text control fills the width, followed by the "Max Chars" label and a
        // narrow number editor.
        textPanel.setLayout(LayoutUtils.createGridLayout(3, false, naturalHorizontalSpace, internalVerticalSpace,
                LayoutConstants.getSpacing().x, 0));
        textEditor.setToolkit(toolkit);
        textEditor.createControl(textPanel, SWT.NONE).setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));
        // Re-reads the model's limit now that the text control has been created, in case maxChars
        // changed after construction.
        updateTextEditorMaxChars();
        PropertyUtils.createLabel(textPanel, SWT.LEFT, "&Max Chars:", toolkit).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        maxCharsEditor.setToolkit(toolkit);

        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // A width hint of 30 keeps the number field narrow so the text control takes most of the
        // row.
        gridData.widthHint = 30;
        maxCharsEditor.createControl(textPanel, SWT.NONE).setLayoutData(gridData);

        toolkit.paintBordersFor(textPanel);

        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        gridData2.verticalIndent = internalVerticalSpace;
        gridData2.horizontalSpan = colCount;
        PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, borderEditor,
                fontEditor, toolkit).setLayoutData(gridData2);

        return form;
    }

    /**
     * Casts the editor's model object to TextField; used by the maxChars command and the limit
     * sync.
     */
    final TextField getTextField() {
        return (TextField) getModelObject();
    }

    /**
     * Reads the current maxChars from the model and passes it to the text editor.
     */
    private void updateTextEditorMaxChars() {
        textEditor.setMaxChars(getTextField().getMaxChars());
    }
}
