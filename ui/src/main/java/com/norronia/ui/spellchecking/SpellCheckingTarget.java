/*
 * Presents the spell-checking adapters found among the top-level edit parts of a text viewer as
 * one stream of words. setStartsSentence() collects and loads the adapters; hasNext() and next()
 * read from the adapter at nextIndex, moving past exhausted ones, while activateNext() makes that
 * adapter the active one at index, which select() and replaceSelection() act on. setEndSentence()
 * deactivates the active adapter. setViewer() comes first, since the other methods read the viewer
 * or the adapter list built from it.
 */
package com.norronia.ui.spellchecking;

import com.norronia.ui.text.TextViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;

public class SpellCheckingTarget implements ISpellCheckingTarget {
    private List adapters;
    /**
     * Active adapter; -1 until activateNext().
     */
    int index;
    boolean isNextAdapter;
    /**
     * Adapter next() reads from; at or past adapters.size() once all are done.
     */
    int nextIndex;
    private TextViewer viewer;

    public void activateNext() {
        // the same adapter is activated again on each of its items
        if ((index >= 0) && (index < adapters.size()) && (index != nextIndex))
            ((ISpellCheckingAdapter) adapters.get(index)).deactivate();

        // E.g. adapters A and B: once A runs out, hasNext() has moved nextIndex to 1, so A is
        // deactivated and B activated.
        index = nextIndex;

        // Past the last adapter nothing is activated and index stays out of range until the next
        // setStartsSentence().
        if (index < adapters.size())
            ((ISpellCheckingAdapter) adapters.get(index)).activate();
    }

    public boolean canSpellCheck() {
        // Only direct children of the contents are inspected, the same ones setStartsSentence()
        // collects.
        List children = viewer.getContents().getChildren();
        Iterator iter = children.iterator();

        while (iter.hasNext()) {
            EditPart part = (EditPart) iter.next();
            Object o = part.getAdapter(ISpellCheckingAdapter.class);

            if (o != null)
                return true;
        }

        return false;
    }

    public boolean hasNext() {
        if (nextIndex >= adapters.size())
            return false;

        if (((ISpellCheckingAdapter) adapters.get(nextIndex)).hasNext())
            return true;

        // current adapter is exhausted, move on to the next one
        nextIndex++;
        return hasNext();
    }

    public String next() {
        if (hasNext())
            return ((ISpellCheckingAdapter) adapters.get(nextIndex)).next();

        return null;
    }

    public void replaceSelection(String text) {
        // Precondition for this and select(): activateNext() has run since setStartsSentence(),
        // otherwise index -1 makes List.get throw.
        ISpellCheckingAdapter adapter = (ISpellCheckingAdapter) adapters.get(index);
        adapter.replaceSelection(text);
    }

    public void select(int start, int length) {
        ISpellCheckingAdapter adapter = (ISpellCheckingAdapter) adapters.get(index);
        adapter.select(start, length);
    }

    public void setEndSentence() {
        // Guarded so ending with no active adapter, or after all were passed, does nothing.
        if ((index >= 0) && (index < adapters.size()))
            ((ISpellCheckingAdapter) adapters.get(index)).deactivate();
    }

    public void setStartsSentence() {
        // A fresh list each time, so parts added or removed since the last run are picked up and
        // every adapter reloads its items.
        adapters = new ArrayList();

        List children = viewer.getContents().getChildren();
        Iterator iter = children.iterator();

        while (iter.hasNext()) {
            EditPart part = (EditPart) iter.next();
            ISpellCheckingAdapter adapter = (ISpellCheckingAdapter) part
                .getAdapter(ISpellCheckingAdapter.class);

            if (adapter != null) {
                adapters.add(adapter);
                adapter.loadItems();
            }
        }

        // Reading starts at the first adapter; none is active yet.
        nextIndex = 0;
        index = -1;
    }

    public void setViewer(TextViewer viewer) {
        // Assert.isLegal throws IllegalArgumentException for a null viewer.
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        this.viewer = viewer;
    }
}
