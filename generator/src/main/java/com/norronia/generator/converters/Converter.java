/*
 * Contract for one model-object converter: canConvert says whether an object is handled, and
 * convert writes it through the ObjectWriter.
 */
package com.norronia.generator.converters;

import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public interface Converter {

	boolean canConvert(IModelObject imo);
	
	void convert(IModelObject imo, ObjectWriter writer, Context ctx) throws IOException;
	
}
