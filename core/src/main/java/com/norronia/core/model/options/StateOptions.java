package com.norronia.core.model.options;

/**
 * <code>StateOptions</code> represents a list of states.
 */
public class StateOptions extends AbstractBundleOptions {

    private static final long serialVersionUID = 1L;

    /*
     * @see com.norronia.core.model.options.AbstractBundleOptions#getBaseName()
     */
    protected String getBaseName() {
        // Package-qualified base name handed to AbstractBundleOptions; moving the package means
        // updating it.
        return "com.norronia.core.model.options.states";
    }

}
