package com.norronia.ui.parts;

import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.CheckBox;
import com.norronia.ui.policies.BlockResizableEditPolicy;
import com.norronia.ui.properties.CheckBoxEditor;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;

/**
 * <code>CheckBoxPart</code> is an {@link EditPart} for <code>CheckBox</code>
 * model objects.
 */
public class CheckBoxPart extends AbstractToggleButtonPart {

   // The check box figure //
   private CheckBox checkBox;

   /**
    * Spell checks the check box label as its single item, replacing it through an undoable "label"
    * command.
    */
   private class CheckBoxSpellAdapter extends SpellCheckingAdapter {

      public CheckBoxSpellAdapter() {
         super(CheckBoxPart.this);
      }

      public Command createReplaceSelectionCommand(String text) {
         return new SetPropertyCommand(getCheckBox(), "label",
            getText(), "Label");
      }
      
      public void loadItems() {
         setItems(new String[] {getCheckBox().getLabel()});
      }

      /**
       * Selection within the label is not shown.
       */
      public void setSelection(int col, int len, int element) {}
   }

   // The spell checking adapter for this part //
   private CheckBoxSpellAdapter spellAdapter = new CheckBoxSpellAdapter();

   // CheckBoxPart.java ////////////////////////////////////////////////////////

   public CheckBoxPart(com.norronia.core.model.CheckBox checkBox) {
      super(checkBox);
   }

   // AbstractToggleButtonPart//////////////////////////////////////////////////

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

   /**
    * Returns a {@link CheckBox} figure.
    */
   protected IFigure createBlockFigure() {
      checkBox = new CheckBox();
      return checkBox;
   }

   /**
    * Installs a {@link BlockResizableEditPolicy} that resizes horizontally.
    */
   protected void createEditPolicies() {
      super.createEditPolicies();
      // Installed after super, so it replaces any primary drag policy set there. Only east-west
      // resizing is allowed, which keeps the height fixed.
      installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new BlockResizableEditPolicy(PositionConstants.EAST_WEST));
   }

   /**
    * Returns a {@link CheckBoxEditor}.
    */
   protected IModelObjectEditor createModelObjectEditor() {
      return new CheckBoxEditor(getCheckBox(), this, getViewer().getEditDomain().getCommandStack());
   }

   /**
    * Returns the <code>CheckBox</code> model object.
    */
   protected final com.norronia.core.model.CheckBox getCheckBox() {
      return (com.norronia.core.model.CheckBox) getField();
   }

   /**
    * {@inheritDoc}
    *
    * @return <code>com.norronia.core.model.CheckBox.class</code>
    */
   protected Class getModelObjectClass() {
      return com.norronia.core.model.CheckBox.class;
   }

   /**
    * Sets the label of the {@link #checkBox}.
    */
   protected void refreshButtonLabel() {
      // Assumes createBlockFigure() has already set the figure.
      checkBox.setLabel(getCheckBox().getLabel());
   }

   /**
    * Sets the selected flag of the {@link #checkBox}.
    */
   protected void refreshToggleButtonSelected() {
      // The figure's checked state follows the model's selected flag.
      checkBox.setSelected(getCheckBox().isSelected());
   }
}
