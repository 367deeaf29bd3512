/*
 * Edit part for the top-level form. It shows the form's blocks as children on a freeform layer,
 * where each block figure is placed at its own bounds by the freeform layout. A layout policy
 * handles creating and moving blocks inside the form, and a "blocks" property change rebuilds the
 * child parts to match the model.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Form;
import com.norronia.ui.policies.BlockContainerLayoutEditPolicy;
import com.norronia.ui.properties.FormEditor;
import com.norronia.ui.properties.IModelObjectEditor;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;

public class FormPart extends AbstractModelObjectPart
{
   public FormPart( Form form )
   {
      super( form );
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractEditPart //
   //////////////////////


   protected void createEditPolicies()
   {
      // Only the layout role is installed, so the form itself offers no drag or resize policy of
      // its own.
      installEditPolicy( EditPolicy.LAYOUT_ROLE, new BlockContainerLayoutEditPolicy() );
   }

   protected IFigure createFigure()
   {
      // A freeform layer can grow to hold blocks at any coordinates, including negative ones.
      Figure form = new FreeformLayer();

      form.setLayoutManager( new FreeformLayout() );

      return form;
   }

   protected List getModelChildren()
   {
      // The order of this list sets the order of the child parts.
      return getForm().getBlocks();
   }
   
   public void propertyChange( PropertyChangeEvent evt )
   {
      super.propertyChange( evt );
      String  property  = evt.getPropertyName();

      if ( "blocks".equals( property ))
      {
         refreshChildren();
      }
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractModelObjectPart //
   /////////////////////////////


   protected IModelObjectEditor createModelObjectEditor()
   {
      // Unlike the block editors, this editor is built without a reference to the part, only the
      // form and the command stack.
      return new FormEditor( getForm(), getViewer().getEditDomain().getCommandStack() );
   }

   protected Class getModelObjectClass()
   {
      return Form.class;
   }


   /////////////////////////////////////////////////////////////////////////////
   // Protected methods //
   ///////////////////////


   protected Form getForm()
   {
      return (Form) getModel();
   }
}
