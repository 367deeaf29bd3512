/*
 * Writes a text flow's text as a bare text node, with no element or attributes of its own.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.TextFlow;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class TextFlowConverter implements Converter {

	public boolean canConvert(IModelObject imo) {
		
		return imo instanceof TextFlow;
	}
	
	public void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException {

		TextFlow t = (TextFlow) imo;
		writer.text(t.getText());
	}
	
}
