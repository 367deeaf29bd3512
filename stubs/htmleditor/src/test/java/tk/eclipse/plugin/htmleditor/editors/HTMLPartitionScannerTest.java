package tk.eclipse.plugin.htmleditor.editors;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.junit.Test;

/**
 * Tests {@link HTMLPartitionScanner}.
 */
public class HTMLPartitionScannerTest {

	/**
	 * A page splits into its comment, doctype, tags, script, style and text;
	 * a &lt; inside a script does not start a tag.
	 */
	@Test
	public void splitsPageIntoPartitions() {
		String[] parts = new String[] {
				"<!DOCTYPE html>", "\n",
				"<!-- <b>not a tag</b> -->",
				"<p class=\"a\">", "Hi",
				"<script>if (a < b) {}</script>",
				"<STYLE>p {}</STYLE>",
				"<%@ page %>", "<% x %>",
				"</p>" };
		String[] types = new String[] {
				HTMLPartitionScanner.HTML_DOCTYPE, IDocument.DEFAULT_CONTENT_TYPE,
				HTMLPartitionScanner.HTML_COMMENT,
				HTMLPartitionScanner.HTML_TAG, IDocument.DEFAULT_CONTENT_TYPE,
				HTMLPartitionScanner.JAVASCRIPT,
				HTMLPartitionScanner.HTML_CSS,
				HTMLPartitionScanner.HTML_DIRECTIVE, HTMLPartitionScanner.HTML_SCRIPT,
				HTMLPartitionScanner.HTML_TAG };
		StringBuffer page = new StringBuffer();
		List expected = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			page.append(parts[i]);
			expected.add(types[i] + ":" + parts[i]);
		}
		Document document = new Document(page.toString());
		FastPartitioner partitioner = new FastPartitioner(new HTMLPartitionScanner(),
				HTMLPartitionScanner.CONTENT_TYPES);
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);

		List actual = new ArrayList();
		ITypedRegion[] regions = document.getDocumentPartitioner().computePartitioning(
				0, document.getLength());
		for (int i = 0; i < regions.length; i++) {
			actual.add(regions[i].getType() + ":"
					+ page.substring(regions[i].getOffset(),
							regions[i].getOffset() + regions[i].getLength()));
		}
		assertEquals(expected, actual);
	}
}
