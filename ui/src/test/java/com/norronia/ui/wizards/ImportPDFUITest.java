package com.norronia.ui.wizards;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.cos.COSArray;
import org.pdfbox.cos.COSDictionary;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.common.PDRectangle;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;
import org.pdfbox.pdmodel.interactive.form.PDAcroForm;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.IFlowContainer;
import com.norronia.core.model.TextField;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.editors.FormEditor;

/**
 * File &gt; Import &gt; PDF Form... in the running program: a PDF with a
 * line of text and a text field becomes a new form holding both.
 */
public class ImportPDFUITest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void start() {
		continueTrialOnce();
	}

	@After
	public void closeEditors() {
		// false closes without saving, so a changed form raises no save dialog that could block
		// the next test.
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void pdfTextAndFieldBecomeANewForm() throws Exception {
		File pdf = writePDF();
		// Kept so that the wait below ends only for the editor the import opens, not one already
		// active.
		final IEditorPart before = activeEditor();
		Shell wizard = openWizard(pdf);
		// Finish is enabled only once the file has been read.
		waitFor("the PDF loaded", () -> find(wizard, Button.class, "Finish").isEnabled());
		press(wizard, "Finish");
		waitForClose(wizard);
		waitFor("the imported form", () -> activeEditor() instanceof FormEditor && activeEditor() != before);

		// Read through sync on the UI thread, which owns the editor.
		final Form form = (Form) sync(() -> activeEditor().getAdapter(Form.class));
		List<String> texts = new ArrayList<String>();
		TextField field = null;
		for (Object block : form.getBlocks()) {
			if (block instanceof FlowBlock) {
				texts.add(text((FlowBlock) block));
			} else if (block instanceof TextField) {
				field = (TextField) block;
			}
		}
		// Exactly one flow block, whose nested text flows join to "Order form".
		assertEquals("[Order form]", texts.toString());
		assertNotNull("the text field", field);
		assertEquals("name", field.getName());
		assertEquals("Jane", field.getText());
	}

	@Test
	public void fileThatIsNoPDFIsRefused() throws Exception {
		// Named .pdf so that the content, not the extension, has to cause the refusal.
		File notPDF = folder.newFile("form.pdf");
		Files.write(notPDF.toPath(), "<html></html>".getBytes("UTF-8"));
		Shell wizard = openWizard(notPDF);
		// The wizard's dialog is reached through the shell's data.
		waitFor("the error", () -> "Failed to load the PDF file."
				.equals(((WizardDialog) wizard.getData()).getCurrentPage().getErrorMessage()));
		assertTrue(sync(() -> !find(wizard, Button.class, "Finish").isEnabled()));
		press(wizard, "Cancel");
		waitForClose(wizard);
	}

	/** File &gt; Import &gt; PDF Form..., the file's path typed into the page. */
	private static Shell openWizard(final File pdf) {
		menu("File", "Import", "PDF Form");
		Shell wizard = waitForShell("Import PDF Form");
		final Text path = find(wizard, Text.class, null);
		sync(() -> {
			path.setText(pdf.getPath());
			return null;
		});
		return wizard;
	}

	/** A one-page PDF with the text "Order form" and an AcroForm text field "name" holding "Jane". */
	private File writePDF() throws Exception {
		PDDocument document = new PDDocument();
		try {
			PDPage page = new PDPage();
			document.addPage(page);
			PDPageContentStream content = new PDPageContentStream(document, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 12);
			// PDF coordinates start at the lower left, so y 740 lies above the field's box at 700
			// to 720.
			content.moveTextPositionByAmount(100, 740);
			content.drawString("Order form");
			content.endText();
			content.close();

			// One dictionary serves as both the widget annotation on the page and the AcroForm
			// field.
			COSDictionary field = new COSDictionary();
			field.setName("Type", "Annot");
			field.setName("Subtype", "Widget");
			PDRectangle rect = new PDRectangle();
			rect.setLowerLeftX(100);
			rect.setLowerLeftY(700);
			rect.setUpperRightX(300);
			rect.setUpperRightY(720);
			field.setItem("Rect", rect);
			// P ties the widget to its page.
			field.setItem("P", page);
			// FT Tx makes it a text field. T is its name and V its value, which the test expects
			// back as "name" and "Jane".
			field.setName("FT", "Tx");
			field.setString("T", "name");
			field.setString("V", "Jane");
			COSArray annotations = new COSArray();
			annotations.add(field);
			page.getCOSDictionary().setItem("Annots", annotations);
			PDAcroForm acroForm = new PDAcroForm(document);
			COSArray fields = new COSArray();
			fields.add(field);
			acroForm.getDictionary().setItem("Fields", fields);
			document.getDocumentCatalog().setAcroForm(acroForm);

			File pdf = new File(folder.getRoot(), "order.pdf");
			document.save(pdf.getPath());
			return pdf;
		} finally {
			// Closed even when saving fails.
			document.close();
		}
	}

	/** The text of the flows of a container. */
	private static String text(IFlowContainer container) {
		StringBuilder text = new StringBuilder();
		// Nested containers are walked recursively, and texts are joined with nothing between
		// them.
		for (Object flow : container.getFlows()) {
			if (flow instanceof TextFlow) {
				text.append(((TextFlow) flow).getText());
			} else if (flow instanceof IFlowContainer) {
				text.append(text((IFlowContainer) flow));
			}
		}
		return text.toString();
	}
}
