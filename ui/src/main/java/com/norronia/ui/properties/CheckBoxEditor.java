package com.norronia.ui.properties;

import com.norronia.core.model.CheckBox;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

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
 * Property editor for the <code>CheckBox</code> object.
 */
public class CheckBoxEditor extends AbstractBlockEditor {

  private FieldNameEditor nameEditor;                         // Editor for the Name property
  private BlockLabelPropertyEditor labelEditor;               // Editor for the Label property
  private StringPropertyEditor valueEditor;                   // Editor for the Value property
  private BooleanPropertyEditor selectedEditor;               // Editor for the CheckBox Selected property
  private FieldRequiredPropertyEditor requiredEditor;         // Editor for the Required property

  private StyleColorPropertyEditor foregroundColorEditor;     // Editor for the Style.ForegroundColor property
  private StyleBackgroundColorPropertyEditor backgroundColorEditor; // Editor for the Style.BackgroundColor property
  private BlockStyleFontPropertyEditor fontEditor;            // Editor for the Style.Font property

  /**
   * Constructor for <code>CheckBoxEditor</code>.
   * @param checkBox The check box object to be edited.
   * @param sizeProvider An object that can determine the size of text.  This parameter cannot be null.
   * @param commandStack The command stack used to notify the user of changes to the properties.
   */
  public CheckBoxEditor(CheckBox checkBox, ISizeProvider sizeProvider, CommandStack commandStack) {
    // The base class is built first; the editors below take the command stack either from the
    // argument or through getCommandStack().
    super(checkBox, sizeProvider, commandStack);

    // Create editors for all CheckBoxEditor properties
    nameEditor = new FieldNameEditor(checkBox, commandStack);
    labelEditor = new BlockLabelPropertyEditor(checkBox, sizeProvider, getCommandStack());
    valueEditor = new StringPropertyEditor(checkBox, "value", getCommandStack(), "Value");
    selectedEditor = new BooleanPropertyEditor(checkBox, "selected", getCommandStack(), "Is Selected", "&Selected");

    foregroundColorEditor = new StyleColorPropertyEditor(checkBox.getStyle(), commandStack);
    backgroundColorEditor = new StyleBackgroundColorPropertyEditor(checkBox.getStyle(), commandStack);
    requiredEditor = new FieldRequiredPropertyEditor(checkBox, commandStack);
    fontEditor = new BlockStyleFontPropertyEditor(checkBox, sizeProvider, commandStack);
  }

  /**
   * Creates the editor's control hierarchy and returns the topmost Composite control in the hierarchy.
   * The topmost composite must return a Form Widget.
   * @param parent The parent composite of the editor content.
   * @param style The presentation style of the editor content.
   * @return The topmost control.  This control must be an instance of a <code>Form</code>.
   * @see com.norronia.ui.common.AbstractVisualObject.createControl(Composite, int)
   */
  @Override
  protected Control createContent(Composite parent, int style) {

    // Every call makes a new toolkit, so it is handed to disposeWith together with the form rather
    // than kept in a field.
    FormToolkit toolkit = new FormToolkit(parent.getDisplay());
    Form form = toolkit.createForm(parent);
    PropertyUtils.disposeWith(form, toolkit);

    // Overall form body
    Composite formBody = form.getBody();
    formBody.setLayout(LayoutUtils.createGridLayout(0, 0, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));

    // Check box section
    Section section = PropertyUtils.createSection(formBody, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED, "Check Box", toolkit);
    section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    Composite container = (Composite)section.getClient();
    // Two columns: each row is a caption label followed by its panel, and the style panel below
    // spans both.
    container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0));
    // The panels inside each row use half the standard spacing; a spacing of 5 gives 2 after
    // integer division.
    int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
    int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;

    // Name property
    PropertyUtils.createLabel(container,SWT.LEFT,"&Name:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    Composite namePanel = PropertyUtils.createComposite(container, toolkit);
    namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Three columns because the name, required and selected editors share one row; the count must
    // match the controls added to this panel.
    namePanel.setLayout(LayoutUtils.createGridLayout(3, false, internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
    // Each editor gets the toolkit before createControl so its widgets are created with it.
    nameEditor.setToolkit(toolkit);
    nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    requiredEditor.setToolkit(toolkit);
    requiredEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    selectedEditor.setToolkit(toolkit);
    selectedEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    // Draws the form-style borders around the controls in this panel.
    toolkit.paintBordersFor(namePanel);

    // Label property
    PropertyUtils.createLabel(container,SWT.LEFT,"&Label:").setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    Composite labelPanel = PropertyUtils.createComposite(container, toolkit);
    labelPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    labelPanel.setLayout(LayoutUtils.createGridLayout(1, false, internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
    labelEditor.setToolkit(toolkit);
    labelEditor.createControl(labelPanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    toolkit.paintBordersFor(labelPanel);

    // Value property
    PropertyUtils.createLabel(container,SWT.LEFT,"&Value:").setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    Composite valuePanel = PropertyUtils.createComposite(container, toolkit);
    valuePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    valuePanel.setLayout(LayoutUtils.createGridLayout(1, false, internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
    valueEditor.setToolkit(toolkit);
    valueEditor.createControl(valuePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The value text accepts at most 256 characters.
    valueEditor.getTextControl().setTextLimit(256);
    toolkit.paintBordersFor(valuePanel);

    // Styles panel
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    // The indent separates the style panel from the property rows above it.
    gridData.verticalIndent = internalVerticalSpace;
    // Spans both columns of the container, so the caption column stays empty on this row.
    gridData.horizontalSpan = 2;
    // The fourth argument is null because this editor has no border editor; FieldSetEditor passes
    // one in that place.
    Control stylePanel = PropertyUtils.createStylePanel(
        container, foregroundColorEditor, backgroundColorEditor, null, fontEditor, toolkit);
    stylePanel.setLayoutData(gridData);

    return form;      // Return the form, as required
  }
}
