package com.norronia.generator.output;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <p>
 * Writes JavaScript object literals straight through to a {@link Writer}: an
 * outermost object becomes the global variable of its name
 * (<code>var name = {...};</code>), an inner object a member holding an
 * object, a property a member holding a string or a boolean, and a text the
 * member <code>"text"</code>.
 * </p>
 */
public class JsObjectWriter implements ObjectWriter {

	/** For each open object, innermost first, whether it has no member yet. */
	private final LinkedList empty = new LinkedList();

	/**
	 * The stack holds one Boolean for each open object, innermost first; a size of zero means the
	 * next begin() opens the global variable.
	 */
	private final Writer out;

	/**
	 * Creates a writer of JavaScript.
	 * 
	 * @param out where the script is written.
	 */
	public JsObjectWriter(Writer out) {
		Assert.isLegal(out != null, "The argument \"out\" cannot be null");
		this.out = out;
	}

	/** {@inheritDoc} */
	public ObjectWriter begin(String name) throws IOException {
		if (empty.isEmpty()) {
			out.write("var ");
			out.write(name);
			out.write(" = {");
		} else {
			member(name);
			out.write('{');
		}
		empty.addFirst(Boolean.TRUE);
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter prop(String name, String value) throws IOException {
		// A null value writes nothing, not even the comma, so the next member still sees this
		// object as empty or not as before.
		if (value == null) return this;
		member(name);
		out.write(quote(value));
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter prop(String name, boolean value) throws IOException {
		member(name);
		out.write(String.valueOf(value));
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter text(String text) throws IOException {
		return prop("text", StringUtils.defaultString(text));
	}

	/** {@inheritDoc} */
	public ObjectWriter end() throws IOException {
		// An object with members closes on its own line; one without closes right after its brace,
		// as "{}". With no open object, getFirst() throws NoSuchElementException.
		if (!((Boolean) empty.getFirst()).booleanValue()) {
			newLine();
		}
		// Popped only after newLine(), whose indent is the size before popping: the brace lines up
		// with the parent's members.
		empty.removeFirst();
		out.write('}');
		if (empty.isEmpty()) {
			out.write(";\n");
		}
		return this;
	}

	/**
	 * Starts a member of the innermost open object, up to the colon.
	 */
	private void member(String name) throws IOException {
		if (((Boolean) empty.getFirst()).booleanValue()) {
			// The first member gets no comma; every later one starts with one, so no comma ever
			// trails.
			empty.set(0, Boolean.FALSE);
		} else {
			out.write(',');
		}
		newLine();
		out.write('\t');
		out.write(quote(name));
		out.write(": ");
	}

	private void newLine() throws IOException {
		out.write('\n');
		// One tab fewer than open objects; member() adds one more. Members of an object at depth 2
		// get 2 tabs, its closing brace 1.
		out.write(StringUtils.repeat("\t", empty.size() - 1));
	}

	private static String quote(String s) {
		// Escapes quotes, backslashes, control characters and '/', so "</script>" comes out as
		// "<\/script>".
		return '"' + StringEscapeUtils.escapeJavaScript(s) + '"';
	}

}
