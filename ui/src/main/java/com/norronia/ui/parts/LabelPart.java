/*
 * Edit part for a form label. It reuses flow-block display and only supplies a LabelEditor wired
 * to the viewer's command stack, so property edits run as commands on that stack.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Label;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.LabelEditor;

public class LabelPart extends FlowBlockPart {

    public LabelPart(Label label) {
        super(label);
    }
    
    protected IModelObjectEditor createModelObjectEditor() {
        return new LabelEditor(getLabel(), this, getViewer().getEditDomain().getCommandStack());
    }

    protected final Label getLabel() {
        return (Label) getModelObject();
    }

    protected Class getModelObjectClass() {
        return Label.class;
    }

}
