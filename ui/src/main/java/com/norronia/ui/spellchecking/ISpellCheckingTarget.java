/*
 * Contract for the whole text being checked: hands out words in order, marks sentence bounds, and
 * edits the active selection.
 */
package com.norronia.ui.spellchecking;

public interface ISpellCheckingTarget {
    public boolean canSpellCheck();

    public void replaceSelection(String text);

    public void activateNext();

    public void select(int offset, int length);

    public boolean hasNext();

    public String next();

    public void setStartsSentence();

    public void setEndSentence();
}
