/*
 * Shows a fixed icon inside a raised panel whose background and border are fixed to class
 * defaults. setBackgroundColor and setBorder ignore their arguments, so the constructor calls only
 * apply those defaults.
 */
package com.norronia.ui.figures;

import com.norronia.ui.ApplicationImages;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.SimpleRaisedBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class Hidden extends Panel {

    private static final Color DEFAULT_BACKGROUND_COLOR = ColorConstants.button;
    /**
     * A single static border instance is shared by every Hidden figure.
     */
    private static final Border DEFAULT_BORDER = new SimpleRaisedBorder(2);
    private static final Image HIDDEN_FIELD = ApplicationImages.getImage("IMG_HIDDEN_FIELD");
    
    public Hidden() {
        setBorder(DEFAULT_BORDER);
        setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        setLayoutManager(new StackLayout());
        add(new ImageFigure(HIDDEN_FIELD));
    }
    
    /**
     * Declared final, so subclasses cannot change the fixed background.
     */
    public final void setBackgroundColor(Color color) {
        super.setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
    }
    
    public void setBorder(Border border) {
        super.setBorder(DEFAULT_BORDER);
    }
}
