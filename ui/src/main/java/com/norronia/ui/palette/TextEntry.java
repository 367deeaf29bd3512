/*
 * Palette entry labelled "Text" that creates editable text blocks through TextCreationTool. Its
 * factory nests a new TextFlow inside a new Paragraph inside the FlowBlock, so each block starts
 * with one paragraph holding one inline flow.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.text.TextCreationTool;

public class TextEntry extends CreationToolEntry {

    /**
     * Create factory for the palette entry.
     */
    private static class TextFactory extends BlockFactory {
        public TextFactory() throws ClassNotFoundException {
            super(FlowBlock.class);
        }

        public Object getNewObject() {
            FlowBlock block = (FlowBlock) super.getNewObject();

            Paragraph paragraph = new Paragraph();
            TextFlow inline = new TextFlow();

            // The inline flow joins the paragraph before the paragraph joins the block, giving the
            // nesting of block, paragraph and text flow.
            paragraph.addFlow(inline);
            block.addFlow(paragraph);

            return block;
        }
    }

    /**
     * Tool entry for creating editable text.
     * 
     * @throws ClassNotFoundException
     */
    public TextEntry() throws ClassNotFoundException {
        super(null, "Text", new TextFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT"), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT"), TextCreationTool.class);
    }
}
