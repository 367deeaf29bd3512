/*
 * Renders a check box as an input nested inside a label. The shared static writer is also called
 * by the radio group converter, which passes different id arguments and the "radio" type.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.AbstractToggleButton;
import com.norronia.core.model.CheckBox;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class CheckBoxConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof CheckBox;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException
	{
		AbstractToggleButton f = (AbstractToggleButton) imo;
		// For a check box the input gets a null id and the label gets "e" plus the context index.
		// The radio group does the reverse.
		writeToggleButton(null, f.getName(), f.getValue(), f.isSelected(), "checkbox", "e" + ctx.indexOf(imo), f.getLabel(), writer);
	}

	// static to allow radio group to reuse code
	public static void writeToggleButton(String id, String name, String value, boolean checkedByDefault, String type, String labelId, String label, ObjectWriter writer) throws IOException
	{
		// The input is begun and ended inside the label, and the label text follows it before the
		// label is closed. So the output order is label, input, text.
		writer.begin("label").prop("id", labelId);
		writer.begin("input").prop("id", id).prop("name", name).prop("value", value).prop("checked", checkedByDefault).prop("type", type).end();
		writer.text(label).end();
	}
}
