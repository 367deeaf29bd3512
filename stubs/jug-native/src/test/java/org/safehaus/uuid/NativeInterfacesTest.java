package org.safehaus.uuid;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests the native library stand-in through JUG's <code>NativeInterfaces</code>, loaded as the program loads it
 * (<code>setUseStdLibDir(true)</code>: the library is found on <code>java.library.path</code>).
 * <p>
 * The addresses expected are read from <code>/sys/class/net</code>: the interfaces that are up, not a loopback
 * and have a non-zero Ethernet address, in interface index order.
 */
public class NativeInterfacesTest {

	/** The interface flags IFF_UP and IFF_LOOPBACK */
	private static final int IFF_UP = 0x1, IFF_LOOPBACK = 0x8;

	/** The interface type ARPHRD_ETHER */
	private static final int ARPHRD_ETHER = 1;

	@BeforeClass
	public static void useStdLibDir() {
		NativeInterfaces.setUseStdLibDir(true);
	}

	private static List<String> readMachineAddresses() throws IOException {
		TreeMap<Integer, String> byIndex = new TreeMap<Integer, String>();
		for (File dir : new File("/sys/class/net").listFiles()) {
			int flags = Integer.decode(read(dir, "flags"));
			String address = read(dir, "address");
			if ((flags & IFF_UP) != 0 && (flags & IFF_LOOPBACK) == 0
					&& Integer.parseInt(read(dir, "type")) == ARPHRD_ETHER
					&& !address.equals("00:00:00:00:00:00")) {
				byIndex.put(Integer.valueOf(read(dir, "ifindex")), address);
			}
		}
		return new ArrayList<String>(byIndex.values());
	}

	private static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.US_ASCII).trim();
	}

	@Test
	public void testInterfacesAreThisMachines() throws IOException {
		List<String> expected = readMachineAddresses();

		EthernetAddress primary = NativeInterfaces.getPrimaryInterface();
		assertEquals(expected.isEmpty() ? null : expected.get(0), primary == null ? null : primary.toString());

		List<String> all = new ArrayList<String>();
		for (EthernetAddress address : NativeInterfaces.getAllInterfaces()) {
			all.add(address.toString());
		}
		assertEquals(expected, all);
	}

}
