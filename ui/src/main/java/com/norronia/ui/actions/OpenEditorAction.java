/*
 * Check-box menu entry for one open editor: the label is the order number as mnemonic plus the
 * editor's title, and running it activates that editor.
 */
package com.norronia.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class OpenEditorAction extends AbstractPageAction {
    
    private IEditorPart editor;

    public OpenEditorAction(IWorkbenchWindow window, int order, IEditorPart editor) {
        super(window, null, AS_CHECK_BOX);
        // Zero or a negative order throws IllegalArgumentException; order 2 with title "Form1"
        // gives the label "&2 Form1".
        Assert.isLegal(order > 0, "The argument \"" + "order" + "\" must be positive");
        Assert.isLegal(editor != null, "The argument \"" + "editor" + "\" cannot be null");
        this.editor = editor;
        this.setText(new StringBuffer("&").append(order).append(" ").append(editor.getTitle()).toString());
        IWorkbenchPage activePage = window.getActivePage();
        // The check mark is set only here, from the part active at construction; no active page
        // leaves it unchecked.
        this.setChecked(activePage != null && editor.equals(activePage.getActivePart()));
    }

    public void run() {
        getActivePage().activate(editor);
    }
    
}
