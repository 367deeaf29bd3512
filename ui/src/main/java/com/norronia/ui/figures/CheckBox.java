package com.norronia.ui.figures;

import com.norronia.ui.ApplicationImages;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class CheckBox
    extends Figure
{

    /**
     * Loaded once per class and shared by every CheckBox.
     */
    private static final Image CHECKED =
        ApplicationImages.getImage("IMG_CHECK_BOX_CHECKED");

    private static final Image UNCHECKED =
        ApplicationImages.getImage("IMG_CHECK_BOX_UNCHECKED");

    private Label label;
    private boolean selected;

    /**
     * Constructor.
     */
    public CheckBox() {
        this(null);
    }

    /**
     * Constructor.
     *
     * @param label
     *            the label
     */
    public CheckBox(String label) {
        // Stays transparent until a non-null background color is set.
        setOpaque(false);
        setLayoutManager(new BorderLayout());

        // Starts with the unchecked icon, matching selected being false.
        this.label = new Label(label, UNCHECKED);
        this.label.setBorder(new MarginBorder(0, 4, 0, 4));
        // LEFT keeps the label at its preferred width instead of stretching it across the figure.
        add(this.label, BorderLayout.LEFT);
    }

    /**
     * Returns the label text for this figure.
     *
     * @return the label text
     */
    public String getLabel() {
        return label.getText();
    }

    /**
     * Indicates whether this is selected or not.
     *
     * @return <code>true</code> if this is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * If <code>bg</code> is <code>null</code>, this figure is made
     * non-opaque; otherwise it is made opaque and filled with <code>bg</code>.
     *
     * @param bg
     *            the background color
     */
    public final void setBackgroundColor(Color bg) {
        // Null only turns opacity off. The previously stored background color is kept.
        if (bg == null) {
            setOpaque(false);
        } else {
            setOpaque(true);
            super.setBackgroundColor(bg);
        }
    }

    /**
     * Overridden so always revalidate() label.
     *
     * @param f
     *            the font
     */
    public void setFont(Font f) {
        super.setFont(f);
        // The label inherits the font, so its preferred size must be recomputed.
        label.revalidate();
    }

    /**
     * Sets the text for this figure.
     *
     * @param label
     *            the label text
     */
    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * Sets this figure to be selected or not.
     *
     * @param on
     *            <code>true</code> if this figure is selected
     */
    public void setSelected(boolean on) {
        selected = on;
        if (on) {
            label.setIcon(CHECKED);
        } else {
            label.setIcon(UNCHECKED);
        }
    }
}
