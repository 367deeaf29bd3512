/*
 * Exposes an object's text as characters and converts between plain offsets and TextLocation
 * positions.
 */
package com.norronia.ui.text;

import java.text.CharacterIterator;

import org.eclipse.core.runtime.IAdaptable;

public interface ITextAdapter extends IAdaptable {
	CharacterIterator getCharacterIterator();

	CharSequence getCharSequence();

	TextLocation getLocation(int offset);

	int getOffset(TextLocation location);
}
