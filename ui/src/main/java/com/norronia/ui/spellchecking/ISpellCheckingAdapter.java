/*
 * Contract for one source of checkable text: loads items, hands them out in order, and edits a
 * selection.
 */
package com.norronia.ui.spellchecking;

public interface ISpellCheckingAdapter {
    public void loadItems();

    public void activate();

    public void deactivate();

    public void replaceSelection(String selection);

    public boolean hasNext();

    public String next();

    public void select(int offset, int length);
}
