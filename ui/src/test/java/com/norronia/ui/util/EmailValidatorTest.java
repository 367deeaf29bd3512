package com.norronia.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailValidatorTest {

	/** The notification e-mail of the Admin Module, checked before publishing, may hold several addresses. */
	@Test
	public void acceptsOneOrSeveralAddresses() {
		assertTrue(EmailValidator.INSTANCE.validate("ann@example.com").isValid());
		// Commas and semicolons both separate addresses, and a space after the separator is
		// allowed.
		assertTrue(EmailValidator.INSTANCE.validate("ann.lee+forms@mail.example.com, bob@example.org; carl@example.net").isValid());
	}

	@Test
	public void refusesAListWithOneBadAddress() {
		assertFalse(EmailValidator.INSTANCE.validate("ann.example.com").isValid());
		// One bad address makes the whole list invalid.
		assertFalse(EmailValidator.INSTANCE.validate("ann@example.com, bob@").isValid());
		assertFalse(EmailValidator.INSTANCE.validate("ann@example..com").isValid());
		assertFalse(EmailValidator.INSTANCE.validate("ann bob@example.com").isValid());
	}
}
