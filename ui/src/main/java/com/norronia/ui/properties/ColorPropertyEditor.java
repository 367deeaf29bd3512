package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.graphics.Color;
import com.norronia.ui.util.GraphicsUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Property editor for a Color Property of an IModelObject.
 * Presents a button that, when pressed, allows editing of a color property with a ColorDialog.
 */
public class ColorPropertyEditor extends AbstractModelObjectPropertyEditor {

  // Listener to clear the color to the null value.
  private Listener clearColorListener = new Listener() {
    public void handleEvent(Event event) {
      // A null value clears the color; the command runs only when canExecuteCommand accepts null.
      if (canExecuteCommand(null)) {
        executeCommand(null);
      }
    }
  };

  // Listener to display the ColorDialog to select an RGB color.
  private Listener selectColorListener = new Listener() {
    public void handleEvent(Event event) {

      // Determine original color
      ColorDialog colorDialog = new ColorDialog(getControl().getShell());
      colorDialog.setText(dialogTitle);
      // A null property starts the dialog at black, and that black is also the value compared
      // below, so choosing black for an unset color issues no command.
      Color color = (Color)getPropertyValue();
      if (color == null) {
        color = new Color(0,0,0);
      }

      // Show the dialog
      colorDialog.setRGB(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
      // open() returns null when the dialog is cancelled, leaving the property unchanged.
      RGB rgb = colorDialog.open();
      if (rgb != null) {

        // Create it if color is different
        if (color.getRed() != rgb.red || color.getGreen() != rgb.green || color.getBlue() != rgb.blue) {
          Color newColor = new Color(rgb.red, rgb.green, rgb.blue);

          // Execute the command to change the color
          if (canExecuteCommand(newColor)) {
            executeCommand(newColor);
          }
        }
      }
    }
  };

  private Button colorButton;         // The button that shows the color and opens the ColorDialog
  private String dialogTitle;         // The title of the ColorDialog.

  /**
   * Constructs the property editor for a Color property.
   * @param modelObject The model object with the property.
   * @param propertyName The name of the property.
   * @param commandStack Used to notify the user of changes to the property value.
   * @param propertyLabel The label of the property.
   * @param dialogTitle The title of the dialog used to pick the color.
   */
  public ColorPropertyEditor(
      IModelObject modelObject, String propertyName, CommandStack commandStack,
      String propertyLabel, String dialogTitle) {

    super(modelObject, propertyName, commandStack, propertyLabel);

    // Check the property being edited is a color
    Assert.isTrue(Color.class.isAssignableFrom(getPropertyType()),
      MessageFormat.format("The property \"{0}\" must have Color type",getPropertyName()));
    this.dialogTitle = dialogTitle;
  }

  /**
   * If the property changes, update the image in the color button.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    super.propertyChange(event);
    // The button exists only once the editor is visualized, so events arriving before that skip
    // the image update.
    if (isVisualized()) {
      updateColorControl();             // Only perform on visualized objects
    }
  }

  /**
   * Creates the editor's user interface contents.
   * @param parent The parent composite of the component.
   * @param style The presentation style of the component.
   * @return The component control in the hierarchy.
   * @see AbstractVisualObject.createControl(Composite, int)
   */
  @Override
  protected Control createContents(Composite parent, int style) {

    Composite panel = PropertyUtils.createComposite(parent, getToolkit());
    // Two columns: the color button and the arrow button beside it.
    panel.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, 0, 0));

    colorButton = PropertyUtils.createButton(panel, SWT.PUSH, "");
    colorButton.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));

    org.eclipse.swt.widgets.Button buttonArrow = new org.eclipse.swt.widgets.Button(panel, SWT.ARROW | SWT.DOWN);
    buttonArrow.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));

    // Create the menu for the arrow button
    final Menu menu = new Menu(panel);
    MenuItem menuItemSelect = new MenuItem(menu, SWT.NONE);
    menuItemSelect.setText("Select...");
    menu.setDefaultItem(menuItemSelect);
    new MenuItem(menu, SWT.SEPARATOR);
    MenuItem menuItemNone = new MenuItem(menu, SWT.NONE);
    menuItemNone.setText("None");
    panel.setMenu(menu);

    // When the arrow button is pressed, bring up the menu below the color button
    buttonArrow.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        // Opens the menu at the lower left of the color button.
        Rectangle rect = colorButton.getBounds();
        Point pt = new Point(rect.x, rect.y + rect.height);
        pt = colorButton.toDisplay(pt);
        menu.setLocation(pt.x, pt.y);
        menu.setVisible(true);
      }
    });

    // The initial image is set before the listeners are hooked.
    updateColorControl();

    // Add listeners
    WidgetUtils.hook(colorButton, SWT.Selection, selectColorListener);
    // The button and the Select... item share one listener, so both open the same dialog.
    WidgetUtils.hook(menuItemSelect, SWT.Selection, selectColorListener);
    WidgetUtils.hook(menuItemNone, SWT.Selection, clearColorListener);

    return panel;
  }

  /**
   * Updates the content in the color control.
   */
  private void updateColorControl() {
    Color color = (Color)getPropertyValue();
    if (color != null) {
      // A set color shows a 32 by 10 swatch; a null color shows an empty image drawn in the
      // button's background.
      colorButton.setImage(PropertyUtils.createColorImage(
        colorButton.getDisplay(), GraphicsUtils.toColor((Color)getPropertyValue()), 32, 10));
    } else {
      colorButton.setImage(PropertyUtils.createEmptyColorImage(
        colorButton.getDisplay(), colorButton.getBackground(), 32, 10));
    }
  }
}
