/*
 * Wraps a go-button jump menu in a one-row table: the first cell holds the inherited select, and
 * the second holds a "Go" button.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.JumpMenu;
import com.norronia.generator.context.Context;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public final class JumpMenuWithGoButtonConverter extends JumpMenuConverter {

	public boolean canConvert(IModelObject imo) {
		
		return (imo instanceof JumpMenu) && ((JumpMenu)imo).isUseGoButton();
	}
	
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {

		ow.begin("table").prop("class", "seagreen-jumpmenu");

		ow.prop("id", "e" + ctx.indexOf(imo));
		ow.prop("cellspacing", "0").prop("cellpadding", "0");
		
		ow.begin("tbody").begin("tr").begin("td").prop("style", "width:100%");
		// Stays false on this instance after the first call, so the table, not the select, carries
		// the id and class.
		idForSelect = false;
		super.convert(imo, ow, ctx);
		
		ow.end();
		ow.begin("td");
		ow.begin("input").prop("type", "button").prop("class", "gobutton").prop("value", "Go").end();
		// Closes the second cell, then the row, the tbody and the table.
		ow.end().end().end().end();
	}
}
