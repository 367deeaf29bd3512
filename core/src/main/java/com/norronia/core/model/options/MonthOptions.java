/*
 * Lists the twelve months of the default locale, pairing each capitalized month name with its
 * one-based month number as an option.
 */
package com.norronia.core.model.options;

import com.norronia.core.model.Option;

import java.text.DateFormatSymbols;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <code>MonthOptions</code> is a list of the months of the year.
 */
public class MonthOptions extends AbstractDynamicOptions {

    private static DateFormatSymbols dateSymbols = new DateFormatSymbols();
    private static final long serialVersionUID = 1L;

    /*
     * @see com.norronia.core.model.options.AbstractDynamicOptions#populate(java.util.List)
     */
    protected void populate( List options ) {
        String[] months = dateSymbols.getMonths();
        for( int i = 0; i <= 11; ) {
            // The pre-increment both advances the loop and makes the number one-based: index 0
            // yields 1, index 11 yields 12.
            options.add(new Option(StringUtils.capitalize(months[i]), String.valueOf(++i)));
        }
    }

}
