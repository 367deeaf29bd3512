package com.norronia.ui.parts;

import com.norronia.ui.figures.FieldSet;
import com.norronia.ui.policies.BlockContainerLayoutEditPolicy;
import com.norronia.ui.properties.FieldSetEditor;
import com.norronia.ui.properties.IModelObjectEditor;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

/**
 * <code>FieldSetPart</code> extends an {@link AbstractBlockPart} adding an
 * editable label.
 */
public class FieldSetPart extends AbstractBlockPart {

   // The figure //
   private FieldSet fieldSetFigure;

   // FieldSetPart.java ////////////////////////////////////////////////////////

   /**
    * Creates a <code>FieldSetPart</code> for the specified
    * <code>fieldSet</code>.
    *
    * @param fieldSet the field set model object
    */
   public FieldSetPart(com.norronia.core.model.FieldSet fieldSet) {
      super(fieldSet);
   }

   // EditPart /////////////////////////////////////////////////////////////////

   /**
    * Responds to changes to the blocks, the label and the style.
    */
   public void propertyChange(PropertyChangeEvent event) {
      // Delegate //
      super.propertyChange(event);
      
      // Get property name //
      String prop = event.getPropertyName();

      // The superclass handles the event first. A change to the blocks list rebuilds the child
      // parts from getModelChildren.
      if ("blocks".equals(prop)) {
         refreshChildren();
      } else if ("label".equals(prop) || "style".equals(prop)) {
         // Label and style changes both update the label text before the rest of the figure is
         // refreshed.
         refreshFigureLabel();
         refreshFigure();
      }
   }

   /**
    * Returns a new <code>FieldSet</code> figure.
    */
   protected IFigure createBlockFigure() {
      fieldSetFigure = new FieldSet();
      // A FreeformLayout places each child figure by its own constraint rectangle.
      fieldSetFigure.setLayoutManager(new FreeformLayout());
      return fieldSetFigure;
   }

   /**
    * {@inheritDoc}
    */
   protected void createEditPolicies() {
      // Delegate //
      super.createEditPolicies();

      // Install a block container layout policy //
      installEditPolicy(EditPolicy.LAYOUT_ROLE, new BlockContainerLayoutEditPolicy());
   }

   /**
    * Returns a new <code>FieldSetEditor</code>.
    */
   protected IModelObjectEditor createModelObjectEditor() {
      return new FieldSetEditor(getFieldSet(), this, getViewer().getEditDomain().getCommandStack());
   }

   /**
    * Returns the <code>FieldSet</code> model object.
    */
   protected final com.norronia.core.model.FieldSet getFieldSet() {
      // The constructor only accepts a core FieldSet, so this cast holds as long as getBlock
      // returns the model object given to the superclass.
      return (com.norronia.core.model.FieldSet) getBlock();
   }

   /**
    * Returns the blocks of the model object.
    */
   protected List getModelChildren() {
      // The order of this list decides the order of the child parts.
      return getFieldSet().getBlocks();
   }

   /**
    * {@inheritDoc}
    * 
    * @return <code>com.norronia.core.model.FieldSet.class</code>
    */
   protected Class getModelObjectClass() {
      return com.norronia.core.model.FieldSet.class;
   }

   /**
    * {@inheritDoc}
    */
   protected void refreshVisuals() {
      super.refreshVisuals();
      // The label is also set here, so it is right when the figure is first shown, not only after
      // a change event.
      refreshFigureLabel();
   }

   /**
    * Refreshes the label from the model object.
    */
   private void refreshFigureLabel() {
      // fieldSetFigure is set only in createBlockFigure. Calling this before the figure exists
      // throws a NullPointerException.
      fieldSetFigure.setLabel(getFieldSet().getLabel());
   }
}
