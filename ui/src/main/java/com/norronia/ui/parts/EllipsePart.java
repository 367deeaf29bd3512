package com.norronia.ui.parts;

import com.norronia.ui.figures.Ellipse;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.ShapeEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;

/**
 * <code>EllipsePart</code> is an {@link EditPart} for <code>Ellipse</code> model
 * objects. It is implemented as an
 * <code>AbstractShapePart</code>.
 *
 * @see AbstractShapePart
 * @see Ellipse
 */
public class EllipsePart extends AbstractShapePart {
   
   // The figure //
   private com.norronia.ui.figures.Ellipse ellipseFigure;

   // EllipsePart.java /////////////////////////////////////////////////////////

   protected EllipsePart(com.norronia.core.model.shapes.Ellipse ellipse) {
      super(ellipse);
   }
   
   // AbstractShapePart ////////////////////////////////////////////////////////

   /**
    * Returns an {@link com.norronia.ui.figures.Ellipse} figure.
    */
   protected IFigure createBlockFigure() {
      // The figure is kept in this field so that getShapeFigure can return it; until this method
      // has run, getShapeFigure returns null.
      ellipseFigure = new com.norronia.ui.figures.Ellipse();
      return ellipseFigure;
   }
   
   /**
    * Returns a {@link ShapeEditor} model editor.
    */
   protected IModelObjectEditor createModelObjectEditor() {
      return new ShapeEditor(getEllipse(), this, getViewer().getEditDomain().getCommandStack(), "Ellipse");
   }
   
   /**
    * Returns the model object.
    */
   protected final com.norronia.core.model.shapes.Ellipse getEllipse() {
      // The constructor only accepts a core Ellipse, so this cast holds as long as getShape
      // returns the model object given to the superclass.
      return (com.norronia.core.model.shapes.Ellipse) getShape();
   }

   /**
    * {@inheritDoc}
    *
    * @return <code>com.norronia.core.model.shapes.Ellipse.class</code>
    */
   protected Class getModelObjectClass() {
      return com.norronia.core.model.shapes.Ellipse.class;
   }

   /**
    * {@inheritDoc}
    */
   protected Shape getShapeFigure() {
      return ellipseFigure;
   }
}
