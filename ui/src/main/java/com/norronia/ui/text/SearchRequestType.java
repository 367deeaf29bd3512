/*
 * Defines the fixed set of search kinds a SearchRequest can carry, as commons-lang named enum
 * constants; the private constructor limits the set to these six.
 */
package com.norronia.ui.text;

public final class SearchRequestType extends org.apache.commons.lang.enums.Enum {
    public static final SearchRequestType COLUMN = new SearchRequestType("COLUMN");
    public static final SearchRequestType LINE_BOUNDARY = new SearchRequestType("LINE_BOUNDARY");
    public static final SearchRequestType LOCATION = new SearchRequestType("LOCATION");
    public static final SearchRequestType ROW = new SearchRequestType("ROW");
    public static final SearchRequestType TEXT_BOUNDARY = new SearchRequestType("TEXT_BOUNDARY");
    public static final SearchRequestType WORD_BOUNDARY = new SearchRequestType("WORD_BOUNDARY");
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Each constant is registered under its name through the commons-lang Enum superclass.
     */
    private SearchRequestType(String name) {
		super(name);
	}    
}
