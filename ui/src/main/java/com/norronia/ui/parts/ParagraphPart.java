/*
 * Shows a paragraph as a draw2d block flow bordered by a ParagraphBorder, and maps the model's
 * text alignment onto that flow. Alignment is applied on both full visual refreshes and style
 * refreshes. A "listType" change refreshes the parent part rather than only this one.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextAlign;
import com.norronia.ui.borders.ParagraphBorder;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.text.BlockFlow;
import org.eclipse.draw2d.text.FlowFigure;

public class ParagraphPart extends CompoundFlowPart {

    private BlockFlow blockFlow;

    public ParagraphPart(Paragraph modelObject) {
        super(modelObject);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String property = evt.getPropertyName();
        if ("listType".equals(property)) {
            getParent().refresh();
        }
    }

    protected FlowFigure createFlowFigure() {
        // The cast relies on the superclass creating a BlockFlow. The field is set here because
        // refreshAlignment writes to it on every refresh.
        blockFlow = (BlockFlow) super.createFlowFigure();
        blockFlow.setBorder(new ParagraphBorder(getParagraph()));
        return blockFlow;
    }

    protected void refreshFigureStyle() {
        super.refreshFigureStyle();
        refreshAlignment();
    }

    protected void refreshVisuals() {
        refreshAlignment();
        super.refreshVisuals();
    }

    private Paragraph getParagraph() {
        return (Paragraph) getCompoundFlow();
    }

    /**
     * Only LEFT, CENTER and RIGHT are mapped. Any other value, or null, leaves the flow's current
     * alignment unchanged.
     */
    private void refreshAlignment() {
        TextAlign textAlign = getParagraph().getStyle().getTextAlign();
        if (TextAlign.LEFT.equals(textAlign)) {
            blockFlow.setHorizontalAligment(PositionConstants.LEFT);
        } else if (TextAlign.CENTER.equals(textAlign)) {
            blockFlow.setHorizontalAligment(PositionConstants.CENTER);
        } else if (TextAlign.RIGHT.equals(textAlign)) {
            blockFlow.setHorizontalAligment(PositionConstants.RIGHT);
        }
    }

}
