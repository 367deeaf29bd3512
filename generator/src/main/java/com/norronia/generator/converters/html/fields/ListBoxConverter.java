/*
 * Writes a list box as an HTML select whose options come from the select base converter. Selection
 * is tested by membership in the list box's selection collection.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.Option;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.html.options.SelectConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public final class ListBoxConverter extends SelectConverter
{
	public boolean canConvert(IModelObject imo) {
		return imo instanceof ListBox;
	}

	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException
	{
		ListBox l = (ListBox) imo;
		ow.begin("select").prop("id", "e" + ctx.indexOf(imo));
		// The "[]" suffix follows the PHP convention of collecting repeated field values into an
		// array.
		ow.prop("name", l.getName() + "[]");
		ow.prop("multiple", l.isMultiple());
		// The size is the option count with a floor of 2. One option gives size 2, and five
		// options give size 5.
		ow.prop("size", "" + Math.max(2, l.getOptionCount()));
		super.convert(imo, ow, ctx);
		ow.end();
	}

	protected boolean isCheckedOrSelected(Option o) {
		// An option is selected when the list box's selection collection contains it.
		return ((ListBox) getField()).getSelection().contains(o);
	}
}
