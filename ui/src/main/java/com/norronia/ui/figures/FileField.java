package com.norronia.ui.figures;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ButtonBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class FileField
    extends Panel
{

    /**
     * Pixel gap between the text field and the browse button.
     */
    private static final int HORIZONTAL_SPACING = 3;

    private Figure buttonFigure;
    private Label buttonLabel;
    private TextField textField;

    /**
     * Constructor.
     */
    public FileField() {
        BorderLayout layout = new BorderLayout();
        layout.setHorizontalSpacing(HORIZONTAL_SPACING);
        setLayoutManager(layout);

        textField = new TextField();
        add(textField, BorderLayout.CENTER);

        buttonFigure = new Panel();
        buttonFigure.setBackgroundColor(ColorConstants.button);
        buttonFigure.setBorder(new SchemeBorder(ButtonBorder.SCHEMES.BUTTON));
        buttonFigure.setLayoutManager(new StackLayout());
        // RIGHT keeps the button at its preferred width, and the text field in CENTER takes the
        // rest.
        add(buttonFigure, BorderLayout.RIGHT);

        buttonLabel = new Label("Browse...");
        buttonFigure.add(buttonLabel);

        // Sets the margin for the current font here, and again on every setFont.
        updateButtonLabel();
    }

    /**
     * Returns the background color of text field of this file field.
     * @return Returns the background color of text field of this file field.
     */
    public Color getBackgroundColor() {
        // Colors and border belong to the text field. The panel's own values are not consulted.
        return textField.getBackgroundColor();
    }

    /**
     * Returns the foreground color of text field of this file field.
     * @return Returns the foreground color of text field of this file field.
     */
    public Color getForegroundColor() {
        return textField.getForegroundColor();
    }

    /**
     * Returns the TextField for this file field.
     *
     * @return the TextField
     */
    public TextField getTextField() {
        return textField;
    }

    /**
     * @see org.eclipse.draw2d.Figure#setBackgroundColor(Color)
     */
    public void setBackgroundColor(Color bg) {
        textField.setBackgroundColor(bg);
        revalidate();
    }

    /**
     * Sets the border of the text field of this file field.
     *
     * @see org.eclipse.draw2d.Figure#setBorder(org.eclipse.draw2d.Border)
     */
    public void setBorder(Border border) {
        // The border goes on the text field, not on this panel.
        textField.setBorder(border);
        revalidate();
    }

    /**
     * @see org.eclipse.draw2d.Figure#setFont(org.eclipse.swt.graphics.Font)
     */
    public void setFont(Font f) {
        super.setFont(f);
        updateButtonLabel();
    }

    /**
     * Sets the foreground color of text field of this file field.
     *
     * @param fg
     *            The foreground color to set
     */
    public void setForegroundColor(Color fg) {
        textField.setForegroundColor(fg);
        revalidate();
    }

    private int getFontHeight() {
        Font font = getFont();
        // -1 marks a missing font or missing font data. The caller replaces it with a fallback.
        int fontHeight = -1;
        if (font != null) {
            FontData[] fontData = font.getFontData();

            if (!ArrayUtils.isEmpty(fontData)) {
                // The first FontData height is in points and is reused as a pixel margin. A
                // 9-point font gives 9 pixels on each side of the label.
                fontHeight = fontData[0].getHeight();
            }
        }

        return fontHeight;
    }

    private void updateButtonLabel() {
        int fontHeight = getFontHeight();
        if (fontHeight < 0) {
            // Fallback margin when no font height is available.
            fontHeight = 5;
        }
        buttonLabel.setBorder(new MarginBorder(0, fontHeight, 0,
            fontHeight));
    }
}
