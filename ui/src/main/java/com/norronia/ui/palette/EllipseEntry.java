/*
 * Palette entry that creates Ellipse shapes already outlined with a line width of 1, using one
 * icon for both sizes.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.shapes.Ellipse;
import com.norronia.ui.ApplicationImages;

public class EllipseEntry extends CreationToolEntry {

	private static class EllipseFactory extends BlockFactory {

		public EllipseFactory() throws ClassNotFoundException {
			super(Ellipse.class);
		}

		
		/**
		 * Line width and outline are set only after super has already set the bounds.
		 */
		public Object getNewObject() {
			Ellipse ellipse = (Ellipse)super.getNewObject();
			ellipse.setLineWidth(1f);
			ellipse.setOutline(true);
			return ellipse;
		}
	}

	public EllipseEntry() throws ClassNotFoundException {
		super(null, "Ellipse", new EllipseFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_ELLIPSE"), 
				ApplicationImages.getDescriptor("IMG_TOOL_ELLIPSE"));
	}
}
