/*
 * Signals that a named spell checking dictionary could not be loaded, putting the name in the
 * message and keeping the cause.
 */
package com.norronia.ui.spellchecking;

import java.text.MessageFormat;

public class SpellLoadDictionaryException extends SpellCheckingException {

	private static final long serialVersionUID = 6680291901374582258L;

	public SpellLoadDictionaryException(String dictionary, Throwable cause) {
		super(MessageFormat.format("Error loading Spell Checking dictionary \"{0}\".", 
				new String[] {dictionary}), cause);
	}
}
