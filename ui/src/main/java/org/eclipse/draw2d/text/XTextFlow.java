package org.eclipse.draw2d.text;

import java.util.Iterator;

import org.eclipse.draw2d.Graphics;

/**
 * The figure of a text flow on the layout canvas: a {@link TextFlow} that
 * also draws a line under its text when it is underlined.
 * <p>
 * <code>TextFlowPart</code> creates it by name and sets its
 * <code>underline</code> field from the flow's text decoration.
 * </p>
 */
public class XTextFlow extends TextFlow {

	/**
	 * Whether the text is drawn underlined.
	 */
	private boolean underline;

	/**
	 * Creates an empty text flow.
	 */
	public XTextFlow() {
		super();
	}

	/** {@inheritDoc} */
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
		// Without underline, only the normal text is painted.
		if (!underline) {
			return;
		}
		for (Iterator it = getFragments().iterator(); it.hasNext();) {
			TextFragmentBox box = (TextFragmentBox) it.next();
			// Empty fragments are skipped, so no stray line is drawn for them.
			if (box.length == 0) {
				continue;
			}
			// The line lies one pixel below the baseline. With x 10 and width 40 it runs from 10
			// to 49.
			int y = box.getBaseline() + 1;
			g.drawLine(box.getX(), y, box.getX() + box.getWidth() - 1, y);
		}
	}
}
