package com.norronia.generator.output;

import java.io.IOException;

/**
 * <p>
 * Writes a tree of named objects, each with properties and text, in one
 * output format (XHTML, CSS or JavaScript). The converters call it in
 * document order and chain the calls:
 * <code>ow.begin("input").prop("name", name).end()</code>.
 * </p>
 * 
 * <p>
 * A property with a <code>null</code> value writes nothing; a
 * <code>null</code> text is taken as empty.
 * </p>
 */
public interface ObjectWriter {

	/**
	 * Opens an object inside the one currently open.
	 * 
	 * @param name the name of the object (element name, selector...).
	 * @return this writer.
	 * @throws IOException if the output cannot be written.
	 */
	public ObjectWriter begin(String name) throws IOException;

	/**
	 * Writes a property of the object just opened.
	 * 
	 * @param name the name of the property.
	 * @param value the value, or <code>null</code> to write nothing.
	 * @return this writer.
	 * @throws IOException if the output cannot be written.
	 */
	public ObjectWriter prop(String name, String value) throws IOException;

	/**
	 * Writes a flag property of the object just opened.
	 * 
	 * @param name the name of the property.
	 * @param value the value of the flag.
	 * @return this writer.
	 * @throws IOException if the output cannot be written.
	 */
	public ObjectWriter prop(String name, boolean value) throws IOException;

	/**
	 * Writes text content of the object currently open.
	 * 
	 * @param text the text, <code>null</code> meaning empty.
	 * @return this writer.
	 * @throws IOException if the output cannot be written.
	 */
	public ObjectWriter text(String text) throws IOException;

	/**
	 * Closes the object currently open.
	 * 
	 * @return this writer.
	 * @throws IOException if the output cannot be written.
	 */
	public ObjectWriter end() throws IOException;

}
