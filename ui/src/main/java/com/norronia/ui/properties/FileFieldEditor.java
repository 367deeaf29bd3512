/*
 * Builds the properties form for a FileField model object, with only a name editor and a required
 * editor. The constructor binds both to the file field and the command stack. createContent
 * creates a new FormToolkit and form, adds a titled "File Field" section, and puts a Name label
 * beside a panel holding the two editors. No style panel is created in this form.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.FileField;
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
 * <code>FileFieldEditor</code> is the editor for editing the FileField block 
 * object.
 */
public class FileFieldEditor extends AbstractBlockEditor {
	private FieldNameEditor nameEditor;
	private FieldRequiredPropertyEditor requiredEditor;
	
	/**
	 * Constructs the FileFieldEditor with the FileField object.
	 * 
	 * @param fileField	the editor model object
	 * @param sizeProvider	the size provider
	 * @param commandStack	the command stack
	 */
	public FileFieldEditor(FileField fileField, ISizeProvider sizeProvider, CommandStack commandStack) {
		super(fileField, sizeProvider, commandStack);
		
		// Both editors are built once here and reused by every createContent call.
		nameEditor = new FieldNameEditor(fileField, commandStack);
		requiredEditor = new FieldRequiredPropertyEditor(fileField, commandStack);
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
	    
	    Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, 
	    		                                      "File Field", toolkit);
	    section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    Composite container = (Composite) section.getClient();
		// The "Name:" caption goes in the first column and the name panel in the second.
		int colCount = 2;
		container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, 
				                                         LayoutConstants.getSpacing().x, 0));
		// Half the standard spacing with integer division, so 7 gives 3 pixels, used inside the
		// name panel.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
		Label label = PropertyUtils.createLabel(container, SWT.LEFT, "&Name:", toolkit);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Composite namePanel = PropertyUtils.createComposite(container, toolkit);
		namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns, for the two editors added below. The name editor fills the spare width and
		// the required editor sits at the end.
		namePanel.setLayout(LayoutUtils.createGridLayout(2, false, 
				internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
		nameEditor.setToolkit(toolkit);
		nameEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The required editor gets the same toolkit before its control is created.
		requiredEditor.setToolkit(toolkit);
		requiredEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Has the toolkit draw its flat borders for the name panel's child controls.
		toolkit.paintBordersFor(namePanel);
	    
	    // The form, not the section, is returned as the root control.
	    return form;
	}
}
