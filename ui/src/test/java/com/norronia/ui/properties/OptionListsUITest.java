package com.norronia.ui.properties;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.norronia.core.model.ListBox;
import com.norronia.core.model.Option;
import com.norronia.ui.parts.LayoutDriver;

/** The option lists of Items..., custom and preset, with their default selection; the spinner of the years' range. */
public class OptionListsUITest {

	@Test
	public void itemsDialogSetsCustomOptionsWithADefaultSelection() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "List Box");
		flush();
		d.click(20, 20);
		ListBox list = (ListBox) d.form.getBlocks().get(0);

		Shell items = openItems(d);
		for (String[] entry : new String[][] { { "Small", "s" }, { "Large", "l" } }) {
			press(items, "Add...");
			Shell item = waitForShell("Add Item");
			List<Text> texts = sync(() -> {
				List<Text> found = new ArrayList<Text>();
				for (org.eclipse.swt.widgets.Control child : find(item, Text.class, null).getParent().getChildren()) {
					if (child instanceof Text) {
						found.add((Text) child);
					}
				}
				return found;
			});
			LayoutDriver.type(texts.get(0), entry[0]);
			// an item needs a value, and one that no other item has
			for (String refused : "l".equals(entry[1]) ? new String[] { "", "s" } : new String[] { "" }) {
				LayoutDriver.type(texts.get(1), refused);
				press(item, "OK");
				flush();
				assertTrue("refused value \"" + refused + "\"", sync(() -> item.isVisible()));
			}
			LayoutDriver.type(texts.get(1), entry[1]);
			press(item, "OK");
			waitForClose(item);
		}
		sync(() -> {
			Table table = find(items, Table.class, null);
			table.getItem(1).setChecked(true);
			Event event = new Event();
			event.item = table.getItem(1);
			event.detail = SWT.CHECK;
			table.notifyListeners(SWT.Selection, event);
			return null;
		});
		press(items, "OK");
		waitForClose(items);
		flush();
		assertEquals(2, list.getOptionCount());
		assertEquals("Large", ((Option) list.getSelection().iterator().next()).getLabel());
		String page = FileUtils.readFileToString(new File(d.generate(), "insert.html"), "UTF-8");
		assertTrue(page, page.contains(">Small</option>"));

		menu("Edit", "Undo");
		flush();
		assertEquals(0, list.getOptionCount());
		d.close();
	}

	@Test
	public void presetsFillTheListFromTheirSources() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "List Box");
		flush();
		d.click(20, 20);
		ListBox list = (ListBox) d.form.getBlocks().get(0);
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		Object[][] presets = { { "Days", 31, "1" }, { "Months", 12, "January" }, { "States", null, "Alabama" },
				{ "Countries", null, "Afghanistan" }, { "Years", null, year } };
		for (Object[] preset : presets) {
			Shell items = openItems(d);
			choose(items, (String) preset[0]);
			press(items, "OK");
			waitForClose(items);
			flush();
			if (preset[1] != null) {
				assertEquals(preset[0].toString(), preset[1], list.getOptionCount());
			}
			boolean found = false;
			for (Object option : list.getOptions()) {
				found |= preset[2].equals(((Option) option).getLabel());
			}
			assertTrue(preset[0] + " holds " + preset[2], found);
		}

		// the years reach as far ahead as their properties say
		Shell items = openItems(d);
		press(items, "Properties...");
		Shell properties = waitForShell("Year List Properties");
		sync(() -> {
			com.norronia.ui.controls.Spinner ahead = find(properties, com.norronia.ui.controls.Spinner.class, null);
			ahead.setValue(3);
			ahead.notifyListeners(SWT.Modify, new Event());
			return null;
		});
		press(properties, "OK");
		waitForClose(properties);
		press(items, "OK");
		waitForClose(items);
		flush();
		String ahead = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 3);
		boolean found = false;
		for (Object option : list.getOptions()) {
			found |= ahead.equals(((Option) option).getLabel());
		}
		assertTrue(list.getOptions().toString(), found);
		d.close();
	}

	@Test
	public void aSpinnerTakesAnEntryTypedOneKeyAtATime() {
		sync(() -> {
			Shell shell = new Shell(window().getShell());
			com.norronia.ui.controls.Spinner spinner = new com.norronia.ui.controls.Spinner(shell, SWT.BORDER);
			Text input = find(shell, Text.class, null);
			try {
				spinner.setMinimum(10);
				spinner.setMaximum(99);
				input.setText("");
				input.insert("1");
				input.insert("5");
				assertEquals(15, spinner.getValue(), 0);
				spinner.setMinimum(-99);
				input.setText("");
				input.insert("-");
				input.insert("5");
				assertEquals(-5, spinner.getValue(), 0);
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	private static Shell openItems(LayoutDriver d) {
		press(d.pane(), "Items...");
		return waitForShell("List Box Items");
	}

	private static void choose(Shell dialog, String preset) {
		sync(() -> {
			Combo combo = find(dialog, Combo.class, null);
			combo.select(combo.indexOf(preset));
			combo.notifyListeners(SWT.Modify, new Event());
			return null;
		});
	}
}
