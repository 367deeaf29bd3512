/*
 * Builds the property form for an image block: an "Image" section with a row for the description
 * field and the image editor, followed by a style panel that offers only the border. The
 * description and border editors use the inherited command stack, while the image editor also
 * receives the size provider. All three editors are created in the constructor and get widgets in
 * createContent.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.ImageBlock;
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
 * A form containing details and design settings for image blocks.
 */
public class ImageBlockEditor extends AbstractBlockEditor {
	private StyleBorderPropertyEditor borderEditor;
	private StringPropertyEditor descriptionEditor;
	private BlockImagePropertyEditor imageEditor;

	/**
	 * Constructs a new form with the provided image block.
	 * @param imageBlock
	 * 		the image block that should be edited
	 * @param sizeProvider
	 * 		the provider for block sizes
	 * @param commandStack
	 * 		the command stack for executing property-related commands
	 */
	public ImageBlockEditor(
			ImageBlock imageBlock,
			ISizeProvider sizeProvider,
			CommandStack commandStack
			) {
		super(imageBlock, sizeProvider, commandStack);
		descriptionEditor = new StringPropertyEditor(
				imageBlock,
				"description",
				getCommandStack(),
				"Description");
		imageEditor = new BlockImagePropertyEditor(
				imageBlock,
				sizeProvider,
				getCommandStack());
		// The border editor is bound to the block's style object rather than to the block itself,
		// as the style editors of the flow block editor are.
		borderEditor = new StyleBorderPropertyEditor(
				imageBlock.getStyle(),
				getCommandStack());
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
					formBody, Section.TITLE_BAR | Section.EXPANDED, "Image", toolkit);
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite formPanel = (Composite)section.getClient();
			formPanel.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
					LayoutConstants.getSpacing().x, 0));
			int horizontalSpacing = LayoutConstants.getSpacing().x / 2;
			int verticalSpacing = LayoutConstants.getSpacing().y / 2;
			{
				PropertyUtils.createLabel(formPanel, SWT.LEFT, "&Description:", toolkit).setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_FILL));
				// The second column holds a nested three-column panel, so the description editor,
				// the "Image:" label and the image editor share one row beside the "Description:"
				// label.
				Composite panel = PropertyUtils.createComposite(formPanel, toolkit);
				panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				panel.setLayout(LayoutUtils.createGridLayout(3, false,
						horizontalSpacing, verticalSpacing,
						LayoutConstants.getSpacing().x, 0));
				descriptionEditor.setToolkit(toolkit);
				// FILL_HORIZONTAL includes horizontal grab, so the description field takes any
				// extra width. The image editor is aligned to fill without grabbing, so it keeps
				// its preferred width.
				descriptionEditor.createControl(panel, SWT.NONE).setLayoutData(new GridData(
						GridData.FILL_HORIZONTAL));
				PropertyUtils.createLabel(panel, SWT.LEFT, "&Image:", toolkit).setLayoutData(
						new GridData(GridData.HORIZONTAL_ALIGN_FILL));
				imageEditor.setToolkit(toolkit);
				imageEditor.createControl(panel, SWT.NONE).setLayoutData(new GridData(
						GridData.HORIZONTAL_ALIGN_FILL));
				toolkit.paintBordersFor(panel);
			}
			{
				// The style panel spans both columns of the outer grid and sits half the vertical
				// spacing, integer-divided, below the description row.
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.verticalIndent = verticalSpacing;
				gridData.horizontalSpan = 2;
				// Only the border editor is supplied; the foreground, background and font editor
				// slots are passed as null.
				PropertyUtils.createStylePanel(formPanel,
						null, null, borderEditor,
						null, toolkit).
						setLayoutData(gridData);
			}

		}
		return form;
	}
}
