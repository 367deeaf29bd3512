/*
 * Lays out a combo box with an inset block border in the centre and a button-styled panel holding
 * a "Go" label on the right, spaced by a BorderLayout. Callers reach the combo box through
 * getComboBox. Colours set on the menu go to the combo box rather than to the menu itself, and
 * setUseGoButton shows or hides the panel.
 */
package com.norronia.ui.figures;

import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.BorderStyle;
import com.norronia.ui.borders.BlockBorder;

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

public class JumpMenu extends Figure {
    
    /**
     * Horizontal gap in pixels between the combo box and the Go panel.
     */
    private static final int HORIZONTAL_SPACING = 3;

    /* State */
    private ComboBox comboBox;
    private Figure buttonFigure;

    /**
     * Constructor.
     */
    public JumpMenu() {
        super();
        // Opaque, so the figure fills its bounds with its background before its children paint.
        setOpaque(true);

        BorderLayout layout = new BorderLayout();
        layout.setHorizontalSpacing(HORIZONTAL_SPACING);
        setLayoutManager(layout);

        comboBox = new ComboBox();
        comboBox.setBorder(new BlockBorder(new Border(new BorderEdge(BorderStyle.INSET))));
        add(comboBox, BorderLayout.CENTER);

        // A Panel with StackLayout lets the single label fill the button area.
        buttonFigure = new Panel();
        add(buttonFigure, BorderLayout.RIGHT);
        buttonFigure.setBackgroundColor(ColorConstants.button);
        buttonFigure.setBorder(new SchemeBorder(ButtonBorder.SCHEMES.BUTTON));
        buttonFigure.setLayoutManager(new StackLayout());

        Label buttonLabel = new Label("Go");
        buttonFigure.add(buttonLabel);
        // Five pixels of padding on the left and right keep the label text off the button's edges.
        buttonLabel.setBorder(new MarginBorder(0, 5, 0, 5));
    }

    /**
     * @return the combo box
     */
    public ComboBox getComboBox() {
        return comboBox;
    }

    /**
     * @see org.eclipse.draw2d.IFigure#setBackgroundColor(org.eclipse.swt.graphics.Color)
     */
    public void setBackgroundColor(Color bg) {
        // Does not call super, so the menu's own background colour is left unchanged and only the
        // combo box changes.
        comboBox.setBackgroundColor(bg);
    }

    /**
     * @see org.eclipse.draw2d.IFigure#setForegroundColor(org.eclipse.swt.graphics.Color)
     */
    public void setForegroundColor(Color fg) {
        comboBox.setForegroundColor(fg);
    }
    
    /**
     * Indicates whether or not to show a "Go" button.
     * 
     * @param useGoButton
     */
    public void setUseGoButton(boolean useGoButton) {
        // Hiding changes only visibility; the panel stays a child of the layout.
        buttonFigure.setVisible(useGoButton);
    }
}
