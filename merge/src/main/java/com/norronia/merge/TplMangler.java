package com.norronia.merge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Turns an HTML page of the user into the template of a form
 * (<code>1template.html</code>).
 * <p>
 * The files the page links (images, style sheets, scripts, backgrounds, and
 * the files their style sheets link in turn) are copied under the template's
 * directory, named with the link prefix, and the links are rewritten to them;
 * the references the form's page needs are added to the head; and the
 * placeholder of the form goes into the chosen empty element. Empty elements
 * are the <code>div</code> and <code>td</code> elements holding nothing but
 * white space and comments, numbered from 0 in the order of the page, as the
 * script <code>javascript/cursor.js</code> numbers them in the browser.
 */
public final class TplMangler {

	/** The placeholder the generator replaces with the form. */
	private static final String FORM_PLACEHOLDER = "${form-xhtml}";

	/** The references the form's page needs, as the generator's template (data/1template.html) has them. */
	private static final String FORM_REFERENCES = ""
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"${form-name}_files/style.css\" />\n"
			+ "<script type=\"text/javascript\" src=\"${form-name}_files/config.js\"></script>\n"
			+ "<script type=\"text/javascript\" src=\"${form-name}_files/badwords.js\"></script>\n"
			+ "<script type=\"text/javascript\" src=\"SG_code/js/sg.js\"></script>\n";

	/** The elements whose content is text, not markup. */
	private static final Set RAW_TEXT_ELEMENTS = new HashSet(Arrays.asList(new String[] {
			"script", "style", "textarea", "title", "noscript" }));

	/** The start tags that end an open <code>td</code> element. */
	private static final Set TD_CLOSING_START_TAGS = new HashSet(Arrays.asList(new String[] {
			"td", "th", "tr", "tbody", "thead", "tfoot" }));

	/** The end tags that end an open <code>td</code> element. */
	private static final Set TD_CLOSING_END_TAGS = new HashSet(Arrays.asList(new String[] {
			"td", "tr", "tbody", "thead", "tfoot", "table" }));

	/** A start tag: its name, then its attributes. */
	private static final Pattern START_TAG = Pattern.compile(
			"<([a-zA-Z][^\\s/>]*)((?:[^>\"']|\"[^\"]*\"|'[^']*')*)>");

	/** An end tag and its name. */
	private static final Pattern END_TAG = Pattern.compile("</([a-zA-Z][^\\s/>]*)[^>]*>");

	/** An attribute of a start tag: its name and, when it has one, its value. */
	private static final Pattern ATTRIBUTE = Pattern.compile(
			"([^\\s=/>\"']+)(?:(\\s*=\\s*)(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?");

	/** A <code>url(...)</code> of a style sheet. */
	private static final Pattern CSS_URL = Pattern.compile(
			"url\\(\\s*([\"']?)([^\"')]*?)\\1\\s*\\)");

	/** The start of an address that has a scheme (<code>http:</code>, <code>data:</code>...). */
	private static final Pattern SCHEME = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*:");

	/** The kind of a comment token. */
	private static final int COMMENT = 0;

	/** The kind of a declaration token (<code>&lt;!DOCTYPE&gt;</code>, <code>&lt;?xml?&gt;</code>). */
	private static final int DECLARATION = 1;

	/** The kind of a start tag token. */
	private static final int START = 2;

	/** The kind of an end tag token. */
	private static final int END = 3;

	/** The kind of a text token. */
	private static final int TEXT = 4;

	/** The kind of the content of a raw text element. */
	private static final int RAW_TEXT = 5;

	/** What to read, write and copy. */
	private final TplManglerSettings settings;

	/** The directory part of the link prefix, with its trailing slash. */
	private final String linkDirectory;

	/** The file name part of the link prefix. */
	private final String linkNamePrefix;

	/** The names of the files copied, by the address they were copied from. */
	private final Map copiedFiles = new HashMap();

	/**
	 * Creates a mangler.
	 * 
	 * @param settings what to read, write and copy.
	 */
	private TplMangler(TplManglerSettings settings) {
		this.settings = settings;
		String linkPrefix = StringUtils.defaultString(settings.getLinkPrefix());
		int nameStart = linkPrefix.lastIndexOf('/') + 1;
		linkDirectory = linkPrefix.substring(0, nameStart);
		linkNamePrefix = linkPrefix.substring(nameStart);
	}

	/**
	 * Reads the page of the settings' source, copies the files it links and
	 * writes the template to the settings' destination; closes both.
	 * 
	 * @param settings what to read, write and copy.
	 * @throws IOException if the page cannot be read, or the template or a
	 * 		linked file cannot be written.
	 */
	public static void mangle(TplManglerSettings settings) throws IOException {
		Validate.notNull(settings, "The argument \"settings\" cannot be null");
		String page;
		try {
			page = IOUtils.toString(settings.getSource());
		} finally {
			IOUtils.closeQuietly(settings.getSource());
		}
		try {
			settings.getDestination().write(new TplMangler(settings).toTemplate(page));
		} finally {
			settings.getDestination().close();
		}
	}

	/**
	 * Returns the template made of a page.
	 * 
	 * @param page the text of the page.
	 * @return the text of the template.
	 * @throws IOException if a linked file cannot be copied.
	 */
	private String toTemplate(String page) throws IOException {
		List tokens = tokenize(page);
		int referencesIndex = findReferencesIndex(tokens);
		StringBuffer result = new StringBuffer(page.length() + FORM_REFERENCES.length());
		int emptyElementIndex = 0;
		for (int i = 0; i < tokens.size(); i++) {
			if (i == referencesIndex) {
				result.append(FORM_REFERENCES);
			}
			Token token = (Token) tokens.get(i);
			if (token.kind == START) {
				result.append(rewriteTag(token));
				int end = findEmptyElementEnd(tokens, i);
				if (end > 0) {
					if (settings.isWriteFormPlaceholder()
							&& emptyElementIndex == settings.getPlaceholderElementIndex()) {
						result.append(FORM_PLACEHOLDER);
						i = end - 1;
					}
					emptyElementIndex++;
				}
			} else if (token.kind == RAW_TEXT && "style".equals(token.name)) {
				result.append(rewriteCss(token.text, settings.getSourceUrl(), linkDirectory));
			} else {
				result.append(token.text);
			}
		}
		if (referencesIndex == tokens.size()) {
			result.append(FORM_REFERENCES);
		}
		return result.toString();
	}

	/**
	 * Splits a page into comments, declarations, start and end tags, the
	 * content of raw text elements, and text.
	 * 
	 * @param page the text of the page.
	 * @return the tokens of the page.
	 */
	private static List tokenize(String page) {
		List tokens = new ArrayList();
		int length = page.length();
		int position = 0;
		while (position < length) {
			int end;
			Token token;
			Matcher matcher;
			if (page.startsWith("<!--", position)) {
				end = page.indexOf("-->", position + 4);
				end = end < 0 ? length : end + 3;
				token = new Token(COMMENT, page.substring(position, end), null);
			} else if ((page.startsWith("<!", position) || page.startsWith("<?", position))
					&& (end = page.indexOf('>', position)) > 0) {
				end++;
				token = new Token(DECLARATION, page.substring(position, end), null);
			} else if ((matcher = matchAt(END_TAG, page, position)) != null
					|| (matcher = matchAt(START_TAG, page, position)) != null) {
				end = matcher.end();
				String name = matcher.group(1).toLowerCase();
				boolean start = matcher.pattern() == START_TAG;
				token = new Token(start ? START : END, matcher.group(), name);
				if (start && RAW_TEXT_ELEMENTS.contains(name)) {
					tokens.add(token);
					Matcher endMatcher = Pattern.compile("</" + name + "[\\s/>]",
							Pattern.CASE_INSENSITIVE).matcher(page);
					position = end;
					end = endMatcher.find(position) ? endMatcher.start() : length;
					token = new Token(RAW_TEXT, page.substring(position, end), name);
				}
			} else {
				end = page.indexOf('<', position + 1);
				end = end < 0 ? length : end;
				token = new Token(TEXT, page.substring(position, end), null);
			}
			tokens.add(token);
			position = end;
		}
		return tokens;
	}

	/**
	 * Matches a pattern at a position of a text.
	 * 
	 * @param pattern the pattern.
	 * @param text the text.
	 * @param position the position.
	 * @return the matcher that matched, or <code>null</code> if the pattern
	 * 		does not match there.
	 */
	private static Matcher matchAt(Pattern pattern, String text, int position) {
		Matcher matcher = pattern.matcher(text);
		matcher.region(position, text.length());
		return matcher.lookingAt() ? matcher : null;
	}

	/**
	 * Returns the index of the token before which the references of the form
	 * go: the end of the head, else the start of the body, else the end of
	 * the page.
	 * 
	 * @param tokens the tokens of the page.
	 * @return the index.
	 */
	private static int findReferencesIndex(List tokens) {
		int bodyIndex = tokens.size();
		for (int i = 0; i < tokens.size(); i++) {
			Token token = (Token) tokens.get(i);
			if (token.kind == END && "head".equals(token.name)) {
				return i;
			}
			if (token.kind == START && "body".equals(token.name) && bodyIndex == tokens.size()) {
				bodyIndex = i;
			}
		}
		return bodyIndex;
	}

	/**
	 * Tells whether the start tag at an index opens an empty
	 * <code>div</code> or <code>td</code> element, and where its content
	 * ends.
	 * 
	 * @param tokens the tokens of the page.
	 * @param start the index of the start tag.
	 * @return the index of the token that ends the element's content, or -1
	 * 		if it is not an empty <code>div</code> or <code>td</code> element.
	 */
	private static int findEmptyElementEnd(List tokens, int start) {
		String name = ((Token) tokens.get(start)).name;
		if (!"div".equals(name) && !"td".equals(name)) {
			return -1;
		}
		for (int i = start + 1; i < tokens.size(); i++) {
			Token token = (Token) tokens.get(i);
			// browsers turn declarations inside the body into comments or drop them
			if (token.kind == COMMENT || token.kind == DECLARATION
					|| (token.kind == TEXT && isBlank(token.text))) {
				continue;
			}
			boolean closing;
			if ("div".equals(name)) {
				closing = token.kind == END && "div".equals(token.name);
			} else {
				closing = (token.kind == END && TD_CLOSING_END_TAGS.contains(token.name))
						|| (token.kind == START && TD_CLOSING_START_TAGS.contains(token.name));
			}
			return closing ? i : -1;
		}
		return -1;
	}

	/**
	 * Tells whether a text shows nothing but white space, non-breaking spaces
	 * included, as the browser's scripts see it.
	 * 
	 * @param text the text, with its character references.
	 * @return <code>true</code> if the text is blank.
	 */
	private static boolean isBlank(String text) {
		String characters = StringEscapeUtils.unescapeHtml(text);
		for (int i = 0; i < characters.length(); i++) {
			char c = characters.charAt(i);
			if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rewrites the links of a start tag to the copies of the files they link:
	 * <code>src</code> and <code>background</code> attributes, the
	 * <code>href</code> of <code>link</code> elements and the
	 * <code>url(...)</code> of <code>style</code> attributes.
	 * 
	 * @param token the start tag.
	 * @return the text of the start tag.
	 * @throws IOException if a linked file cannot be copied.
	 */
	private String rewriteTag(Token token) throws IOException {
		StringBuffer result = new StringBuffer();
		Matcher matcher = ATTRIBUTE.matcher(token.text);
		matcher.region(1 + token.name.length(), token.text.length());
		while (matcher.find()) {
			String quotedValue = matcher.group(3);
			if (quotedValue == null) {
				continue;
			}
			String attribute = matcher.group(1).toLowerCase();
			char quote = quotedValue.charAt(0);
			boolean quoted = quote == '"' || quote == '\'';
			String value = quoted ? quotedValue.substring(1, quotedValue.length() - 1) : quotedValue;
			String newValue;
			if ("src".equals(attribute) || "background".equals(attribute)
					|| ("href".equals(attribute) && "link".equals(token.name))) {
				String name = copyLinkedFile(settings.getSourceUrl(), value);
				newValue = name == null ? null : linkDirectory + name;
			} else if ("style".equals(attribute)) {
				newValue = rewriteCss(value, settings.getSourceUrl(), linkDirectory);
			} else {
				continue;
			}
			if (newValue != null) {
				char newQuote = quoted ? quote : '"';
				matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1)
						+ matcher.group(2) + newQuote + newValue + newQuote));
			}
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Rewrites the <code>url(...)</code> of a style sheet to the copies of the
	 * files they link.
	 * 
	 * @param css the text of the style sheet.
	 * @param base the address the style sheet's links are relative to.
	 * @param directory the path of the copies relative to the style sheet.
	 * @return the text of the style sheet.
	 * @throws IOException if a linked file cannot be copied.
	 */
	private String rewriteCss(String css, URL base, String directory) throws IOException {
		StringBuffer result = new StringBuffer();
		Matcher matcher = CSS_URL.matcher(css);
		while (matcher.find()) {
			String name = copyLinkedFile(base, matcher.group(2));
			if (name != null) {
				matcher.appendReplacement(result, Matcher.quoteReplacement("url("
						+ matcher.group(1) + directory + name + matcher.group(1) + ")"));
			}
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Copies the file of a relative link under the template's directory, once
	 * for each address; the links of a copied style sheet are rewritten in
	 * turn.
	 * 
	 * @param base the address the link is relative to.
	 * @param link the link, with its character references.
	 * @return the name of the copy, or <code>null</code> if the link is not
	 * 		relative or its file does not exist.
	 * @throws IOException if the file cannot be copied.
	 */
	private String copyLinkedFile(URL base, String link) throws IOException {
		String address = StringEscapeUtils.unescapeHtml(link).trim();
		if (address.length() == 0 || address.startsWith("#") || address.startsWith("//")
				|| SCHEME.matcher(address).lookingAt()) {
			return null;
		}
		URL url;
		try {
			url = new URL(base, address);
		} catch (MalformedURLException e) {
			return null;
		}
		String key = url.toExternalForm();
		String name = (String) copiedFiles.get(key);
		if (name != null) {
			return name;
		}
		String extension = FilenameUtils.getExtension(url.getPath());
		name = linkNamePrefix + copiedFiles.size()
				+ (extension.length() == 0 ? "" : "." + extension);
		File copy = new File(new File(settings.getDestinationParentDirectory(), linkDirectory), name);
		InputStream input;
		try {
			input = url.openStream();
		} catch (FileNotFoundException e) {
			return null;
		}
		FileUtils.copyInputStreamToFile(input, copy);
		copiedFiles.put(key, name);
		if ("css".equalsIgnoreCase(extension)) {
			// ISO-8859-1 keeps the bytes of any encoding as they are
			String css = FileUtils.readFileToString(copy, "ISO-8859-1");
			FileUtils.writeStringToFile(copy, rewriteCss(css, url, ""), "ISO-8859-1");
		}
		return name;
	}

	/**
	 * A piece of a page.
	 */
	private static final class Token {

		/** The kind of the token: {@link TplMangler#START}... */
		final int kind;

		/** The text of the token, as the page has it. */
		final String text;

		/** The lower case name of the tag, or of the raw text element holding the text. */
		final String name;

		/**
		 * Creates a token.
		 * 
		 * @param kind the kind of the token.
		 * @param text the text of the token.
		 * @param name the lower case name of the tag or of the raw text element.
		 */
		Token(int kind, String text, String name) {
			this.kind = kind;
			this.text = text;
			this.name = name;
		}
	}
}
