/*
 * Writes a jump menu without a go button as a select element, adding an id, classes and an
 * optional leading message option before the superclass writes the rest inside it.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.JumpMenu;
import com.norronia.core.model.Option;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.html.options.SelectConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class JumpMenuConverter extends SelectConverter {

	/**
	 * When false, the select gets no id and no seagreen-jumpmenu class; the go-button subclass
	 * clears it because its surrounding table carries both.
	 */
	protected boolean idForSelect = true;

	public boolean canConvert(IModelObject imo) {
		
		return (imo instanceof JumpMenu) && !((JumpMenu)imo).isUseGoButton();
	}
	
	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.html.options.SelectConverter#convert(com.norronia.core.model.IModelObject, com.norronia.generator.output.ObjectWriter, com.norronia.generator.context.Context)
	 */
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {

		JumpMenu m = (JumpMenu) imo;
		
		String clazz = null;
		ow.begin("select");
		if (idForSelect) {
			ow.prop("id", "e" + ctx.indexOf(imo));			
		    clazz = "seagreen-jumpmenu";
		}

		// The class ends up as "seagreen-jumpmenu newwindow", "seagreen-jumpmenu", "newwindow", or
		// null when neither applies.
		if (m.isOpenInNewWindow()) clazz = (clazz == null) ? "newwindow" : ((clazz + " ") + "newwindow");
		ow.prop("class", clazz);
		
		ow.prop("name", m.getName());

		// the message, if any, is written as a leading option
		
		if (StringUtils.isNotEmpty(m.getMessage())) {
			
			ow.begin("option").prop("class", "message").text(m.getMessage()).end();
		}
			
		// Runs while the select element is still open, so whatever the superclass writes comes
		// after the message option and inside the select.
		super.convert(imo, ow, ctx);
		
		ow.end();
	}

	/**
	 * @see com.norronia.generator.converters.html.options.SelectConverter#isCheckedOrSelected(com.norronia.core.model.Option)
	 */
	protected final boolean isCheckedOrSelected(Option o) {
		
		return false;
	}
}
