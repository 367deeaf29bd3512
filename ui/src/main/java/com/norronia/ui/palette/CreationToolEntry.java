package com.norronia.ui.palette;

import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

public class CreationToolEntry extends ToolEntry {

	private static Class toolClass;

	private static Class loadToolClass() {
		if (toolClass == null) {
			try {
				toolClass = Class.forName("com.norronia.ui.tools.BlockCreationTool");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return toolClass;
	}
	
	
	public CreationToolEntry(String label, String shortDesc, CreationFactory factory, 
			ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		super(label, shortDesc, iconSmall, iconLarge, loadToolClass());
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);
	}

	public CreationToolEntry(String label, String shortDesc, CreationFactory factory, 
			ImageDescriptor iconSmall, ImageDescriptor iconLarge, Class tool) {
		super(label, shortDesc, iconSmall, iconLarge, tool);
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);
	}
}
