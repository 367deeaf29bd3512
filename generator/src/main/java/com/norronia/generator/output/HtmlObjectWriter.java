package com.norronia.generator.output;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <p>
 * Writes an XHTML fragment straight through to a {@link Writer}: each object
 * is an element, each property an attribute and each text a text node.
 * </p>
 * 
 * <p>
 * A start tag is left open until the first child or text comes, so that
 * properties can follow {@link #begin(String)}. The characters
 * <code>&amp; &lt; &gt; "</code> are escaped in attribute values and text;
 * placeholders such as <code>${form-name}</code> pass through unchanged.
 * Void elements (<code>input</code>, <code>img</code>, <code>br</code>...)
 * are closed as <code>&lt;br /&gt;</code>, every other element with its end
 * tag, also when it is empty.
 * </p>
 */
public class HtmlObjectWriter implements ObjectWriter {

	/** The elements that never have content. */
	private static final Set VOID_ELEMENTS = new HashSet(Arrays.asList(new String[] {
			"area", "base", "br", "col", "hr", "img", "input", "link", "meta", "param" }));

	/**
	 * replaceEach works in a single pass, so the "&" that the other replacements insert is not
	 * escaped again. For example, a<b gives a&lt;b rather than a&amp;lt;b.
	 */
	private static final String[] SPECIAL = { "&", "<", ">", "\"" };

	private static final String[] ESCAPED = { "&amp;", "&lt;", "&gt;", "&quot;" };

	/** The names of the open elements, innermost first. */
	private final LinkedList open = new LinkedList();

	/** Whether the start tag of the innermost element still takes attributes. */
	private boolean startTagOpen;

	private final Writer out;

	/**
	 * Creates a writer of XHTML.
	 * 
	 * @param out where the markup is written.
	 */
	public HtmlObjectWriter(Writer out) {
		Assert.isLegal(out != null, "The argument \"out\" cannot be null");
		this.out = out;
	}

	/** {@inheritDoc} */
	public ObjectWriter begin(String name) throws IOException {
		// A child closes its parent's start tag. After that, the parent takes no more attributes.
		closeStartTag();
		out.write('<');
		out.write(name);
		open.addFirst(name);
		startTagOpen = true;
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter prop(String name, String value) throws IOException {
		// A null value writes no attribute. This is also how a cleared flag is left out.
		if (value == null) return this;
		if (!startTagOpen) {
			throw new IllegalStateException("The attribute \"" + name + "\" comes after the content of <" + open.getFirst() + ">");
		}
		out.write(' ');
		out.write(name);
		out.write("=\"");
		out.write(escape(value));
		out.write('"');
		return this;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * A set flag is written in the XHTML form <code>name="name"</code>; a
	 * cleared flag writes nothing.
	 * </p>
	 */
	public ObjectWriter prop(String name, boolean value) throws IOException {
		// Example: prop("multiple", true) writes multiple="multiple".
		return prop(name, value ? name : null);
	}

	/** {@inheritDoc} */
	public ObjectWriter text(String text) throws IOException {
		closeStartTag();
		out.write(escape(StringUtils.defaultString(text)));
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter end() throws IOException {
		// Ending with no open element throws NoSuchElementException.
		String name = (String) open.removeFirst();
		// Only a void element with no content yet is closed as " />". An empty non-void element,
		// such as a select, gets its end tag.
		if (startTagOpen && VOID_ELEMENTS.contains(name)) {
			out.write(" />");
		} else {
			closeStartTag();
			out.write("</");
			out.write(name);
			out.write('>');
		}
		// The parent's start tag was already closed when this child began, so nothing is pending.
		startTagOpen = false;
		return this;
	}

	private void closeStartTag() throws IOException {
		if (startTagOpen) {
			out.write('>');
			startTagOpen = false;
		}
	}

	private static String escape(String s) {
		return StringUtils.replaceEach(s, SPECIAL, ESCAPED);
	}

}
