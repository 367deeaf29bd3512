/*
 * Maps each model object to the graphical edit part class that displays it in the GEF viewer. The
 * instanceof checks run in a fixed order and the first match wins, so a subtype must be tested
 * before any supertype it extends. A model that matches no branch yields null.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Button;
import com.norronia.core.model.CheckBox;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.CompoundFlow;
import com.norronia.core.model.FieldSet;
import com.norronia.core.model.FileField;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.Hidden;
import com.norronia.core.model.ImageBlock;
import com.norronia.core.model.JumpMenu;
import com.norronia.core.model.Label;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.RadioGroup;
import com.norronia.core.model.TextArea;
import com.norronia.core.model.TextField;
import com.norronia.core.model.TextFlow;
import com.norronia.core.model.shapes.Ellipse;
import com.norronia.core.model.shapes.Polyline;
import com.norronia.core.model.shapes.Rectangle;
import com.norronia.core.model.shapes.RoundedRectangle;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class ModelPartFactory implements EditPartFactory {

    public EditPart createEditPart(EditPart context, Object model) {
        EditPart part = null;
        // Each branch casts to the matched type and passes the model to the part's constructor,
        // which stores it as the part's model.
        if (model instanceof Form) {
            part = new FormPart((Form) model);
        } else if (model instanceof Button) {
            part = new ButtonPart((Button) model);
        } else if (model instanceof CheckBox) {
        	part = new CheckBoxPart((CheckBox) model);
        } else if (model instanceof ComboBox) {
        	part = new ComboBoxPart((ComboBox) model);
        } else if (model instanceof ListBox) {
        	part = new ListBoxPart((ListBox) model);
        } else if (model instanceof RadioGroup) {
        	part = new RadioGroupPart((RadioGroup) model);
        } else if (model instanceof FieldSet) {
        	part = new FieldSetPart((FieldSet) model);
        } else if (model instanceof Label) {
        	part = new LabelPart((Label) model);
        } else if (model instanceof FlowBlock) {
        	part = new FlowBlockPart((FlowBlock) model);
        } else if (model instanceof TextFlow) {
        	part = new TextFlowPart((TextFlow) model);
        } else if (model instanceof Paragraph) {
        	part = new ParagraphPart((Paragraph) model);
        } else if (model instanceof CompoundFlow) {
        	part = new CompoundFlowPart((CompoundFlow) model);
        } else if (model instanceof ImageBlock) {
        	part = new ImageBlockPart((ImageBlock) model);
        } else if (model instanceof FileField) {
        	part = new FileFieldPart((FileField) model);
        } else if (model instanceof Hidden) {
        	part = new HiddenPart((Hidden) model);
        } else if (model instanceof TextArea) {
        	part = new TextAreaPart((TextArea) model);
        } else if (model instanceof TextField) {
        	part = new TextFieldPart((TextField) model);
        } else if (model instanceof JumpMenu) {
        	part = new JumpMenuPart((JumpMenu) model);
        } else if (model instanceof Polyline) {
            part = new PolylinePart((Polyline) model);
        } else if (model instanceof RoundedRectangle) {
            part = new RoundedRectanglePart((RoundedRectangle) model);
        } else if (model instanceof Rectangle) {
            part = new RectanglePart((Rectangle) model);
        } else if (model instanceof Ellipse) {
            part = new EllipsePart((Ellipse) model);
        }
        // Stays null when no branch matches, for example for any object that is none of these
        // model types.
        return part;
    }

}
