/*
 * Whenever the content composite is resized, recomputes the navigation panel's width hint from the
 * composite's current client-area width. It then lays the composite out again so the panel's
 * preferred width follows the space available.
 */
package com.norronia.ui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

final class ContentResizeListener
  extends ControlAdapter
{
  final FormEditor editor;
  private final Composite content;
  
  ContentResizeListener(FormEditor editor, Composite content)
  {
    this.editor = editor;
    this.content = content;
  }
  
  public void controlResized(ControlEvent e) {
    Scrollable scrollable = this.content;
    
    Rectangle r = scrollable.getClientArea();
    
    Control control = this.editor.navigationPanel
      .getControl();
    
    // Requires the navigation panel control to carry GridData layout data, since the cast fails
    // otherwise.
    GridData gridData = (GridData)control.getLayoutData();
    gridData.widthHint = control.computeSize(r.width, SWT.DEFAULT).x;
    // Without this layout pass the new width hint would not be applied until some later layout.
    this.content.layout();
  }
}
