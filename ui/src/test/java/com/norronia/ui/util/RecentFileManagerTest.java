package com.norronia.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norronia.ui.ApplicationPlugin;
import com.thoughtworks.xstream.XStream;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RecentFileManagerTest {

	private RecentFileManager manager;

	/**
	 * Holds the new value of every "fileNames" event, in order.
	 */
	private final List events = new ArrayList();

	private final PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			events.add(event.getNewValue());
		}
	};

	@Before
	public void setUp() {
		manager = new RecentFileManager();
		manager.addPropertyChangeListener("fileNames", listener);
	}

	/** Opening forms one after the other, as FormEditor does: the Open Recent menu lists them newest first. */
	@Test
	public void addPutsTheNewestFirstOnce() {
		manager.add("/forms/a.sea");
		manager.add("/forms/b.sea");
		// Adding a name again moves it to the front instead of listing it twice. It still fires an
		// event, so three adds give three events.
		manager.add("/forms/a.sea");

		assertEquals(Arrays.asList(new String[] { "/forms/a.sea", "/forms/b.sea" }), manager.getFileNames());
		assertEquals(3, events.size());
		// The last event carries the list as it stands after the third add.
		assertEquals(manager.getFileNames(), events.get(2));
	}

	/** A vanished file leaves the list; removing an unknown name changes nothing. */
	@Test
	public void removeTellsTheListenersOnlyOfAChange() {
		manager.add("/forms/a.sea");
		// Cleared so that only the events of the removals below are counted.
		events.clear();

		manager.remove("/forms/gone.sea");
		assertTrue(events.isEmpty());

		manager.remove("/forms/a.sea");
		assertTrue(manager.isEmpty());
		assertEquals(1, events.size());
	}

	/** recentFiles.xml is written and read by the plug-in's XStream, which refuses types it was not told to allow. */
	@Test
	public void roundTripThroughThePluginsXStream() throws Exception {
		// getXStream is not public, so it is reached by reflection. invoke(null) works because it
		// is static.
		Method getXStream = ApplicationPlugin.class.getDeclaredMethod("getXStream");
		getXStream.setAccessible(true);
		XStream xStream = (XStream) getXStream.invoke(null);
		manager.add("/forms/a.sea");
		manager.add("/forms/b.sea");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		xStream.toXML(manager, out);

		// read into the living manager, as at start, and into a new one
		RecentFileManager loaded = new RecentFileManager();
		loaded.addPropertyChangeListener("fileNames", listener);
		// Given a root object, XStream fills the existing manager, which keeps its listener.
		xStream.fromXML(new ByteArrayInputStream(out.toByteArray()), loaded);
		RecentFileManager created = (RecentFileManager) xStream.fromXML(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(manager.getFileNames(), loaded.getFileNames());
		assertEquals(manager.getFileNames(), created.getFileNames());
		events.clear();
		loaded.remove("/forms/a.sea");
		assertEquals(1, events.size());
		// A manager made by XStream starts without this listener, so it is added before the
		// change.
		created.addPropertyChangeListener("fileNames", listener);
		created.add("/forms/c.sea");
		// One event from the removal on loaded plus one from the add on created.
		assertEquals(2, events.size());
	}
}
