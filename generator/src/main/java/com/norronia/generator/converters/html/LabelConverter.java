/*
 * Writes a Label as one HTML label element with its own id, a for reference to its field and its
 * flows flattened to plain text.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.Label;
import com.norronia.core.model.util.FlowUtils;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class LabelConverter extends HierConverter {

	public boolean canConvert(IModelObject imo) {
		
		return (imo instanceof Label);
	}
	
	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.HierConverter#convert(com.norronia.core.model.IModelObject, com.norronia.generator.output.ObjectWriter, com.norronia.generator.context.Context)
	 */
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {

		Label l = (Label) imo;
		
		ow.begin("label").prop("id", "e" + ctx.indexOf(l));
		
		// The for value matches the field's element id because both use "e" plus the Context
		// index.
		if (l.getField() != null) ow.prop("for", "e" + ctx.indexOf(l.getField()));
	    ow.prop("accesskey", l.getAccessKey());
	    // Flows are written as one text node, not handed to the inherited child-by-child
	    // conversion.
	    ow.text(FlowUtils.getText(l));
	    
	    ow.end();
	}
}
