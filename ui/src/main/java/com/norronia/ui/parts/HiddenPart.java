/*
 * Edit part for a hidden field model object. It reuses the field behaviour of AbstractFieldPart,
 * supplies its own figure and property editor, and replaces the primary drag policy with one that
 * allows no resize direction.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Hidden;
import com.norronia.ui.policies.BlockResizableEditPolicy;
import com.norronia.ui.properties.HiddenEditor;
import com.norronia.ui.properties.IModelObjectEditor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;

public class HiddenPart extends AbstractFieldPart
{
   public HiddenPart( Hidden hidden )
   {
      super( hidden );
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractBlockPart //
   ///////////////////////


   protected IFigure createBlockFigure()
   {
      return new com.norronia.ui.figures.Hidden();
   }

   protected void createEditPolicies()
   {
      // The base policies are installed first; the primary drag role is then overridden.
      super.createEditPolicies();

      // Resizable
      installEditPolicy( EditPolicy.PRIMARY_DRAG_ROLE,
            new BlockResizableEditPolicy( PositionConstants.NONE ) );
   }
   
   protected IModelObjectEditor createModelObjectEditor()
   {
      return new HiddenEditor
         ( getHidden(), this, getViewer().getEditDomain().getCommandStack() );
   }
   
   protected final Hidden getHidden()
   {
      // Casts the field model, which the constructor sets to a Hidden.
      return (Hidden) getField();
   }

   protected Class getModelObjectClass()
   {
      return Hidden.class;
   }
}
