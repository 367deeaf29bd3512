/*
 * Writes image blocks and shapes as img elements whose src is the configured prefix followed by a
 * number, with alt text for images and a marker class for shapes.
 */
package com.norronia.generator.converters.html;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IShape;
import com.norronia.core.model.ImageBlock;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class ImageBlockConverter implements Converter {

	private String prefix;
	
	public ImageBlockConverter(String srcPrefix) {
				
		prefix = srcPrefix;
	}
	
	
	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.Converter#canConvert(com.norronia.core.model.IModelObject)
	 */
	@Override
	public boolean canConvert(IModelObject imo) {
		
		return (imo instanceof ImageBlock) || (imo instanceof IShape);
	}

	/* (non-Javadoc)
	 * @see com.norronia.generator.converters.Converter#convert(com.norronia.core.model.IModelObject, com.norronia.generator.output.ObjectWriter, com.norronia.generator.context.Context)
	 */
	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {

		int no = ctx.indexOf(imo);

		ow.begin("img").prop("id", "e" + no);
		// An ImageBlock with no image uses 0 as its number; any other object uses its own index,
		// so with prefix "images/" and index 7 the src is "images/7".
		ow.prop("src", prefix + ((imo instanceof ImageBlock && ((ImageBlock)imo).getImage() == null) ? 0 : no));
		if (imo instanceof ImageBlock) ow.prop("alt", ((ImageBlock)imo).getDescription());
		else ow.prop("class", "seagreen-shape");
		ow.end();
	}

}
