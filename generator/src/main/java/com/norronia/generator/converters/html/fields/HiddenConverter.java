/*
 * Emits a hidden field as a self-closed input of type hidden that carries the model's name and
 * value.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.Hidden;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class HiddenConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof Hidden;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException
	{
		Hidden h = (Hidden) imo;
		// Unlike the other converters, this one uses no context index and writes no id attribute.
		writer.begin("input").prop("name", h.getName()).prop("value", h.getValue()).prop("type", "hidden").end();
	}
}
