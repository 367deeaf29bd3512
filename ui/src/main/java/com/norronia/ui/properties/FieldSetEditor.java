/*
 * Builds the properties form for a FieldSet model object. The constructor binds property editors
 * for the label text, the access key, the foreground and background colour, the border and the
 * font, each to the field set or to its style. createContent places them in a titled "FieldSet"
 * section: a first row pairs the label editor with a narrow access-key editor, and a style panel
 * beneath receives the four style editors. Each createContent call creates a new FormToolkit and
 * form, while the property editors are reused.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.FieldSet;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * <code>FieldSetEditor</code> is the editor class for configuring the FieldSet 
 * property.
 */
public class FieldSetEditor extends AbstractBlockEditor {
	private BlockLabelPropertyEditor labelEditor;
	private AccessKeyPropertyEditor accessKeyEditor;
	private StyleColorPropertyEditor foregroundColorEditor;
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private StyleBorderPropertyEditor borderEditor;
	private BlockStyleFontPropertyEditor fontEditor;    

	/**
	 * Construct the FieldSetEditor with a FieldSet object.
	 * 
	 * @param fieldSet	the editor model object
	 * @param sizeProvider	the size provider
	 * @param commandStack	the command stack
	 */
	public FieldSetEditor(FieldSet fieldSet, ISizeProvider sizeProvider, CommandStack commandStack) {
		super(fieldSet, sizeProvider, commandStack);

		// The label and access-key editors take the inherited getCommandStack(), and the style
		// editors take the constructor argument. The access-key editor edits the "accessKey"
		// property under the label "Access Key".
		labelEditor = new BlockLabelPropertyEditor(fieldSet, sizeProvider, getCommandStack());
		accessKeyEditor = new AccessKeyPropertyEditor(fieldSet, "accessKey", getCommandStack(), "Access Key");
		// The colour and border editors keep the style instance returned by getStyle() at this
		// point.
		foregroundColorEditor = new StyleColorPropertyEditor(fieldSet.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(fieldSet.getStyle(), commandStack);
		borderEditor = new StyleBorderPropertyEditor(fieldSet.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(fieldSet, sizeProvider, commandStack);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createContent(Composite parent, int style) {
		// A new toolkit is created per call and passed to PropertyUtils.disposeWith along with the
		// form.
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());

	    Form form = toolkit.createForm(parent);
	    PropertyUtils.disposeWith(form, toolkit);
	    
	    Composite formBody = form.getBody();
	    formBody.setLayout(LayoutUtils.createGridLayout(0, 0, 
	    		LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
	    
	    Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, "FieldSet", toolkit);
	    section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    Composite container = (Composite) section.getClient();
		// Two columns: the "Label:" caption, then the label panel. The style panel later spans
		// both.
		container.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0));
		// Half the standard spacing with integer division, so 5 becomes 2 pixels, used inside the
		// label panel.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
		Label label = PropertyUtils.createLabel(container, SWT.LEFT, "&Label:", toolkit);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Composite labelPanel = PropertyUtils.createComposite(container, toolkit);
		labelPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns for the label editor, the access-key caption and the access-key editor, in
		// that order. Only the label editor fills the spare width.
		labelPanel.setLayout(LayoutUtils.createGridLayout(3, false, internalHorizontalSpace, internalVerticalSpace, 
				LayoutConstants.getSpacing().x, 0));
		labelEditor.setToolkit(toolkit);
		labelEditor.createControl(labelPanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Reuses the label variable. This caption is created inside labelPanel rather than the
		// outer container, so it takes the panel's second column.
		label = PropertyUtils.createLabel(labelPanel, SWT.LEFT, "&Access Key:", toolkit);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		accessKeyEditor.setToolkit(toolkit);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// A width hint of 40 pixels sets the access-key field's preferred width, while the label
		// editor takes the remaining space.
		gd.widthHint = 40;
		accessKeyEditor.createControl(labelPanel, SWT.NONE).setLayoutData(gd);

		// Has the toolkit draw its flat borders for the label panel's child controls.
		toolkit.paintBordersFor(labelPanel);
		
		// gd is reused for the style panel, which spans both container columns and is indented by
		// half the vertical spacing.
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = internalVerticalSpace;
		gd.horizontalSpan = 2;
		// Unlike the combo box form, a border editor is passed here alongside the colour and font
		// editors.
		Control stylePanel = PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, 
				borderEditor, fontEditor, toolkit);
		stylePanel.setLayoutData(gd);
	    
	    return form;
	}
}
