/*
 * Forwards each selection event, without reading it, to the admin page editor's
 * handleSendConfirmationButtonSelection.
 */
package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SendConfirmationListener
  extends SelectionAdapter
{
  final AdminPageEditor editor;

  SendConfirmationListener(AdminPageEditor editor) {
    this.editor = editor;
  }
  
  public void widgetSelected(SelectionEvent e)
  {
    this.editor.handleSendConfirmationButtonSelection();
  }
}
