package com.norronia.ui.spellchecking;

import com.norronia.ui.util.DisplayUtils;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public abstract class SpellCheckingAdapter implements ISpellCheckingAdapter {
    private boolean indexChanged = false;
    protected int index;
    private String[] items = ArrayUtils.EMPTY_STRING_ARRAY;
    private EditPart part;
    private int selectionLength;
    private int selectionStart;

    public SpellCheckingAdapter(EditPart part) {
        this.part = part;
    }

    public void activate() {
        setFocus(true);
    }

    protected abstract Command createReplaceSelectionCommand(String text);

    public void deactivate() {
        setFocus(false);
    }

    public String getText() {
        return items[index];
    }

    public boolean hasNext() {
        if (items.length <= index + 1)
            return false;

        if (StringUtils.isNotBlank(items[index + 1]))
            return true;

        // blank items are skipped
        index++;
        return hasNext();
    }

    protected void init() {
        index = -1;
        indexChanged = false;
    }

    public abstract void loadItems();

    public String next() {
        if (!hasNext())
            return null;

        if (index == -1) {
            index++;
            return items[index];
        }

        // the index is advanced on the next select()
        indexChanged = true;
        return items[index + 1];
    }

    public void replaceSelection(String text) {
        items[index] = new StringBuffer(items[index])
            .replace(selectionStart, selectionStart + selectionLength, text)
            .toString();

        final Command command = createReplaceSelectionCommand(text);

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                part.getViewer().getEditDomain().getCommandStack().execute(command);
            }
        });
    }

    public void select(int start, int length) {
        selectionStart = start;
        selectionLength = length;

        final int curIndex = index;

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                setSelection(curIndex, start, length);
            }
        });

        if (indexChanged) {
            indexChanged = false;
            index++;
        }
    }

    protected void setFocus(final boolean hasFocus) {

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                part.setFocus(hasFocus);

                if (hasFocus)
                    part.getViewer().reveal(part);
            }
        });
    }

    public void setItems(String[] items) {
        this.items = items == null ? ArrayUtils.EMPTY_STRING_ARRAY : items;
        init();
    }

    protected abstract void setSelection(int index, int start, int length);
}
