package com.norronia.core.model.util;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;

/**
 * <code>FormUtils</code> is a utility class for business logic operations on a
 * <code>Form</code>.
 * <p>
 * This class cannot be instantiated.
 */
public class FormUtils {

    /**
     * <code>FORM_NAME_MAX_LENGTH</code> is maximum size of a form name.
     */
    public static final int FORM_NAME_MAX_LENGTH = 64;

    /**
     * Either a single letter, or 2 to 64 characters that start with a letter and end with a letter
     * or digit, with letters, digits, '_', '.' and '-' between; 1 + 62 + 1 keeps it at
     * FORM_NAME_MAX_LENGTH. "a-b" passes, "a-" fails.
     */
    private static Pattern FORM_NAME_PATTERN = Pattern
            .compile("([a-zA-Z])|([a-zA-Z][a-zA-Z_0-9.-]{0,62}[a-zA-Z0-9])");

    /**
     * Tests if <code>name</code> specified is a valid form name.
     * 
     * @param name The form name specified.
     * @throws IllegalArgumentException if <code>name == null</code>.
     */
    public static boolean isValidName( String name ) {
        Assert.isLegal(name != null,
                "The argument \"name\" cannot be null");
        // matches() needs the whole name to fit the pattern, not just a prefix.
        return FORM_NAME_PATTERN.matcher(name).matches();
    }

    private FormUtils() {
        super();
    }

}
