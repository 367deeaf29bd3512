package com.norronia.ui.parts;

import com.norronia.core.model.shapes.Rectangle;
import com.norronia.ui.figures.RectangleFigure;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.ShapeEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;

/**
 * Draws a rectangular geometric shape.
 */
public class RectanglePart
	extends AbstractShapePart
{

	/** Figure used by this part */
	private RectangleFigure rectangleFigure;
	
	/**
	 * Default constructor.
	 * 
	 * @param rectangle the model object for this part
	 */
	protected RectanglePart(Rectangle rectangle) {
		super(rectangle);
	}

	/**
	 * Specializes new figure creation.
	 * <p/>
	 * @return a <code>RectangleFigure</code>
	 * 
	 * @see com.norronia.ui.parts.AbstractShapePart#createBlockFigure()
	 */
	protected IFigure createBlockFigure() {
		// The field is kept so that getShapeFigure returns the instance that is actually drawn.
		return rectangleFigure = new RectangleFigure();
	}

	/**
	 * @see com.norronia.ui.parts.AbstractShapePart#createModelObjectEditor()
	 */
	protected IModelObjectEditor createModelObjectEditor() {
		// "Rectangle" is the label string given to the generic shape editor.
		return new ShapeEditor(
				getRectangle(),
				this,
				getViewer().getEditDomain().getCommandStack(),
				"Rectangle");
	}

	/**
	 * @see com.norronia.ui.parts.AbstractModelObjectPart#getModelObjectClass()
	 */
	protected Class getModelObjectClass() {
		return Rectangle.class;
	}
	
	/**
	 * Returns the underlying model object for this part.
	 * 
	 * @return the underlying model object for this part.
	 */
	protected final Rectangle getRectangle() {
		// The cast relies on the model given to the constructor being a Rectangle.
		return (Rectangle)getShape();
	}

	/* (non-Javadoc)
	 * @see com.norronia.ui.parts.AbstractShapePart#getShapeFigure()
	 */
	protected Shape getShapeFigure() {
		return rectangleFigure;
	}
}
