/*
 * Palette entry that creates Hidden blocks via a plain BlockFactory, which only sets bounds from
 * the computed size.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.Hidden;
import com.norronia.ui.ApplicationImages;

public class HiddenEntry extends CreationToolEntry {

	public HiddenEntry() {
		super(null, "Hidden", new BlockFactory(Hidden.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_HIDDEN"), 
				ApplicationImages.getDescriptor("IMG_TOOL_HIDDEN"));
	}
}
