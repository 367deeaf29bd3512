package com.norronia.ui.editors;

import com.norronia.ui.common.AbstractVisualObject;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

final class FormEditorClosure8
  extends ControlAdapter
{
  final FormEditor editor;
  private final Composite content;
  
  FormEditorClosure8(FormEditor editor, Composite content)
  {
    this.editor = editor;
    this.content = content;
  }
  
  public void controlResized(ControlEvent e) {
    Scrollable scrollable = (Scrollable)this.content;
    
    Rectangle r = scrollable.getClientArea();
    
    Control control = ((AbstractVisualObject)this.editor.navigationPanel)
      .getControl();
    
    GridData gridDate = (GridData)control.getLayoutData();
    gridDate.widthHint = control.computeSize(r.width, -1).x;
    this.content.layout();
  }
}
