/*
 * Finds a pattern starting from a reference location and returns the matching selection.
 */
package com.norronia.ui.text;

public interface IFindAdapter {
	TextSelection find(TextLocation reference, String pattern,
			boolean forward, boolean ignoreCase, boolean wrap);
}
