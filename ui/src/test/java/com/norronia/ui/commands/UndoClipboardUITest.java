package com.norronia.ui.commands;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.junit.Test;

import com.norronia.core.model.FieldSet;
import com.norronia.core.model.IField;
import com.norronia.core.model.TextField;
import com.norronia.ui.parts.LayoutDriver;

/** Undo/Redo and Cut, Copy, Paste, Delete, Select All of blocks, as a user does them. */
public class UndoClipboardUITest {

	@Test
	public void editAndContextMenusUndoAndRedoAnInsertion() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "Text Field");
		flush();
		d.click(20, 20);
		assertEquals(1, blocks(d).size());
		Object field = blocks(d).get(0);

		menu("Edit", "Undo");
		flush();
		assertTrue(blocks(d).isEmpty());
		menu("Edit", "Redo");
		flush();
		// Redo brings back the same block instance, not a copy.
		assertEquals(List.of(field), blocks(d));

		d.select(field);
		// The context menu's Undo and Redo act on the same history as the Edit menu.
		d.contextMenu("Undo");
		assertTrue(blocks(d).isEmpty());
		d.contextMenu("Redo");
		assertEquals(List.of(field), blocks(d));
		d.close();
	}

	@Test
	public void blocksGoThroughTheClipboardWithUniqueFieldNames() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "Text Field");
		flush();
		d.click(100, 100);
		TextField first = (TextField) blocks(d).get(0);

		d.select(first);
		menu("Edit", "Copy");
		flush();
		menu("Edit", "Paste");
		flush();
		menu("Edit", "Paste");
		flush();
		// Each paste takes the next free number in the name.
		assertEquals(List.of("textField1", "textField2", "textField3"), names(d));
		TextField second = (TextField) blocks(d).get(1);
		TextField third = (TextField) blocks(d).get(2);
		// Pasted blocks land at different places but keep the copied size.
		assertNotEquals(second.getLocation(), third.getLocation());
		assertEquals(first.getSize(), third.getSize());

		// undoing the second paste takes away that block only
		menu("Edit", "Undo");
		flush();
		assertEquals(List.of(first, second), blocks(d));

		// cut moves the selected block to the clipboard; pasted back into a form without it, it keeps its name
		d.select(first);
		menu("Edit", "Cut");
		flush();
		assertEquals(List.of(second), blocks(d));
		d.contextMenu("Paste");
		// The cut block is added at the end of the list, and the name textField1, free again, is
		// kept.
		assertEquals(List.of("textField2", "textField1"), names(d));

		// Select All and the Del key empty the form; one undo brings every block back
		menu("Edit", "Select All");
		flush();
		// 127 is the DEL character that goes with the key code.
		d.key(SWT.DEL, (char) 127);
		assertTrue(blocks(d).isEmpty());
		menu("Edit", "Undo");
		flush();
		// A single undo restores both blocks removed by one delete.
		assertEquals(2, blocks(d).size());

		menu("Edit", "Select All");
		flush();
		menu("Edit", "Delete");
		flush();
		assertTrue(blocks(d).isEmpty());
		d.close();
	}

	@Test
	public void fieldsInsideAPastedFieldSetAreRenamedWhereTheirNamesAreTaken() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "FieldSet");
		flush();
		d.drag(20, 20, 400, 200);
		FieldSet fieldSet = (FieldSet) blocks(d).get(0);
		menu("Insert", "Form Fields", "Check Box");
		flush();
		org.eclipse.draw2d.geometry.Rectangle set = d.bounds(fieldSet);
		// The offsets are inside the field set's bounds, so the check box is dropped into it.
		d.click(set.x + 30, set.y + 40);
		assertEquals("the check box went into the field set", 1, fieldSet.getBlockCount());

		d.select(fieldSet);
		menu("Edit", "Copy");
		flush();
		menu("Edit", "Paste");
		flush();
		assertEquals(2, blocks(d).size());
		FieldSet copy = (FieldSet) blocks(d).get(1);
		// Only the copy's check box is renamed; the original keeps checkBox1.
		assertEquals("checkBox2", ((IField) copy.getBlocks().get(0)).getName());
		assertEquals("checkBox1", ((IField) fieldSet.getBlocks().get(0)).getName());
		d.close();
	}

	private static List<?> blocks(LayoutDriver d) {
		// The list is copied on the UI thread, so the test holds a snapshot and compares by list
		// equality.
		return sync(() -> new ArrayList<Object>(d.form.getBlocks()));
	}

	private static List<String> names(LayoutDriver d) {
		List<String> names = new ArrayList<String>();
		for (Object block : blocks(d)) {
			names.add(((IField) block).getName());
		}
		return names;
	}
}
