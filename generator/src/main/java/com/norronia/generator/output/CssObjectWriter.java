package com.norronia.generator.output;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <p>
 * Writes a style sheet straight through to a {@link Writer}: each object is a
 * rule (its name the selector) and each property a declaration
 * <code>name: value;</code>. Rules never nest.
 * </p>
 */
public class CssObjectWriter implements ObjectWriter {

	/** Whether a rule is open. */
	private boolean inRule;

	/**
	 * Rules are written as soon as they are given. Nothing is buffered or flushed here.
	 */
	private final Writer out;

	/**
	 * Creates a writer of CSS.
	 * 
	 * @param out where the style sheet is written.
	 */
	public CssObjectWriter(Writer out) {
		Assert.isLegal(out != null, "The argument \"out\" cannot be null");
		this.out = out;
	}

	/** {@inheritDoc} */
	public ObjectWriter begin(String selector) throws IOException {
		// Callers must end a rule before beginning the next, which is why CssConverter writes its
		// extra selectors after end.
		if (inRule) {
			throw new IllegalStateException("The rule \"" + selector + "\" cannot be nested in another rule");
		}
		out.write(selector);
		out.write(" {\n");
		inRule = true;
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter prop(String name, String value) throws IOException {
		// A null value drops the whole declaration, for example a missing colour.
		if (value == null) return this;
		out.write('\t');
		out.write(name);
		out.write(": ");
		out.write(value);
		out.write(";\n");
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter prop(String name, boolean value) throws IOException {
		// Flags are written as the words true and false.
		return prop(name, String.valueOf(value));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The text is written as it is, inside the current rule.
	 * </p>
	 */
	public ObjectWriter text(String text) throws IOException {
		out.write(StringUtils.defaultString(text));
		return this;
	}

	/** {@inheritDoc} */
	public ObjectWriter end() throws IOException {
		// This does not check that a rule is open, so an extra end writes a stray closing brace.
		out.write("}\n");
		inRule = false;
		return this;
	}

}
