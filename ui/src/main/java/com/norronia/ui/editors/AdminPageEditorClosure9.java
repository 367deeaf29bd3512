package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AdminPageEditorClosure9
  extends SelectionAdapter
{
  final AdminPageEditor editor;

  AdminPageEditorClosure9(AdminPageEditor editor) {
    this.editor = editor;
  }
  
  public void widgetSelected(SelectionEvent e)
  {
    this.editor.handleSendConfirmationButtonSelection();
  }
}
