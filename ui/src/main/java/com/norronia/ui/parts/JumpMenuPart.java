/*
 * Shows a jump menu model as a combo-box figure with an optional go button and message text, and
 * keeps it in step with the model. refreshVisuals pushes the go-button flag and the message.
 * propertyChange repeats only the affected step for "useGoButton" or "message", then calls
 * refreshFigure. refreshOptions copies option labels into the combo box in model order. Drag
 * handles are limited to the east and west edges.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Option;
import com.norronia.ui.figures.JumpMenu;
import com.norronia.ui.policies.BlockResizableEditPolicy;
import com.norronia.ui.properties.IOptionFieldEditor;
import com.norronia.ui.properties.JumpMenuEditor;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPolicy;

public class JumpMenuPart extends AbstractOptionFieldPart {

    private JumpMenu jumpMenuFigure;

    public JumpMenuPart(com.norronia.core.model.JumpMenu jumpMenu) {
        super(jumpMenu);
    }

    /**
     * Each recognised property updates just its own part of the figure before refreshFigure
     * repaints. Unrelated properties are handled only by the superclass.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String property = evt.getPropertyName();
        if ("useGoButton".equals(property)) {
            refreshGoButton();
            refreshFigure();
        } else if ("message".equals(property)) {
            refreshMessage();
            refreshFigure();
        }
    }

    protected IFigure createBlockFigure() {
        jumpMenuFigure = new JumpMenu();
        return jumpMenuFigure;
    }

    protected void createEditPolicies() {
        super.createEditPolicies();
        // The mask allows only east and west handles, so users can drag the width but not the
        // height.
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new BlockResizableEditPolicy((PositionConstants.EAST |
            PositionConstants.WEST)));
    }

    protected IOptionFieldEditor createOptionFieldEditor() {
        return new JumpMenuEditor(getJumpMenu(), this, getViewer().getEditDomain().getCommandStack());
    }

    protected Class getModelObjectClass() {
        return com.norronia.core.model.JumpMenu.class;
    }

    /**
     * Labels are copied in list order so that combo entry i matches option i. For example, options
     * "Home","News" give items ["Home","News"], and an empty option list gives an empty array.
     */
    protected void refreshOptions() {
        List options = getJumpMenu().getOptions();
        int count = options.size();
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            Option option = (Option) options.get(i);
            items[i] = option.getLabel();
        }
        jumpMenuFigure.getComboBox().setItems(items);
    }

    protected void refreshVisuals() {
        refreshGoButton();
        refreshMessage();
        super.refreshVisuals();
    }

    /**
     * Casts the model object, so it fails with ClassCastException if the part was built for
     * another model type.
     */
    private com.norronia.core.model.JumpMenu getJumpMenu() {
        return (com.norronia.core.model.JumpMenu) getModelObject();
    }

    private void refreshGoButton() {
        jumpMenuFigure.setUseGoButton(getJumpMenu().isUseGoButton());
    }

    private void refreshMessage() {
        jumpMenuFigure.getComboBox().setMessage(getJumpMenu().getMessage());
    }

}
