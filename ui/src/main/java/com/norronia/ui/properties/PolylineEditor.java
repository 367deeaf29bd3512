/*
 * Builds the property panel for a polyline shape. The constructor binds five sub-editors to the
 * polyline, or to its style for the colour, all sharing one command stack. createContent then lays
 * them out in a single "Line" section of a form. Each sub-editor must receive the toolkit through
 * setToolkit before createControl is called on it, because its widgets are created with that
 * toolkit.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.shapes.Polyline;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A property editor for polyline shapes.
 */
public class PolylineEditor extends AbstractBlockEditor
{
    /**
     * Checkbox-style editor for the polyline's "endArrow" property; the start-arrow editor below
     * is its mirror for "startArrow".
     */
    private BooleanPropertyEditor endArrowEditor;
    private StyleColorPropertyEditor foregroundColorEditor;
    private ShapeLineStyleEditor lineStyleEditor;
    private FloatPropertyEditor lineWidthEditor;
    private BooleanPropertyEditor startArrowEditor;

    /**
     * Creates a property editor for polyline shapes.
     * @param polyline - a polyline shape
     * @param sizeProvider - a size provider
     * @param commandStack - a command stack for registration of commands
     *            corresponding to operations of the editor
     */
    public PolylineEditor(Polyline polyline, ISizeProvider sizeProvider, CommandStack commandStack)
    {
        super(polyline, sizeProvider, commandStack);
        // Bound to the polyline's style object rather than to the polyline, so colour changes are
        // applied to that style.
        this.foregroundColorEditor =
            new StyleColorPropertyEditor(polyline.getStyle(), commandStack);
        this.startArrowEditor =
            new BooleanPropertyEditor(polyline, "startArrow", getCommandStack(), "Start Arrow",
                "&Start Arrow");
        this.endArrowEditor =
            new BooleanPropertyEditor(polyline, "endArrow", getCommandStack(), "End Arrow",
                "&End Arrow");
        this.lineStyleEditor =
            new ShapeLineStyleEditor(polyline, getCommandStack());
        this.lineWidthEditor =
            new FloatPropertyEditor(polyline, "lineWidth", getCommandStack(), "Line Width");
        // Line width is limited to the range 0 to 1000, so zero-width lines are allowed.
        this.lineWidthEditor.setMinimum(0f);
        this.lineWidthEditor.setMaximum(1000f);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.norronia.ui.properties.AbstractBlockEditor#createContent(org.eclipse.swt
     * .widgets.Composite, int)
     */
    protected Control createContent(Composite parent, int style)
    {
        // A new toolkit is created on each call and tied to the form, so it does not outlive the
        // controls it created.
        FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        Form form = toolkit.createForm(parent);
        PropertyUtils.disposeWith(form, toolkit);
        Composite formBody = form.getBody();

        formBody.setLayout(LayoutUtils.createGridLayout(0, 0, LayoutConstants.getSpacing().x,
            LayoutConstants.getSpacing().y));

        // Create line section
        Section section = PropertyUtils.createSection(formBody,
            ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED, "Line", toolkit);

        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite container = (Composite)section.getClient();

        // Two columns: labels on the left, editing controls filling the right.
        container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0));

        // Half the standard spacing, using integer division; a spacing of 5 gives a margin of 2.
        int marginWidth = LayoutConstants.getSpacing().x / 2;
        int marginHeight = LayoutConstants.getSpacing().y / 2;

        Label lineStyleLabel =
            PropertyUtils.createLabel(container, SWT.LEFT, "&Line Style:", toolkit);

        lineStyleLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        Composite lineStylePanel = PropertyUtils.createComposite(container, toolkit);

        lineStylePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Five columns match the five controls added below in order (style control, width label,
        // width field, start arrow, end arrow), so they all fit in one row.
        GridLayout lineStylePanelLayout =
            LayoutUtils.createGridLayout(5, false, marginWidth, marginHeight,
                LayoutConstants.getSpacing().x, 0);

        lineStylePanel.setLayout(lineStylePanelLayout);

        this.lineStyleEditor.setToolkit(toolkit);
        Control controlOfLineStyleEditor =
            this.lineStyleEditor.createControl(lineStylePanel, SWT.BORDER);

        controlOfLineStyleEditor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label lineWidthLabel =
            PropertyUtils.createLabel(lineStylePanel, SWT.LEFT, "&Line Width:", toolkit);

        lineWidthLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        GridData lineWidthData = new GridData(GridData.HORIZONTAL_ALIGN_END);

        // Fixes the width field at 30 pixels so it stays narrow while the style control takes the
        // spare width.
        lineWidthData.widthHint = 30;

        this.lineWidthEditor.setToolkit(toolkit);
        Control lineWidthControl = this.lineWidthEditor.createControl(lineStylePanel, SWT.NONE);

        lineWidthControl.setLayoutData(lineWidthData);

        this.startArrowEditor.setToolkit(toolkit);
        Control startArrowControl =
            this.startArrowEditor.createControl(lineStylePanel, SWT.NONE);

        startArrowControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        this.endArrowEditor.setToolkit(toolkit);
        Control endArrowControl = this.endArrowEditor.createControl(lineStylePanel, SWT.NONE);

        endArrowControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // Lets the form toolkit draw its flat borders around the controls created in this panel.
        toolkit.paintBordersFor(lineStylePanel);

        GridData compositeData = new GridData(GridData.FILL_HORIZONTAL);

        // The vertical indent separates the style panel from the row above, and the span of 2
        // makes it cover both columns of the container.
        compositeData.verticalIndent = marginHeight;
        compositeData.horizontalSpan = 2;

        // Of the editors built in the constructor, only the foreground colour editor is handed to
        // the style panel.
        Control stylePanel =
            PropertyUtils.createStylePanel(container, this.foregroundColorEditor, null,
                null, null, toolkit);

        stylePanel.setLayoutData(compositeData);

        // The form is returned as the root control, so the caller places and disposes the whole
        // tree through it.
        return form;
    }
}
