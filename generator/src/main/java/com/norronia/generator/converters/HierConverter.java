/*
 * Handles container objects by writing nothing of its own and handing each child, in list order,
 * back to the Context, so nesting recurses through whichever converter the context picks.
 */
package com.norronia.generator.converters;

import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.IFlowContainer;
import com.norronia.core.model.IModelObject;
import com.norronia.generator.context.Context;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class HierConverter implements Converter {

	@Override
	public boolean canConvert(IModelObject imo) {
		return (imo instanceof IBlockContainer) || (imo instanceof IFlowContainer);
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {
		
		// An object that is both a block and a flow container is treated as a block container, so
		// its flows are skipped.
		List kids = (imo instanceof IBlockContainer) 
			? ((IBlockContainer)imo).getBlocks() 
			: ((IFlowContainer)imo).getFlows();
			
		for (Iterator i = kids.iterator(); i.hasNext();) {

			IModelObject imo2 = (IModelObject) i.next();
			ctx.convert(imo2, ow);
		}
	}

}
