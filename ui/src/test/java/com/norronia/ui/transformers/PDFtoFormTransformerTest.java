package com.norronia.ui.transformers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norronia.core.model.CheckBox;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.Form;
import com.norronia.core.model.Option;
import com.norronia.core.model.RadioGroup;
import com.norronia.core.model.TextField;
import com.norronia.core.model.graphics.Rectangle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSDictionary;
import org.pdfbox.cos.COSString;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.common.PDStream;
import org.pdfbox.pdmodel.interactive.form.PDAcroForm;

/**
 * Tests the import of a PDF form (File &gt; Import &gt; PDF Form...) on AcroForms written here with
 * PDFBox and read back as the import wizard reads the user's file.
 */
public class PDFtoFormTransformerTest {
	/**
	 * Widgets and fields collect while a test builds them and are put into the page and the
	 * AcroForm only in importPDF.
	 */
	private COSArray annotations = new COSArray();
	private PDDocument document;
	private COSArray fields = new COSArray();
	private PDPage page;

	@Before
	public void setUp() throws IOException {
		document = new PDDocument();
		page = new PDPage();
		page.setContents(createStream());
		document.addPage(page);
	}

	@After
	public void tearDown() throws IOException {
		document.close();
	}

	// A widget annotation on the page, at the given place in PDF coordinates (from the bottom)
	private COSDictionary addWidget(float x, float y, float width, float height) {
		COSDictionary widget = new COSDictionary();
		widget.setName("Type", "Annot");
		widget.setName("Subtype", "Widget");
		PDRectangle rect = new PDRectangle();
		rect.setLowerLeftX(x);
		rect.setLowerLeftY(y);
		rect.setUpperRightX(x + width);
		rect.setUpperRightY(y + height);
		// PDF rectangles run from the lower left corner, with y growing upward.
		widget.setItem("Rect", rect);
		widget.setItem("P", page);
		annotations.add(widget);
		return widget;
	}

	// The appearances of a button: its "on" state and "Off"
	private COSDictionary createAppearance(String onState) throws IOException {
		COSDictionary states = new COSDictionary();
		// The name of the "on" appearance is the button's value, and AS picks which appearance is
		// shown.
		states.setItem(onState, createStream());
		states.setItem("Off", createStream());
		COSDictionary appearance = new COSDictionary();
		appearance.setItem("N", states);
		return appearance;
	}

	// An empty content stream
	private PDStream createStream() throws IOException {
		return new PDStream(document, new ByteArrayInputStream(new byte[0]));
	}

	// Saves the document, reads it back and imports it
	private Form importPDF() throws Exception {
		page.getCOSDictionary().setItem("Annots", annotations);
		PDAcroForm acroForm = new PDAcroForm(document);
		acroForm.getDictionary().setItem("Fields", fields);
		document.getDocumentCatalog().setAcroForm(acroForm);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.save(out);

		// The saved bytes are loaded again, so the transformer reads parsed objects as it would
		// from a file.
		PDDocument pdf = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
		try {
			return new PDFtoFormTransformer().transform(pdf, new NullProgressMonitor());
		} finally {
			// The loaded document is closed even when the transform throws.
			pdf.close();
		}
	}

	@Test
	public void textFieldCheckBoxAndRadioGroupBecomeBlocks() throws Exception {
		COSDictionary name = addWidget(100, 700, 200, 20);
		name.setName("FT", "Tx");
		name.setString("T", "name");
		name.setString("V", "Jane");
		fields.add(name);

		COSDictionary agree = addWidget(100, 650, 15, 15);
		agree.setName("FT", "Btn");
		agree.setString("T", "agree");
		agree.setItem("AP", createAppearance("Yes"));
		agree.setName("V", "Yes");
		agree.setName("AS", "Yes");
		fields.add(agree);

		// a radio group: a field without a widget of its own, its buttons are its kids
		COSDictionary size = new COSDictionary();
		size.setName("FT", "Btn");
		size.setString("T", "size");
		// The PDF radio flag (bit 16 of Ff), which makes this button field a radio group rather
		// than a check box.
		size.setInt("Ff", 1 << 15);
		size.setName("V", "M");
		COSArray kids = new COSArray();
		String[] values = {"S", "M", "L"};
		for (int i = 0; i < values.length; i++) {
			// The kids sit at x 100, 130 and 160, each 15 high. The group's top is 600 + 15 = 615,
			// which the last assertion turns into 792 - 615 = 177.
			COSDictionary kid = addWidget(100 + 30 * i, 600, 15, 15);
			kid.setItem("Parent", size);
			kid.setItem("AP", createAppearance(values[i]));
			// Only the middle kid is on, matching the group's value "M".
			kid.setName("AS", i == 1 ? values[i] : "Off");
			kids.add(kid);
		}
		size.setItem("Kids", kids);
		fields.add(size);

		Form form = importPDF();
		// Each field becomes one block, in field order.
		assertEquals(3, form.getBlockCount());

		TextField textField = (TextField) form.getBlock(0);
		assertEquals("name", textField.getName());
		assertEquals("Jane", textField.getText());
		// PDF coordinates count from the bottom of the page (792 points high), the form's from the top
		Rectangle bounds = textField.getBounds();
		assertEquals(100, bounds.getX(), 0.01);
		// The top of the field is 700 + 20 = 720 from the bottom, so 792 - 720 = 72 from the top.
		assertEquals(792 - 720, bounds.getY(), 0.01);

		CheckBox checkBox = (CheckBox) form.getBlock(1);
		assertEquals("agree", checkBox.getName());
		assertEquals("Yes", checkBox.getValue());
		assertTrue(checkBox.isSelected());

		RadioGroup radioGroup = (RadioGroup) form.getBlock(2);
		assertEquals("size", radioGroup.getName());
		assertEquals(3, radioGroup.getOptionCount());
		assertEquals("L", ((Option) radioGroup.getOptions().get(2)).getValue());
		assertEquals("M", radioGroup.getSelection().getValue());
		assertEquals(792 - 615, radioGroup.getBounds().getY(), 0.01);
	}

	@Test
	public void comboBoxOptionsAreTextsOrExportValueAndTextPairs() throws Exception {
		COSDictionary color = addWidget(100, 700, 100, 20);
		color.setName("FT", "Ch");
		color.setString("T", "color");
		// The PDF combo flag (bit 18 of Ff), which makes this choice field a combo box.
		color.setInt("Ff", 1 << 17);
		COSArray options = new COSArray();
		options.add(new COSString("Red"));
		COSArray green = new COSArray();
		green.add(new COSString("g"));
		green.add(new COSString("Green"));
		// An option is a plain string or a pair of export value and text, here "g" and "Green".
		options.add(green);
		color.setItem("Opt", options);
		// The default value names the export value, and the selection resolves it to its pair.
		color.setString("DV", "g");
		fields.add(color);

		ComboBox comboBox = (ComboBox) importPDF().getBlock(0);
		assertEquals(new Option(null, "Red"), comboBox.getOption(0));
		assertEquals(new Option("Green", "g"), comboBox.getOption(1));
		assertEquals(new Option("Green", "g"), comboBox.getSelection());
	}
}
