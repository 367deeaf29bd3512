/*
 * Property page for a rounded rectangle shape. The constructor binds editors to the shape's line
 * style, line width, corner radius and outline flag, and to the foreground and background colors
 * of its style. All edits go through the shared command stack. createContent makes a form toolkit
 * that is disposed together with the form. It places the shape editors in one six-column row under
 * a titled section, then adds a style panel with only the two color editors.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.shapes.RoundedRectangle;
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

public class RoundedRectangleEditor extends AbstractBlockEditor {
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private FloatPropertyEditor cornerRadiusEditor;
	private StyleColorPropertyEditor foregroundColorEditor;
	private ShapeLineStyleEditor lineStyleEditor;
	private FloatPropertyEditor lineWidthEditor;
	private BooleanPropertyEditor outlineEditor;
	
	public RoundedRectangleEditor(
			RoundedRectangle roundedRectangle, ISizeProvider sizeProvider, CommandStack commandStack) {
		super(roundedRectangle, sizeProvider, commandStack);
		
		foregroundColorEditor = new StyleColorPropertyEditor(roundedRectangle.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(roundedRectangle.getStyle(), commandStack);
		lineStyleEditor = new ShapeLineStyleEditor(roundedRectangle, getCommandStack());
		
		lineWidthEditor = new FloatPropertyEditor(roundedRectangle, "lineWidth", getCommandStack(), "Line Width");
		// Line width and corner radius accept float values from 0 to 1000.
		lineWidthEditor.setMinimum(0.0f);
		lineWidthEditor.setMaximum(1000.0f);
		
		cornerRadiusEditor = new FloatPropertyEditor(roundedRectangle, "cornerRadius", getCommandStack(), "Corner Radius");
		cornerRadiusEditor.setMinimum(0.0f);
		cornerRadiusEditor.setMaximum(1000.0f);
		
		// The outline editor toggles the boolean "outline" property and shows the "&Outline" label
		// with its mnemonic.
		outlineEditor = new BooleanPropertyEditor(roundedRectangle, "outline", getCommandStack(), "Outline", "&Outline");
	}
	
	protected Control createContent(Composite parent, int style) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		
		Form form = toolkit.createForm(parent);
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		
		Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED,
				"Rounded Rectangle", toolkit);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite container = (Composite) section.getClient();
			// The section client uses two columns: the "Line Style" label, then a panel that holds
			// the rest of the row.
			container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
					LayoutConstants.getSpacing().x, 0));
		
		// Inner panels use half the default spacing, rounded down by integer division.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
		PropertyUtils.createLabel(container, SWT.LEFT, "&Line Style:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Composite lineStylePanel = PropertyUtils.createComposite(container, toolkit);
		lineStylePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The row has six columns, filled in order: line style control, width label, width field,
		// radius label, radius field, outline checkbox. Adding or removing a control requires
		// changing this count.
		lineStylePanel.setLayout(LayoutUtils.createGridLayout(6, false, internalHorizontalSpace, internalVerticalSpace,
				LayoutConstants.getSpacing().x, 0));
		
		lineStyleEditor.setToolkit(toolkit);	
		// Unlike the other editors here, the line style control is created with SWT.BORDER.
		lineStyleEditor.createControl(lineStylePanel, SWT.BORDER)
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		PropertyUtils.createLabel(lineStylePanel, SWT.LEFT, "&Line Width:", toolkit)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// The width hint of 30 keeps the numeric field narrow, so all six columns fit on one row.
		gridData.widthHint = 30;
		lineWidthEditor.setToolkit(toolkit);
		lineWidthEditor.createControl(lineStylePanel, SWT.NONE)
			.setLayoutData(gridData);
		
		PropertyUtils.createLabel(lineStylePanel, SWT.LEFT, "Corner &Radius:", toolkit)
			.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 30;
		cornerRadiusEditor.setToolkit(toolkit);
		cornerRadiusEditor.createControl(lineStylePanel, SWT.NONE)
			.setLayoutData(gridData);
		
		outlineEditor.setToolkit(toolkit);
		outlineEditor.createControl(lineStylePanel, SWT.NONE)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		toolkit.paintBordersFor(lineStylePanel);

		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		// The style panel gets an extra gap above it, and it spans both columns of the section
		// client.
		gridData2.verticalIndent = internalVerticalSpace;
		gridData2.horizontalSpan = 2;
		// The border and font editors are null, so the style panel has two columns: foreground
		// color and background color.
		Composite stylePanel = PropertyUtils.createStylePanel(container,
				foregroundColorEditor, backgroundColorEditor, null, null, toolkit);
		stylePanel.setLayoutData(gridData2);
		
		return form;
	}
}
