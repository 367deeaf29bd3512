/*
 * Checks a string that may hold several email addresses separated by commas or semicolons, and
 * rejects the whole input if any single address fails the pattern.
 */
package com.norronia.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

public class EmailValidator implements IValidator {

    public static final EmailValidator INSTANCE =
        new EmailValidator();
    
    private static final Pattern EMAIL_PATTERN =
        Pattern.compile("^[\\.\\w\\!#\\$%&'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+@[\\w\\!#\\$%&'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[\\w\\!#\\$%&'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*$");
    
    public ValidatorResult validate(Object obj) {
        Assert.isLegal(obj instanceof CharSequence,
                "The argument \"obj\" must be instance of " + CharSequence.class);
        
        String[] emails = StringUtils.split(obj.toString(), ",;");
        
        for(int i = 0; i < emails.length; i++) {
            String email = StringUtils.trim(emails[i]);
            Matcher matcher = EMAIL_PATTERN.matcher(email);
            // The dotted domain suffix is optional, so "x@y" matches, but an address without '@'
            // fails.
            if(!matcher.matches())
                return ValidatorResult.INVALID;
        }
        
        return ValidatorResult.VALID;
    }
}
