/*
 * Writes a text field as an input whose type is password or text according to the model, with the
 * current text as its value and an optional maxlength.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.TextField;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class TextFieldConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof TextField;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException
	{
		TextField t = (TextField) imo;

		writer.begin("input").prop("id", "e" + ctx.indexOf(imo)).prop("name", t.getName()).prop("value", t.getText()).
			prop("type", t.isPassword() ? "password" : "text");

		// A maxlength is written only for a positive limit. Zero or a negative value leaves the
		// input without one.
		if (t.getMaxChars() > 0) {
			writer.prop("maxlength", t.getMaxChars() + "");
		}

		writer.end();
	}
}
