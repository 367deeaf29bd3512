package com.norronia.ui.parts;

import com.norronia.core.model.Option;
import com.norronia.ui.figures.ComboBox;
import com.norronia.ui.policies.BlockResizableEditPolicy;
import com.norronia.ui.properties.ComboBoxEditor;
import com.norronia.ui.properties.IOptionFieldEditor;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;

/**
 * <code>ComboBoxPart</code> is an {@link EditPart} for <code>ComboBox</code>
 * model objects.
 *
 * @see ComboBox
 * @see ComboBoxEditor
 */
public class ComboBoxPart extends AbstractOptionFieldPart {

   // References //
   private ComboBox comboBoxFigure;
   
   // ComboBoxPart.java ////////////////////////////////////////////////////////

   protected ComboBoxPart(com.norronia.core.model.ComboBox comboBox) {
      super(comboBox);
   }
   
   // AbstractEditPart /////////////////////////////////////////////////////////

   /**
    * Responds to changes to the selection.
    */
   public void propertyChange(PropertyChangeEvent event) {
      // Delegate //
      super.propertyChange(event);
      
      // Get property name //
      String prop = event.getPropertyName();
      
      // Only the selected index changes here; "options" changes are handled by the superclass.
      if ("selection".equals(prop)) {
         refreshSelection();
         refreshFigure();
      }
   }

   /**
    * Returns a {@link ComboBox} figure.
    */
   protected IFigure createBlockFigure() {
      comboBoxFigure = new ComboBox();
      return comboBoxFigure;
   }

   /**
    * Installs a {@link BlockResizableEditPolicy} that resizes horizontally.
    */
   protected void createEditPolicies() {
      super.createEditPolicies();
      installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new BlockResizableEditPolicy(PositionConstants.EAST_WEST));
   }

   /**
    * Returns a {@link ComboBoxEditor}.
    */
   protected IOptionFieldEditor createOptionFieldEditor() {
      return new ComboBoxEditor(getComboBox(), this, getViewer().getEditDomain().getCommandStack());
   }

   /**
    * Returns the <code>ComboBox</code> model object.
    */
   protected final com.norronia.core.model.ComboBox getComboBox() {
      return (com.norronia.core.model.ComboBox) getField();
   }

   /**
    * {@inheritDoc}
    *
    * @return <code>com.norronia.core.model.ComboBox.class</code>
    */
   protected Class getModelObjectClass() {
      return com.norronia.core.model.ComboBox.class;
   }

   // AbstractOptionFieldPart //////////////////////////////////////////////////
   
   /**
    * Updates the figure with the current options.
    */
   protected void refreshOptions() {
      // Get field //
      com.norronia.core.model.ComboBox field = getComboBox();
      List options = field.getOptions();
      // Items follow option order, so getIndexOf(selection) indexes the same list.
      String[] items = new String[options.size()];

      // Load items //
      int id = 0;
      for (Iterator i = options.iterator(); i.hasNext();) {
         Option option = (Option) i.next();
         items[id++] = option.getLabel();
      }

      // Set items on figure //
      comboBoxFigure.setItems(items);
      // The selection is applied again after the items are replaced, so the index refers to the
      // new item list.
      refreshSelection();
   }

   /**
    * Selects the item of the {@link #comboBoxFigure} based on the model object
    * selection.
    */
   private void refreshSelection() {
      Option selection = getComboBox().getSelection();
      if (selection == null) {
         // -1 means no item is selected.
         comboBoxFigure.select(-1);
      } else {
         comboBoxFigure.select(getComboBox().getIndexOf(selection));
      }
   }
}
