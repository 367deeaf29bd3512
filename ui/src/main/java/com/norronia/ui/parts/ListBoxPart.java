/*
 * Shows a list box model as a figure that lists its option labels and highlights the model's
 * selection. refreshOptions rebuilds the items and then re-applies the selection. A "selection"
 * property change re-applies only the selection before refreshFigure.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.Option;
import com.norronia.ui.figures.ListBox;
import com.norronia.ui.properties.IOptionFieldEditor;
import com.norronia.ui.properties.ListBoxEditor;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;

public class ListBoxPart extends AbstractOptionFieldPart {

    private ListBox listBoxFigure;

    /**
     * Protected, so only code in this package, such as ModelPartFactory, creates it.
     */
    protected ListBoxPart(com.norronia.core.model.ListBox listBox) {
        super(listBox);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String property = evt.getPropertyName();
        if ("selection".equals(property)) {
            refreshSelection();
            refreshFigure();
        }
    }

    protected IFigure createBlockFigure() {
        listBoxFigure = new ListBox();
        return listBoxFigure;
    }

    protected IOptionFieldEditor createOptionFieldEditor() {
        return new ListBoxEditor(getListBox(), this, getViewer().getEditDomain().getCommandStack());
    }

    protected final com.norronia.core.model.ListBox getListBox() {
        return (com.norronia.core.model.ListBox) getField();
    }

    protected Class getModelObjectClass() {
        return com.norronia.core.model.ListBox.class;
    }

    /**
     * refreshSelection must follow setItems, because the indices it sends are positions in the new
     * item array. Applying them earlier would point at the old list.
     */
    protected void refreshOptions() {
        List options = getListBox().getOptions();
        int count = options.size();
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            Option option = (Option) options.get(i);
            items[i] = option.getLabel();
        }
        listBoxFigure.setItems(items);
        refreshSelection();
    }

    /**
     * Turns the selected Option set into list positions via getIndexOf. The order of indices
     * follows the set's iterator. Example: options [a,b,c] with {a,c} selected give the indices 0
     * and 2, and an empty selection gives an empty array.
     */
    private void refreshSelection() {
        Set selection = getListBox().getSelection();
        int[] indices = new int[selection.size()];
        int i = 0;
        for (Iterator iter = selection.iterator(); iter.hasNext(); ) {
            Option option = (Option) iter.next();
            indices[i] = getListBox().getIndexOf(option);
            i++;
        }
        listBoxFigure.select(indices);
    }

}
