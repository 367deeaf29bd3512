package com.norronia.ui.editors;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * The action bar contributor of a {@link MultiPageEditorPart}: hands the
 * nested editor of the active page to {@link #setActivePage(IEditorPart)},
 * when the multi-page editor is activated and when its page changes.
 */
public abstract class MultiPageEditorActionBarContributor extends EditorActionBarContributor {
	
	/**
	 * Creates the contributor.
	 */
	protected MultiPageEditorActionBarContributor() {
		super();
	}
	
	/** {@inheritDoc} */
	public void setActiveEditor(IEditorPart part) {
		// For any part that is not a multi-page editor, null included, the page passed on is null.
		// Implementations of setActivePage must accept null.
		IEditorPart activeNestedEditor = null;
		if (part instanceof MultiPageEditorPart) {
			activeNestedEditor = ((MultiPageEditorPart) part).getActiveEditor();
		}
		setActivePage(activeNestedEditor);
	}
	
	/**
	 * Sets the active page of the multi-page editor.
	 * 
	 * @param activeEditor the nested editor of the active page, or
	 *            <code>null</code> if there is none
	 */
	public abstract void setActivePage(IEditorPart activeEditor);
	
}
