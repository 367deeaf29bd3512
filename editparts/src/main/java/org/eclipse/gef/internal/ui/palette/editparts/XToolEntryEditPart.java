package org.eclipse.gef.internal.ui.palette.editparts;

import java.lang.reflect.Field;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;

public class XToolEntryEditPart extends ToolEntryEditPart {

/**
 * Instantiates an XToolEntryEditPart with the given model PaletteEntry
 * @param paletteEntry the palette entry to use as a model
 */
public XToolEntryEditPart(PaletteEntry paletteEntry) {
	super(paletteEntry);
}

/**
 * Creates and returns a new figure representing this palette entry. 
 */
public IFigure createFigure() {
	DetailedLabelFigure buttonLabel = new DetailedLabelFigure(){
		public void setLayoutMode(int layoutMode){
			super.setLayoutMode(layoutMode);
			// in the columns layout an entry without a label drops its text page
			if (layoutMode == PaletteViewerPreferences.LAYOUT_COLUMNS){
				// Only an entry with a null label, in the columns layout, loses its text page.
				if (getToolEntry().getLabel() == null){
					try {
						// Reads the private field "page" by reflection. If it is renamed, this
						// fails at run time with a RuntimeException.
						Field field = DetailedLabelFigure.class.getDeclaredField("page");
						field.setAccessible(true);
						remove((FlowPage)field.get(this));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	};
	// Sets the private customLabel of ToolEntryEditPart by reflection, so the superclass works
	// with this figure.
	setCustomLabel(buttonLabel);
	
	Clickable button = new InactiveToggleButton(this, buttonLabel);
	
	/**
	 * Called whenever this ToolEntry's button's state changes.
	 */
	button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			PaletteViewer pViewer = getPaletteViewer();
			ToolEntry entry = getToolEntry();
			// Clicking the button of the active tool deactivates it. Any other click makes this
			// entry the active tool.
			if (pViewer.getActiveTool() != entry)
				pViewer.setActiveTool(entry);
			else
				pViewer.setActiveTool(null);
		}
	});
	return button;
}

/**
 * Returns the palette entry in this editparts model as a ToolEntry
 * @return this editparts model as a ToolEntry
 */
final ToolEntry getToolEntry() {
	return (ToolEntry)getPaletteEntry();
}

	private void setCustomLabel(DetailedLabelFigure value) {
		try {
			Field field = ToolEntryEditPart.class.getDeclaredField("customLabel");
			field.setAccessible(true);
			field.set(this, value);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
