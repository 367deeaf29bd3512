/*
 * When a page becomes active, replaces the shared global action handlers with the ones that page's
 * own editor site registered. It then updates the action bars so menus and toolbars retarget to
 * that page.
 */
package com.norronia.ui.editors;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.SubActionBars;

public class FormEditorActionBarContributor
  extends MultiPageEditorActionBarContributor
{
  public void setActivePage(IEditorPart activeEditor)
  {
    // A null page leaves the previous page's handlers in place.
    if (activeEditor != null) {
      refreshGlobalActionHandlers(activeEditor);
    }
  }
  
  private void refreshGlobalActionHandlers(IEditorPart activeEditor)
  {
    IActionBars actionBars = getActionBars();
    // Clearing first drops any handler from the previous page that the new page does not define
    // again.
    actionBars.clearGlobalActionHandlers();
    
    SubActionBars subActionBars = (SubActionBars)activeEditor
      .getEditorSite().getActionBars();
    Map newActionHandlers = subActionBars.getGlobalActionHandlers();
    if (MapUtils.isNotEmpty(newActionHandlers)) {
      Iterator i = newActionHandlers.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry entry = (Map.Entry)i.next();
        actionBars.setGlobalActionHandler((String)entry.getKey(), 
          (IAction)entry.getValue());
      }
    }
    actionBars.updateActionBars();
  }
}
