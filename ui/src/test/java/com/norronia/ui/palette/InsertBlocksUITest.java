package com.norronia.ui.palette;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.norronia.core.model.ComboBox;
import com.norronia.core.model.IField;
import com.norronia.core.model.ImageBlock;
import com.norronia.ui.parts.LayoutDriver;

/** Every kind of block placed from the Insert menu and from the palette, and the image of an Image block. */
public class InsertBlocksUITest {

	@Test
	public void insertMenuPlacesEveryKindOfBlockInTheFormAndThePage() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		String[][] items = {
				{ "Form Fields", "Text Field" }, { "Form Fields", "Hidden" }, { "Form Fields", "TextArea" },
				{ "Form Fields", "Check Box" }, { "Form Fields", "Radio Group" }, { "Form Fields", "List Box" },
				{ "Form Fields", "Combo Box" }, { "Form Fields", "Jump Menu" }, { "Form Fields", "File Field" },
				{ "Form Fields", "Button" }, { "Label" }, { "Text" }, { "Image" }, { "FieldSet" },
				{ "Autoshapes", "Rectangle" }, { "Autoshapes", "Ellipse" }, { "Autoshapes", "Rounded Rectangle" },
				{ "Autoshapes", "Line" } };
		// Each menu choice arms a tool that the following click uses to place the block. Blocks go
		// in 4 columns 300 px apart and rows 70 px apart, so item 5 lands at (310, 80).
		for (int i = 0; i < items.length; i++) {
			String[] path = new String[items[i].length + 1];
			path[0] = "Insert";
			System.arraycopy(items[i], 0, path, 1, items[i].length);
			menu(path);
			// Flushing first ensures the click comes after the menu choice is handled.
			flush();
			d.click(10 + (i % 4) * 300, 10 + (i / 4) * 70);
		}
		List<String> kinds = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Object block : d.form.getBlocks()) {
			kinds.add(block.getClass().getSimpleName());
			if (block instanceof IField) {
				names.add(((IField) block).getName());
			}
		}
		// Blocks are listed in creation order. Text gives a FlowBlock and Line a Polyline.
		assertEquals(Arrays.asList("TextField", "Hidden", "TextArea", "CheckBox", "RadioGroup", "ListBox", "ComboBox",
				"JumpMenu", "FileField", "Button", "Label", "FlowBlock", "ImageBlock", "FieldSet", "Rectangle", "Ellipse",
				"RoundedRectangle", "Polyline"), kinds);
		// Only IField blocks have names. Each name is the kind with a lower-case first letter and
		// a counter starting at 1.
		assertEquals(Arrays.asList("textField1", "hidden1", "textArea1", "checkBox1", "radioGroup1", "listBox1",
				"comboBox1", "jumpMenu1", "fileField1", "button1"), names);

		File template = d.generate();
		String page = FileUtils.readFileToString(new File(template, "insert.html"), "UTF-8");
		// There is one marker per field kind. The list box name carries "[]".
		for (String tag : new String[] { "name=\"textField1\" type=\"text\"", "name=\"hidden1\" type=\"hidden\"",
				"<textarea", "type=\"checkbox\"", "type=\"radio\"", "name=\"listBox1[]\"", "name=\"comboBox1\"",
				"class=\"seagreen-jumpmenu\"", "type=\"file\"", "<button", "<label", "<fieldset" }) {
			assertTrue(tag, page.contains(tag));
		}
		// the four autoshapes are rasterised into images of the page
		File images = new File(template, "${form-name}_files/images");
		assertEquals(4, StringUtils.countMatches(page, "class=\"seagreen-shape\""));
		// There must be at least four images, one per shape; the file count is not fixed exactly.
		assertTrue(Arrays.toString(images.list()), images.list().length >= 4);
		d.close();
	}

	@Test
	public void paletteToolOfThePatchedEntryPlacesABlock() {
		LayoutDriver d = LayoutDriver.newForm();
		PaletteViewer palette = d.palette();
		GraphicalEditPart entryPart = sync(() -> {
			for (Object part : palette.getEditPartRegistry().values()) {
				// The entry is found by its model class, ComboBoxEntry.
				if (part instanceof GraphicalEditPart && ((GraphicalEditPart) part).getModel() instanceof ComboBoxEntry) {
					return (GraphicalEditPart) part;
				}
			}
			return null;
		});
		assertNotNull(entryPart);
		// These GEF classes are internal, so they are checked by name.
		assertEquals("org.eclipse.gef.internal.ui.palette.editparts.XToolEntryEditPart", entryPart.getClass().getName());
		assertEquals("org.eclipse.gef.internal.ui.palette.editparts.InactiveToggleButton",
				sync(() -> entryPart.getFigure().getClass().getName()));

		Rectangle bounds = sync(() -> {
			IFigure figure = entryPart.getFigure();
			Rectangle r = figure.getBounds().getCopy();
			// Figure bounds are turned into palette control coordinates for the click.
			figure.translateToAbsolute(r);
			return r;
		});
		LayoutDriver.click(palette.getControl(), bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 0);
		ToolEntry active = sync(() -> palette.getActiveTool());
		assertTrue("the click chose the entry: " + active, active instanceof ComboBoxEntry);
		// One placement makes the palette fall back to the selection tool.
		d.click(200, 60);
		assertEquals(1, d.form.getBlocks().size());
		assertTrue(d.form.getBlocks().get(0) instanceof ComboBox);
		PaletteEntry after = sync(() -> palette.getActiveTool());
		assertTrue("the palette goes back to the selection tool", after instanceof SelectionToolEntry);
		d.close();
	}

	@Test
	public void imagePropertyLoadsTheChosenFileAndThePageWritesIt() throws Exception {
		File file = new File(java.nio.file.Files.createTempDirectory("image").toFile(), "red.png");
		// A 40×20 image with 24 bits per pixel and direct red, green and blue masks. Every pixel
		// is 0xcc2020.
		ImageData data = new ImageData(40, 20, 24, new PaletteData(0xff0000, 0xff00, 0xff));
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				data.setPixel(x, y, 0xcc2020);
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		loader.save(file.getPath(), SWT.IMAGE_PNG);

		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Image");
		flush();
		d.click(30, 30);
		ImageBlock block = (ImageBlock) d.form.getBlocks().get(0);
		Button image = d.property("Image:", Button.class);
		// Asynchronous, because the button opens a native file dialog that keeps the UI thread.
		// The keys fill it: ctrl+l opens the location field and ctrl+v pastes the path.
		async(() -> image.notifyListeners(SWT.Selection, new Event()));
		LayoutDriver.clipboard(file.getPath());
		LayoutDriver.keys("ctrl+l", "ctrl+v", "Return");
		// An information dialog titled with the product name follows loading. It is closed before
		// the block is checked.
		Shell info = waitForShell(sync(() -> org.eclipse.core.runtime.Platform.getProduct().getName()));
		press(info, "OK");
		waitForClose(info);
		flush();
		assertNotNull(block.getImage());
		// The block takes the image's size, 40×20.
		assertEquals(new Rectangle(0, 0, 40, 20).getSize(), d.bounds(block).getSize());

		File images = new File(d.generate(), "${form-name}_files/images");
		// The page writes the chosen file byte for byte. The first file of the images folder is
		// taken as it.
		assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(images.listFiles()[0]));
		d.close();
		FileUtils.deleteDirectory(file.getParentFile());
	}
}
