/*
 * Builds the property editor for a label. It offers a combo listing every field in the label's
 * form, sorted by displayed name, plus an access key editor and a style panel for colours, border
 * and font. One listener is attached to the form and, recursively, to every nested block
 * container, so adding or removing fields or containers at any depth refreshes the combo.
 * Containers added later get the listener, and removed ones lose it. The listener tree is attached
 * in the constructor, re-attached in createContent and detached in handleDispose.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.Form;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.IBlockContainerListener;
import com.norronia.core.model.IField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IModelVisitor;
import com.norronia.core.model.Label;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.util.LayoutUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class LabelEditor extends AbstractBlockEditor {
	private Form form;

	/**
	 * Only adds and removes matter; blockChanged does nothing. A container's add or remove also
	 * updates which containers carry this same listener instance, so the nested tree stays
	 * covered.
	 */
	private IBlockContainerListener blockContainerListener = new IBlockContainerListener() {
		public void blockAdded(IBlock block, int index) {
			// When the edited label itself is added back, the whole form tree is walked again so
			// every container carries the listener.
			if (block == getModelObject()) {
				addBlockContainerListener(getForm(), blockContainerListener);
				fieldEditor.refresh();
			} else if (block instanceof IBlockContainer) {
				addBlockContainerListener((IBlockContainer) block,
						blockContainerListener);
				fieldEditor.refresh();
			} else if (block instanceof IField) {
				fieldEditor.refresh();
			}
		}

		public void blockChanged(IBlock block, int index) {
		}

		public void blockRemoved(IBlock block, int index) {
			// Removing the edited label detaches the listener from the entire form tree and does
			// not refresh the combo.
			if (block == getModelObject()) {
				removeBlockContainerListener(getForm(), blockContainerListener);
			} else if (block instanceof IBlockContainer) {
				removeBlockContainerListener((IBlockContainer) block,
						blockContainerListener);
				fieldEditor.refresh();
			} else if (block instanceof IField) {
				fieldEditor.refresh();
			}
		}
	};
	/**
	 * Read by the listener above and by the sort comparator inside populateCombo. The comparator
	 * only runs after this field is assigned.
	 */
	ComboPropertyEditor fieldEditor;
	private AccessKeyPropertyEditor accessKeyEditor;
	private StyleColorPropertyEditor foregroundColorEditor;
	private StyleBackgroundColorPropertyEditor backgroundColorEditor;
	private StyleBorderPropertyEditor borderEditor;
	private BlockStyleFontPropertyEditor fontEditor;

	public LabelEditor(Label label,
			ISizeProvider sizeProvider,
			CommandStack commandStack) {
		super(label, sizeProvider, commandStack);
		// The form is captured once, and every later attach and detach walks this same reference,
		// so registrations and removals land on the same tree.
		form = label.getForm();
		addBlockContainerListener(getForm(), blockContainerListener);
		
//		Field Editor 
		fieldEditor = new ComboPropertyEditor(label, "field", getCommandStack(), "Field") {
			
			@Override
			public List populateCombo(IModelObject block) {
				final List<IField> items = new ArrayList<IField>();
				// The visitor keeps every IField it is handed and returns true for every object,
				// so no object stops the walk.
				getForm().accept(new IModelVisitor() {
					@Override
					public boolean visit(IModelObject obj) {
						if (obj instanceof IField) {
							items.add((IField) obj);
						}
						return true;
					}
				});
				// sort the list of fields
				final Collator collator = Collator.getInstance();
				// Sorts by the text the label provider shows, using the locale Collator rather
				// than code-point order. For example, with names "B" and "a", code points put "B"
				// (66) before "a" (97), while the collator usually puts "a" first.
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return collator.compare(
								fieldEditor.getLabelProvider().getText(o1),
								fieldEditor.getLabelProvider().getText(o2));
					}
				});
				return items;
			}
		};
		fieldEditor.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IField) {
					// defaultString turns a null name into "", so an unnamed field shows blank and
					// sorts before named ones.
					return StringUtils.defaultString(((IField) element).getName());
				} else
					return super.getText(element);
			}
		});
		accessKeyEditor = new AccessKeyPropertyEditor(label, "accessKey", getCommandStack(),
				"Access Key");
		
		// The colour and border editors work on the label's style object, while the font editor
		// takes the label itself and the size provider.
		foregroundColorEditor = new StyleColorPropertyEditor(label.getStyle(), commandStack);
		backgroundColorEditor = new StyleBackgroundColorPropertyEditor(label.getStyle(), commandStack);
		borderEditor = new StyleBorderPropertyEditor(label.getStyle(), commandStack);
		fontEditor = new BlockStyleFontPropertyEditor(label, sizeProvider, commandStack);
		
		
	}

	protected Control createContent(Composite parent, int style) {
		// Removing before adding keeps one registration per container when this runs more than
		// once. It also picks up containers created since the constructor ran.
		removeBlockContainerListener(getForm(), blockContainerListener);
		addBlockContainerListener(getForm(), blockContainerListener);
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		// Fully qualified because the model's Form class is imported under the same simple name.
		org.eclipse.ui.forms.widgets.Form form = toolkit.createForm(parent);
		// Ties the toolkit's lifetime to the form widget so its resources are released with it.
		PropertyUtils.disposeWith(form, toolkit);
		Composite formBody = form.getBody();
		formBody.setLayout(LayoutUtils.createGridLayout(0, 0,
				LayoutConstants.getSpacing().x,
				LayoutConstants.getSpacing().y));

		Section section = PropertyUtils.createSection(formBody, Section.TITLE_BAR | Section.EXPANDED, "Label", toolkit);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite container = (Composite) section.getClient();
		// Column one holds captions and column two the editor panels; the style panel spans both.
		int colCount = 2;
		container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, LayoutConstants.getSpacing().x, 0));

		// Inner panels use half the standard spacing so their editors sit closer together than the
		// outer rows.
		int internalHorizontalSpace = LayoutConstants.getSpacing().x / 2;
		int internalVerticalSpace = LayoutConstants.getSpacing().y / 2;
		
//		Field
		Control nameLabel = PropertyUtils.createLabel(container, SWT.LEFT, "&Field:", toolkit);
		nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		Composite namePanel = PropertyUtils.createComposite(container, toolkit);
		namePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns: the field combo, the access key caption and the access key editor.
		namePanel.setLayout(LayoutUtils.createGridLayout(3, false, 
				internalHorizontalSpace, internalVerticalSpace, LayoutConstants.getSpacing().x, 0));
		fieldEditor.setToolkit(toolkit);
		fieldEditor.createControl(namePanel, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Control accessKeyLabel = PropertyUtils.createLabel(namePanel, SWT.LEFT, "&Access Key:", toolkit);
		accessKeyLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		accessKeyEditor.setToolkit(toolkit);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// A fixed 40-pixel width hint keeps the access key box narrow while the combo takes the
		// remaining width.
		gridData.widthHint = 40;
		accessKeyEditor.createControl(namePanel, SWT.NONE).setLayoutData(gridData);
		// Draws toolkit-style borders around the editors created in namePanel.
		toolkit.paintBordersFor(namePanel);
		
//		Style
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = internalVerticalSpace;
		data.horizontalSpan = colCount;
		Composite stylePanel=PropertyUtils.createStylePanel(container, foregroundColorEditor, backgroundColorEditor, borderEditor, fontEditor, toolkit);
		stylePanel.setLayoutData(data);

		return form;
	}

	/**
	 * Detaches from the whole form tree so the model stops notifying this editor once its widgets
	 * are gone.
	 */
	protected void handleDispose(DisposeEvent e) {
		removeBlockContainerListener(getForm(), blockContainerListener);
		super.handleDispose(e);
	}

	/**
	 * Registers on the container first and then descends depth-first into each nested container.
	 * Blocks that are not containers are skipped.
	 */
	private void addBlockContainerListener(IBlockContainer container,
			IBlockContainerListener listener) {
		container.addBlockContainerListener(listener);
		for (int i = 0; i < container.getBlockCount(); i++) {
			IBlock block = container.getBlock(i);
			if (block instanceof IBlockContainer) {
				addBlockContainerListener((IBlockContainer) block, listener);
			}
		}
	}

	final Form getForm() {
		return form;
	}

	/**
	 * Mirrors addBlockContainerListener, so it reaches the same containers as long as the tree has
	 * not changed in between.
	 */
	private void removeBlockContainerListener(IBlockContainer container,
			IBlockContainerListener listener) {
		container.removeBlockContainerListener(listener);
		for (int i = 0; i < container.getBlockCount(); i++) {
			IBlock block = container.getBlock(i);
			if (block instanceof IBlockContainer) {
				removeBlockContainerListener((IBlockContainer) block, listener);
			}
		}
	}

}
