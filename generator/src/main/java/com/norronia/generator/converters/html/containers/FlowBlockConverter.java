/*
 * Wraps a flow block in an HTML div with id "e" plus its context index, and lets the hierarchical
 * base converter write its children inside it.
 */
package com.norronia.generator.converters.html.containers;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class FlowBlockConverter extends HierConverter
{
	@Override
	public boolean canConvert(IModelObject imo) 
	{
		return imo instanceof FlowBlock;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException 
	{
		ow.begin("div").prop("id", "e" + ctx.indexOf(imo));
		// The children go between begin and end, so they nest inside the div.
		super.convert(imo, ow, ctx);
		ow.end();
	}
}
