/*
 * Checked exception for spell-checking failures.
 */
package com.norronia.ui.spellchecking;

public class SpellCheckingException extends Exception {
    private static final long serialVersionUID = 4766682920540914924L;

    public SpellCheckingException(String message) {
        super(message);
    }

    public SpellCheckingException(String message, Throwable cause) {
        // Appends the cause's message on a new line, e.g. "Load failed" with cause "no file" gives
        // "Load failed\nno file".
        super(message + (cause == null ? "" : "\n" + cause.getMessage()), cause);
    }

    public SpellCheckingException(Throwable cause) {
        super(cause);
    }
}
