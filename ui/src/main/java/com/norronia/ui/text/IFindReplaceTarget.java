/*
 * Contract for an editor that can find and select text and can replace its current selection.
 */
package com.norronia.ui.text;

public interface IFindReplaceTarget {
	boolean canPerformFind();

	boolean findAndSelect(String findString, boolean forward,
			boolean caseSensitive, boolean wrap);

	TextSelection getSelection();

	String getSelectionText();

	boolean isEditable();

	void replaceSelection(String text);
}
