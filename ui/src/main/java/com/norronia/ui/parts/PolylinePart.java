package com.norronia.ui.parts;

import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.shapes.Polyline;
import com.norronia.ui.figures.polyline.PolylineFigure;
import com.norronia.ui.policies.PolylineEditPolicy;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.PolylineEditor;
import com.norronia.ui.util.GraphicsUtils;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPolicy;

/**
 * Draws a polyline geometric shape, optionally with start and end arrows.
 */
public class PolylinePart
	extends AbstractShapePart
{

	/** the <code>Polyline</code> figure used in this part */
	private PolylineFigure polylineFigure;
	
	/**
	 * Constructor.
	 * 
	 * @param polyline the model object for this part
	 */
	protected PolylinePart(Polyline polyline) {
		// The polyline model passed here is what getPolyline() casts back, so it must be a
		// Polyline.
		super(polyline);
	}
	
	/**
	 * Returns the type-safe model object for this part.
	 * 
	 * @return the type-safe model object for this part.
	 */
	protected final Polyline getPolyline() {
		return (Polyline)getShape();
	}
	
	/**
	 * Returns the type-safe polyline figure for this part.
	 * 
	 * @return the polyline figure for this part
	 */
	public PolylineFigure getPolylineFigure() {
		return polylineFigure;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		// The superclass handles the shared shape properties first; only the polyline-specific
		// ones are handled below.
		super.propertyChange(evt);
		
		String property = evt.getPropertyName();
		// Each branch ends with refreshBounds, because points and arrows change the figure's
		// extent and the model bounds are copied from the figure.
		if ("points".equals(property)) {
			refreshPoints();
			refreshFigure();
			refreshBounds();
		} else if ("startArrow".equals(property)) {
			refreshStartArrow();
			refreshFigure();
			refreshBounds();
		} else if ("endArrow".equals(property)) {
			refreshEndArrow();
			refreshFigure();
			refreshBounds();
		}
	}

	/**
	 * Returns a new <code>PolylineFigure</code>.
	 * <p/>
	 * @return the new figure for this part
	 */
	protected IFigure createBlockFigure() {
		// Kept in a field because every refresh method and getShapeFigure work on this same
		// instance.
		polylineFigure = new PolylineFigure();
		return polylineFigure;
	}

	/**
	 * Installs a <code>PolylineEditPolicy</code> as the primary drag policy.
	 */
	protected void createEditPolicies() {
		super.createEditPolicies();
		
		PolylineEditPolicy polylineEditPolicy = new PolylineEditPolicy();
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, polylineEditPolicy);
	}
	
	/**
	 * Returns a new <code>PolylineEditor</code>.
	 * <p/>
	 * @return a new <code>PolylineEditor</code>
	 */
	protected IModelObjectEditor createModelObjectEditor() {
		return new PolylineEditor(
				getPolyline(),
				this,
				getViewer().getEditDomain().getCommandStack());
	}

	/**
	 * @see com.norronia.ui.parts.AbstractModelObjectPart#getModelObjectClass()
	 */
	protected Class getModelObjectClass() {
		return Polyline.class;
	}
	
	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractShapePart#getShapeFigure()
	 */
	protected Shape getShapeFigure() {
		return polylineFigure;
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractShapePart#refreshLineWidth()
	 */
	protected void refreshLineWidth() {
		super.refreshLineWidth();
		// Arrow size is derived from the line width, so both arrows are rebuilt and the bounds
		// recomputed whenever the width changes.
		refreshStartArrow();
		refreshEndArrow();
		refreshBounds();
	}

	/**
	 * Intentionally empty, so the shared outline refresh never touches the polyline figure.
	 */
	protected void refreshOutline() {
		// ignored for <code>Polyline</code>
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractBlockPart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		// The points are set before the superclass refresh, so that refresh works on the current
		// geometry.
		refreshPoints();
		super.refreshVisuals();
	}

	/* =========================================================
	 * Private Methods
	 * =========================================================
	 */
	
	/**
	 * Sets the bounds of the underlying model object to match the bounds
	 * of the polyline figure.
	 */
	private void refreshBounds() {
		// The model follows the figure here, the reverse of the other refreshes, since only the
		// figure knows the extent including arrows.
		getPolyline().setBounds(
				GraphicsUtils.toRectangle(polylineFigure.getBounds()));
	}
	
	/**
	 * Updates this part's polyline figure to match the polyline associated
	 * with this part's underlying model object.
	 * <p/>
	 * Removes the ending arrow if the line does not have one.
	 */
	private void refreshEndArrow() {
		if (getPolyline().isEndArrow()) {
			PolylineDecoration endArrowDec =
				new PolylineDecoration();
			int pixelsLineWidth =
				getPixelsLineWidth();
			endArrowDec.setLineWidth(pixelsLineWidth);
			// The arrowhead grows with the pixel line width: a width of 2 gives a scale of 14 by
			// 6.
			endArrowDec.setScale(7 * pixelsLineWidth, 3 * pixelsLineWidth);
			polylineFigure.setEndArrow(endArrowDec);
		} else {
			// A null decoration removes any arrow already on the figure.
			polylineFigure.setEndArrow(null);
		}
	}

	/**
	 * Refreshes the polyline figure to match the points in the
	 * underlying model object.
	 */
	private void refreshPoints() {
		List points =
			getPolyline().getPoints();
		// Points are copied in model order, so the figure draws the segments in that order.
		PointList pointList =
			new PointList(points.size());
		Iterator iter = points.iterator();
		while(iter.hasNext()) {
			pointList.addPoint(
					GraphicsUtils.toPoint((Point)iter.next()));
		}
		polylineFigure.setPoints(pointList);
	}

	/**
	 * Updates this part's polyline figure to match the polyline associated
	 * with this part's underlying model object.
	 * <p/>
	 * Removes the starting arrow if the line does not have one.
	 */
	private void refreshStartArrow() {
		// Mirrors refreshEndArrow, with the same scale rule.
		if (getPolyline().isStartArrow()) {
			PolylineDecoration startArrowDec =
				new PolylineDecoration();
			int pixelsLineWidth =
				getPixelsLineWidth();
			startArrowDec.setLineWidth(pixelsLineWidth);
			startArrowDec.setScale(7 * pixelsLineWidth, 3 * pixelsLineWidth);
			polylineFigure.setStartArrow(startArrowDec);
		} else {
			polylineFigure.setStartArrow(null);
		}
	}
}
