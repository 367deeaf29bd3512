package com.norronia.generator.context;

import com.norronia.core.model.IModelObject;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.Iterator;

public class FlatContext extends BaseContext {
	
	/**
	 * Converts each visited object separately; the nested buildList call finds the list already
	 * built.
	 */
	public void convert(IModelObject imo, ObjectWriter ow) throws IOException {
		buildList(imo);
		Iterator i = list.iterator();
		
		while (i.hasNext()) {
			super.convert((IModelObject) i.next(), ow);
		}
	}

}
