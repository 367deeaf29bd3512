/*
 * Exposes one edit part's strings to the checker as a list of items handed out one at a time.
 * next() moves nextIndex forward past blank items, activate() makes the item last handed out the
 * checked one at index, and select() and replaceSelection() then act on that item. Every widget
 * effect (focus, selection display and the replacing command) is queued through
 * DisplayUtils.asyncExec, so each runnable captures the index it was called for. Subclasses
 * implement loadItems(), setSelection() and the replace command.
 */
package com.norronia.ui.spellchecking;

import com.norronia.ui.util.DisplayUtils;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public abstract class SpellCheckingAdapter implements ISpellCheckingAdapter {
    /**
     * Item currently being checked; -1 after init() until the first activate().
     */
    protected int index;
    private String[] items = ArrayUtils.EMPTY_STRING_ARRAY;
    /**
     * Item last returned by next(); -1 before any.
     */
    private int nextIndex;
    private EditPart part;
    /**
     * Span last passed to select(), which replaceSelection() applies to items[index].
     */
    private int selectionLength;
    private int selectionStart;

    public SpellCheckingAdapter(EditPart part) {
        this.part = part;
    }

    public void activate() {
        // the checked word has moved on to the item last handed out
        index = nextIndex;
        setFocus(true);
    }

    protected abstract Command createReplaceSelectionCommand(String text);

    public void deactivate() {
        setFocus(false);
    }

    /**
     * The checked item, which replaceSelection's queued command also sees while index is briefly
     * set back.
     */
    public String getText() {
        return items[index];
    }

    /**
     * Looks one past nextIndex; e.g. items {"a", " ", "b"} after "a" was returned: item 1 is
     * blank, so nextIndex becomes 1 and the recursion finds "b" at 2.
     */
    public boolean hasNext() {
        // This also ends an empty array at once, since 0 <= -1 + 1.
        if (items.length <= nextIndex + 1)
            return false;

        if (StringUtils.isNotBlank(items[nextIndex + 1]))
            return true;

        // blank items are skipped
        nextIndex++;
        return hasNext();
    }

    protected void init() {
        // Both at -1 so the first next() returns items[0].
        index = -1;
        nextIndex = -1;
    }

    public abstract void loadItems();

    public String next() {
        if (!hasNext())
            return null;

        // the index follows on the next activate()
        nextIndex++;
        return items[nextIndex];
    }

    public void replaceSelection(String text) {
        // Edits the stored item first, e.g. "teh cat" with select(0, 3) and text "the" becomes
        // "the cat"; the span comes from the last select().
        items[index] = new StringBuffer(items[index])
            .replace(selectionStart, selectionStart + selectionLength, text)
            .toString();

        // Captured now because index can move on before the queued runnable runs.
        final int curIndex = index;

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                // built after the selection select() queued, on the item replaced
                // while the check may have moved on to the next
                int checkedIndex = index;
                index = curIndex;
                Command command = createReplaceSelectionCommand(text);
                index = checkedIndex;

                // Running it through the edit domain's GEF command stack puts the change in that
                // stack's undo history.
                part.getViewer().getEditDomain().getCommandStack().execute(command);
            }
        });
    }

    public void select(int start, int length) {
        selectionStart = start;
        selectionLength = length;

        // The queued selection is shown on the item checked at call time, not on whatever index
        // holds later.
        final int curIndex = index;

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                setSelection(curIndex, start, length);
            }
        });
    }

    protected void setFocus(final boolean hasFocus) {

        DisplayUtils.asyncExec(new Runnable() {
            public void run() {
                part.setFocus(hasFocus);

                // Revealing only on gaining focus scrolls the viewer to the part being checked.
                if (hasFocus)
                    part.getViewer().reveal(part);
            }
        });
    }

    public void setItems(String[] items) {
        // null is stored as an empty array so hasNext() returns false instead of failing; init()
        // restarts iteration from the first item.
        this.items = items == null ? ArrayUtils.EMPTY_STRING_ARRAY : items;
        init();
    }

    protected abstract void setSelection(int index, int start, int length);
}
