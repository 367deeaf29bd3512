/*
 * Emits a hyperlink as an HTML a element carrying an id from the context index and the model's url
 * and target, with its children from the hierarchical base converter nested inside.
 */
package com.norronia.generator.converters.html.containers;

import com.norronia.core.model.Hyperlink;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class HyperlinkConverter extends HierConverter
{
	@Override
	public boolean canConvert(IModelObject imo)
	{
		return imo instanceof Hyperlink;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException
	{
		Hyperlink hl = (Hyperlink) imo;
		ow.begin("a").prop("id", "e" + ctx.indexOf(imo));
		// The url and target pass straight from the model, with no checks or encoding here.
		ow.prop("href", hl.getUrl());
		ow.prop("target", hl.getTarget());
		super.convert(imo, ow, ctx);

		// Always add an empty text child to the link, also when it has no other children.

		ow.text("");
		ow.end();
	}
}
