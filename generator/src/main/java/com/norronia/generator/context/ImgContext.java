package com.norronia.generator.context;

import com.norronia.generator.converters.img.ImageExtractor;

import java.io.File;

public class ImgContext extends FlatContext {
	/**
	 * Flat, so the extractor sees every object and writes into destDir.
	 */
	public ImgContext(File destDir) {
		push(new ImageExtractor(destDir));
	}

}
