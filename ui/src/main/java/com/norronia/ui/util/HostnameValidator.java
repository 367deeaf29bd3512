package com.norronia.ui.util;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;

/**
 * Validates a host name as typed for a server: a DNS name made of labels of
 * letters, digits and inner hyphens (RFC 1123), or an IPv4 address in dotted
 * form.
 * <p>
 * A name whose last label is all digits is taken for an IPv4 address and must
 * be one.
 * </p>
 */
public class HostnameValidator implements IValidator {

	public static final HostnameValidator INSTANCE = new HostnameValidator();

	/** Labels of 1 to 63 characters, the whole name at most 253 characters. */
	private static final Pattern HOSTNAME_PATTERN = Pattern.compile(
			"^(?=.{1,253}$)[a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?)*$");

	private static final Pattern NUMERIC_LAST_LABEL_PATTERN = Pattern.compile("(^|\\.)[0-9]+$");

	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"^((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])$");

	/** {@inheritDoc} */
	public ValidatorResult validate(Object obj) {
		Assert.isLegal(obj instanceof CharSequence,
				"The argument \"obj\" must be instance of " + CharSequence.class);

		String hostname = obj.toString();

		// An empty string, a trailing dot and a label that starts or ends with a hyphen all fail
		// here.
		if (!HOSTNAME_PATTERN.matcher(hostname).matches())
			return ValidatorResult.INVALID;

		if (NUMERIC_LAST_LABEL_PATTERN.matcher(hostname).find()
				&& !IPV4_PATTERN.matcher(hostname).matches())
			return ValidatorResult.INVALID;

		return ValidatorResult.VALID;
	}
}
