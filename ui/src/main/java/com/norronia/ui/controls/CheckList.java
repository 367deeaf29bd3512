/*
 * Shows a scrollable list of check box rows and re-fires each row's check box selection from the
 * list itself, with the row's index as the event data. The list holds a scrolled composite whose
 * content composite holds one item row per entry, and the items array keeps the same order as
 * those child rows. After every change to the set of rows, refreshIndexes stores each row's
 * position as its widget data, and layoutScroll recomputes the scrollable size. Selection changes
 * made through the API update the check boxes directly.
 */
package com.norronia.ui.controls;

import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A replacement for the SWT <code>List</code> with check boxes that notifies
 * listeners about the selection events of the individual items. The style
 * <code>SWT.FLAT</code> is applied to the item check boxes and the style
 * <code>SWT.WRAP</code> to the item labels.
 */
public class CheckList extends Composite {
	/**
	 * One row of the list: a check box followed by a label. The selection and text are also kept
	 * in fields, so the getters still answer once the widgets are disposed.
	 */
	static class CheckListItem extends Composite {
		private Button button;
		private Label label;
		private boolean selection;
		private String text;
		final CheckList checkList;

		/**
		 * Only SWT.FLAT in the style reaches the check box and only SWT.WRAP reaches the label.
		 */
		public CheckListItem(final CheckList checkList, Composite parent, int style) {
			super(parent, style);
			this.checkList = checkList;

			setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x,
					LayoutConstants.getSpacing().y));

			int buttonStyle = SWT.CHECK;
			if ((style & SWT.FLAT) != 0) {
				buttonStyle |= SWT.FLAT;
			}

			this.button = new Button(this, buttonStyle);
			this.button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

			int labelStyle = SWT.NONE;
			if ((style & SWT.WRAP) != 0) {
				labelStyle |= SWT.WRAP;
			}

			this.label = new Label(this, labelStyle);
			this.label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// This must run after the button and label exist, because the override below also
			// colours them.
			setBackground(parent.getBackground());

			// forwards the check box events to the list, with the item index as data
			WidgetUtils.hook(this.button, new int[] { SWT.Selection, SWT.DefaultSelection }, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Inside the anonymous listener, getData() resolves to the row's own data,
					// which is the Integer index set by refreshIndexes.
					event.data = getData();
					checkList.notifyListeners(event.type, event);
				}
			});
		}

		public boolean getSelection() {
			// While the check box is live it is the source of truth, because the user may have
			// toggled it; otherwise the cached value is returned.
			if (WidgetUtils.isVisualized(this.button)) {
				return this.button.getSelection();
			}

			return this.selection;
		}

		public String getText() {
			return this.text;
		}

		@Override
		public void setBackground(Color color) {
			super.setBackground(color);
			this.button.setBackground(color);
			this.label.setBackground(color);
		}

		public void setSelection(boolean selection) {
			this.selection = selection;

			if (WidgetUtils.isVisualized(this.button)) {
				this.button.setSelection(selection);
			}
		}

		/**
		 * The raw text, which may be null, is kept for getText, while the label shows an empty
		 * string for null.
		 */
		public void setText(String text) {
			this.text = text;

			if (WidgetUtils.isVisualized(this.label)) {
				this.label.setText(StringUtils.defaultString(text));
			}
		}
	}

	/**
	 * Parallel to the children of itemsComposite and in the same order; it is never null, only
	 * empty.
	 */
	private CheckListItem[] items = new CheckListItem[0];
	private Composite itemsComposite;
	private ScrolledComposite scrolledComposite;

	/**
	 * Constructor. Support is provided only for styles <code>SWT.FLAT</code>
	 * and <code>SWT.WRAP</code>.
	 * 
	 * @param parent the parent of the control
	 * @param style the style of the control
	 */
	public CheckList(Composite parent, int style) {
		super(parent, style);
		setLayout(LayoutUtils.createGridLayout(0, 0, 0, 0));

		this.scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		this.scrolledComposite.setExpandVertical(true);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.itemsComposite = new Composite(this.scrolledComposite, SWT.NONE);
		this.scrolledComposite.setContent(this.itemsComposite);
		this.itemsComposite.setLayout(LayoutUtils.createGridLayout(LayoutConstants.getMargins().x,
				LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y * 2));

		// Each of these events on the two inner composites is re-sent from the CheckList, so
		// listeners added to the list receive them.
		layoutScroll();

		this.scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				layoutScroll();
			}
		});

		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				CheckList.this.notifyListeners(event.type, event);
			}
		};

		int[] compositeEvents = { SWT.KeyDown, SWT.KeyUp, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove,
				SWT.MouseEnter, SWT.MouseExit, SWT.MouseDoubleClick, SWT.DefaultSelection, SWT.FocusIn,
				SWT.FocusOut, SWT.Modify, SWT.Verify, SWT.Traverse, SWT.MouseHover };
		WidgetUtils.hook(this.scrolledComposite, compositeEvents, listener);
		WidgetUtils.hook(this.itemsComposite, compositeEvents, listener);
	}

	public void add(String text) {
		add(text, getItemCount());
	}

	/**
	 * The new row is first created as the last child; moveAbove then places it before the row
	 * currently at index so the on-screen order matches the array. For example, adding at 1 with
	 * rows A,B,C gives A,new,B,C, and B and C get data 2 and 3.
	 */
	public void add(String text, int index) {
		Assert.isLegal(index >= 0 && index <= this.items.length, "Index out of bounds");

		CheckListItem item = internalAdd(text);
		if (index < this.items.length) {
			item.moveAbove(this.items[index]);
		}

		CheckListItem[] newItems = new CheckListItem[this.items.length + 1];
		System.arraycopy(this.items, 0, newItems, 0, index);
		newItems[index] = item;
		System.arraycopy(this.items, index, newItems, index + 1, this.items.length - index);
		this.items = newItems;
		refreshIndexes();

		layoutScroll();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Indexes outside the array throw ArrayIndexOutOfBoundsException. The SWT setSelection call
	 * made here sends no Selection event.
	 */
	public void deselect(int index) {
		if (this.items[index].getSelection()) {
			this.items[index].setSelection(false);
		}
	}

	public void deselect(int start, int end) {
		for (int i = start; i <= end; i++) {
			deselect(i);
		}
	}

	public void deselect(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			deselect(indices[i]);
		}
	}

	public void deselectAll() {
		for (int i = 0; i < this.items.length; i++) {
			deselect(i);
		}
	}

	public String getItem(int index) {
		return this.items[index].getText();
	}

	public int getItemCount() {
		return this.items.length;
	}

	public String[] getItems() {
		String[] newItems = new String[items.length];
		for (int i = 0; i < this.items.length; i++) {
			newItems[i] = getItem(i);
		}

		return newItems;
	}

	public String[] getSelection() {
		int[] selection = getSelectionIndices();
		String[] newSelection = new String[selection.length];

		for (int i = 0; i < selection.length; i++) {
			newSelection[i] = getItem(selection[i]);
		}

		return newSelection;
	}

	public int getSelectionCount() {
		return getSelectionIndices().length;
	}

	/**
	 * Checks every row in order. For example, if rows 0 and 2 of three are checked, the result is
	 * {0, 2}; if none are checked, the shared empty array is returned.
	 */
	public int[] getSelectionIndices() {
		ArrayList indexes = new ArrayList();
		for (int i = 0; i < this.items.length; i++) {
			if (isSelected(i)) {
				indexes.add(new Integer(i));
			}
		}

		if (indexes.isEmpty()) {
			return ArrayUtils.EMPTY_INT_ARRAY;
		}

		return ArrayUtils.toPrimitive((Integer[]) indexes.toArray(new Integer[indexes.size()]));
	}

	private CheckListItem internalAdd(String text) {
		int itemStyle = SWT.NONE;
		if ((getStyle() & SWT.FLAT) != 0) {
			itemStyle |= SWT.FLAT;
		}

		if ((getStyle() & SWT.WRAP) != 0) {
			itemStyle |= SWT.WRAP;
		}

		CheckListItem item = new CheckListItem(this, this.itemsComposite, itemStyle);
		item.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		item.setText(text);

		return item;
	}

	private void internalRemove(int index) {
		this.items[index].dispose();
	}

	public boolean isSelected(int index) {
		return this.items[index].getSelection();
	}

	@Override
	public void layout(boolean changed) {
		this.itemsComposite.setBounds(getClientArea());
		this.scrolledComposite.setBounds(getClientArea());
	}

	/**
	 * The content is measured at the scrolled area's current width with an unbounded height, so
	 * wrapped labels report their real height. Setting that as the minimum size makes scroll bars
	 * appear once the rows no longer fit. It is called again on resize because a new width changes
	 * the wrapping.
	 */
	final void layoutScroll() {
		Rectangle r = this.scrolledComposite.getClientArea();
		Point size = this.itemsComposite.computeSize(r.width, -1);
		this.scrolledComposite.setMinSize(size);
		this.itemsComposite.layout(true);
	}

	// stores each item's index as its widget data
	private void refreshIndexes() {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].setData(new Integer(i));
		}
	}

	/**
	 * Disposes the row, then closes the gap in the array. For example, removing 1 from A,B,C
	 * leaves A,C with data 0 and 1.
	 */
	public void remove(int index) {
		internalRemove(index);

		CheckListItem[] newItems = new CheckListItem[this.items.length - 1];
		System.arraycopy(this.items, 0, newItems, 0, index);
		System.arraycopy(this.items, index + 1, newItems, index, this.items.length - index - 1);

		this.items = newItems;
		refreshIndexes();

		layoutScroll();
	}

	/**
	 * Always removes at start, because each removal slides the next row into that slot. For
	 * example, start 1 and end 2 on A,B,C,D removes B and then C, leaving A,D.
	 */
	public void remove(int start, int end) {
		for (int i = start; i <= end; i++) {
			remove(start);
		}
	}

	/**
	 * The rows are captured by reference before any removal, because each removal shifts the later
	 * indexes. Each row is then found again by identity.
	 */
	public void remove(int[] indices) {
		CheckListItem[] removeItems = new CheckListItem[indices.length];
		for (int i = 0; i < indices.length; i++) {
			removeItems[i] = this.items[indices[i]];
		}

		for (int i = 0; i < removeItems.length; i++) {
			remove(ArrayUtils.indexOf(this.items, removeItems[i]));
		}
	}

	/**
	 * Every row is disposed before the array is replaced, so no row widgets stay behind in
	 * itemsComposite.
	 */
	public void removeAll() {
		int count = this.items.length;
		for (int i = 0; i < count; i++) {
			internalRemove(i);
		}

		this.items = new CheckListItem[0];
		refreshIndexes();
		layoutScroll();
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}

		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public void selectAll() {
		for (int i = 0; i < this.items.length; i++) {
			setSelection(i);
		}
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		this.itemsComposite.setBackground(color);
		this.scrolledComposite.setBackground(color);

		for (int i = 0; i < this.items.length; i++) {
			this.items[i].setBackground(color);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.itemsComposite.setFont(font);
		this.scrolledComposite.setFont(font);

		for (int i = 0; i < this.items.length; i++) {
			this.items[i].setFont(font);
		}
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		this.itemsComposite.setForeground(color);
		this.scrolledComposite.setForeground(color);

		for (int i = 0; i < this.items.length; i++) {
			this.items[i].setForeground(color);
		}
	}

	public void setItem(int index, String text) {
		this.items[index].setText(text);
	}

	/**
	 * Existing rows are reused in place, their text replaced and their check boxes cleared. For
	 * example, going from 3 rows to 5 reuses rows 0–2 and creates rows 3–4. Going from 5 rows to 2
	 * reuses rows 0–1 and disposes rows 2–4. Only one of the two later loops runs, since the other
	 * count is negative or zero.
	 */
	public void setItems(String[] items) {
		if (ArrayUtils.isEmpty(items)) {
			removeAll();
			return;
		}

		CheckListItem[] newItems = new CheckListItem[items.length];
		int count = Math.min(this.items.length, newItems.length);
		for (int i = 0; i < count; i++) {
			newItems[i] = this.items[i];
			newItems[i].setText(items[i]);
			newItems[i].setSelection(false);
		}

		int index = count;
		count = newItems.length - this.items.length;
		for (int i = index; i < (index + count); i++) {
			newItems[i] = internalAdd(items[i]);
		}

		count = this.items.length - newItems.length;
		for (int i = index; i < (index + count); i++) {
			internalRemove(i);
		}

		this.items = newItems;
		refreshIndexes();
		layoutScroll();
	}

	/**
	 * Only checks the row; like deselect, it sends no Selection event.
	 */
	public void setSelection(int index) {
		this.items[index].setSelection(true);
	}

	public void setSelection(int start, int end) {
		for (int i = start; i <= end; i++) {
			setSelection(i);
		}
	}

	public void setSelection(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			setSelection(indices[i]);
		}
	}
}
