/*
 * Builds the property form for a flow block: one "Text" section that holds a style panel for
 * foreground color, background color, border and font. The constructor creates all four style
 * editors up front. Three of them are bound to the block's style object, and the font editor is
 * bound to the block itself. createContent later lays them out on a form that gets a FormToolkit
 * of its own, handed to PropertyUtils.disposeWith together with the form.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.FlowBlock;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A form containing details and design settings for a flow block.
 */
public class FlowBlockEditor extends AbstractBlockEditor {
	/**
	 * These style editors are created in the constructor but get widgets only when createContent
	 * builds the style panel.
	 */
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private StyleBorderPropertyEditor borderEditor;
	private BlockStyleFontPropertyEditor fontEditor;
	private StyleColorPropertyEditor foregroundColorEditor;

	/**
	 * Constructs a new form view with the provided block.
	 * @param block
	 * 		the flow block that should be edited
	 * @param sizeProvider
	 * 		the provider for block sizes
	 * @param commandStack
	 * 		the command stack for executing property-related commands
	 */
	public FlowBlockEditor(
			FlowBlock block,
			ISizeProvider sizeProvider,
			CommandStack commandStack
			) {
		super(block, sizeProvider, commandStack);
		foregroundColorEditor = new StyleColorPropertyEditor(
				block.getStyle(),
				commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(
				block.getStyle(),
				commandStack);
		borderEditor = new StyleBorderPropertyEditor(
				block.getStyle(),
				commandStack);
		// The font editor is subclassed so that its size-adjust command is an
		// AdjustBlockSizeCommand. That command is built from this editor's block and size
		// provider, which are read through the outer instance each time the command is created.
		fontEditor = new BlockStyleFontPropertyEditor(block, sizeProvider, commandStack) {
			protected Command createAdjustSizeCommand() {
				return new AdjustBlockSizeCommand(
						FlowBlockEditor.this.getBlock(),
						FlowBlockEditor.this.getSizeProvider(),
						false,
						true);
			}
		};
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
					formBody, Section.TITLE_BAR | Section.EXPANDED, "Text", toolkit);
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite panel = (Composite)section.getClient();
			panel.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
					LayoutConstants.getSpacing().x, 0));
			// Half the vertical spacing, using integer division, becomes the indent above the
			// style panel; for example, a spacing of 5 gives an indent of 2.
			int styleMargin = LayoutConstants.getSpacing().y / 2;
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalIndent = styleMargin;
			// Spanning both columns of the panel's two-column grid lets the style panel take the
			// whole row.
			gridData.horizontalSpan = 2;
			PropertyUtils.createStylePanel(panel,
					foregroundColorEditor, backgroundColorEditor,
					borderEditor, fontEditor, toolkit).
					setLayoutData(gridData);
		}
		return form;
	}
}
