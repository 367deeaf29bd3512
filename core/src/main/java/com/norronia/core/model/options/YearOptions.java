package com.norronia.core.model.options;

import com.norronia.core.model.Option;

import java.util.Calendar;
import java.util.List;

/**
 * <code>YearOptions</code> is a list of years specified relative to the current
 * year.
 */
public class YearOptions extends AbstractDynamicOptions {

    /**
     * Created once when the class loads, so every instance reads the year of that moment.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * The defaults give the current year through four years ahead, five entries in all.
     */
    private int rangeEnd = 4;
    private int rangeStart = 0;

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new instance of <code>YearOptions</code>.
     */
    public YearOptions() {
        super();
    }

    /**
     * Constructs a new instance of <code>YearOptions</code>.
     * 
     * @param rangeStart Specifies first year of range relative to current year.
     * @param rangeEnd Specifies last year of range relative to current year.
     */
    public YearOptions( int rangeStart, int rangeEnd ) {
        super();
        // Neither bound is checked, and either order is accepted; populate handles both
        // directions.
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * Returns last year of range relative to current year.
     * 
     * @return Last year of range relative to current year.
     */
    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Returns first year of range relative to current year.
     * 
     * @return First year of range relative to current year.
     */
    public int getRangeStart() {
        return rangeStart;
    }

    /*
     * @see com.norronia.core.model.options.AbstractDynamicOptions#populate(java.util.List)
     */
    protected void populate( List options ) {
        int currentYear = calendar.get(Calendar.YEAR);
        // Offsets may be negative, e.g. rangeStart -100 and rangeEnd 0 list the last hundred years
        // up to the current one.
        int startYear = currentYear + rangeStart;
        int endYear = currentYear + rangeEnd;
        // Ascending when start <= end; equal bounds give one year. Otherwise descending, so
        // YearOptions(0, -10) lists the current year first and goes back ten.
        if( startYear <= endYear ) {
            for( int i = startYear; i <= endYear; i++ ) {
                String year = String.valueOf(i);
                options.add(new Option(year, year));
            }
            return;
        }
        for( int i = startYear; i >= endYear; i-- ) {
            String year = String.valueOf(i);
            options.add(new Option(year, year));
        }
    }

}
