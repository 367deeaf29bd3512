package com.norronia.ui.util;

/**
 * The result of an {@link IValidator}: whether the value is valid and, if not,
 * an optional message that tells the user why.
 */
public class ValidatorResult {

	/** The result of a valid value. */
	public static final ValidatorResult VALID = new ValidatorResult(true, null);

	/** The result of an invalid value, without message. */
	public static final ValidatorResult INVALID = new ValidatorResult(false, null);

	/**
	 * The fields are final, so VALID and INVALID can be shared freely.
	 */
	private final boolean valid;

	private final String message;

	/**
	 * Creates a result.
	 * 
	 * @param valid whether the value is valid
	 * @param message the message for the user, may be <code>null</code>
	 */
	public ValidatorResult(boolean valid, String message) {
		// Nothing ties the message to the flag, so a valid result may carry a message and an
		// invalid one may have none.
		this.valid = valid;
		this.message = message;
	}

	/**
	 * Returns the message for the user.
	 * 
	 * @return the message, or <code>null</code> if there is none
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Tells whether the value is valid.
	 * 
	 * @return <code>true</code> if the value is valid
	 */
	public boolean isValid() {
		return valid;
	}
}
