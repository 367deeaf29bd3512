package com.norronia.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Measures text with one lazily created hidden Shell and GC shared by every call. Neither is ever
 * disposed, and the static state has no locking, so use it only from the UI thread that SWT
 * requires for widgets.
 */
public class FontUtils {
    private static Font appliedFont;
    private static GC gc;
    private static FontMetrics metrics;
    private static Shell shell;
    
    /**
     * Gets the metrics for a specified font.
     * 
     * @param font The font; cannot be <code>null</code>
     * @return The font metrics
     */
    public static FontMetrics getFontMetrics(Font font) {
        Assert.isLegal(font != null,
                "Argument \"font\" cannot be null");
        
        // The font must be applied before the cache check, because switching fonts clears the
        // cached metrics.
        setFont(font);
        
        if(metrics == null)
            metrics = getGC().getFontMetrics();
        
        return metrics;
    }

    /**
     * Gets the text extent of text with the specified font.
     * 
     * @param text The text to measure
     * @param font The font
     * @return The text extent
     */
    public static Point getTextExtent (String text, Font font) {
        setFont(font);
        return getGC().textExtent(text);
    }
    
    /**
     * Gets the width of the specified text if it is rendered in the specified font.
     * 
     * @param text The text to be measured
     * @param font The font 
     * @return The width of the text
     */
    public static int getTextWidth (String text, Font font) {
        return getTextExtent(text, font).x;
    }

    /**
     * Gets the GC.
     * 
     * @return The GC
     */
    private static GC getGC() {
        if(gc == null) {
            gc = new GC(getShell());
            // The GC's initial font becomes the baseline, so a request for that same font causes
            // no setFont call.
            appliedFont = gc.getFont();
        }
        return gc;
    }
    
    /**
     * Gets the shell.
     * 
     * @return The shell
     */
    private static Shell getShell() {
        if(shell == null) {
            shell = new Shell();
        }
        return shell;
    }
    
    /**
     * Sets the applied font.
     * 
     * @param font The font to apply
     */
    private static void setFont(Font font) {
        // The identity test short-circuits the common case of the same Font object being passed
        // again. Metrics are cleared because they describe the previously applied font.
        if((font != appliedFont) && !font.equals(appliedFont)) {
            getGC().setFont(font);
            appliedFont = font;
            metrics = null;
        }
    }

}
