/*
 * Relays the tab bar's button-group selection changes as a "selection" event that carries the old
 * and new button positions instead of the button models.
 */
package com.norronia.ui.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

final class ButtonGroupListener implements PropertyChangeListener
{
  final NavigationPanel.TabBar tabBar;

  ButtonGroupListener(NavigationPanel.TabBar tabBar)
  {
    this.tabBar = tabBar;
  }

  /*
   * (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(
   * java.beans.PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    List buttons;

    buttons = tabBar.buttonGroup.getElements();
    // indexOf gives -1 for a null model, so a first selection reports -1 to 0. Equal indices fire
    // nothing, because PropertyChangeSupport skips int changes where old equals new.
    tabBar.propertySupport.firePropertyChange("selection",
      buttons.indexOf(event.getOldValue()),
      buttons.indexOf(event.getNewValue()));
  }
}
