/*
 * Writes one CSS rule per model object, keyed by an id selector built from the object's Context
 * index, plus extra rules for forms and go-button jump menus. A form gets an absolute box just
 * large enough to hold its blocks. Other objects get position and size from their bounds, and
 * margin, border, padding, colors and font from their style. Some controls change this by widening
 * their size, dropping borders or moving the font onto inner elements. The font-family lookup
 * table is static state loaded once per class load.
 */
package com.norronia.generator.converters.css;

import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.Button;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.FileField;
import com.norronia.core.model.Form;
import com.norronia.core.model.IBoundable;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IStyleable;
import com.norronia.core.model.JumpMenu;
import com.norronia.core.model.Label;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Font;
import com.norronia.core.model.graphics.Insets;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class CssConverter implements Converter {

	/**
	 * Loaded once from ff2gf.properties next to this class; writeFontProps looks up a font family
	 * here to find text to append after the quoted family name.
	 */
	private static Properties ff2gf = new Properties();
	static {
		
		try {
			ff2gf.load(CssConverter.class.getResourceAsStream("ff2gf.properties"));			
		} catch (IOException e) {
			
			// On a read failure the error is only printed, so the table stays empty and families
			// are written without any appended value.
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean canConvert(IModelObject imo) {
		
		if (imo instanceof IFlow) {
			
			IFlow flow = (IFlow) imo;
			// Flows whose flow block is a Label get no rule of their own; the Label itself is
			// styled instead.
			if (flow.getFlowBlock() instanceof Label) return false;
		}
		
		return (imo instanceof IStyleable) || (imo instanceof IBoundable) || (imo instanceof Form);
	}

	@Override
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {
		
		int no = ctx.indexOf(imo);
		// Same "e" plus index scheme the HTML converters use for element ids, so each rule targets
		// the element written for the same object.
		String cssId = "#e" + no;
		
		// The class name goes into a CSS comment after the selector, so it does not affect
		// matching.
		ow.begin(cssId + " /*" + imo.getClass().getName() + "*/");
		
		Rectangle bounds = null;
		Style style = null;
		Insets margin = null;
		Border border = null;
		Insets padding = null;
		Font font = null;
		
		if (imo instanceof Form) { // generate Form props
			
			Form f = (Form) imo;

			float width = 0, height = 0;
			// Every block of a form must be IBoundable or the cast fails; the loop keeps the
			// largest right and bottom edge, so blocks with right edges 100 and 250 give a width
			// of 250pt, and an empty form gives 0pt by 0pt.
			for (Iterator i = f.getBlocks().iterator(); i.hasNext();) {
				bounds = ((IBoundable)i.next()).getBounds();
				width = Math.max(width, bounds.getRight());
				height = Math.max(height, bounds.getBottom());
			}
			
			ow.prop("position", "absolute");
			ow.prop("width", width + "pt");
			ow.prop("height", height + "pt");
			ow.prop("margin", "0");
			ow.prop("padding", "0");
		}
		else {
			
			// extract the props
			
			boolean isBoundable = (imo instanceof IBoundable);
			if (isBoundable) {
				
				bounds = ((IBoundable)imo).getBounds();
			}
			
			boolean isStyleable = (imo instanceof IStyleable);
			if (isStyleable) {
				
				style = ((IStyleable)imo).getStyle();
				margin = style.getMargin();
				border = style.getBorder();
				padding = style.getPadding();
			}
			
			// generate the props
			
			if (isBoundable) {
				
				ow.prop("position", "absolute");
				float x = bounds.getLeft(), y = bounds.getTop(), w = bounds.getWidth(), h = bounds.getHeight();
				// These controls take margin, border and padding into their size: width 100 with
				// margins of 2, borders of 1 and paddings of 3 on each side becomes 100 + 2 + 1 +
				// 3 + 3 + 1 + 2 = 112.
				if (isStyleable && ((imo instanceof ListBox) || (imo instanceof ComboBox) || (imo instanceof FileField) || (imo instanceof Button))) {
					// for these controls, margin, border and padding are added to the width/height
					w += margin.getLeft() + border.getLeft().getWidth() + padding.getLeft() + 
						padding.getRight() + border.getRight().getWidth() + margin.getRight();
					h += margin.getTop() + border.getTop().getWidth() + padding.getTop() + 
						padding.getBottom() + border.getBottom().getWidth() + margin.getBottom();
				}
				ow.prop("left", x + "pt").prop("top", y + "pt");
				// A negative width or height leaves that property out.
				if (w >= 0) ow.prop("width", w + "pt");
				if (h >= 0) ow.prop("height", h + "pt");
			}
			
			if (isStyleable) {

				ow.prop("margin-left", margin.getLeft() + "pt");
				ow.prop("margin-top", margin.getTop() + "pt");
				ow.prop("margin-right", margin.getRight() + "pt");
				ow.prop("margin-bottom", margin.getBottom() + "pt");

				// Borders are still written for every other styleable object, including jump menus
				// that are not comboboxes or list boxes.
				if (!((imo instanceof ComboBox) || (imo instanceof ListBox) || (imo instanceof JumpMenu))) {
					
					// no border props for comboboxes, list boxes and jump menus
					ow.prop("border-left", border2str(border.getLeft()));
					ow.prop("border-top", border2str(border.getTop()));
					ow.prop("border-right", border2str(border.getRight()));
					ow.prop("border-bottom", border2str(border.getBottom()));
				}
				
				ow.prop("padding-left", padding.getLeft() + "pt");
				ow.prop("padding-top", padding.getTop() + "pt");
				ow.prop("padding-right", padding.getRight() + "pt");
				ow.prop("padding-bottom", padding.getBottom() + "pt");
				
				ow.prop("background-color", color2str(style.getBackgroundColor()));
				ow.prop("color", color2str(style.getColor()));

				font = style.getFont();
				// The font is kept in the local variable either way, because the go-button jump
				// menu rules written after this rule use it.
				if (!((imo instanceof JumpMenu) && ((JumpMenu)imo).isUseGoButton())) // jump menus with go button get the font on their SELECT and INPUT below
				    writeFontProps(font, ow);

				if (imo instanceof Paragraph) {

					// The alignment's name is lowercased to form the CSS value.
					ow.prop("text-align", style.getTextAlign().getName().toLowerCase());
					ow.prop("white-space", "pre-wrap");
				}
			}
		}
			
		if (imo instanceof Button) {

			Button b = (Button)imo;
			if (b.getImage() != null) {

				// The image path reuses the object's index, so the image must be stored under
				// images/ with that number as its name.
				ow.prop("background-image", "url(images/" + no + ")");
				ow.prop("background-repeat", "no-repeat");
				ow.prop("background-position", "center");
			}
		}
		
		if (imo instanceof Label) {

			Label label = (Label) imo;
			// Only the first flow is consulted, and only when it is a Paragraph; otherwise no
			// text-align is written for the label.
			if (label.getFlowCount() > 0) {

				IFlow flow = label.getFlow(0);
				if (flow instanceof Paragraph) {

					ow.prop("text-align", flow.getStyle().getTextAlign().getName().toLowerCase());
				}
			}
		}
		
		ow.end();
		
		if (imo instanceof Form) { // generate radiogroup LF props
			
			// These class rules are written again after the rule of every Form converted.
			ow.begin(".seagreen-radiogroup-linebreaks").prop("overflow", "hidden").end();
			ow.begin(".seagreen-radiogroup-linebreaks label").prop("display", "block").prop("white-space", "nowrap").end();
			ow.begin(".seagreen-radiogroup-table label").prop("white-space", "nowrap").end();
		}
		
		if (imo instanceof JumpMenu) { // generate JumpMenu props
			
			JumpMenu jm = (JumpMenu) imo;
			if (jm.isUseGoButton()) {
				
				// The SELECT fills the table cell, and the font is applied to both the SELECT and
				// the INPUT in one combined rule; if the menu had no style, font is null and that
				// rule stays empty.
				ow.begin(cssId + " SELECT").prop("width", "100%").end();
				ow.begin(cssId + " INPUT").end();
				ow.begin(cssId + " SELECT," + cssId + " INPUT");
				writeFontProps(font, ow);
				ow.end();
			}
		}
	}

	private static void writeFontProps(Font f, ObjectWriter ow) throws IOException {

		if (f != null) {
			
			String ff = f.getFamily();
			String gf = ff2gf.getProperty(ff);
			// With a table entry the value follows the quoted family after a comma; without one
			// only the quoted family is written.
			ff = "\"" + ff + "\"" + ((gf != null) ? ("," + gf) : ""); 
			ow.prop("font-family", ff);
			ow.prop("font-size", f.getSize() + "pt");
			ow.prop("font-weight", f.isBold() ? "bold" : "normal");
			ow.prop("font-style", f.isItalic() ? "italic" : "normal");
		}
	}

	private static String border2str(BorderEdge b) {

		// Gives width, lowercased style name and color, separated by spaces; a missing color
		// becomes an empty string, leaving a trailing space.
		return b.getWidth() + "pt " + b.getStyle().getName().toLowerCase() + " " +
			StringUtils.defaultString(color2str(b.getColor()));
	}

	private static String color2str(Color c) {

		// Returns null when there is no color, so callers must handle null.
		return (c != null) ? ("rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")") : null;
	}
}
