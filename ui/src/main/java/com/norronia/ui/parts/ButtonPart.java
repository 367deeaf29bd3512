package com.norronia.ui.parts;

import com.norronia.core.model.graphics.Image;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.Button;
import com.norronia.ui.properties.ButtonEditor;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

/**
 * <code>ButtonPart</code> is an {@link EditPart} for <code>Button</code> model
 * objects.
 */
public class ButtonPart extends AbstractButtonPart {

   // The button figure //
   private Button buttonFigure;

   // The native image currently shown by the button figure //
   private org.eclipse.swt.graphics.Image swtImage;

   /**
    * Spell checks the button's label as its only item. A replacement sets "label" through a
    * command, so it can be undone.
    */
   private class ButtonSpellAdapter extends SpellCheckingAdapter {

      public ButtonSpellAdapter() {
         super(ButtonPart.this);
      }

      public Command createReplaceSelectionCommand(String text) {
         return new SetPropertyCommand(getButton(), "label",
            getText(), "Label");
      }

      public void loadItems() {
         setItems(new String[] {getButton().getLabel()});
      }

      /**
       * Selection within the label is not shown.
       */
      public void setSelection(int col, int len, int element) {}
   }

   // The spell checking adapter for this part //
   private ButtonSpellAdapter spellAdapter = new ButtonSpellAdapter();

   // ButtonPart.java //////////////////////////////////////////////////////////

   public ButtonPart(com.norronia.core.model.Button button) {
      super(button);
   }

   // AbstractButtonPart ///////////////////////////////////////////////////////

   /**
    * Returns a spell adapter unless delegating to <code>super</code> further up
    * the container hierarchy.
    *
    * @param type reference to the adapter type
    */
   public Object getAdapter(Class type) {
      // Return specific adapters //
      if (type == ISpellCheckingAdapter.class) {
         // The same adapter instance is returned on every request.
         return spellAdapter;
      }
      
      // Delegate //
      return super.getAdapter(type);
   }
   
   public void propertyChange(PropertyChangeEvent e) {
      super.propertyChange(e);
      String prop = e.getPropertyName();

      if ("action".equals(prop)) {
         // An "action" change refreshes the label text shown on the figure.
         refreshButtonLabel();
         refreshFigure();
      } else if ("image".equals(prop)) {
         refreshFigureImage();
         refreshFigure();
      }
   }

   /**
    * Returns a {@link Button} figure.
    */
   protected IFigure createBlockFigure() {
      // Kept for the refresh methods, which assume this figure already exists.
      buttonFigure = new Button();
      return buttonFigure;
   }

   /**
    * Returns a {@link ButtonEditor}.
    */
   protected IModelObjectEditor createModelObjectEditor() {
      return new ButtonEditor(getButton(), this, getViewer().getEditDomain()
         .getCommandStack());
   }

   /**
    * Returns the <code>Button</code> model object.
    */
   protected final com.norronia.core.model.Button getButton() {
      return (com.norronia.core.model.Button) getField();
   }

   /**
    * {@inheritDoc}
    *
    * @return <code>com.norronia.core.model.Button.class</code>
    */
   protected Class getModelObjectClass() {
      return com.norronia.core.model.Button.class;
   }

   /**
    * Sets the label of the {@link #buttonFigure}.
    */
   protected void refreshButtonLabel() {
      buttonFigure.setLabel(getButton().getLabel());
   }

   /**
    * Sets the image of the {@link #buttonFigure}.
    */
   protected void refreshFigureImage() {
      // Get image //
      Image image = getButton().getImage();
      // The previous SWT image is disposed only after the figure holds the new one, so the figure
      // never shows a disposed image. SWT images hold native resources until disposed.
      org.eclipse.swt.graphics.Image oldImage = swtImage;
      if (image != null) {
         // Set icon //
         swtImage = new org.eclipse.swt.graphics.Image(null,
            new ByteArrayInputStream(image.getRawData()));
         buttonFigure.setImage(swtImage);
      } else {
         // Clear icon //
         swtImage = null;
         buttonFigure.setImage(null);
      }
      if (oldImage != null) {
         oldImage.dispose();
      }
   }

   /**
    * {@inheritDoc}
    */
   protected void refreshVisuals() {
      // The image is set before the superclass refresh.
      refreshFigureImage();
      super.refreshVisuals();
   }
}
