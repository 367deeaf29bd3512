/*
 * Stand-in for the HTML editor plug-in tk.eclipse.plugin.htmleditor, which no
 * registry serves: only the members the Norronia form designer calls.
 */
package tk.eclipse.plugin.htmleditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Creates the colours of the HTML source viewers, one for each RGB value, and
 * disposes of them all at once.
 */
public class ColorProvider {

	/** The colours created, by their RGB value. */
	private final Map colors = new HashMap();

	/**
	 * Returns the colour of the given RGB value, creating it on first use.
	 * 
	 * @param rgb the RGB value.
	 * @return the colour.
	 */
	public synchronized Color getColor(RGB rgb) {
		Color color = (Color) colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/**
	 * Disposes of the colours created.
	 */
	public synchronized void dispose() {
		for (Iterator i = colors.values().iterator(); i.hasNext();) {
			((Color) i.next()).dispose();
		}
		colors.clear();
	}
}
