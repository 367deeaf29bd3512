/*
 * Writes a field-set model object as an HTML fieldset element whose id is "e" followed by the
 * object's index in the context. A legend is added only when the label is non-empty, and then the
 * hierarchical base converter writes the children.
 */
package com.norronia.generator.converters.html.containers;

import com.norronia.core.model.FieldSet;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class FieldSetConverter extends HierConverter
{
	@Override
	public boolean canConvert(IModelObject imo) 
	{
		return imo instanceof FieldSet;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException 
	{
		int no = ctx.indexOf(imo);
		FieldSet f = (FieldSet) imo;

		ow.begin("fieldset").prop("id", "e" + no);
		ow.text("");
		if (StringUtils.isNotEmpty(f.getLabel())) {
			ow.begin("legend").prop("accesskey", f.getAccessKey()).
				text(f.getLabel()).end();
		}
		// The children are written inside the still-open fieldset, after the legend, so the
		// closing end() must follow this call.
		super.convert(imo, ow, ctx);
		ow.end();
	}
}
