/*
 * Lays out a radio group as a table whose rows are filled left to right with radio inputs. Each
 * input is written through the check-box converter's shared toggle-button method, with the group's
 * name shared by all of them and a per-option id.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.Option;
import com.norronia.core.model.RadioGroup;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class RadioGroupConverter implements Converter
{
	@Override
	public boolean canConvert(IModelObject imo) {
		return imo instanceof RadioGroup;
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException
	{
		RadioGroup r = (RadioGroup) imo;
		int nOptions = r.getOptionCount();
		int nColumns = r.getLayoutColumns();
		// The row count is the option count divided by the column count, rounded up. With 7
		// options and 3 columns that gives 2 + 1 = 3 rows, and the last row has two empty cells. A
		// column count of zero throws an ArithmeticException.
		int nRows = (nOptions / nColumns) + ((nOptions % nColumns) > 0 ? 1 : 0);

		String id = "e" + ctx.indexOf(imo);
		ow.begin("table").prop("cellspacing", "0").prop("cellpadding", "0").prop("id", id).begin("tbody");
		for (int row = 0, iOpt = 0; row < nRows; row++) {
			ow.begin("tr");
			for (int col = 0; col < nColumns; col++) {
				ow.begin("td");
				if(iOpt < nOptions) {
					Option o = r.getOption(iOpt);
					// The input id is the table id plus "-" and the option index, such as "e4-2".
					// The label gets no id, and an option is checked when it is the same object as
					// the group's selection.
					CheckBoxConverter.writeToggleButton(id + "-" + iOpt, r.getName(), o.getValue(), o == r.getSelection(), "radio", null, o.getLabel(), ow);
				}
				iOpt++;
				ow.end();
			}
			ow.end();
		}
		// tbody, table
		ow.end().end();
	}
}
