package com.norronia.generator.context;

import com.norronia.core.model.IField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IModelVisitor;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseContext implements Context {
	private List converters = new ArrayList();
	/**
	 * MUST BE ACCESSIBLE TO SUBCLASSES
	 */
	protected List list;
	
	/**
	 * Built only on the first call; later roots reuse this list, so one context serves one model
	 * tree.
	 */
	protected void buildList(IModelObject root) {
		if (list == null) {
			list = new ArrayList();
			root.accept(new IModelVisitor() {
				public boolean visit(IModelObject imo) {
					list.add(imo);
					return true;
				}
			});
		}
	}

	public void convert(IModelObject imo, ObjectWriter ow) throws IOException {
		buildList(imo);
		
		Iterator i = converters.iterator();
		
		while (i.hasNext()) {
			Converter converter = (Converter) i.next();
			
			// The first converter that accepts the object wins, so push order is priority; an
			// unmatched object writes nothing.
			if (converter.canConvert(imo)) {
				converter.convert(imo, ow, this);
				break;
			}
		}
	}

	public int indexOf(IModelObject imo) {
		return list.indexOf(imo);
	}
	
	/**
	 * Returns the first field with this name in visit order, or -1; the list must already be
	 * built.
	 */
	public int indexOf(String fieldName) {
		for (int i = 0; i < list.size(); i++) {
			Object element = list.get(i);
			
			if (element instanceof IField) {
				IField field = (IField) element;
				
				if (field.getName().equals(fieldName)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * MUST BE ACCESSIBLE TO SUBCLASSES
	 */
	protected final void push(Converter converter) {
		converters.add(converter);
	}

}
