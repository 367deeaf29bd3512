/*
 * Edit part for a file field model object. It supplies the canvas figure and the property editor
 * through the hooks of its AbstractFieldPart base, and reads its model back as a FileField.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.FileField;
import com.norronia.ui.properties.FileFieldEditor;
import com.norronia.ui.properties.IModelObjectEditor;

import org.eclipse.draw2d.IFigure;

public class FileFieldPart extends AbstractFieldPart
{
   public FileFieldPart( FileField fileField )
   {
      super( fileField );
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractBlockPart //
   ///////////////////////


   protected IFigure createBlockFigure()
   {
      return new com.norronia.ui.figures.FileField();
   }
   
   protected IModelObjectEditor createModelObjectEditor()
   {
      // The editor gets the model, this part and the viewer's command stack, so its changes run as
      // undoable commands on that stack.
      return new FileFieldEditor
         ( getFileField(), this, getViewer().getEditDomain().getCommandStack() );
   }
   
   protected final FileField getFileField()
   {
      return (FileField) getField();
   }

   protected Class getModelObjectClass()
   {
      return FileField.class;
   }
}
