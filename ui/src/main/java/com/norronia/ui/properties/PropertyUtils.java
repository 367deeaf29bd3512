/*
 * Static helpers that build the SWT controls used by the property editors. Most of them take an
 * optional FormToolkit: with a toolkit the control is made or adapted by the toolkit so it gets
 * the form look, and without one a plain SWT widget is built. The overloads that take no toolkit
 * pass null to these. createStylePanel builds on the other helpers. It counts the style editors it
 * is given, lays out a heading and one column per editor, and lets each editor create its own
 * control in that grid. disposeWith ties a toolkit's lifetime to a control, and the image helpers
 * return swatches that the caller owns and must dispose.
 */
package com.norronia.ui.properties;

import com.norronia.ui.util.LayoutUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PropertyUtils {
	/**
	 * Disposes the form toolkit that made the content of a property editor when that content is disposed.
	 */
	public static final void disposeWith(Control content, final FormToolkit toolkit) {
		// The listener fires once, when the content is disposed, so the toolkit lives exactly as
		// long as the content and must not be disposed again by the caller.
		content.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
	}

	public static final Button createButton(Composite parent, int style, String text) {
		return createButton(parent, style, text, null);
	}
	
	/**
	 * A checkbox goes through toolkit.createButton. Any other style is built by hand with the
	 * toolkit's orientation and then adapted. Without a toolkit a null text becomes an empty
	 * string, because SWT's setText rejects null.
	 */
	public static final Button createButton(Composite parent, int style, String text, FormToolkit toolkit) {
		if (toolkit != null) {
			if ((style & SWT.CHECK) != 0) {
				return toolkit.createButton(parent, text, style);
			} else {
				// The toolkit's orientation is ORed into the style so that this hand-made button
				// matches the orientation of the toolkit's own controls.
				Button button = new Button(parent, style | toolkit.getOrientation());
				if (text != null)
					button.setText(text);
				
				// Adapting the button gives it the toolkit's colors and turns on focus and
				// keyboard tracking (the two true flags). Without this it would keep the default
				// widget look inside the form.
				toolkit.adapt(button, true, true);
				return button;
			}
		} else {
			Button button = new Button(parent, style);
			button.setText(StringUtils.defaultString(text));
			
			return button;
		}
	}
	
	/**
	 * Draws a color swatch with a black one-pixel frame. The returned Image holds native
	 * resources, and the caller must dispose it.
	 */
	public static final Image createColorImage(Display display, Color color, int width, int height) {
		Image img = new Image(display, width, height);
		GC gc = new GC(img);
		
		gc.setBackground(color);
		// The fill stops one pixel short of each edge, and the frame then covers that pixel. For a
		// 16x16 image the fill covers pixels 0 to 14 and the frame lines sit on 0 and 15.
		gc.fillRectangle(0, 0, width-1, height-1);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(0, 0, width-1, height-1);
		
		// The GC is released before returning because it holds a native handle. The image itself
		// stays valid.
		gc.dispose();
		
		return img;
	}
	
	public static Composite createComposite(Composite parent, FormToolkit toolkit) {
		if (toolkit != null)
			return toolkit.createComposite(parent);
		
		return new Composite(parent, SWT.NONE);
	}
	
	/**
	 * Makes a "no color" swatch: the whole area is filled with the background and then crossed by
	 * two dotted diagonals. For 16x16 the lines run from (0,0) to (15,15) and from (0,15) to
	 * (15,0). The caller must dispose the image.
	 */
	public static final Image createEmptyColorImage(Display display, Color backgroundColor, int width, int height) {
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		
		gc.setBackground(backgroundColor);
		gc.fillRectangle(0, 0, width, height);
		
		// dotted cross marks the absence of a color
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setLineWidth(1);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.drawLine(0, 0, width-1, height-1);
		gc.drawLine(0, height-1, width-1, 0);
		
		gc.dispose();
		
		return image;
	}
	
	/**
	 * Builds a panel that spans horizontalSpan cells of the parent's grid and lays out its own
	 * children in colCount columns of unequal width. It is always a plain composite; the next
	 * overload lets a toolkit build it instead.
	 */
	public static final Composite createGridDataPanel(Composite parent,
			int gridDataStyle, int horizontalSpan, int colCount)
	{
		Composite panel = new Composite(parent, SWT.NONE);
		
		GridData gridData;
		gridData = new GridData(gridDataStyle);
		gridData.horizontalSpan = horizontalSpan;
		panel.setLayoutData(gridData);
		
		panel.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, 4, 4));
		
		return panel;
	}
	
	public static final Composite createGridDataPanel(Composite parent, int gridDataStyle, int horizontalSpan,
			int colCount, FormToolkit toolkit)
	{
		// Going through createComposite means that a non-null toolkit gives the panel the form
		// background, while the layout stays the same as in the plain overload.
		Composite panel = createComposite(parent, toolkit);
		
		GridData gridData;
		gridData = new GridData(gridDataStyle);
		gridData.horizontalSpan = horizontalSpan;
		panel.setLayoutData(gridData);
		
		panel.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, 4, 4));
		
		return panel;
	}
	
	public static final Group createGroup(Composite parent, String title) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		
		return group;
	}
	
	public static final Label createLabel(Composite parent, int style, String text) {
		return createLabel(parent, style, text, null);
	}
	
	/**
	 * A toolkit label is recolored with the form's title color. A plain label copies the parent's
	 * background so it does not show as a gray box, and a null text becomes "".
	 */
	public static Label createLabel(Composite parent, int style, String text, FormToolkit toolkit) {
		if (null != toolkit) {
			Label label = toolkit.createLabel(parent, text, style);
			label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
			return label;
		}
		
		Label label = new Label(parent, style);
		label.setBackground(parent.getBackground());
		label.setText(StringUtils.defaultString(text));
		
		return label;
	}
	
	/**
	 * Builds a heading row in three columns: a short separator (width hint 15), the title text,
	 * and a separator that fills the rest, giving the look "── Style ────". horizontalSpan lets
	 * the heading stretch across all the columns of the parent grid.
	 */
	public static final Composite createPropertySection(Composite parent, String text,
			int gridDataStyle, int horizontalSpan)
	{
		Composite panel = new Composite(parent, SWT.NONE);
		
		panel.setBackground(parent.getBackground());
		GridData gridData = new GridData(gridDataStyle);
		gridData.horizontalSpan = horizontalSpan;
		panel.setLayoutData(gridData);
		panel.setLayout(LayoutUtils.createGridLayout(3, false, 0, 0, 4, 4));
		
		Label label = createSeparator(panel);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 15;
		label.setLayoutData(gridData);
		
		label = new Label(panel, SWT.NONE);
		label.setBackground(parent.getBackground());
		label.setText(text);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		label = new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return panel;
	}
	
	/**
	 * Returns null when no toolkit is given, so a caller that uses the result must pass a toolkit.
	 * The section's client is a wrapping toolkit composite, and callers reach it through
	 * getClient() and cast it to Composite.
	 */
	public static Section createSection(Composite parent, int style, String text, FormToolkit toolkit) {
		if (toolkit == null)
			return null;

		Section section = toolkit.createSection(parent, style);
		section.setText(text);
		
		Composite tableComposite = toolkit.createComposite(section, SWT.WRAP);
		section.setClient(tableComposite);
		
		return section;
	}
	
	public static Label createSeparator(Composite panel) {
		return new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL);
	}
	
	public static final Composite createStylePanel(Composite parent,
			ColorPropertyEditor foregroundColorEditor,
			ColorPropertyEditor backgroundColorEditor,
			StyleBorderPropertyEditor borderEditor,
			StyleFontPropertyEditor fontEditor)
	{
		return createStylePanel(parent,
				foregroundColorEditor, backgroundColorEditor, borderEditor, fontEditor, null);
	}
	
	/**
	 * The returned container has one column per non-null editor. For example, foreground and
	 * background editors alone (border and font null) give 2 columns. The controls fill the
	 * columns in this order: foreground, background, font, border. That order does not follow the
	 * parameter order.
	 */
	public static final Composite createStylePanel(Composite parent,
			ColorPropertyEditor foregroundColorEditor,
			ColorPropertyEditor backgroundColorEditor,
			StyleBorderPropertyEditor borderEditor,
			StyleFontPropertyEditor fontEditor, FormToolkit toolkit)
	{
		Composite container = createComposite(parent, toolkit);
		
		// one column per editor that is shown
		int colCount = 0;
		if (foregroundColorEditor != null)
			colCount++;
		
		if (backgroundColorEditor != null)
			colCount++;

		if (borderEditor != null)
			colCount++;
		
		if (fontEditor != null)
			colCount++;
		
		Composite panel;
		if (toolkit == null) {
			// In the plain layout the heading is a property section that spans every column, and
			// the editors then go straight into the container on the next row.
			container.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0, 12, 4));
			createPropertySection(container, "Style", GridData.FILL_HORIZONTAL, colCount);
			
			panel = container;
		} else {
			container.setLayout(LayoutUtils.createGridLayout(0, 0, 0, 0));
			Section section = createSection(container, Section.TITLE_BAR | Section.EXPANDED,
					"Style", toolkit);
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			// The cast holds because createSection always installs a Composite as the client. In
			// this branch createSection cannot return null, since the toolkit is non-null here.
			panel = (Composite) section.getClient();
			// The horizontal spacing between editor columns is three times the default spacing,
			// which keeps the style groups visibly apart.
			panel.setLayout(LayoutUtils.createGridLayout(colCount, false, 0, 0,
					LayoutConstants.getSpacing().x*3, LayoutConstants.getSpacing().y));
		}
		
		if (foregroundColorEditor != null) {
			// Each color editor gets its own one-cell panel with two columns: the mnemonic label,
			// then the color control.
			Composite colorPanel = createGridDataPanel(panel, GridData.HORIZONTAL_ALIGN_FILL, 1, 2, toolkit);
			createLabel(colorPanel, SWT.LEFT, "&Color:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			foregroundColorEditor.setToolkit(toolkit);
			foregroundColorEditor.createControl(colorPanel, SWT.FLAT)
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

			if (toolkit != null) {
				// Lets the toolkit paint borders around the flat child controls of this sub-panel,
				// which the toolkit does not do on its own.
				toolkit.paintBordersFor(colorPanel);
			}
		}
		
		if (backgroundColorEditor != null) {
			Composite colorPanel = createGridDataPanel(panel, GridData.HORIZONTAL_ALIGN_FILL, 1, 2, toolkit);
			createLabel(colorPanel, SWT.LEFT, "&Background:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			backgroundColorEditor.setToolkit(toolkit);
			backgroundColorEditor.createControl(colorPanel, SWT.FLAT)
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

			if (toolkit != null) {
				toolkit.paintBordersFor(colorPanel);
			}
		}
		
		if (fontEditor != null) {
			fontEditor.setToolkit(toolkit);
			fontEditor.createControl(panel, SWT.NONE)
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		}
		
		if (borderEditor != null) {
			// Unlike the other editors, the border editor gets no setToolkit call before it
			// creates its control.
			borderEditor.createControl(panel, SWT.NONE)
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		}

		if (toolkit != null) {
			toolkit.paintBordersFor(panel);
		}

		// The outer container is returned, not the inner panel, so any layout data the caller sets
		// applies to the whole style block.
		return container;
	}

	/**
	 * With a toolkit the text field is made by the toolkit. Otherwise a plain Text is built, and a
	 * null text becomes "".
	 */
	public static Text createText(Composite parent,
			int style, String text, FormToolkit toolkit) {
		if (toolkit != null)
			return toolkit.createText(parent, text, style);
		
		Text textControl = new Text(parent, style);
		textControl.setText(StringUtils.defaultString(text));
		
		return textControl;
	}
}
