package com.norronia.generator.converters.img;

import com.norronia.core.model.Button;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IShape;
import com.norronia.core.model.ImageBlock;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;
import com.norronia.generator.shapes.Rasterizer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <p>
 * Writes the images of a form to a folder, each under the index of its
 * element (<code>images/5</code> for element <code>e5</code>): the image of
 * an {@link ImageBlock} and of an image {@link Button} as it is, a shape
 * rasterised to PNG. An image block without image refers to
 * <code>images/0</code>, which gets a blank placeholder (index 0 is the form
 * itself, never an image).
 * </p>
 * 
 * <p>
 * The writer given to {@link #convert(IModelObject, ObjectWriter, Context)}
 * is not used.
 * </p>
 */
public class ImageExtractor implements Converter {

	/** The blank placeholder, at the root of this bundle. */
	private static final String BLANK_RESOURCE = "/data/blank.gif";

	private final File destDir;

	/**
	 * Creates an extractor of images.
	 * 
	 * @param destDir the folder to write the images to.
	 */
	public ImageExtractor(File destDir) {
		Assert.isLegal(destDir != null, "The argument \"destDir\" cannot be null");
		this.destDir = destDir;
	}

	/** {@inheritDoc} */
	public boolean canConvert(IModelObject imo) {
		// Only buttons with an image are handled. Buttons without one show their label as text.
		return (imo instanceof ImageBlock) || (imo instanceof IShape)
			|| ((imo instanceof Button) && ((Button) imo).getImage() != null);
	}

	/** {@inheritDoc} */
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {
		// The file name is the bare element index with no extension, matching "images/" plus the
		// index in the CSS.
		File file = new File(destDir, String.valueOf(ctx.indexOf(imo)));
		if (imo instanceof IShape) {
			Rasterizer.saveShapeToPngFile((IShape) imo, file.getPath());
		} else if (imo instanceof Button) {
			FileUtils.writeByteArrayToFile(file, ((Button) imo).getImage().getRawData());
		} else if (((ImageBlock) imo).getImage() != null) {
			FileUtils.writeByteArrayToFile(file, ((ImageBlock) imo).getImage().getRawData());
		} else {
			// The placeholder is copied again for every image block without an image, always to
			// the same file.
			FileUtils.copyURLToFile(ImageExtractor.class.getResource(BLANK_RESOURCE), new File(destDir, "0"));
		}
	}

}
