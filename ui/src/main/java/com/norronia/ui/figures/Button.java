package com.norronia.ui.figures;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Displays text or an image upon a background.
 * <p>
 * A button can contain an image or a label, although only one at a time.
 * <p>
 * If the background is not specified, the default value is used.
 */
public class Button
    extends Panel
{

    private Image image;
    private ImageFigure imageFigure;
    private String label;
    private Label labelFigure;

    private static final Color DEFAULT_BUTTON_BACKGROUND_COLOR =
        ColorConstants.button;
    private static final Color DEFAULT_IMAGE_BACKGROUND_COLOR =
        ColorConstants.button;

    /**
     * Constructs a new Button with a new BorderLayout as its layout manager and
     * an empty label.
     */
    public Button() {
        this(null);
    }

    /**
     * Constructs a new Button with a new BorderLayout as its layout manager
     * displaying given label.
     *
     * @param label
     *            the display text
     */
    public Button(String label) {
        BorderLayout layout = new BorderLayout();
        setLayoutManager(layout);

        // Called before setLabel, while image is still null, so null resolves to the label-button
        // default. The override is final, so calling it from the constructor cannot reach a
        // subclass.
        setBackgroundColor(null);
        setLabel(label);
    }

    private ImageFigure createImage(Image image) {
        ImageFigure r = new ImageFigure(image);
        add(r, BorderLayout.CENTER);
        return r;
    }

    private Label createLabel(String label) {
        Label r = new Label(label) {
            // Returns the full text so the label never swaps in a shortened, ellipsized string
            // when space runs short.
            public String getSubStringText() {
                return getText();
            }
        };
        add(r, BorderLayout.CENTER);
        r.setBorder(new MarginBorder(3, 6, 3, 6));
        return r;
    }

    /**
     * Returns the label for the button.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    private void refreshButton() {
        // Only one child is shown at a time, and a non-null image wins over the label. With no
        // image the label figure is kept even when the label is null.
        if (image == null) {
            if (imageFigure != null) {
                remove(imageFigure);
                imageFigure = null;
                // Identity check against the default: a color the caller set is kept, and only the
                // default is re-picked for the new mode. Both defaults are currently the same
                // color.
                if (getBackgroundColor() == DEFAULT_IMAGE_BACKGROUND_COLOR) {
                    setBackgroundColor(null);
                }
            }
            if (labelFigure == null) {
                labelFigure = createLabel(label);
            } else {
                labelFigure.setText(label);
            }
        } else {
            if (labelFigure != null) {
                remove(labelFigure);
                labelFigure = null;
                if (getBackgroundColor() == DEFAULT_BUTTON_BACKGROUND_COLOR) {
                    setBackgroundColor(null);
                }
            }
            if (imageFigure == null) {
                imageFigure = createImage(image);
            } else {
                imageFigure.setImage(image);
            }
        }
        // Children were swapped or changed, so the layout must be recomputed.
        revalidate();
    }

    /**
     * Sets the background color to the given color. If passed parameter
     * <code>bg</code> is <code>null</code>, then the default background color
     * for an image or a label button is used.
     *
     * @param bg
     *            The new background color of this button
     */
    public final void setBackgroundColor(Color bg) {
        // The default is chosen from the image state at call time, so it follows the current mode.
        super.setBackgroundColor(bg == null ? (image == null ? DEFAULT_BUTTON_BACKGROUND_COLOR
            : DEFAULT_IMAGE_BACKGROUND_COLOR)
            : bg);
    }

    /** @see org.eclipse.draw2d.Figure#setFont(Font) */
    public void setFont(Font f) {
        super.setFont(f);
        if (labelFigure != null) {
            // The label inherits this font, so its preferred size has to be recomputed.
            labelFigure.revalidate();
        }
    }

    /**
     * Sets the image for the button.
     *
     * @param image
     *            the image
     */
    public void setImage(Image image) {
        this.image = image;
        refreshButton();
    }

    /**
     * Sets the label for the button.
     *
     * @param label
     *            the label
     */
    public void setLabel(String label) {
        this.label = label;
        refreshButton();
    }

}
