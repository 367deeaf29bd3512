package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Represents jump menu in a form.
 *
 */
public final class JumpMenu extends AbstractOptionField {

    /** "message" property. */
    public static final String PROP_MESSAGE = "message";

    /** "openInNewWindow" property. */
    public static final String PROP_OPEN_IN_NEW_WINDOW = "openInNewWindow";

    /** "useGoButton" property. */
    public static final String PROP_USE_GO_BUTTON = "useGoButton";

    //~ Serial version UID =====================================================================

    private static final long serialVersionUID = 1l;

    //~ Instance fields ========================================================================

    /** Message displayed in the menu. */
    private String message;

    /** Whether the menu will open in a new window. */
    private boolean openInNewWindow;

    /** Whether to use a goto button to redirect to the selected page. */
    private boolean useGoButton;

    //~ Constructors ===========================================================================

    /**
     * Creates a new jump menu object.
     */
    public JumpMenu() {
        super();
    }

    /**
     * Creates a new jump menu object.
     *
     * @param options the possible options for this jump menu
     */
    public JumpMenu(final List options) {
        super(options);
    }

    /**
     * Creates a new jump menu object.
     *
     * @param name name of this jump menu
     */
    public JumpMenu(final String name) {
        super(name);
    }

    /**
     * Creates a new jump menu object.
     *
     * @param name name of this jump menu
     * @param required whether this field is required or not
     */
    public JumpMenu(final String name, final boolean required) {
        super(name, required);
    }

    /**
     * Creates a new jump menu object.
     *
     * @param name name of this jump menu
     * @param required whether this field is required or not
     * @param options list of options for this jump menu
     */
    public JumpMenu(final String name, final boolean required, final List options) {
        super(name, required, options);
    }

    /**
     * Creates a new jump menu object.
     *
     * @param name name of this jump menu
     * @param options list of options for this jump menu
     */
    public JumpMenu(final String name, final List options) {
        super(name, options);
    }

    //~ Methods ================================================================================

    /**
     * @see com.norronia.core.model.AbstractOptionField#clone()
     */
    public Object clone() {
        // Copies the jump menu's own properties onto the clone through the setters. Each setter
        // fires on the clone only when the value differs from the clone's current one.
        JumpMenu result = (JumpMenu) super.clone();
        result.setMessage(getMessage());
        result.setOpenInNewWindow(isOpenInNewWindow());
        result.setUseGoButton(isUseGoButton());
        return result;
    }

    /**
     * @see com.norronia.core.model.AbstractBlock#computeSize(com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize(final IFontMetrics metrics) {
        // The base sizing uses 180 and 1, where ListBox passes 180 and 5. The result is then
        // expanded by 0 horizontally and 6 vertically.
        return super.computeSize(metrics, 180.0f, 1).expand(0.0f, 6.0f);
    }

    /**
     * Get the message displayed in the menu.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get whether the menu should open in a new window.
     *
     * @return <code>true</code> if the menu should be open in a new window, <code>false</code>
     *         otherwise
     */
    public boolean isOpenInNewWindow() {
        return openInNewWindow;
    }

    /**
     * A jump menu is never searchable.
     *
     * @return <code>false</code>
     */
    public boolean isSearchable() {
        // Always false, whatever the options, unlike ListBox.
        return false;
    }

    /**
     * Get whether to use a goto button to redirect to the selected page.
     *
     * @return <code>true</code> to use a goto button to redirect to the selected page,
     *         <code>false</code> otherwise
     */
    public boolean isUseGoButton() {
        return useGoButton;
    }

    /**
     * Modify the message displayed in the menu.
     *
     * @param message the new message
     */
    public void setMessage(final String message) {
        // Returns without firing when unchanged. Two null messages count as equal.
        if (StringUtils.equals(message, this.message)) {
            return;
        }
        String oldValue = this.message;
        this.message = message;
        getPropertyChangeSupport().firePropertyChange(PROP_MESSAGE, oldValue, this.message);
    }

    /**
     * Modify whether the menu should open in a new window.
     *
     * @param value <code>true</code> if the menu should open in a new window, <code>false</code>
     *        otherwise
     */
    public void setOpenInNewWindow(final boolean value) {
        // Only a real change fires PROP_OPEN_IN_NEW_WINDOW.
        if (value == this.openInNewWindow) {
            return;
        }
        boolean oldValue = this.openInNewWindow;
        this.openInNewWindow = value;
        getPropertyChangeSupport().firePropertyChange(PROP_OPEN_IN_NEW_WINDOW, oldValue,
            this.openInNewWindow);
    }

    /**
     * Modify whether the menu should use a goto button or not.
     *
     * @param value <code>true</code> if the menus should use a goto button, <code>false</code>
     *        otherwise
     */
    public void setUseGoButton(final boolean value) {
        // Only a real change fires PROP_USE_GO_BUTTON.
        if (value == this.useGoButton) {
            return;
        }
        boolean oldValue = this.useGoButton;
        this.useGoButton = value;
        getPropertyChangeSupport().firePropertyChange(PROP_USE_GO_BUTTON, oldValue,
            this.useGoButton);
    }
}
