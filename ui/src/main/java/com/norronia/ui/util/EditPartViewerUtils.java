package com.norronia.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

/**
 * Static helpers for GEF viewers. Lookups that need a viewport return null unless the viewer's
 * control is a FigureCanvas.
 */
public final class EditPartViewerUtils {

    /**
     * Gets the viewer's control as a <code>FigureCanvas</code>.
     * 
     * @param viewer The viewer
     * @return The figure canvas if the viewer's control is a figure canvas,
     *         <code>null</code> otherwise
     */
    public static FigureCanvas getFigureCanvas(EditPartViewer viewer) {
        Assert.isLegal(viewer != null,
                "The argument \"viewer\" cannot be null");
        
        Control control = viewer.getControl();
        if(control instanceof FigureCanvas)
            return (FigureCanvas)control;
        else
            return null;
    }

    /**
     * Gets the grid size for the specified viewer.
     * 
     * @param viewer The viewer
     * @return The grid spacing set on the viewer, and 12x12 otherwise
     */
    public static Dimension getGridSize(EditPartViewer viewer) {
        // When the property is set, the viewer's own Dimension is returned, so changing it changes
        // the viewer's spacing. The 12x12 default is a new object on each call.
        Dimension spacing = (Dimension)viewer.getProperty(
                SnapToGrid.PROPERTY_GRID_SPACING);
        if(spacing == null)
            spacing = new Dimension(12, 12);
        return spacing;
    }

    /**
     * Gets the viewer's view area.
     * 
     * @param viewer The viewer
     * @return The view area, or <code>null</code> if there is no viewport
     * @see #getViewport(EditPartViewer)
     */
    public static Rectangle getViewArea(EditPartViewer viewer) {
        // The area is the view location combined with the size of the viewport's client area.
        Viewport viewport = getViewport(viewer);
        if(viewport != null)
            return new Rectangle(viewport.getViewLocation(),
                    viewport.getClientArea().getSize());
        else
            return null;
    }

    /**
     * Gets the location about which the contents appear in the view area.
     * 
     * @param viewer The viewer
     * @return The view location, or <code>null</code> if there is no viewport
     * @see #getViewport(EditPartViewer)
     */
    public static Point getViewLocation(EditPartViewer viewer) {
        Viewport viewport = getViewport(viewer);
        if(viewport != null)
            return viewport.getViewLocation();
        else
            return null;
    }

    /**
     * Gets the viewer's viewport.  To do this the viewer's control must be an instance
     * of a <code>FigureCanvas</code>.
     * 
     * @param viewer The viewer
     * @return The viewport, or <code>null</code> if there is no viewport
     */
    public static Viewport getViewport(EditPartViewer viewer) {
        FigureCanvas figureCanvas = getFigureCanvas(viewer);
        if(figureCanvas != null)
            return figureCanvas.getViewport();
        else
            return null;
    }

    public static boolean isMirrored(EditPartViewer viewer) {
        Assert.isLegal(viewer != null,
                "The argument \"viewer\" cannot be null");
        
        // Only the MIRRORED style bit of the control is tested.
        if((viewer.getControl().getStyle() & SWT.MIRRORED) != 0)
            return true;
        
        return false;
    }
    
    /**
     * Moves the pointer to location, given in control coordinates. The point is clamped into the
     * client area, or into the bounds for non-scrollable controls. location is modified in place.
     */
    public static void placeMouseInViewer(EditPartViewer viewer, Point location) {
        Assert.isLegal(viewer != null,
                "The argument \"viewer\" cannot be null");
        Assert.isLegal(location != null,
                "The argument \"location\" cannot be null");
        
        Control control = viewer.getControl();
        
        //  get the viewer's control's bounds
        org.eclipse.swt.graphics.Rectangle rect;
        if(control instanceof Scrollable)
            rect = ((Scrollable)control).getClientArea();
        else
            rect = control.getBounds();
        
        // The right edge is exclusive. For example, x=0 and width=100 give valid x values 0 to 99.
        int right = rect.x + rect.width;
        if(location.x > right - 1)
            location.x = right - 1;
        else if(location.x < rect.x)
            location.x = rect.x;
        
        int bottom = rect.y + rect.height;
        if(location.y > bottom - 1)
            location.y = bottom - 1;
        else if(location.y < rect.y)
            location.y = rect.y;
        
        // The point is converted to display coordinates before the cursor is moved.
        control.getDisplay().setCursorLocation(
                control.toDisplay(
                        new org.eclipse.swt.graphics.Point(location.x, location.y)));
    }
    
    /**
     * Holds only static methods and cannot be instantiated.
     */
    private EditPartViewerUtils() {}
}
