package com.norronia.core.model.options;

import com.norronia.core.model.Option;

import java.util.List;

/**
 * <code>DayOptions</code>  is a list  of the days  of the month.
 */
public class DayOptions extends AbstractDynamicOptions {

    private static final long serialVersionUID = 1L;

    /*
     * @see com.norronia.core.model.options.AbstractDynamicOptions#populate(java.util.List)
     */
    protected void populate( List options ) {
        // Always 1 to 31 whatever the month; label and value are the same string, e.g. "7" and
        // "7".
        for( int i = 1; i <= 31; i++ ) {
            String day = String.valueOf(i);
            options.add(new Option(day, day));
        }
    }

}
