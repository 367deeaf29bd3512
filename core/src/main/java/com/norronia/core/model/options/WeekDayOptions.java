/*
 * Lists the seven weekdays of the default locale, each option built from the full and the short
 * day name. The list starts on Monday when the default calendar's week starts on Monday, and on
 * Sunday otherwise.
 */
package com.norronia.core.model.options;

import com.norronia.core.model.Option;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * <code>WeekDayOptions</code> is a list of the days of the week.
 */
public class WeekDayOptions extends AbstractDynamicOptions {

    private static DateFormatSymbols dateSymbols = new DateFormatSymbols();
    private static int[] daysOfWeekFromMonday =
            { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                    Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
                    Calendar.SUNDAY };
    private static int[] daysOfWeekFromSunday =
            { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                    Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                    Calendar.SATURDAY };

    private static final long serialVersionUID = 1L;

    /*
     * @see com.norronia.core.model.options.AbstractDynamicOptions#populate(java.util.List)
     */
    protected void populate( List options ) {
        String[] weekdays = dateSymbols.getWeekdays();
        String[] shortWeekdays = dateSymbols.getShortWeekdays();
        int[] daysOfWeek;
        // Any first day other than Monday, such as Saturday, falls back to the Sunday order.
        if( Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY ) {
            daysOfWeek = daysOfWeekFromMonday;
        } else {
            daysOfWeek = daysOfWeekFromSunday;
        }
        for( int i = 0; i < daysOfWeek.length; i++ ) {
            int dayOfWeek = daysOfWeek[i];
            // The Calendar day constants index the symbol arrays directly, because getWeekdays and
            // getShortWeekdays put Sunday at index 1 and leave index 0 unused.
            options.add(new Option(weekdays[dayOfWeek],
                    shortWeekdays[dayOfWeek]));
        }
    }

}
