package com.norronia.core.model;

/**
 * Represent a text field that can be validated against a string or another field.
 *
 */
public interface ITextField extends IField, ITextual, ITabable {

    /** "alert" property. */
    public static final String PROP_ALERT = "alert";

    /** "matchField" property. */
    public static final String PROP_MATCH_FIELD = "matchField";

    /** "matchString" property. */
    public static final String PROP_MATCH_STRING = "matchString";

    /** "matchType" property. */
    public static final String PROP_MATCH_TYPE = "matchType";

    /** "type" property. */
    public static final String PROP_TYPE = "type";

    /** "useBadWordFilter" property. */
    public static final String PROP_USE_BAD_WORD_FILTER = "useBadWordFilter";

    /** "validated" property. */
    public static final String PROP_VALIDATED = "validated";

    /**
     * Get the alert displayed if the validation failed.
     *
     * @return the alert
     */
    public String getAlert();

    /**
     * Get the field to use to do the validation (default <code>null</code>).
     *
     * @return the matchField
     */
    public ITextField getMatchField();

    /**
     * Get the string to use to do the validation (default <code>null</code>).
     *
     * @return the matchString
     */
    public String getMatchString();

    /**
     * Get the type of match.
     *
     * @return the matchType (default {@link TextFieldMatchType#EXACT}).
     */
    public TextFieldMatchType getMatchType();

    /**
     * Get the type of the text.
     *
     * @return the type (default {@link TextFieldType#STRING})
     */
    public TextFieldType getType();

    /**
     * Whether to use filter the text to not match bad words.
     *
     * @return <code>true</code> to filter the text else <code>false</code>
     */
    public boolean getUseBadWordFilter();

    /**
     * Whether to activate the validation.
     *
     * @return <code>true</code> to activate the validation else <code>false</code>
     */
    public boolean isValidated();

    /**
     * Modify the alert displayed if the validation failed.
     *
     * @param alert the new alert
     */
    public void setAlert(String alert);

    /**
     * Modify the field to use in the validation.
     *
     * @param matchField field to use in the validation, can be <code>null</code>.
     */
    public void setMatchField(ITextField matchField);

    /**
     * Modify the string to use in the validation.
     *
     * @param matchString the string to use in the validation
     */
    public void setMatchString(String matchString);

    /**
     * Modify the type of match.
     *
     * @param matchType the new type of match
     */
    public void setMatchType(TextFieldMatchType matchType);

    /**
     * Modify the type of the text.
     *
     * @param type the new type
     */
    public void setType(TextFieldType type);

    /**
     * Modify whether to use the bad words filter or not.
     *
     * @param useBadWordFilter <code>true</code> to filter the text, <code>false</code> to let it by
     *        pass
     */
    public void setUseBadWordFilter(boolean useBadWordFilter);

    /**
     * Modify whether to use the validation or not.
     *
     * @param validated <code>true</code> to use the validation, <code>false</code> to let by pass
     */
    public void setValidated(boolean validated);
}
