package com.norronia.ui.parts;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.IField;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.IModelObject;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * This one object both creates the tree parts and acts as their label provider, since it passes
 * itself to each ModelTreePart.
 */
public class ModelTreePartFactory extends LabelProvider implements EditPartFactory {
    
    public EditPart createEditPart(EditPart context, Object model) {
        if (model instanceof IModelObject) {
            return new ModelTreePart((IModelObject) model, this);
        } else {
            // Objects that are not model objects get no tree part.
            return null;
        }
    }
    
    /**
     * Override to provide a more user-friendly representation. For example, this method
     * returns "Text" for FlowBlock instances instead of "FlowBlock".
     *
     * @param element the object for which to retrieve a text representation
     * @return the text representation of <code>element</code>
     */
    public String getText(Object element) {
        String text;
        if (element instanceof FlowBlock) {
            // special case. To the user, a block with only text appears as text
            text = "Text"; //$NON-NLS-1$
        } else {
            // The element must not be null, because its class is read here.
            text = ClassUtils.getShortClassName(element.getClass());
            // special case. To the user, a field looks more user-friendly if the word
            // "Field" is not in the name. For example, "Text" instead of "TextField"
            if (element instanceof IField) {
                // chomp strips the suffix only when the name ends with it. A name like "FieldSet"
                // is left unchanged, and a name that does end in "Field" loses only that ending.
                text = StringUtils.chomp(text, "Field"); //$NON-NLS-1$
            }
            // special case. To the user, a flow looks more user-friendly if the word
            // "Flow" is not in the name. For example, "Text" instead of "TextFlow"
            if (element instanceof IFlow) {
                // This runs after the "Field" check, so an element that is both a field and a flow
                // has both endings stripped in that order.
                text = StringUtils.chomp(text, "Flow"); //$NON-NLS-1$
            }
        }
        return text;
    }

}
