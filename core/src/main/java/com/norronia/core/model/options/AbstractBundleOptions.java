package com.norronia.core.model.options;

import com.norronia.core.model.Option;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

/**
 * <code>AbstractBundleOptions</code> is a list of options read from a resource
 * bundle: each key is the value of an option and its text is the label. The
 * options are sorted by label.
 */
abstract class AbstractBundleOptions extends AbstractDynamicOptions {

    /**
     * Returns the base name of the resource bundle holding the options.
     * 
     * @return The fully qualified base name of the bundle.
     */
    protected abstract String getBaseName();

    /*
     * @see com.norronia.core.model.options.AbstractDynamicOptions#populate(java.util.List)
     */
    protected void populate( List options ) {
        // Looks up the bundle for the default locale. A missing bundle throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(getBaseName());
        for( Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            // The bundle text becomes the label and the key becomes the value.
            options.add(new Option(bundle.getString(key), key));
        }
        // Sorted by label with the default locale's Collator, not by key. Entries already in
        // options are sorted along with the new ones.
        final Collator collator = Collator.getInstance();
        Collections.sort(options, new Comparator() {
            public int compare( Object o1, Object o2 ) {
                return collator.compare(((Option) o1).getLabel(),
                        ((Option) o2).getLabel());
            }
        });
    }

}
