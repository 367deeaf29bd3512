package com.norronia.ui.parts;

import com.norronia.core.model.Hidden;
import com.norronia.ui.policies.BlockResizableEditPolicy;
import com.norronia.ui.properties.HiddenEditor;
import com.norronia.ui.properties.IModelObjectEditor;

import org.eclipse.draw2d.IFigure;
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
      super.createEditPolicies();

      // Resizable
      installEditPolicy( EditPolicy.PRIMARY_DRAG_ROLE,
            new BlockResizableEditPolicy( 0 ) );
   }
   
   protected IModelObjectEditor createModelObjectEditor()
   {
      return new HiddenEditor
         ( getHidden(), this, getViewer().getEditDomain().getCommandStack() );
   }
   
   protected final Hidden getHidden()
   {
      return (Hidden) getField();
   }

   protected Class getModelObjectClass()
   {
      Class hidden_t = hiddenClass;
      
      if (hidden_t == null) {
         try {
            hiddenClass = hidden_t = Class.forName( "com.norronia.core.model.Hidden" );
         }
         catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
         }
      }
      
      return hidden_t;
   }


   /////////////////////////////////////////////////////////////////////////////
   // Class members //
   ///////////////////
   
   private static Class hiddenClass;
}
