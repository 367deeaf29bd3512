/*
 * Draw2d list box that keeps item text and selection flags in an array of item records. It mirrors
 * them onto one Label per item inside a vertical items figure, with a scrollbar-like figure on the
 * right. Each mutator updates the records first and then pushes the change to the matching label.
 * Selection is shown by making a label opaque with menu selection colors. After items or bounds
 * change, refreshScrollBar compares the needed height with the available height to show or hide
 * the scrollbar and size its thumb.
 */
package com.norronia.ui.figures;

import com.norronia.ui.ApplicationImages;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ListBox extends Panel {

	/**
	 * Owner listbox can use this figure to paint itself's items.
	 * Not use this figure to render decoration.
	 */
	static class ListBoxItemsFigure extends Figure {

		final ListBox listBox;

		public ListBoxItemsFigure(ListBox box) {
			listBox = box;

			// The vertical layout stacks one label per row and reports a 2x2 minimum size, so the
			// stacked items do not raise the list box's minimum size.
			ToolbarLayout layout = new ToolbarLayout(false) {
				protected Dimension calculateMinimumSize(IFigure container, int wHint, int hHint) {
					return new Dimension(2, 2);
				}
			};
			// Stretching the minor axis makes each label span the full width, so a selected row's
			// opaque background fills the whole row.
			layout.setStretchMinorAxis(true);
			super.setLayoutManager(layout);
		}

		public void addItem(String text, boolean isSelected) {
			// getSubStringText returns the whole text, so a label narrower than its text paints
			// the full string instead of a shortened one.
			Label label = new Label() {

				public String getSubStringText() {
					return super.getText();
				}

			};
			label.setBorder(new MarginBorder(0, HORIZONTAL_SPACING, 0, HORIZONTAL_SPACING));
			label.setLabelAlignment(PositionConstants.LEFT);
			add(label);

			setItem(label, text, isSelected);
		}

		/**
		 * Row height is the first label's preferred height. With no labels it falls back to the
		 * height of a sample glyph in the current font.
		 */
		public int getItemHeight() {
			if (getChildren().size() == 0) {
				return FigureUtilities.getTextExtents("W", getFont()).height;
			} else {
				return ((IFigure) getChildren().get(0)).getPreferredSize().height;
			}
		}

		private void setItem(Label label, String text, boolean isSelected) {
			label.setText(text);
			setSelected(label, isSelected);
		}

		/**
		 * Selection is stored as label opacity, and updateColor reads it back, so setOpaque must
		 * run before updateColor.
		 */
		private void setSelected(Label label, boolean isSelected) {
			label.setOpaque(isSelected);
			updateColor(label);
		}

		private void updateColor(Label label) {
			// Unselected labels keep their old background color, but being transparent they show
			// the list box background instead.
			if (label.isOpaque()) {
				label.setBackgroundColor(ColorConstants.menuBackgroundSelected);
				label.setForegroundColor(ColorConstants.menuForegroundSelected);
			} else {
				// Inherit owner listbox's foreground color by default.
				label.setForegroundColor(getParent().getForegroundColor());	
			}
		}

	}

	/**
	 * Innner scrollbar-alike figure.
	 */
	private static class ListBoxScrollBarFigure extends Figure {
		
		final ListBox listBox;
		
		private Panel centerFigure;

		private ImageFigure downButton = null;

		private Panel thumb = null;

		private ImageFigure upButton = null;
		
		public ListBoxScrollBarFigure(ListBox box) {
			listBox = box;

			downButton = null;
			thumb = null;
			upButton = null;

			// Build self.
			super.setLayoutManager(new BorderLayout());

			upButton = new ImageFigure(UP_BUTTON);
			add(upButton, BorderLayout.TOP);

			centerFigure = new Panel();
			centerFigure.setBackgroundColor(SCROLLBAR_TRACK_COLOR);
			centerFigure.setLayoutManager(new ToolbarLayout(false));
			{
				thumb = new Panel();
				thumb.setBackgroundColor(ColorConstants.button);
				thumb.setBorder(new SchemeBorder(SchemeBorder.SCHEMES.BUTTON_CONTRAST));
				centerFigure.add(thumb);
			}
			add(centerFigure, BorderLayout.CENTER);

			downButton = new ImageFigure(DOWN_BUTTON);
			add(downButton, BorderLayout.BOTTOM);
		}
		
		/**
		 * Sizes the thumb in proportion to the visible share of the list. Example: a 100-pixel box
		 * with insets totaling 4 and, say, 16-pixel arrow images leaves 100 - (4+16+16) = 64
		 * pixels of track. With 6 of 10 rows visible the thumb is 64*6/10 = 38, then clamped
		 * between SCROLLBAR_MIN_HEIGHT and 64.
		 */
		private void setPositions(int itemCount, int visibleItemCount) {
			// The thumb is hidden when all items fit or when two or fewer rows are visible.
			if (itemCount > visibleItemCount && visibleItemCount > 2) {
				int scrollHeight = listBox.getBounds().height;
				if (scrollHeight <= 0) {
					// At present Figure.getBounds().height equals 0, use listBox's preferred height.
					scrollHeight = listBox.getPreferredSize().height;
				}
				scrollHeight -= listBox.getInsets().getHeight()
						+ upButton.getPreferredSize().height
						+ downButton.getPreferredSize().height;

				int newHeight = scrollHeight * visibleItemCount / itemCount;
				if (newHeight > scrollHeight) {
					newHeight = scrollHeight;
				}
				if (newHeight < SCROLLBAR_MIN_HEIGHT) {
					newHeight = SCROLLBAR_MIN_HEIGHT;
				}
				thumb.setBounds(new Rectangle(0, 0, upButton.getPreferredSize().width, newHeight));

				// setVisible(true) only relayouts on a change, so an already visible thumb is
				// revalidated instead.
				if (thumb.isVisible()) {
					thumb.revalidate();
				} else {
					thumb.setVisible(true);
				}
			} else {
				thumb.setVisible(false);
			}
		}
		
	}
	
	/**
	 * Item data.
	 */
	private class ListBoxItem {

		String label = null;

		boolean selected = false;

		public ListBoxItem(String label) {
			this.label = label;
		}

		public ListBoxItem(String label, boolean selected) {
			this.label = label;
			this.selected = selected;
		}

		public String getLabel() {
			return label;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/** Default background color */
	private static final Color DEFAULT_BACKGROUND_COLOR = ColorConstants.listBackground;

	private static final Image DOWN_BUTTON = ApplicationImages.getImage("IMG_SROLLBAR_DOWN");

	private static final int HORIZONTAL_SPACING = 3;

	private static final int SCROLLBAR_MIN_HEIGHT = 6;
	
	private static final Color SCROLLBAR_TRACK_COLOR = FigureUtilities.mixColors(ColorConstants.white, ColorConstants.button);

	private static final Image UP_BUTTON = ApplicationImages.getImage("IMG_SROLLBAR_UP");

	/**
	 * Holds the item text and selection. It is replaced as a whole on add and setItems, and
	 * refreshItems keeps it index-aligned with itemsFigure's children.
	 */
	private ListBoxItem[] items = new ListBoxItem[0];

	private ListBoxItemsFigure itemsFigure;

	private ListBoxScrollBarFigure scrollBar = null;

	/**
	 * Constructor.
	 */
	public ListBox() {
		this.setBackgroundColor(DEFAULT_BACKGROUND_COLOR);

		BorderLayout borderLayout = new BorderLayout();
		super.setLayoutManager(borderLayout);

		itemsFigure = new ListBoxItemsFigure(this);
		add(itemsFigure, BorderLayout.CENTER);

		scrollBar = new ListBoxScrollBarFigure(this);
		add(scrollBar, BorderLayout.RIGHT);

		// Draw2d fires figureMoved whenever the bounds change, including resizes, so the scrollbar
		// is recomputed for the new height.
		addFigureListener(new FigureListener() {
			public void figureMoved(IFigure source) {
				refreshScrollBar();
			}
		});
	}

	public void add(String label) {
		// ArrayUtils.add returns a new array one element longer. The new item starts unselected.
		items = (ListBoxItem[]) ArrayUtils.add(items, new ListBoxItem(label));
		refreshItems();
	}

	public void deselect(int index) {
		items[index].setSelected(false);
		refreshSelected(index);
	}

	/**
	 * Clears only the listed indices and leaves other selections as they are. Indices outside the
	 * item range have no effect.
	 */
	public void deselect(int[] indices) {
		for (int i = 0; i < items.length; ++i) {
			items[i].setSelected(items[i].isSelected() && !ArrayUtils.contains(indices, i));
			refreshSelected(i);
		}
	}

	public void deselectAll() {
		for (int i = 0; i < items.length; ++i) {
			ListBoxItem item = items[i];
			item.setSelected(false);
			refreshSelected(i);
		}
	}

	public String getItem(int index) {
		return items[index].getLabel();
	}

	/**
	 * Returns null for an out-of-range index instead of throwing, so the refresh helpers accept
	 * any index.
	 */
	private Label getItemLabel(int index) {
		if (index < items.length && index >= 0) {
			return (Label) itemsFigure.getChildren().get(index);
		} else {
			return null;
		}
	}

	/**
	 * The minimum is only the border insets, so layouts may shrink the box down to its border.
	 */
	public Dimension getMinimumSize(int wHint, int hHint) {
		return new Dimension(getInsets().getWidth(), getInsets().getHeight());
	}

	public boolean isSelected(int index) {
		return items[index].isSelected();
	}

	private void refreshItem(int index) {
		Label label = getItemLabel(index);
		if (label != null) {
			ListBoxItem item = items[index];
			itemsFigure.setItem(label, item.getLabel(), item.isSelected());
		}
	}

	/**
	 * Reconciles labels with items without rebuilding them. Example: with 5 labels and 3 items,
	 * labels 3 and 4 are removed and labels 0..2 are updated. With 2 labels and 4 items, labels
	 * 0..1 are updated and two are appended.
	 */
	private void refreshItems() {
		// Works on a copy so that removing children does not shift the positions being walked.
		List childrens = new ArrayList(itemsFigure.getChildren());
		int itemCount = items.length;

		/** 1. Remove redundant items from listbox */
		for (int i = itemCount; i < childrens.size(); ++i) {
			IFigure label = (IFigure) childrens.get(i);
			childrens.set(i, null);
			itemsFigure.remove(label);
		}
		for (int i = 0; i < itemsFigure.getChildren().size(); ++i) {
			ListBoxItem item = items[i];
			Label label = (Label) itemsFigure.getChildren().get(i);
			itemsFigure.setItem(label, item.getLabel(), item.isSelected());
		}

		/** 2. Add extra items */
		int curItemCount = itemsFigure.getChildren().size();
		for (int i = curItemCount; i < itemCount; ++i) {
			ListBoxItem item = items[i];
			itemsFigure.addItem(item.getLabel(), item.isSelected());
		}

		itemsFigure.revalidate();
		
		refreshScrollBar();
	}

	/**
	 * Example: insets height 4, row height 16 and 10 items need 164 pixels. At a height of 100 the
	 * scrollbar shows with (100 - 4) / 16 = 6 visible rows, and at 164 or more it is hidden.
	 */
	private void refreshScrollBar() {
		int maxHeight = getInsets().getHeight() + itemsFigure.getItemHeight() * items.length;

		int curHeight = getBounds().height;
		if (curHeight <= 0) {
			// At present Figure.getBounds().height equals 0, use listBox's preferred height.
			curHeight = getPreferredSize().height;
		}

		if (curHeight < maxHeight) {
			scrollBar.setVisible(true);
			int visibleItemCount = (curHeight - getInsets().getHeight()) / itemsFigure.getItemHeight();
			scrollBar.setPositions(items.length, visibleItemCount);
		} else {
			scrollBar.setVisible(false);
		}
	}

	private void refreshSelected(int index) {
		Label label = getItemLabel(index);
		if (label != null) {
			itemsFigure.setSelected(label, items[index].isSelected());
		}
	}

	/**
	 * An index outside the items throws ArrayIndexOutOfBoundsException before any label is
	 * touched.
	 */
	public void select(int index) {
		items[index].setSelected(true);
		refreshSelected(index);
	}

	/**
	 * Selects exactly the listed indices and clears every other item.
	 */
	public final void select(int[] indices) {
		for (int i = 0; i < items.length; ++i) {
			items[i].setSelected(ArrayUtils.contains(indices, i));
			refreshSelected(i);
		}
	}

	public void selectAll() {
		for (int i = 0; i < items.length; ++i) {
			items[i].setSelected(true);
			refreshSelected(i);
		}
	}

	/**
	 * A null color falls back to the default list background.
	 */
	public final void setBackgroundColor(Color bg) {
		super.setBackgroundColor(bg == null ? DEFAULT_BACKGROUND_COLOR : bg);
	}

	/**
	 * Reapplies label colors so unselected labels take the new foreground, while selected labels
	 * keep the menu selection colors.
	 */
	public void setForegroundColor(Color fg) {
		super.setForegroundColor(fg);

		for (int i = 0; i < itemsFigure.getChildren().size(); ++i) {
			Label label = (Label) itemsFigure.getChildren().get(i);
			itemsFigure.updateColor(label);
		}
	}

	/**
	 * Changes only the text. The item's selection state is kept.
	 */
	public void setItem(int index, String label) {
		items[index].setLabel(label);
		refreshItem(index);
	}

	/**
	 * Replaces all items with new unselected records, and null gives an empty list. Existing
	 * labels are reused through refreshItems.
	 */
	public void setItems(String[] items) {
		if (ArrayUtils.isEquals(items, this.items)) {
			return;
		}
		if (items != null) {
			this.items = new ListBoxItem[items.length];
			for (int i = 0; i < items.length; ++i) {
				this.items[i] = new ListBoxItem(items[i]);
			}
		} else {
			this.items = new ListBoxItem[0];
		}
		refreshItems();
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#setFont(org.eclipse.swt.graphics.Font)
	 */
	public void setFont(Font f) {
		super.setFont(f);
		// Invalidates all descendants so the labels' preferred sizes, and with them the row
		// height, are recomputed for the new font.
		invalidateTree();
	}

}
