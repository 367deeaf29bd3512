package com.norronia.ui.controls;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A list viewer on a <code>CheckList</code>.
 */
public class CheckListViewer extends AbstractListViewer {
	private CheckList checkList;

	/**
	 * Constructor.
	 * 
	 * @param checkList the <code>CheckList</code>
	 */
	public CheckListViewer(CheckList checkList) {
		this.checkList = checkList;
		// The field is set before the control is hooked, because getControl() and every list*
		// method read it.
		hookControl(checkList);
	}

	/**
	 * Constructor.
	 * 
	 * @param parent the parent composite
	 */
	public CheckListViewer(Composite parent) {
		// FLAT | WRAP is the default style when none is given.
		this(parent, SWT.FLAT | SWT.WRAP);
	}

	/**
	 * Constructor.
	 * 
	 * @param parent the parent composite
	 * @param controlStyle the control style
	 */
	public CheckListViewer(Composite parent, int controlStyle) {
		this(new CheckList(parent, controlStyle));
	}

	public CheckList getCheckList() {
		return this.checkList;
	}

	public Control getControl() {
		return this.checkList;
	}

	/**
	 * Each list* method passes the AbstractListViewer call straight to the CheckList with the same
	 * indices and labels.
	 */
	protected void listAdd(String string, int index) {
		this.checkList.add(string, index);
	}

	protected void listDeselectAll() {
		this.checkList.deselectAll();
	}

	protected int listGetItemCount() {
		return this.checkList.getItemCount();
	}

	protected int[] listGetSelectionIndices() {
		return this.checkList.getSelectionIndices();
	}

	protected void listRemove(int index) {
		this.checkList.remove(index);
	}

	protected void listRemoveAll() {
		this.checkList.removeAll();
	}

	protected void listSetItem(int index, String string) {
		this.checkList.setItem(index, string);
	}

	protected void listSetItems(String[] labels) {
		this.checkList.setItems(labels);
	}

	protected void listSetSelection(int[] ixs) {
		this.checkList.setSelection(ixs);
	}

	/**
	 * Does nothing; showing the selection is not supported.
	 */
	protected void listShowSelection() {
	}

	/**
	 * Does nothing; the list is never scrolled to bring the element into view.
	 */
	public void reveal(Object element) {
	}
}
