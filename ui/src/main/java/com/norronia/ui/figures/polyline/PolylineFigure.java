package com.norronia.ui.figures.polyline;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Polyline whose bounds also cover its child decorations, such as arrows, so the area repainted
 * includes them.
 */
public class PolylineFigure extends Polyline {

	// Data members
	private RotatableDecoration endArrow;
	private RotatableDecoration startArrow;

	// Constructors
	public PolylineFigure() {
		// DelegatingLayout places each child by the locator passed as its constraint to add, which
		// is how the arrows follow the line's end points.
		setLayoutManager(new DelegatingLayout());
	}

	// Public features
	public Rectangle getBounds() {
		// A null bounds field means the cached bounds are stale. super.getBounds() refills the
		// field from the points alone, and the loop then widens it to cover every child.
		if (bounds == null) {
			// Bring the bounds up to date with respect to the PolyLineShape
			// only
			super.getBounds();

			// Calculate union with all the children
			for (int i = 0; i < getChildren().size(); i++) {
				IFigure child = (IFigure) getChildren().get(i);
				bounds.union(child.getBounds());
			}
		}

		return bounds;
	}

	// Overridden methods
	protected void layout() {
		// Kept so the area the decorations covered before this layout can be repainted if the
		// figure shrinks.
		Rectangle oldBounds = bounds;

		super.layout();

		// Invalidate after the point bounds of the PolylineShape have changed
		bounds = null;

		// Repaint the region that the decorations used to occupy
		if (oldBounds != null && !getBounds().contains(oldBounds)) {
			getParent().translateToParent(oldBounds);
			getUpdateManager().addDirtyRegion(getParent(), oldBounds);
		}

		repaint();
		fireFigureMoved();
	}

	public void paint(Graphics graphics) {
		// Set before the superclass paints, so the line and the children it draws are antialiased.
		graphics.setAntialias(SWT.ON);

		super.paint(graphics);
	}

	public void setEndArrow(RotatableDecoration endArrow) {
		// Setting the same decoration again is a no-op, so it is not removed and re-added.
		if (this.endArrow == endArrow){
			return;
		}
		
		// The previous decoration is removed so that at most one end arrow is ever a child.
		if (this.endArrow != null) {
			remove(this.endArrow);
		}
		
		this.endArrow = endArrow;
		
		if (endArrow != null) {
			add(endArrow, new PolylineLocator(this, PolylineLocator.ALIGNMENT_END));
		}
		
		// -- need to recalculate the bounds, to include the arrow
		bounds = null;
	}
	
	public void setStartArrow(RotatableDecoration startArrow) {
		// Same rules as setEndArrow, applied to the start point.
		if (this.startArrow == startArrow) {
			return;
		}
		
		if (this.startArrow != null) {
			remove(this.startArrow);
		}
		
		this.startArrow = startArrow;
		
		if (startArrow != null){
			add(startArrow, new PolylineLocator(this, PolylineLocator.ALIGNMENT_START));
		}
		
		// -- need to recalculate the bounds, to include the arrow
		bounds = null;
	}
}
