/*
 * Stand-in for the HTML editor plug-in tk.eclipse.plugin.htmleditor, which no
 * registry serves: only the members the Norronia form designer calls.
 */
package tk.eclipse.plugin.htmleditor.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor of HTML pages: partitions its document with
 * {@link HTMLPartitionScanner} and shows it as the given configuration says.
 */
public class HTMLSourceEditor extends TextEditor {

	/**
	 * Creates the editor.
	 * 
	 * @param configuration the configuration of its source viewer.
	 */
	public HTMLSourceEditor(HTMLConfiguration configuration) {
		setSourceViewerConfiguration(configuration);
	}

	/** {@inheritDoc} */
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		IDocument document = getDocumentProvider() == null ? null
				: getDocumentProvider().getDocument(input);
		if (document != null && document.getDocumentPartitioner() == null) {
			IDocumentPartitioner partitioner = new FastPartitioner(
					new HTMLPartitionScanner(), HTMLPartitionScanner.CONTENT_TYPES);
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
	}
}
