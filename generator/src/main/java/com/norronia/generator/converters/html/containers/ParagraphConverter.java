/*
 * Writes a paragraph as a div, or as an li inside an ol or ul when it has a list type. It looks at
 * the neighbouring paragraphs so that a run of list paragraphs of one kind shares a single list
 * element. It adds a br for an empty single text flow and an empty text child when there are no
 * flows. The hierarchical base converter writes the flows in between.
 */
package com.norronia.generator.converters.html.containers;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.ParagraphListType;
import com.norronia.core.model.TextFlow;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.HierConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;

public class ParagraphConverter extends HierConverter
{
	@Override
	public boolean canConvert(IModelObject imo)
	{
		return imo instanceof Paragraph;
	}

	public void convert(IModelObject imo, ObjectWriter ow, Context ctx)
		throws IOException
	{
		Paragraph paragraph = (Paragraph) imo;
		// If imo is an ordered/unordered paragraph,
		// encapsulate it in an 'ol' or 'ul'.
		Paragraph prev = paragraph.getPreviousParagraph();
		Paragraph next = paragraph.getNextParagraph();

		if (paragraph.getListType() == ParagraphListType.NONE) {
			ow.begin("div");
		} else if (paragraph.getListType() == ParagraphListType.ORDERED) {
			// A list is opened only at the start of a run. For three ordered paragraphs in a row,
			// the first opens ol and li, the second opens only li, and the third opens only li
			// too.
			if(prev == null || prev.getListType() != ParagraphListType.ORDERED) {
				ow.begin("ol");
			}
			ow.begin("li");
		} else if (paragraph.getListType() == ParagraphListType.UNORDERED) {
			if(prev == null || prev.getListType() != ParagraphListType.UNORDERED) {
				ow.begin("ul");
			}
			ow.begin("li");
		}

		// The id is set right after the div or li has begun, so it lands on that element and not
		// on the enclosing ol or ul.
		ow.prop("id", "e" + ctx.indexOf(imo));

		// A paragraph whose only flow is a zero-length text flow gets a br element before its
		// children.
		if(paragraph.getFlowCount() == 1
			&& paragraph.getFirstFlow() instanceof TextFlow
			&& paragraph.getFirstFlow().getLength() == 0) {
			ow.begin("br").end();
		}

		// Add an empty text child in case of no children.

		if(paragraph.getFlowCount() == 0) {
			ow.text("");
		}

		super.convert(imo, ow, ctx);

		if (paragraph.getListType() == ParagraphListType.NONE) {
			ow.end();
		} else if (paragraph.getListType() == ParagraphListType.ORDERED) {
			ow.end(); //li
			// This mirrors the opening check on the following paragraph. In the three-paragraph
			// run, only the third closes the ol after its li, which keeps begin and end balanced.
			if(next == null || next.getListType() != ParagraphListType.ORDERED) {
				ow.end(); //ol
			}
		} else if (paragraph.getListType() == ParagraphListType.UNORDERED) {
			ow.end(); //li
			if(next == null || next.getListType() != ParagraphListType.UNORDERED) {
				ow.end(); //ul
			}
		}
	}
}
