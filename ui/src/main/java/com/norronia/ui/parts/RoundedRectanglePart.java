package com.norronia.ui.parts;

import com.norronia.ui.figures.RoundedRectangle;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.RoundedRectangleEditor;
import com.norronia.ui.util.GraphicsUtils;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Draws a rounded rectangle geometric shape.
 */
public class RoundedRectanglePart
	extends AbstractShapePart
{

	/** Figure for this part */
	private RoundedRectangle roundedRectangleFigure;
	
	/**
	 * Default constructor.
	 * 
	 * @param roundedRectangle the model object for this part
	 */
	protected RoundedRectanglePart(com.norronia.core.model.shapes.RoundedRectangle roundedRectangle) {
		super(roundedRectangle);
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
		// The superclass handles the shared shape properties; only the corner radius is handled
		// here.
		super.propertyChange(evt);
		
		String propertyName =
			evt.getPropertyName();
		// The radius changes the figure's outline, so the figure and then its bounds are refreshed
		// after it.
		if ("cornerRadius".equals(propertyName)) {
			refreshCornerRadius();
			refreshFigure();
			refreshFigureBounds();
		}
	}

	/**
	 * Specializes new figure creation.
	 * <p/>
	 * @return a <code>RoundedRectangle</code> figure
	 * 
	 * @see com.norronia.ui.parts.AbstractShapePart#createBlockFigure()
	 */
	protected IFigure createBlockFigure() {
		return roundedRectangleFigure = new RoundedRectangle();
	}
	
	/**
	 * @see com.norronia.ui.parts.AbstractShapePart#createModelObjectEditor()
	 */
	protected IModelObjectEditor createModelObjectEditor() {
		return new RoundedRectangleEditor(
				getRoundedRectangle(),
				this,
				getViewer().getEditDomain().getCommandStack());
	}

	/**
	 * @see com.norronia.ui.parts.AbstractModelObjectPart#getModelObjectClass()
	 */
	protected Class getModelObjectClass() {
		return com.norronia.core.model.shapes.RoundedRectangle.class;
	}
	
	/**
	 * Returns the underlying model object for this part.
	 * 
	 * @return the underlying model object for this part.
	 */
	protected final com.norronia.core.model.shapes.RoundedRectangle getRoundedRectangle() {
		return (com.norronia.core.model.shapes.RoundedRectangle)getShape();
	}

	/**
	 * Returns the figure for this part.
	 * 
	 * @return the figure for this part
	 */
	protected final RoundedRectangle getRoundedRectangleFigure() {
		return roundedRectangleFigure;
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractShapePart#getShapeFigure()
	 */
	protected Shape getShapeFigure() {
		return roundedRectangleFigure;
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractShapePart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		// The radius is applied before the superclass refresh, so the first paint already has the
		// right corners.
		refreshCornerRadius();
		super.refreshVisuals();
	}
	
	/* =========================================================
	 * Private Methods
	 * =========================================================
	 */

	/**
	 * Updates the corner radius of the rounded rectangle figure
	 * to match that of the model object.
	 */
	private void refreshCornerRadius() {
		// The model radius is in points; it is converted with the horizontal scale only, and that
		// one pixel value is used for both axes.
		int pixelsRadius =
			GraphicsUtils.convertHorizontalPointsToPixels(
					getRoundedRectangle().getCornerRadius());
		// Equal width and height keep the corners symmetric, for example a radius converting to 8
		// pixels gives 8 by 8.
		getRoundedRectangleFigure().setCornerDimensions(
				new Dimension(pixelsRadius, pixelsRadius));
	}
}
