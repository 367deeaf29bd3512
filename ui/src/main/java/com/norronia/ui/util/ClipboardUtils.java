package com.norronia.ui.util;

import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Static clipboard helpers. Each call opens its own SWT Clipboard and disposes it in a finally
 * block, so the native handle is released even when the call throws.
 */
public final class ClipboardUtils {
    
    /**
     * Convenience method that gets the data of the given type from the system clipboard.
     * Ownership of the clipboard data is retained by the clipboard unless otherwise stated.
     * It is recommended that the data be copied from the clipboard because the source
     * of the data is free to discard its reference at any time.
     * 
     * @param transfer The <code>Transfer</code> instance that specifies the type of
     *                 data Being requested
     * @return The clipboard data
     */
    public static Object getContents (Transfer transfer) {
        // Uses the current thread's display, or the default display when this thread has none.
        return getContents(transfer, DisplayUtils.getDisplay());
    }

    /**
     * Convenience method that gets the data of the given type from the system clipboard.
     * Ownership of the clipboard data is retained by the clipboard unless otherwise stated.
     * It is recommended that the data be copied from the clipboard because the source
     * of the data is free to discard its reference at any time.
     * 
     * @param transfer The <code>Transfer</code> instance that specifies the type of
     *                 data Being requested
     * @param display A <code>Display</code> cannot be null
     * @return The clipboard data
     */
    public static Object getContents (Transfer transfer, Display display) {
        Assert.isLegal(transfer != null,
                "The argument \"transfer\" cannot be null");
        Assert.isLegal(display != null,
                "The argument \"display\" cannot be null");
        
        // The clipboard is disposed before the caller sees the result, so the returned object must
        // not depend on the clipboard staying open.
        Clipboard clipboard = new Clipboard(display);
        try {
            return clipboard.getContents(transfer);
        }
        finally {
            clipboard.dispose();
        }
    }

    /**
     * Convenience method that gets the data from the specified clipboards
     * on the system clipboard.
     * 
     * @param transfer The <code>Transfer</code> instance that specifies the type of
     *                 data Being requested
     * @param clipboards The clipboard from which to get the data; must be one of
     *                   DND#CLIPBOARD, DND#SELECTION_CLIPBOARD
     * @return The clipboard data
     */
    public static Object getContents (Transfer transfer, int clipboards) {
        // The clipboards value is passed straight to SWT and is not checked here.
        return getContents(transfer, clipboards, DisplayUtils.getDisplay());
    }
    
    /**
     * Convenience method that gets the data from the specified clipboards
     * on the system clipboard.
     * 
     * @param transfer The <code>Transfer</code> instance that specifies the type of
     *                 data Being requested
     * @param clipboards The clipboard from which to get the data; must be one of
     *                   DND#CLIPBOARD, DND#SELECTION_CLIPBOARD
     * @param display A <code>Display</code> cannot be null
     * @return The clipboard data
     */
    public static Object getContents (Transfer transfer, int clipboards, Display display) {
        Assert.isLegal(transfer != null,
                "The argument \"transfer\" cannot be null");
        Assert.isLegal(display != null,
                "The argument \"display\" cannot be null");
        
        Clipboard clipboard = new Clipboard(display);
        try {
            return clipboard.getContents(transfer, clipboards);
        }
        finally {
            clipboard.dispose();
        }
    }
	
    /**
     * Clears any data that was temporarily stored in the clipboard by previous calls
     * to <code>setContents</code>, then places the specified data in the system clipboard.
     * The data may be retrieved in the future by calling <code>getContents</code>.
     * Datatypes are defined by <code>Transfer</code> subclasses.
     * 
     * @param mapTransferToContents Map of <code>Transfer</code> as keys and data as values;
     *                              the data must correspond to the specified transfer
     * @throws SWTError ERROR_CLIPBOARD_CONTENTS_NOT_SET -
     *                  when the Clipboard data could not be set
     */
    public final static void setContents(Map mapTransferToContents) {
        // Same fallback display as getContents(Transfer).
        setContents(mapTransferToContents, DisplayUtils.getDisplay());
    }

    /**
     * Clears any data that was temporarily stored in the clipboard by previous calls
     * to <code>setContents</code>, then places the specified data in the system clipboard.
     * The data may be retrieved in the future by calling <code>getContents</code>.
     * Datatypes are defined by <code>Transfer</code> subclasses.
     * 
     * @param mapTransferToContents Map of <code>Transfer</code> as keys and data as values;
     *                              the data must correspond to the specified transfer
     * @param display A <code>Display</code> cannot be null
     * @throws SWTError ERROR_CLIPBOARD_CONTENTS_NOT_SET -
     *                  when the Clipboard data could not be set
     */
    public final static void setContents(Map mapTransferToContents, Display display) {
        Assert.isLegal(mapTransferToContents != null,
                "The argument \"mapTransferToContents\" cannot be null");
        Assert.isLegal(display != null,
                "The argument \"display\" cannot be null");
        
        // Keys must be Transfer instances, or toArray into Transfer[] throws ArrayStoreException.
        Clipboard clipboard = new Clipboard(display);
        try {
            // Data and transfer types are paired by array index. This relies on values() and
            // keySet() of the same unmodified map iterating in the same order.
            clipboard.setContents(
                    mapTransferToContents.values().toArray(),
                    (Transfer[])mapTransferToContents.keySet().toArray(
                            new Transfer[mapTransferToContents.size()]));
        }
        finally {
            clipboard.dispose();
        }
    }

    /**
     * Static methods only, so the class cannot be instantiated.
     */
    private ClipboardUtils() {}
}
