package com.norronia.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostnameValidatorTest {

	/** The FTP host of the Publish step is checked before connecting. */
	@Test
	public void acceptsNamesAndIPv4Addresses() {
		String[] hostnames = { "localhost", "ftp.example.com", "my-host.example.co.uk", "a1.b2", "127.0.0.1" };
		for (int i = 0; i < hostnames.length; i++) {
			assertTrue(hostnames[i], HostnameValidator.INSTANCE.validate(hostnames[i]).isValid());
		}
	}

	@Test
	public void refusesMalformedNamesAndAddresses() {
		String[] hostnames = { "", " ftp.example.com", "ftp.example.com/", "ftp://example.com", "user@example.com",
			"example..com", ".example.com", "-example.com", "example-.com", "under_score.com",
			"ftp.example.com:21", "127.0.0.256", "127.0.0", "12345" };
		for (int i = 0; i < hostnames.length; i++) {
			assertFalse(hostnames[i], HostnameValidator.INSTANCE.validate(hostnames[i]).isValid());
		}
	}

	@Test
	public void refusesOverlongLabels() {
		String label = "abcdefghij";
		StringBuffer longLabel = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			longLabel.append(label);
		}
		// Six times ten letters plus "abc" is a 63-character label, which passes. With "abcd" it
		// is 64 and is refused.
		assertTrue(HostnameValidator.INSTANCE.validate(longLabel + "abc.com").isValid());
		assertFalse(HostnameValidator.INSTANCE.validate(longLabel + "abcd.com").isValid());
	}
}
