package com.norronia.ui.figures;

import com.norronia.ui.ApplicationImages;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ButtonBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Draw2d figure drawn like a combo box: a left-aligned label showing the selected item or the
 * message, with an arrow button on the right.
 */
public class ComboBox extends Panel {

    private static final Color DEFAULT_BACKGROUND_COLOR = ColorConstants.listBackground;
    private static final Image DOWN_BUTTON = ApplicationImages.getImage("IMG_COMBO_BOX_BUTTON");

    private static final int VERTICAL_MARGIN = 1;
    private static final int HORIZONTAL_SPACING = 3;

    private Panel buttonFigure;
    private String[] items = ArrayUtils.EMPTY_STRING_ARRAY;
    private Label label;
    private String message = "";
    private int selectedIndex = -1;

    /**
     * Constructor.
     */
    public ComboBox() {
        setBackgroundColor(DEFAULT_BACKGROUND_COLOR);

        BorderLayout layout = new BorderLayout();
        layout.setHorizontalSpacing(HORIZONTAL_SPACING);
        setLayoutManager(layout);

        buttonFigure = new Panel();
        add(buttonFigure, BorderLayout.RIGHT);
        buttonFigure.setBackgroundColor(ColorConstants.button);
        buttonFigure.setBorder(new CompoundBorder(new SchemeBorder(ButtonBorder.SCHEMES.BUTTON),
            new MarginBorder(2, 3, 0, 3)));
        buttonFigure.setLayoutManager(new StackLayout());
        ImageFigure arrow = new ImageFigure(DOWN_BUTTON);
        buttonFigure.add(arrow);

        label = new Label();
        label.setBorder(new MarginBorder(VERTICAL_MARGIN, HORIZONTAL_SPACING, VERTICAL_MARGIN, 0));
        label.setLabelAlignment(PositionConstants.LEFT);
        add(label, BorderLayout.LEFT);

        add(buttonFigure, BorderLayout.RIGHT);
    }

    /**
     * Clears the selection.
     */
    public void deselect() {
        select(-1);
    }

    /**
     * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
     */
    public Dimension getPreferredSize(int wHint, int hHint) {
        // The width fits the widest of the message and all items, so it does not change when the
        // selection changes.
        int maxWidth = 0;
        org.eclipse.swt.graphics.Font font = this.getFont();
        // The message is null after deselect, so it is measured as an empty string.
        Dimension textDimension = FigureUtilities.getTextExtents(
            StringUtils.defaultString(message), font);

        if (maxWidth < textDimension.width) {
            maxWidth = textDimension.width;
        }

        for (int i = 0; i < items.length; i++) {
            textDimension = FigureUtilities.getTextExtents(items[i], font);
            if (maxWidth < textDimension.width) {
                maxWidth = textDimension.width;
            }
        }

        Dimension prefSize = super.getPreferredSize(wHint, hHint);

        // Width is insets + 3 + widest text + 3 + button width, and height comes from the layout.
        // For example, insets 2, text 40 and button 15 give 63.
        return new Dimension(getInsets().getWidth() + HORIZONTAL_SPACING + maxWidth
            + HORIZONTAL_SPACING + buttonFigure.getPreferredSize().width, prefSize.height);
    }

    /**
     * Selects the item at the given index and shows it; <code>-1</code>
     * clears the selection.
     * @param index
     *            index of the item to select, or <code>-1</code>
     */
    public void select(int index) {
        // Selecting the index that is already selected does nothing, even if setMessage has
        // changed the shown text since then.
        if (selectedIndex == index) {
            return;
        }

        if (index == -1) {
            message = null;
        } else {
            // The index must be -1 or within items, or an ArrayIndexOutOfBoundsException is
            // thrown.
            message = items[index];
        }

        updateMessage();
        selectedIndex = index;
    }

    /**
     * Forces the background color to always be filled in. If <code>bg</code> is
     * <code>null</code>, then the Combo will use the default background
     * color.
     *
     * @param bg
     *            The background color
     */
    public final void setBackgroundColor(Color bg) {
        // Null falls back to the default list background. Because this method is final, the
        // constructor's call cannot run a subclass override.
        super.setBackgroundColor(bg == null ? DEFAULT_BACKGROUND_COLOR : bg);
    }

    /**
     * @see org.eclipse.draw2d.Figure#setFont(Font)
     */
    public void setFont(Font f) {
        super.setFont(f);
        // The label and the preferred width depend on text extents, so the whole subtree has to be
        // laid out again with the new font.
        invalidateTree();
    }

    /**
     * Changes item at specified index.
     *
     * @param index
     *            index to update
     * @param value
     *            new text for item
     */
    public void setItem(int index, String value) {
        // The index must be within items. The shown text changes only when this item is the
        // selected one.
        items[index] = value;
        if (index == selectedIndex) {
            message = value;
            updateMessage();
        }
        revalidate();
    }

    /**
     * Sets value of property "items". If the given items differ from the
     * current ones, then
     * <ul>
     * <li>property "items" is set to a copy of them, or to an empty array if
     * given value is <code>null</code>
     * <li><code>deselect()</code> is called
     * <li>figure is revalidated
     * </ul>
     * 
     * @param items
     *            The items to set
     */
    public void setItems(String[] items) {
        // The contents are compared, so passing equal items keeps the current selection. A null
        // array against an empty one counts as different, so the selection is cleared.
        if (ArrayUtils.isEquals(items, this.items)) {
            return;
        }

        // Cloning keeps later changes to the caller's array out of this figure.
        this.items = items != null ? (String[]) ArrayUtils.clone(items) : ArrayUtils.EMPTY_STRING_ARRAY;
        deselect();
        revalidate();
    }

    /**
     * Sets the initial message to display in the combo
     *
     * @param message
     *            The message to display
     */
    public void setMessage(String message) {
        // The selected index is left unchanged, so selecting a different index later replaces this
        // text.
        this.message = message;
        updateMessage();
        revalidate();
    }

    private void updateMessage() {
        label.setText(message);
    }

}
