package com.norronia.ui.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class DisplayUtils {
    
    /**
     * Cache key for font lists. Both equals and hashCode use the face name and the scalable flag,
     * so one face asked for in both modes is cached as two separate entries.
     */
    private static class FontEntry {
        private String faceName;
        private boolean scalable;
        
        public FontEntry(String faceName, boolean scalable) {
            this.faceName = faceName;
            this.scalable = scalable;
        }
        
        public boolean equals(Object obj) {
            if(obj == this)
                return true;
            if(!(obj instanceof FontEntry))
                return false;
            FontEntry other = (FontEntry)obj;
            return scalable == other.scalable &&
                StringUtils.equals(faceName, other.faceName);
        }
        
        public int hashCode() {
            return new HashCodeBuilder().
                append(faceName).
                append(scalable).
                toHashCode();
        }
    }
    
    /**
     * Plain HashMap that never removes entries. Every later request for the same face and mode
     * returns the same array instance, so callers must not modify it.
     */
    private static final Map mapFaceEntryToFontLists;
    
    static {
        mapFaceEntryToFontLists = new HashMap();
    }
    
    /**
     * Causes a runnable to be executed asynchronously on the display thread.
     * 
     * @param runnable The runnable to be executed
     */
    public static void asyncExec(Runnable runnable) {
        getDisplay().asyncExec(runnable);
    }
    
    /**
     * Returns the currently active <code>Shell</code>.
     * 
     * @return The active shell, or <code>null</code> if no shell belonging to the
     *         current display is active
     */
    public static Shell getActiveShell() {
        return getDisplay().getActiveShell();
    }
    
    /**
     * Returns the display currently associated with the thread. If there is no
     * display for this thread, the default display is returned.
     * 
     * @return The display belonging to the current thread, or the default display
     */
    public static Display getDisplay() {
        // getCurrent is null off the UI thread. getDefault then supplies the shared display, which
        // may be created on demand.
        Display display = Display.getCurrent();
        if(display == null)
            display = Display.getDefault();
        return display;
    }
    
    /**
     * Queries the operating system for a list of all fonts which match the specified
     * face name.
     *  
     * @param faceName The face name of the font of interest
     * @param scalable The mode of interest--<code>true</code> for scalable fonts,
     *                 <code>false</code> for non-scalable fonts
     * @return A list of font datas that describe the fonts
     * @see org.eclipse.swt.graphics.Device#getFontList(String, boolean)
     */
    public static FontData[] getFontList (String faceName, boolean scalable) {
        Assert.isLegal(StringUtils.isNotBlank(faceName),
                "The argument \"faceName\" cannot be blank");
        
        FontEntry entry = new FontEntry(faceName, scalable);
        
        FontData[] result = (FontData[])mapFaceEntryToFontLists.get(
                entry);
        
        // On a miss the operating system is queried and the result stored in one step, so later
        // calls skip the query.
        if(result == null)
            mapFaceEntryToFontLists.put(
                    entry, result = getDisplay().getFontList(
                            faceName, scalable));

        return result;
    }
    
    /**
     * Causes a runnable to be executed synchronously on the display thread.
     * 
     * @param display The display whose thread is to perform the execution
     * @param runnable The runnable to be executed
     * @exception Exception Throws any exception that may occur
     */
    public static void syncExec(Display display, final IRunnable runnable)
            throws Exception {
        Assert.isLegal(display != null,
                "Argument \"display\" cannot be null");
        Assert.isLegal(runnable != null,
                "Argument \"runnable\" cannot be null");
        
        // A one-element array lets the final anonymous Runnable pass an exception back out.
        // Because the catch is for Exception, unchecked exceptions are captured too.
        final Exception[] error = new Exception[1];
        display.syncExec(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                }
                catch(Exception ex) {
                    error[0] = ex;
                }
            }
        });
        // The captured exception is rethrown on the calling thread only after syncExec has
        // returned.
        if(error[0] != null)
            throw error[0];
    }

    /**
     * Causes a runnable to be executed synchronously on the display thread.
     * 
     * @param runnable The runnable to be executed
     * @exception Exception Throws any exception that may occur
     */
    public static void syncExec(IRunnable runnable) throws Exception {
        syncExec(getDisplay(), runnable);
    }

    /**
     * Causes a runnable to be executed synchronously on the display thread.
     * 
     * @param runnable The runnable to be executed
     */
    public static void syncExec(Runnable runnable) {
        // Unlike the IRunnable overload, exceptions are not captured here and reach SWT's own
        // syncExec handling.
        getDisplay().syncExec(runnable);
    }

    private DisplayUtils() {
    }
}
