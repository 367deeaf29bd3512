package com.norronia.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ControlUtils {

    /**
     * True when composite is any ancestor of control, not only its direct parent. A composite does
     * not contain itself. Each recursive call moves up one level.
     */
    public static boolean contains(Composite composite, Control control) {
        Assert.isLegal(composite != null, "The argument \"composite\" cannot be null");
        Assert.isLegal(control != null, "The argument \"control\" cannot be null");
        
        Composite parent = control.getParent();
        
        //  control having no parent means that control is not contained in composite
        if(parent == null)
            return false;

        //  parent being the same as composite means that composite is an ancestor of control
        if(parent.equals(composite))
            return true;
        
        return contains(composite, parent);
    }
    
    public static void layout(Composite composite, boolean up) {
        layout(composite, true, up);
    }

    /**
     * When up is true, composite is laid out first and then each ancestor, until getParent returns
     * null.
     */
    public static void layout(Composite composite, boolean changed, boolean up) {
        Assert.isLegal(composite != null,
                "Argument \"composite\" cannot be null");
        
        composite.layout(changed);
        
        if(up) {
            Composite parent = composite.getParent();
            if(parent != null)
                layout(parent, changed, up);
        }
    }

    /**
     * Reparents a widget.
     * 
     * @param control The widget to be reparented
     * @param newParent The widget that becomes the parent of <code>control</code>
     */
    public static void reparent(Control control, Composite newParent) {
        Assert.isLegal(control != null,
                "The argument \"control\" cannot be null");
        Assert.isLegal(newParent != null,
                "The argument \"newParent\" cannot be null");
        
        Composite oldParent = control.getParent();
        
        // If the parent is unchanged, nothing happens and isReparentable is not checked.
        if(oldParent == newParent)
            return;
        
        Assert.isTrue(control.isReparentable(),
                "The control must be reparentable");
        
        boolean enabled = control.isEnabled();
        // The control is disabled while setParent runs, then its earlier enabled state is
        // restored.
        control.setEnabled(false);

        control.setParent(newParent);

        control.setEnabled(enabled);
        
        // Both parents are laid out so that each reflects losing or gaining the control.
        oldParent.layout();
        newParent.layout();
    }
}
