package com.norronia.generator.context;

import com.norronia.core.model.IModelObject;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

/**
 * Converts model objects and numbers them by position in the converted tree.
 */
public interface Context {
	public void convert(IModelObject imo, ObjectWriter ow) throws IOException;
	public int indexOf(IModelObject imo);
	public int indexOf(String fieldName);
	
}
