/*
 * Extends a GEF scrolling viewer with a text caret that follows the current TextSelection.
 * Selection changes, editing and overwrite toggles, and repaints of the lightweight system each
 * ask for a caret refresh. Requests are merged into one pending CaretRefresher that the update
 * manager runs with its next update, so several requests in a row position the caret once. The
 * caret is then placed from the selection's caret info and, when asked, the canvas scrolls to show
 * it. Command stack events for ISelectionCommand commands also reset the selection after execute,
 * redo and undo.
 */
package com.norronia.ui.text;

import com.norronia.ui.commands.ISelectionCommand;
import com.norronia.ui.util.WidgetUtils;

import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Caret;

public class TextViewer
    extends ScrollingGraphicalViewer 
{    

    /**
     * The caret is shown only while this is true and the selection is a TextSelection; when false,
     * no caret is created.
     */
    private boolean allowEditing;
    /**
     * Non-null while a refresh is queued; further requests only merge their reveal flag into it
     * until it runs.
     */
    private CaretRefresher caretRefresher;
    /**
     * Registered on the current edit domain's command stack by setEditDomain.
     */
    private CommandStackEventListener commandStackEventListener = new CommandStackEventListener() {
        public void stackChanged(CommandStackEvent event) {
            TextViewer.this.handleCommandStackEvent(event);
        }
    };
    /**
     * Selects the wider caret drawn by refreshCaret.
     */
    private boolean overwrite;
    /**
     * Queues a refresh on every paint without revealing, so the caret tracks layout changes but
     * painting never causes scrolling.
     */
    UpdateListener updateListener = new UpdateListener() {
        public void notifyPainting(Rectangle damage, Map dirtyRegions) {
            TextViewer.this.queueCaretRefresh(false);
        }
        
        public void notifyValidating() {
        }        
    };
    
    public TextViewer() {
        getLightweightSystem().getUpdateManager().addUpdateListener(updateListener);
    }
    
    /**
     * Returns null unless the selection is a TextSelection, so callers must check before using it.
     */
    public TextSelection getTextSelection() {
        return isTextSelected() ? (TextSelection)getSelection() : null;
    }
    
    public boolean isAllowEditing() {
        return allowEditing;
    }
    
    public boolean isOverwrite() {
        return overwrite;
    }
    
    public boolean isTextSelected() {
        return (getSelection() instanceof TextSelection);
    }
    
    public void setAllowEditing(boolean allowEditing) {
        if (allowEditing == this.allowEditing) {
            return;
        }
        this.allowEditing = allowEditing;            
        // Scrolls to the caret only when editing is switched on; switching it off just hides the
        // caret.
        queueCaretRefresh(this.allowEditing);        
    }
    
    /**
     * Moves the listener from the old command stack to the new one, so only the current domain's
     * commands change the selection.
     */
    public void setEditDomain(EditDomain domain) {
        EditDomain currentDomain = getEditDomain();
        if (currentDomain != null) {
            currentDomain.getCommandStack().removeCommandStackEventListener(commandStackEventListener);
        }        
        super.setEditDomain(domain);
        if (domain != null) {
            domain.getCommandStack().addCommandStackEventListener(commandStackEventListener);
        }
    }
    
    public void setOverwrite(boolean overwrite) {
        if (overwrite == this.overwrite) {
            return;
        }
        this.overwrite = overwrite;
        // Always reveals, since the caret shape changes where the user is typing.
        queueCaretRefresh(true);
    }
        
    public void toggleOverwrite() {
        setOverwrite(!isOverwrite());
    }
    
    protected final LightweightSystem createLightweightSystem() {
        // Moves the update listener over whenever the update manager is replaced.
        return new LightweightSystem() {
            public void setUpdateManager(UpdateManager manager) {
                if (getUpdateManager() != null) {
                    getUpdateManager().removeUpdateListener(updateListener);
                }
                super.setUpdateManager(manager);
                if (getUpdateManager() != null) {
                    getUpdateManager().addUpdateListener(updateListener);
                }
            }
        };
    }
    
    /**
     * Refreshes with reveal after listeners are told, so the caret follows and scrolls to every
     * new selection.
     */
    protected void fireSelectionChanged() {        
        super.fireSelectionChanged();        
        queueCaretRefresh(true);        
    }
            
    /**
     * Returns null when the canvas is not visualized; a new Caret is built only if createIfNeeded
     * is true and the canvas has none.
     */
    private Caret getCaret(boolean createIfNeeded) {
        FigureCanvas figureCanvas = getFigureCanvas();
        if (WidgetUtils.isVisualized(figureCanvas)) {
            Caret caret = figureCanvas.getCaret();
            if (caret == null && createIfNeeded) {
                caret = new Caret(figureCanvas, SWT.NONE);
            }
            return caret;
        }
        return null;
    }
    
    /**
     * Only post-execute, post-redo and post-undo details of ISelectionCommand commands change the
     * selection; other details and commands are ignored.
     */
    private void handleCommandStackEvent(CommandStackEvent event) {
        
        Assert.isLegal(event != null, "The argument \"event\" cannot be null");
        Command command = event.getCommand();        
        if (command instanceof ISelectionCommand) {
            ISelectionCommand selectionCommand = (ISelectionCommand)command;
            switch (event.getDetail()) {
                case CommandStack.POST_EXECUTE:
                    setSelection(selectionCommand.getExecuteSelection(this));
                    break;
                    
                case CommandStack.POST_REDO:
                    setSelection(selectionCommand.getRedoSelection(this));
                    break;
                    
                case CommandStack.POST_UNDO:
                    setSelection(selectionCommand.getUndoSelection(this));
                    break;
            }            
        }
        
    }
    
    
    /**
     * Coalesces requests: if a refresher is pending, reveal becomes true when either request asked
     * for it, e.g. a paint (false) followed by a selection change (true) gives one refresh that
     * reveals.
     */
    private void queueCaretRefresh(boolean revealCaret) {
        if (caretRefresher == null) {
            getLightweightSystem().getUpdateManager().runWithUpdate(caretRefresher = new CaretRefresher(revealCaret));
        }
        else {
            caretRefresher.setRevealCaret(caretRefresher.isRevealCaret() || revealCaret);
        }
    }
    
    private void refreshCaret(boolean revealCaret) {
                
        // A caret is created only when editing is allowed, so viewers that never edit never get
        // one.
        Caret caret = getCaret(isAllowEditing());
        
        if (WidgetUtils.isVisualized(caret)) {
            if (isTextSelected() && isAllowEditing()) {
                TextSelection textSelection = getTextSelection();
                CaretInfo caretPlacement = TextUtils.getCaretPlacement(textSelection);
                // In overwrite mode the caret is half the line height wide, e.g. height 16 gives
                // width 8; otherwise it is a 1-pixel bar.
                caret.setBounds(
                    caretPlacement.getX(),
                    caretPlacement.getY(),
                    isOverwrite() ?
                        caretPlacement.getHeight() / 2 :
                        1,
                    caretPlacement.getHeight());
                caret.setVisible(true);                
                if (revealCaret) {
                    revealCaret();   
                }
            }
            else {
                // Hides an existing caret when the selection is not text or editing is off.
                caret.setVisible(false);
            }            
        }
        
    }
    
    /**
     * Scrolls by the smallest amount that brings the caret's bounds inside the visible area, and
     * only when the caret is visible.
     */
    private void revealCaret() {
        
        FigureCanvas figureCanvas = getFigureCanvas();
        if (WidgetUtils.isVisualized(figureCanvas)) {
        
            Caret caret = figureCanvas.getCaret();
            if (WidgetUtils.isVisualized(caret) && caret.isVisible()) {
            
                Viewport viewport = figureCanvas.getViewport();
                // Visible area in the contents' coordinates: the view location plus the client
                // area size.
                Rectangle viewportRect = new Rectangle(
                    viewport.getViewLocation(),
                    viewport.getClientArea().getSize());
                    
                Rectangle caretBounds = new Rectangle(caret.getBounds());
                // Converts the caret's canvas bounds into the contents figure's coordinates so
                // they compare with viewportRect.
                viewport.getContents().translateToRelative(caretBounds);
                if (!viewportRect.contains(caretBounds)) {
                
                    int newX = viewportRect.x;
                    int newY = viewportRect.y;
                    
                    if (caretBounds.x < viewportRect.x) {
                        newX = caretBounds.x;
                    }
                    else if (caretBounds.right() > viewportRect.right()) {
                        // Aligns the caret's right edge with the view's right edge, e.g. view x
                        // 100 and width 200 (right 300) with caret right 311 gives newX 111.
                        newX = viewportRect.x + caretBounds.right() - viewportRect.right();
                    }
                    
                    if (caretBounds.y < viewportRect.y) {
                        newY = caretBounds.y;
                    }
                    else if (caretBounds.bottom() > viewportRect.bottom()) {
                        // Same rule vertically: scrolls down just enough for the caret's bottom to
                        // show.
                        newY = viewportRect.y + caretBounds.bottom() - viewportRect.bottom();
                    }
                    
                    figureCanvas.scrollTo(newX, newY);
                    
                }
                
            }
            
        }
    }
        
    /**
     * One queued refresh run by the update manager; its reveal flag can be raised while it waits.
     */
    private class CaretRefresher implements Runnable {
        
        private boolean revealCaret;
        
        public CaretRefresher(boolean revealCaret) {
            setRevealCaret(revealCaret);
        }
        
        public boolean isRevealCaret() {
            return revealCaret;
        }
        
        public void run() {
            try {
                refreshCaret(revealCaret);
            }
            finally {
                // Cleared even if refreshCaret throws, so later requests can queue a new
                // refresher.
                caretRefresher = null;
            }
        }
        
        public void setRevealCaret(boolean revealCaret) {
            this.revealCaret = revealCaret;
        }
        
    }        
    
}
