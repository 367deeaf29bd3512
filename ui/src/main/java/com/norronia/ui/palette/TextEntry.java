package com.norronia.ui.palette;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.ApplicationImages;

public class TextEntry extends CreationToolEntry {

    /**
     * Create factory for the palette entry.
     */
    private static class TextFactory extends BlockFactory {
        public TextFactory() throws ClassNotFoundException {
            super(loadFlowBlockClass());
        }

        public Object getNewObject() {
            FlowBlock block = (FlowBlock) super.getNewObject();

            Paragraph paragraph = new Paragraph();
            TextFlow inline = new TextFlow();

            paragraph.addFlow(inline);
            block.addFlow(paragraph);

            return block;
        }
    }

    /**
     * Cached FlowBlock class.
     */
    static Class flowBlockClass;

    /**
     * Returns FlowBlock class.
     * 
     * @return FlowBlock class
     */
    private static Class loadFlowBlockClass() {
        if( flowBlockClass == null )
            try {
                flowBlockClass = Class.forName("com.norronia.core.model.FlowBlock");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return flowBlockClass;
    }

    /**
     * Cached TextCreationTool class.
     */
    static Class textCreationToolClass;

    /**
     * Returns TextCreationTool class.
     * 
     * @return TextCreationTool class
     */
    private static Class loadTextCreationToolClass() {
        if( textCreationToolClass == null )
            try {
                textCreationToolClass =
                        Class.forName("com.norronia.ui.text.TextCreationTool");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return textCreationToolClass;
    }

    /**
     * Tool entry for creating editable text.
     * 
     * @throws ClassNotFoundException
     */
    public TextEntry() throws ClassNotFoundException {
        super(null, "Text", new TextFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT"), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT"), loadTextCreationToolClass());
    }
}
