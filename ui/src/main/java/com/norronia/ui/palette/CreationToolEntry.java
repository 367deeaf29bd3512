/*
 * Palette tool entry that stores a creation factory in its tool properties under the
 * creation-factory key, for the tool it launches to use.
 */
package com.norronia.ui.palette;

import com.norronia.ui.tools.BlockCreationTool;

import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

public class CreationToolEntry extends ToolEntry {

	/**
	 * Defaults the tool class to BlockCreationTool.
	 */
	public CreationToolEntry(String label, String shortDesc, CreationFactory factory, 
			ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		super(label, shortDesc, iconSmall, iconLarge, BlockCreationTool.class);
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);
	}

	/**
	 * Lets an entry pick another tool class, as LabelEntry does.
	 */
	public CreationToolEntry(String label, String shortDesc, CreationFactory factory, 
			ImageDescriptor iconSmall, ImageDescriptor iconLarge, Class tool) {
		super(label, shortDesc, iconSmall, iconLarge, tool);
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);
	}
}
