package com.norronia.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests {@link TplMangler}.
 */
public class TplManglerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Mangles a page of the source folder into a template of the destination
	 * folder.
	 */
	private String mangle(String page, int placeholderElementIndex) throws IOException {
		// placeholderElementIndex picks which empty element gets ${form-xhtml}; -1 matches none.
		StringWriter template = new StringWriter();
		TplManglerSettings settings = new TplManglerSettings();
		// Relative links in the page are resolved against site/, where the linked files are
		// written.
		settings.setSourceUrl(new File(folder.getRoot(), "site/page.html").toURI().toURL());
		settings.setSource(new StringReader(page));
		settings.setDestination(template);
		settings.setDestinationParentDirectory(new File(folder.getRoot(), "template"));
		// Copied files are named from this prefix and a counter plus the original extension:
		// lc0.css, lc1.gif.
		settings.setLinkPrefix("${form-name}_files/lc");
		settings.setWriteFormPlaceholder(true);
		settings.setPlaceholderElementIndex(placeholderElementIndex);
		TplMangler.mangle(settings);
		return template.toString();
	}

	/**
	 * The form goes into the chosen one of two empty divs; the stylesheet and
	 * the image (linked by the page and by the stylesheet) are copied once and
	 * their links rewritten; the form's references end the head.
	 */
	@Test
	public void mergesPageWithLinkedFiles() throws IOException {
		File site = new File(folder.getRoot(), "site");
		FileUtils.writeStringToFile(new File(site, "css/site.css"), "body { background: url('../img/logo.gif') }");
		FileUtils.writeByteArrayToFile(new File(site, "img/logo.gif"), new byte[] { 'G', 'I', 'F', 0 });

		// Index 1 is div b, since div a, holding only a space, counts as empty and is index 0.
		String template = mangle("<html><head><link rel=\"stylesheet\" href=\"css/site.css\"></head>\n"
				+ "<body><img src='img/logo.gif' alt=\"\">\n"
				+ "<div id=\"a\"> </div>\n<div id=\"b\">\n</div>\n</body></html>", 1);

		// The page's stylesheet link is rewritten to the copy; the form's stylesheet link follows
		// it.
		assertTrue(template, template.startsWith("<html><head>"
				+ "<link rel=\"stylesheet\" href=\"${form-name}_files/lc0.css\">"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"${form-name}_files/style.css\" />\n"));
		assertTrue(template, template.endsWith("src=\"SG_code/js/sg.js\"></script>\n</head>\n"
				+ "<body><img src='${form-name}_files/lc1.gif' alt=\"\">\n"
				+ "<div id=\"a\"> </div>\n<div id=\"b\">${form-xhtml}</div>\n</body></html>"));
		File files = new File(folder.getRoot(), "template/${form-name}_files");
		// The copy's url() is rewritten relative to the copy, which sits in the same folder as the
		// image.
		assertEquals("body { background: url('lc1.gif') }",
				FileUtils.readFileToString(new File(files, "lc0.css")));
		assertEquals("GIF\0", FileUtils.readFileToString(new File(files, "lc1.gif")));
		// The image linked from both the page and the stylesheet is copied only once.
		assertEquals(2, files.list().length);
	}

	/**
	 * Empty elements hold only white space, non-breaking spaces and comments;
	 * a td ends at the next cell or row; markup in scripts does not count.
	 */
	@Test
	public void countsEmptyDivsAndCells() throws IOException {
		String page = "<table><tr><td>x</td><td>&nbsp;<TD></tr></table>"
				+ "<script>s = '<div></div>';</script><div><p></p></div><div><!-- c --></div>";

		// The first cell holds "x", so the one holding only &nbsp; is index 0.
		assertTrue(mangle(page, 0).indexOf("<td>x</td><td>${form-xhtml}<TD></tr>") > 0);
		// The unclosed TD ends at </tr> and is index 1.
		assertTrue(mangle(page, 1).indexOf("<TD>${form-xhtml}</tr>") > 0);
		// A div holding a p is not empty; the one holding only a comment is index 2.
		assertTrue(mangle(page, 2).indexOf("<div><p></p></div><div>${form-xhtml}</div>") > 0);
		// The div inside the script does not count, so there is no index 3.
		assertFalse(mangle(page, 3).indexOf("${form-xhtml}") >= 0);
	}

	/**
	 * Links to other sites, anchors and missing files stay as written.
	 */
	@Test
	public void keepsLinksNotCopied() throws IOException {
		String page = "<body><img src=\"http://127.0.0.1/a.gif\"><img src=missing.gif>"
				+ "<a href=\"b.html\">b</a><div style=\"background: url(#x)\"></div></body>";

		String template = mangle(page, -1);

		assertTrue(template, template.endsWith(page));
		// Nothing was copied, so not even the template folder is created.
		assertFalse(new File(folder.getRoot(), "template").exists());
	}
}
