package com.norronia.core.model.options;

/**
 * <code>CountryOptions</code> represents a list of countries.
 */
public class CountryOptions extends AbstractBundleOptions {

    private static final long serialVersionUID = 1L;

    /*
     * @see com.norronia.core.model.options.AbstractBundleOptions#getBaseName()
     */
    protected String getBaseName() {
        // Package-qualified base name handed to AbstractBundleOptions; moving the package means
        // updating this string.
        return "com.norronia.core.model.options.countries";
    }

}
