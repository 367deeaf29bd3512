package com.norronia.ui.properties;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.norronia.core.model.BorderStyle;
import com.norronia.core.model.CheckBox;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.Style;
import com.norronia.core.model.TextField;
import com.norronia.ui.parts.LayoutDriver;

/** The property panel of each kind of block, and its Border..., Font... and colour buttons. */
public class PropertyPanelUITest {

	@Test
	public void panelOfEachKindOfBlockSetsItsPropertiesUndoably() {
		LayoutDriver d = LayoutDriver.newForm();
		String[][] kinds = {
				{ "Form Fields", "Text Field", "Text Field" }, { "Form Fields", "Hidden", "Hidden" },
				{ "Form Fields", "TextArea", "TextArea" }, { "Form Fields", "Check Box", "Check Box" },
				{ "Form Fields", "Radio Group", "Radio Group" }, { "Form Fields", "List Box", "List Box" },
				{ "Form Fields", "Combo Box", "Combo Box" }, { "Form Fields", "Jump Menu", "Jump Menu" },
				{ "Form Fields", "File Field", "File Field" }, { "Form Fields", "Button", "Button" },
				{ "Label", "Label" }, { "Image", "Image" }, { "FieldSet", "FieldSet" },
				{ "Autoshapes", "Rectangle", "Rectangle" }, { "Autoshapes", "Ellipse", "Ellipse" },
				{ "Autoshapes", "Rounded Rectangle", "Rounded Rectangle" }, { "Autoshapes", "Line", "Line" } };
		// Each row is the menu path after Insert, and its last entry is the section the panel must
		// show. For example, {"Label", "Label"} opens Insert > Label and expects a "Label"
		// section.
		for (int i = 0; i < kinds.length; i++) {
			String[] path = new String[kinds[i].length];
			path[0] = "Insert";
			System.arraycopy(kinds[i], 0, path, 1, kinds[i].length - 1);
			menu(path);
			flush();
			// The blocks go in a grid 4 columns wide, 300 apart, with rows 70 apart. Block i=5
			// lands at 310,80, and the 17th at 10,290.
			d.click(10 + (i % 4) * 300, 10 + (i / 4) * 70);
			assertTrue(String.join(">", path) + " " + d.sections(), d.sections().contains(kinds[i][kinds[i].length - 1]));
		}
		// This point lies below and right of the whole grid, on the empty canvas.
		d.click(1200, 450);
		assertTrue("the empty canvas shows the form", d.sections().contains("Form META Tags"));

		// Blocks are in insert order: 0 is the Text Field and 3 is the Check Box.
		TextField field = (TextField) d.form.getBlocks().get(0);
		d.select(field);
		Text name = d.property("Name:", Text.class);
		// Three successive edits must merge into one undo step. Undo then returns to the default
		// name, not to "em".
		LayoutDriver.type(name, "e");
		LayoutDriver.type(name, "em");
		LayoutDriver.type(name, "email");
		assertEquals("email", field.getName());
		menu("Edit", "Undo");
		flush();
		assertEquals("the typing is one step", "textField1", field.getName());

		CheckBox box = (CheckBox) d.form.getBlocks().get(3);
		d.select(box);
		float width = box.getSize().getWidth();
		LayoutDriver.type(d.property("Label:", Text.class), "Send me the monthly newsletter");
		assertEquals("Send me the monthly newsletter", box.getLabel());
		assertTrue("the block grows with its label", box.getSize().getWidth() > width);
		menu("Edit", "Undo");
		flush();
		assertEquals(width, box.getSize().getWidth(), 0.01f);
		d.close();
	}

	@Test
	public void borderFontAndColourButtonsStyleTheBlockAndItsCss() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "TextArea");
		flush();
		d.click(20, 20);
		IBlock area = (IBlock) d.form.getBlocks().get(0);
		Style style = ((com.norronia.core.model.IStyleable) area).getStyle();

		press(d.pane(), "Border...");
		Shell border = waitForShell("Border");
		press(border, "Outline");
		sync(() -> {
			org.eclipse.swt.widgets.List list = find(border, org.eclipse.swt.widgets.List.class, null);
			list.setSelection(list.indexOf("Dashed"));
			list.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			return null;
		});
		press(border, "Outline");
		press(border, "OK");
		waitForClose(border);
		flush();
		assertEquals(BorderStyle.DASHED, style.getBorder().getLeft().getStyle());
		assertEquals(BorderStyle.DASHED, style.getBorder().getBottom().getStyle());

		Button font = find(d.pane(), Button.class, "Font...");
		// Sent asynchronously because the font dialog blocks until answered. The keys then move to
		// another font and accept it.
		async(() -> font.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()));
		LayoutDriver.keys("Tab", "Down", "Return");
		flush();
		String family = style.getFont().getFamily();
		assertNotEquals("Times New Roman", family);

		Button colour = d.property("Color:", Button.class);
		async(() -> colour.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()));
		// The two Returns accept the colour dialog's current choice.
		LayoutDriver.keys("Return", "Return");
		flush();
		assertNotNull(style.getColor());

		String css = FileUtils.readFileToString(new File(d.generate(), "${form-name}_files/style.css"), "UTF-8");
		assertTrue(css, css.contains("dashed"));
		assertTrue(css, css.contains(family));

		// Undo takes back only the last change, the colour. The border and font stay.
		menu("Edit", "Undo");
		flush();
		assertNull(style.getColor());
		d.close();
	}
}
