/*
 * Builds the property block for a shape, with editors for line style, line width, outline,
 * foreground color and background color. The constructor creates every child editor up front, and
 * createContent later lays out their controls inside one titled, expanded form section. The
 * section holds two columns: a "Line Style:" label, then a four-column panel with the line style,
 * the width label and field, and the outline check box. A style panel with the two color editors
 * follows and spans both columns.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.IShape;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implements a block editor for shapes.
 */
public class ShapeEditor extends AbstractBlockEditor {

  /**
   * Creates block editor instance.
   *
   * @param shape the shape.
   * @param context the size provider.
   * @param commandStack the command stack, used to execute commands.
   * @param blockLabel the block label.
   */
  public ShapeEditor(IShape shape, ISizeProvider context, CommandStack commandStack,
    String blockLabel) {
    super(shape, context, commandStack);
    this.blockLabel = blockLabel;

    // The color editors are bound to the shape's Style object, while the other editors are bound
    // to the shape itself.
    foregroundColorEditor = new StyleColorPropertyEditor(shape.getStyle(), commandStack);
    backgroundColorEditor = new StyleBackgroundColorPropertyEditor(shape.getStyle(), commandStack);

    // create other properties
    lineStyleEditor =
      new ShapeLineStyleEditor(shape, getCommandStack());
    lineWidthEditor =
      new FloatPropertyEditor(shape, "lineWidth", getCommandStack(), "Line Width");
    // Line width is limited to the range 0 to 1000.
    lineWidthEditor.setMinimum(0);
    lineWidthEditor.setMaximum(1000);
    outlineEditor =
      new BooleanPropertyEditor(shape, "outline", getCommandStack(), "Outline", "&Outline");
  }

  @Override
  protected Control createContent(Composite parent, int style) {
    FormToolkit toolkit = new FormToolkit(parent
      .getDisplay());

    Form mainForm = toolkit.createForm(parent);
    // Ties the toolkit's disposal to the form, so the toolkit created here lives as long as the
    // form.
    PropertyUtils.disposeWith(mainForm, toolkit);
    Composite container = mainForm.getBody();

    container.setLayout(LayoutUtils.createGridLayout(0, 0,
      LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));

    // create section
    Section section =
      PropertyUtils.createSection(container, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED,
        blockLabel, toolkit);
    section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // All further controls go into the section's client, not the form body.
    container = (Composite) section.getClient();
    // Two columns: labels on the left, editors on the right.
    container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0));

    // Inner spacing is half the standard spacing; with a standard x spacing of 5, integer division
    // gives 2.
    int horizontalSpacing = LayoutConstants.getSpacing().x / 2;
    int verticalSpacing = LayoutConstants.getSpacing().y / 2;

    Label label = PropertyUtils.createLabel(container, SWT.LEFT,
      "&Line Style:", toolkit);
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    Composite panel = PropertyUtils.createComposite(container, toolkit);
    panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Four columns, filled in order by the line style control, the width label, the width field
    // and the outline check box.
    panel.setLayout(LayoutUtils.createGridLayout(4, false, horizontalSpacing,
      verticalSpacing, LayoutConstants.getSpacing().x, 0));

    // line style and width
    lineStyleEditor.setToolkit(toolkit);
    lineStyleEditor.createControl(panel, SWT.BORDER).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    label = PropertyUtils.createLabel(panel, SWT.LEFT, "&Line Width:", toolkit);
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
    // The 30-pixel width hint keeps the width field narrow at the end of the row.
    gridData.widthHint = 30;
    // The toolkit is set before createControl so the child control is built with it.
    lineWidthEditor.setToolkit(toolkit);
    lineWidthEditor.createControl(panel, SWT.NONE).setLayoutData(gridData);

    outlineEditor.setToolkit(toolkit);
    outlineEditor.createControl(panel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    // Paints borders for the controls placed in the panel.
    toolkit.paintBordersFor(panel);

    // style section
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.verticalIndent = verticalSpacing;
    // Spanning two columns lets the style panel sit under both the label and the editor column.
    gridData.horizontalSpan = 2;
    panel =
      PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, null, null, toolkit);
    panel.setLayoutData(gridData);

    return mainForm;
  }

  private StyleBackgroundColorPropertyEditor backgroundColorEditor;
  private String blockLabel;
  private StyleColorPropertyEditor foregroundColorEditor;
  private ShapeLineStyleEditor lineStyleEditor;
  private FloatPropertyEditor lineWidthEditor;
  private BooleanPropertyEditor outlineEditor;

}
