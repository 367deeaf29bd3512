/*
 * Writes a file field as a single self-closed input of type file, with id "e" plus its context
 * index and the field's name.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.FileField;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class FileFieldConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof FileField;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException {		
		FileField f = (FileField) imo;
		// No value attribute is written, so the input always starts empty.
		writer.begin("input").prop("id", "e" + ctx.indexOf(imo)).prop("name", f.getName()).
			prop("type", "file").end();
	}

}
