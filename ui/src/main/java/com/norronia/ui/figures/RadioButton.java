/*
 * Draw2d radio button made of one Label, placed on the left of a border layout. The label's icon
 * switches between the checked and unchecked images as the selected flag changes. Opacity changes
 * only through setBackgroundColor, because the public setOpaque ignores its argument.
 */
package com.norronia.ui.figures;

import com.norronia.ui.ApplicationImages;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class RadioButton extends Figure {

	private static final Image CHECKED = ApplicationImages.getImage("IMG_RADIO_BOX_CHECKED");

	private static final Image UNCHECKED = ApplicationImages.getImage("IMG_RADIO_BOX_UNCHECKED");

	private Label label;

	private boolean selected;

	public RadioButton() {
		this(null);
	}

	public RadioButton(String label) {
		// Calls super directly, since this class's own setOpaque does nothing.
		super.setOpaque(false);
		super.setLayoutManager(new BorderLayout());

		this.label = new Label(label, UNCHECKED);
		this.label.setBorder(new MarginBorder(0, 2, 0, 2));
		add(this.label, BorderLayout.LEFT);
	}

	public String getLabel() {
		return label.getText();
	}

	public boolean isSelected() {
		return selected;
	}
	
	public final void setBackgroundColor(Color bg) {
		if (bg == null) {
			super.setOpaque(false);
		} else {
			super.setOpaque(true);
			super.setBackgroundColor(bg);
		}
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);
		label.revalidate();
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	/**
	 * Never need to paint self.
	 */
	public void setOpaque(boolean opaque) {}

	public void setSelected(boolean on) {
		// The flag and the icon are set together, so isSelected always matches what is drawn.
		selected = on;
		if (on) {
			label.setIcon(CHECKED);
		} else {
			label.setIcon(UNCHECKED);
		}
	}

}
