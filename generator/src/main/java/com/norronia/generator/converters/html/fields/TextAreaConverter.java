/*
 * Converts a text area into an HTML textarea named after the field, with fixed size attributes and
 * the model's text as its content.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.TextArea;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class TextAreaConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof TextArea;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException
	{
		TextArea t = (TextArea) imo;
		// Cols 15 and rows 5 are constants here and do not come from the model.
		writer.begin("textarea").prop("id", "e" + ctx.indexOf(imo)).prop("name", t.getName()).prop("cols", "15").prop("rows", "5");
		// The text is written as the element's child content, not as a value attribute.
		writer.text(t.getText()).end();
	}
}
