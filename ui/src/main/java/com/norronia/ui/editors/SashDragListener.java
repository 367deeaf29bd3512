/*
 * While the sash between the graphical viewer and the property panel is dragged, positions that
 * would squeeze the viewer below its minimum height are refused. Otherwise the property panel is
 * sized to the space under the sash, that height is saved in preferences, and the panel is
 * expanded before the pane is laid out again.
 */
package com.norronia.ui.editors;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.widgets.Control;

final class SashDragListener
  extends SelectionAdapter
{
  final LayoutEditor editor;

  SashDragListener(LayoutEditor editor) {
    this.editor = editor;
  }
  
  public void widgetSelected(SelectionEvent e)
  {
    int sashYPos = e.y;
    
    GraphicalViewer viewer = this.editor.getGraphicalViewer();
    Control control = viewer.getControl();
    Rectangle r = control.getBounds();
    int paletteYOrigin = r.y + LayoutEditor.MIN_GRAPHICAL_VIEWER_HEIGHT;
    if (sashYPos < paletteYOrigin) {
      // Setting doit to false cancels the drag step, so the sash stays where it was.
      e.doit = false;
      return;
    }
    int availableArea = this.editor.formPane.getSize().y - 
      (sashYPos + this.editor.sash.getSize().y);
    int propertyPanelHeight = Math.max(availableArea, 0);
    this.editor.sashFormData.bottom = 
      new FormAttachment(100, -propertyPanelHeight);
    LayoutEditor.preferenceStore.setValue("com.norronia.ui.preferencespropertyPanel.height", 
      propertyPanelHeight);
    this.editor.getPropertyPanel().setExpanded(true);
    this.editor.formPane.layout();
  }
}
