/*
 * Stand-in for the HTML editor plug-in tk.eclipse.plugin.htmleditor, which no
 * registry serves: only the members the Norronia form designer calls.
 */
package tk.eclipse.plugin.htmleditor.editors;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits an HTML page into partitions: comments, doctype declarations, server
 * directives (<code>&lt;%@ %&gt;</code>) and scripts (<code>&lt;% %&gt;</code>),
 * <code>&lt;script&gt;</code> and <code>&lt;style&gt;</code> elements, and the
 * other tags; the text between them stays in the default partition.
 */
public class HTMLPartitionScanner extends RuleBasedPartitionScanner {

	/** The content type of tags. */
	public static final String HTML_TAG = "__html_tag";

	/** The content type of comments. */
	public static final String HTML_COMMENT = "__html_comment";

	/** The content type of server scripts (<code>&lt;% %&gt;</code>). */
	public static final String HTML_SCRIPT = "__html_script";

	/** The content type of doctype declarations. */
	public static final String HTML_DOCTYPE = "__html_doctype";

	/** The content type of server directives (<code>&lt;%@ %&gt;</code>). */
	public static final String HTML_DIRECTIVE = "__html_directive";

	/** The content type of <code>&lt;script&gt;</code> elements. */
	public static final String JAVASCRIPT = "__html_javascript";

	/** The content type of <code>&lt;style&gt;</code> elements. */
	public static final String HTML_CSS = "__html_css";

	/** The content types of the partitions this scanner finds. */
	public static final String[] CONTENT_TYPES = new String[] { HTML_TAG,
			HTML_COMMENT, HTML_SCRIPT, HTML_DOCTYPE, HTML_DIRECTIVE, JAVASCRIPT,
			HTML_CSS };

	/**
	 * Creates the scanner.
	 */
	public HTMLPartitionScanner() {
		IToken comment = new Token(HTML_COMMENT);
		IToken directive = new Token(HTML_DIRECTIVE);
		IToken script = new Token(HTML_SCRIPT);
		IToken doctype = new Token(HTML_DOCTYPE);
		IToken javascript = new Token(JAVASCRIPT);
		IToken css = new Token(HTML_CSS);
		IToken tag = new Token(HTML_TAG);
		// the first rule that matches wins: the longer openings come first
		setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("<!--", "-->", comment),
				new MultiLineRule("<%@", "%>", directive),
				new MultiLineRule("<%", "%>", script),
				new MultiLineRule("<!", ">", doctype),
				new MultiLineRule("<script", "</script>", javascript),
				new MultiLineRule("<SCRIPT", "</SCRIPT>", javascript),
				new MultiLineRule("<style", "</style>", css),
				new MultiLineRule("<STYLE", "</STYLE>", css),
				new MultiLineRule("<", ">", tag) });
	}
}
