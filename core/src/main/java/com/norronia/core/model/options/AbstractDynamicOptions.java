/*
 * Fills an option list once, on the first getOptions call, through the subclass's populate, then
 * returns read-only views of that cached list.
 */
package com.norronia.core.model.options;

import com.norronia.core.model.IOptionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class AbstractDynamicOptions implements IOptionSource {

    /**
     * Transient, so after deserialization it is null and populate runs again on the next call.
     */
    private transient List options;

    protected abstract void populate( List options );

    /*
     * @see com.norronia.core.model.IOptionSource#getOptions()
     */
    public final List getOptions() {
        if( options == null ) {
            populate(options = new ArrayList());
        }
        return Collections.unmodifiableList(options);
    }

    /*
     * @see com.norronia.core.model.IOptionSource#isDynamic()
     */
    public final boolean isDynamic() {
        return true;
    }

}
