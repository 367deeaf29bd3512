/*
 * Turns a form model object into an HTML form element that posts multipart data, opens it with a
 * hidden _tkn input, and then lets the hierarchical base converter write every child field inside
 * it.
 */
package com.norronia.generator.converters.html.containers;

import com.norronia.core.model.Form;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class FormConverter extends HierConverter
{
	@Override
	public boolean canConvert(IModelObject imo)
	{
		return imo instanceof Form;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException
	{
		// The action and onsubmit values are written verbatim, and this converter does not
		// substitute the placeholders in the action string.
		ow.begin("form").prop("id", "e" + ctx.indexOf(imo)).prop("class", "seagreen-form").
			prop("method", "post").prop("action", "{sd}/${form-name}.php/confirm").
			prop("onsubmit", "return Sg.validate(this);");
		// Multipart encoding is what lets the file inputs written by the file-field converter
		// upload their contents.
		ow.prop("enctype", "multipart/form-data");

		// The hidden _tkn input is written with no value and comes before any child, so it is
		// always the form's first element.
		ow.begin("input").prop("name", "_tkn").prop("type", "hidden").end();
		super.convert(imo, ow, ctx);
		ow.end();
	}
}
