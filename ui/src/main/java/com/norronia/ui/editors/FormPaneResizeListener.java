/*
 * When the form pane is resized and the sash ends up inside the minimum height reserved for the
 * graphical viewer, the property panel below the sash is shrunk. The new panel height is also
 * stored in the preference store, and the pane is laid out again.
 */
package com.norronia.ui.editors;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.widgets.Control;

final class FormPaneResizeListener
  extends ControlAdapter
{
  final LayoutEditor editor;

  FormPaneResizeListener(LayoutEditor editor) {
    this.editor = editor;
  }
  
  public void controlResized(ControlEvent e)
  {
    Rectangle r = this.editor.sash.getBounds();
    if (r.y <= 0) {
      return;
    }
    GraphicalViewer viewer = this.editor.getGraphicalViewer();
    Control graphicalControl = viewer.getControl();
    Rectangle viewerBounds = graphicalControl.getBounds();
    int paletteYOrigin = viewerBounds.y + LayoutEditor.MIN_GRAPHICAL_VIEWER_HEIGHT;
    if (r.y >= paletteYOrigin) {
      return;
    }
    // The panel gets whatever lies below the sash once the sash sits at paletteYOrigin, clamped at
    // zero; for example, a 500-pixel pane, an origin of 300 and a 5-pixel sash give 195.
    int availableArea = this.editor.formPane.getSize().y - (paletteYOrigin + r.height);
    int propertyPanelHeight = Math.max(availableArea, 0);
    this.editor.sashFormData.bottom = 
      new FormAttachment(100, -propertyPanelHeight);
    LayoutEditor.preferenceStore.setValue("com.norronia.ui.preferencespropertyPanel.height", 
      propertyPanelHeight);
    this.editor.formPane.layout();
  }
}
