package com.norronia.generator.converters.img;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norronia.core.model.Button;
import com.norronia.core.model.Form;
import com.norronia.core.model.ImageBlock;
import com.norronia.core.model.graphics.Image;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.core.model.shapes.Ellipse;
import com.norronia.generator.context.ImgContext;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.swt.graphics.ImageData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The images of a form written to images/ under the index of their element:
 * e0 is the form, then e1, e2... in the order of the blocks here.
 */
public class ImageExtractorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesImagesAndThePlaceholder() throws Exception {
		Form form = new Form();
		ImageBlock image = new ImageBlock();
		image.setImage(new Image(new byte[] { 7, 8, 9 }));
		Button pictured = new Button();
		pictured.setImage(new Image(new byte[] { 4, 5 }));
		form.addBlock(image);
		form.addBlock(new ImageBlock());
		form.addBlock(new Button("OK"));
		form.addBlock(pictured);
		File dir = tmp.getRoot();

		new ImgContext(dir).convert(form, null);

		// The first image block is e1; its bytes are written unchanged to file "1".
		assertArrayEquals(new byte[] { 7, 8, 9 }, FileUtils.readFileToByteArray(new File(dir, "1")));
		// the empty image block refers to images/0: the blank placeholder
		assertFalse(new File(dir, "2").exists());
		// The blank placeholder is copied from the bundled resource to "0".
		assertArrayEquals(IOUtils.toByteArray(getClass().getResourceAsStream("/data/blank.gif")),
			FileUtils.readFileToByteArray(new File(dir, "0")));
		// A button without an image writes no file.
		assertFalse(new File(dir, "3").exists());
		// A button's image is written under its element index like an image block's.
		assertArrayEquals(new byte[] { 4, 5 }, FileUtils.readFileToByteArray(new File(dir, "4")));
	}

	/** Needs a display (SWT draws the shape): run under Xvfb where there is none. */
	@Test
	public void rasterisesShapes() throws Exception {
		Form form = new Form();
		Ellipse ellipse = new Ellipse();
		ellipse.setBounds(new Rectangle(0, 0, 20, 10));
		form.addBlock(ellipse);

		new ImgContext(tmp.getRoot()).convert(form, null);

		// 6 pixels a point
		ImageData png = new ImageData(new File(tmp.getRoot(), "1").getPath());
		// 20 x 10 points at 6 pixels a point: 120 x 60.
		assertEquals(120, png.width);
		assertEquals(60, png.height);
	}

}
