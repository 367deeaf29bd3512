/*
 * Keeps the settings' ordered search-field list in step with a check list. When an item is checked
 * its field is inserted, and when an item is unchecked its field is removed; after each change the
 * selected-fields view is refreshed.
 */
package com.norronia.ui.editors;

import com.norronia.core.model.IField;
import com.norronia.ui.controls.CheckList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchFieldSelectionListener
  extends SelectionAdapter
{
  final AdminPageEditor editor;

  SearchFieldSelectionListener(AdminPageEditor editor) {
    this.editor = editor;
  }
  
  public void widgetSelected(SelectionEvent e)
  {
    // e.data must hold the toggled item's index as an Integer.
    int index = ((Integer)e.data).intValue();
    IField field = (IField)this.editor.chooseItems.getElementAt(index);
    CheckList checkList = this.editor.chooseItems.getCheckList();
    if (checkList.isSelected(index)) {
      // find the nearest checked item above, the new field goes right after it
      int i;
      for (i = index - 1; (i >= 0) && (!checkList.isSelected(i)); i--) {}
      if (i >= 0) {
        // If items 1 and 4 are checked and item 4 was just toggled on, the loop stops at 1, and
        // the field is inserted one past item 1's position in the search-field list.
        this.editor.settings.addSearchField(field, 
          this.editor.settings.getSearchFields()
            .indexOf(this.editor.chooseItems.getElementAt(i)) + 1);
      } else {
        this.editor.settings.addSearchField(field, 0);
      }
    }
    else
    {
      this.editor.settings.removeSearchField(field);
    }
    this.editor.refreshSelectedFields();
  }
}
