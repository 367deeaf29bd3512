package com.norronia.ui.actions;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.norronia.core.model.TextField;
import com.norronia.core.model.TextFieldMatchType;
import com.norronia.ui.parts.LayoutDriver;

/** The validation actions of the context menu, and the rules they put in config.js. */
public class ValidationUITest {

	@Test
	public void validationChoicesReachConfigJs() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "Text Field");
		flush();
		d.click(20, 20);
		// The form is new and empty, so the inserted field is block 0.
		TextField field = (TextField) d.form.getBlocks().get(0);

		d.select(field);
		d.contextMenu("Required Field");
		d.contextMenu("Include Text In Bad Word Filter");
		d.contextMenu("Other Validation Options...");
		Shell dialog = waitForShell("Validation");
		// The dialog's first combo is the validation type; the assertions below expect its item 0
		// to give "EMAIL".
		Combo type = find(dialog, Combo.class, null);
		sync(() -> {
			type.select(0);
			// SWT's select sends no event, so Modify is notified by hand for the dialog's listener
			// to take the choice.
			type.notifyListeners(SWT.Modify, new Event());
			return null;
		});
		press(dialog, "OK");
		waitForClose(dialog);
		flush();
		String config = config(d);
		assertTrue(config, config.contains("\"required\": true"));
		assertTrue(config, config.contains("\"type\": \"EMAIL\""));
		assertTrue(config, config.contains("\"badWords\": true"));

		// No Validation drops the type but keeps Required, as the assertions below check.
		d.contextMenu("No Validation");
		assertFalse(field.isValidated());
		config = config(d);
		assertFalse(config, config.contains("\"type\""));
		assertTrue(config, config.contains("\"required\": true"));
		d.close();
	}

	@Test
	public void aFieldMustMatchAnotherOneAndHiddenFieldsAreNeverRequired() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		// Two text fields at y 20 and 80, then a hidden field at y 140: blocks 0, 1 and 2 in
		// insertion order.
		for (int y : new int[] { 20, 80 }) {
			menu("Insert", "Form Fields", "Text Field");
			flush();
			d.click(20, y);
		}
		menu("Insert", "Form Fields", "Hidden");
		flush();
		d.click(20, 140);
		TextField email = (TextField) d.form.getBlocks().get(0);
		TextField again = (TextField) d.form.getBlocks().get(1);

		d.select(again);
		d.contextMenu("Other Validation Options...");
		Shell dialog = waitForShell("Validation");
		sync(() -> {
			Combo type = find(dialog, Combo.class, null);
			type.select(type.indexOf("MATCH"));
			type.notifyListeners(SWT.Modify, new Event());
			return null;
		});
		sync(() -> {
			// the match panel: the check box of a field, then the fields of the form after "Select a Field"
			org.eclipse.swt.widgets.Button byField = null;
			for (org.eclipse.swt.widgets.Button button : buttons(dialog)) {
				// The first check box in the dialog picks matching against a field; the second,
				// ticked below, picks a string.
				if (byField == null && (button.getStyle() & SWT.CHECK) != 0) {
					byField = button;
				}
			}
			byField.setSelection(true);
			byField.notifyListeners(SWT.Selection, new Event());
			Combo fields = null;
			for (Combo combo : combos(dialog)) {
				// The field list is the combo whose item 0 is the prompt, so item 1 is the field
				// the assertion below expects, the first text field.
				if (combo.indexOf("Select a Field") == 0) {
					fields = combo;
				}
			}
			fields.select(1);
			return null;
		});
		press(dialog, "OK");
		waitForClose(dialog);
		flush();
		assertEquals(email, again.getMatchField());
		String config = config(d);
		assertTrue(config, config.contains("\"type\": \"MATCH\""));
		assertTrue(config, config.contains("\"matchField\": \"e1\""));

		// ticking the string check box and then Cancel leaves the match as it was
		d.select(again);
		d.contextMenu("Other Validation Options...");
		Shell cancelled = waitForShell("Validation");
		sync(() -> {
			java.util.List<org.eclipse.swt.widgets.Button> checks = new java.util.ArrayList<org.eclipse.swt.widgets.Button>();
			for (org.eclipse.swt.widgets.Button button : buttons(cancelled)) {
				if ((button.getStyle() & SWT.CHECK) != 0) {
					checks.add(button);
				}
			}
			// The second check box is ticked, and then Cancel must leave the match type FIELD.
			checks.get(1).setSelection(true);
			checks.get(1).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		press(cancelled, "Cancel");
		waitForClose(cancelled);
		flush();
		assertEquals(TextFieldMatchType.FIELD, again.getMatchType());

		// Block 2 is the hidden field; its context menu offers no validation entries.
		d.select(d.form.getBlocks().get(2));
		assertFalse(d.hasContextMenu("Required Field"));
		assertFalse(d.hasContextMenu("Other Validation Options..."));
		d.close();
	}

	/**
	 * Depth first, in child order, so an index into the list follows the dialog's widget order.
	 */
	private static java.util.List<org.eclipse.swt.widgets.Button> buttons(org.eclipse.swt.widgets.Composite parent) {
		java.util.List<org.eclipse.swt.widgets.Button> found = new java.util.ArrayList<org.eclipse.swt.widgets.Button>();
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Button) {
				found.add((org.eclipse.swt.widgets.Button) child);
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				found.addAll(buttons((org.eclipse.swt.widgets.Composite) child));
			}
		}
		return found;
	}

	private static java.util.List<Combo> combos(org.eclipse.swt.widgets.Composite parent) {
		java.util.List<Combo> found = new java.util.ArrayList<Combo>();
		for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
			if (child instanceof Combo) {
				found.add((Combo) child);
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				found.addAll(combos((org.eclipse.swt.widgets.Composite) child));
			}
		}
		return found;
	}

	private static String config(LayoutDriver d) throws Exception {
		// The file name keeps the "${form-name}" text literally, below the folder returned by
		// generate(); it is read as UTF-8.
		return FileUtils.readFileToString(new File(d.generate(), "${form-name}_files/config.js"), "UTF-8");
	}
}
