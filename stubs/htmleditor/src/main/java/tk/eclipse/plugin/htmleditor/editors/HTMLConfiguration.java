/*
 * Stand-in for the HTML editor plug-in tk.eclipse.plugin.htmleditor, which no
 * registry serves: only the members the Norronia form designer calls.
 */
package tk.eclipse.plugin.htmleditor.editors;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

import tk.eclipse.plugin.htmleditor.ColorProvider;

/**
 * Configures a source viewer of HTML pages partitioned by
 * {@link HTMLPartitionScanner}: colours tags and their attribute values,
 * comments, doctype declarations, server scripts and directives,
 * <code>&lt;script&gt;</code> and <code>&lt;style&gt;</code> elements.
 */
public class HTMLConfiguration extends SourceViewerConfiguration {

	/** The colour of tags. */
	private static final RGB TAG = new RGB(0, 0, 128);

	/** The colour of quoted attribute values in tags. */
	private static final RGB ATTRIBUTE_VALUE = new RGB(42, 0, 255);

	/** The colour of comments. */
	private static final RGB COMMENT = new RGB(63, 127, 95);

	/** The colour of doctype declarations. */
	private static final RGB DOCTYPE = new RGB(128, 128, 128);

	/** The colour of server scripts and directives. */
	private static final RGB SCRIPT = new RGB(128, 64, 0);

	/** The colour of <code>&lt;script&gt;</code> elements. */
	private static final RGB JAVASCRIPT = new RGB(127, 0, 85);

	/** The colour of <code>&lt;style&gt;</code> elements. */
	private static final RGB CSS = new RGB(0, 128, 128);

	/** The colours used. */
	private final ColorProvider colorProvider;

	/**
	 * Creates the configuration.
	 * 
	 * @param colorProvider the colours to use.
	 */
	public HTMLConfiguration(ColorProvider colorProvider) {
		Assert.isLegal(colorProvider != null,
				"The argument \"colorProvider\" cannot be null");
		this.colorProvider = colorProvider;
	}

	/** {@inheritDoc} */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		String[] contentTypes = new String[HTMLPartitionScanner.CONTENT_TYPES.length + 1];
		contentTypes[0] = IDocument.DEFAULT_CONTENT_TYPE;
		System.arraycopy(HTMLPartitionScanner.CONTENT_TYPES, 0, contentTypes, 1,
				HTMLPartitionScanner.CONTENT_TYPES.length);
		return contentTypes;
	}

	/** {@inheritDoc} */
	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		RuleBasedScanner tagScanner = createScanner(TAG);
		IToken attributeValue = createToken(ATTRIBUTE_VALUE);
		tagScanner.setRules(new IRule[] {
				new SingleLineRule("\"", "\"", attributeValue),
				new SingleLineRule("'", "'", attributeValue) });

		setDamagerRepairer(reconciler, new RuleBasedScanner(),
				IDocument.DEFAULT_CONTENT_TYPE);
		setDamagerRepairer(reconciler, tagScanner, HTMLPartitionScanner.HTML_TAG);
		setDamagerRepairer(reconciler, createScanner(COMMENT),
				HTMLPartitionScanner.HTML_COMMENT);
		setDamagerRepairer(reconciler, createScanner(DOCTYPE),
				HTMLPartitionScanner.HTML_DOCTYPE);
		setDamagerRepairer(reconciler, createScanner(SCRIPT),
				HTMLPartitionScanner.HTML_SCRIPT);
		setDamagerRepairer(reconciler, createScanner(SCRIPT),
				HTMLPartitionScanner.HTML_DIRECTIVE);
		setDamagerRepairer(reconciler, createScanner(JAVASCRIPT),
				HTMLPartitionScanner.JAVASCRIPT);
		setDamagerRepairer(reconciler, createScanner(CSS),
				HTMLPartitionScanner.HTML_CSS);
		return reconciler;
	}

	/**
	 * Returns a scanner giving the text the given colour.
	 * 
	 * @param rgb the colour.
	 * @return the scanner.
	 */
	private RuleBasedScanner createScanner(RGB rgb) {
		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setDefaultReturnToken(createToken(rgb));
		return scanner;
	}

	/**
	 * Returns a token of the given colour.
	 * 
	 * @param rgb the colour.
	 * @return the token.
	 */
	private IToken createToken(RGB rgb) {
		return new Token(new TextAttribute(colorProvider.getColor(rgb)));
	}

	/**
	 * Damages and repairs the partitions of a content type with a scanner.
	 * 
	 * @param reconciler the reconciler.
	 * @param scanner the scanner.
	 * @param contentType the content type.
	 */
	private static void setDamagerRepairer(PresentationReconciler reconciler,
			RuleBasedScanner scanner, String contentType) {
		DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(scanner);
		reconciler.setDamager(damagerRepairer, contentType);
		reconciler.setRepairer(damagerRepairer, contentType);
	}
}
