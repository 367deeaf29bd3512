/*
 * Writes a model Button as an HTML button element whose id, name, type and label come from the
 * button and its Context index.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.Button;
import com.norronia.core.model.ButtonAction;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ButtonConverter implements Converter {

	/**
	 * Maps each of the three shown button actions to an HTML type value; any other action looks up
	 * null.
	 */
	private static final Map ba2type = new HashMap();
	static {
		
		ba2type.put(ButtonAction.NONE, "button");
	    ba2type.put(ButtonAction.RESET, "reset");
	    ba2type.put(ButtonAction.SUBMIT, "submit");
	}
	
	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.Converter#canConvert(com.norronia.core.model.IModelObject)
	 */
	@Override
	public boolean canConvert(IModelObject imo) {
		
		return imo instanceof Button;
	}

	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.Converter#convert(com.norronia.core.model.IModelObject, com.norronia.generator.output.ObjectWriter, com.norronia.generator.context.Context)
	 */
	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {

		Button b = (Button)imo;
		int no = ctx.indexOf(imo);
		
		ow.begin("button")
			.prop("id", "e" + no)
			.prop("name", b.getName());
		ow.prop("type", (String)ba2type.get(b.getAction()));
		// Buttons with an image get no text, since CssConverter draws the image as a centered
		// background on the same id.
		if (b.getImage() == null) ow.text(b.getLabel());
		ow.end();
	}

}
