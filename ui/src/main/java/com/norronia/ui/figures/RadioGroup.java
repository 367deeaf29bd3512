/*
 * Draw2d group that keeps its own copy of the item strings and shows one RadioButton per item in a
 * grid. At most one button is checked, and its index is tracked in selectedIndex, with -1 meaning
 * none. setItems reuses existing buttons and clears the selection. select and deselect switch the
 * buttons' check icons.
 */
package com.norronia.ui.figures;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class RadioGroup extends Figure {

	private String[] items = ArrayUtils.EMPTY_STRING_ARRAY;
	
	private GridLayout layout;

	private int selectedIndex = -1;

	public RadioGroup() {
		super.setOpaque(false);

		layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		super.setLayoutManager(layout);
	}

	public void deselect() {
		select(-1);
	}

	/**
	 * Any index other than -1 must be a valid child position, or getChildren().get throws.
	 * Example: with button 1 selected, select(3) first unchecks button 1 through deselect, then
	 * checks button 3 and records 3.
	 */
	public void select(int index) {
		if (selectedIndex == index) {
			return;
		}

		if (index == -1) {
			if (selectedIndex >= 0) {
				RadioButton radioButton = (RadioButton) getChildren().get(selectedIndex);
				radioButton.setSelected(false);
			}
		} else {
			deselect();
			RadioButton radioButton = (RadioButton) getChildren().get(index);
			radioButton.setSelected(true);
		}

		selectedIndex = index;
	}

	public final void setBackgroundColor(Color bg) {
		if (bg == null) {
			super.setOpaque(false);
		} else {
			super.setOpaque(true);
			super.setBackgroundColor(bg);
		}
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#setFont(org.eclipse.swt.graphics.Font)
	 */
	public void setFont(Font f) {
		super.setFont(f);
		invalidateTree();
	}

	public void setItem(int index, String value) {
		items[index] = value;
		RadioButton radioButton = (RadioButton) getChildren().get(index);
		radioButton.setLabel(value);

		revalidate();
	}

	public void setItems(String[] items) {
		if (ArrayUtils.isEquals(items, this.items)) {
			return;
		}
		if (ArrayUtils.isEmpty(items)) {
			this.items = ArrayUtils.EMPTY_STRING_ARRAY;
		} else {
			// Clones the array so later changes by the caller do not reach the group. setItem
			// writes only to this copy.
			this.items = (String[]) ArrayUtils.clone(items);
		}

		refreshItems();
	}

	/**
	 * A value of 1 gives a single column. Larger values spread the buttons across rows.
	 */
	public void setNumColumns(int numColumns) {
		layout.numColumns = numColumns;
		revalidate();
	}

	/**
	 * Never need to paint self.
	 */
	public void setOpaque(boolean opaque) {}

	private void refreshItems() {
		// Clears the selection first, because selectedIndex could point at a button that is
		// removed or relabeled below.
		deselect();

		int itemCount = items.length;
		List children = new ArrayList(getChildren());

		// Remove redundant children.
		for (int i = itemCount; i < children.size(); ++i) {
			remove((IFigure) children.get(i));
		}

		// Set label to existing children.
		int childCount = getChildren().size();
		for (int i = 0; i < childCount; ++i) {
			RadioButton radioButton = (RadioButton) children.get(i);
			radioButton.setLabel(items[i]);
		}

		// Add extra children.
		for (int i = childCount; i < itemCount; ++i) {
			add(new RadioButton(items[i]), new GridData(1794));
		}

		revalidate();
	}

}
