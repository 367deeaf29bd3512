/*
 * Walks the text of an ISpellCheckingTarget one line at a time and hands the spell checker one
 * word per call to next(). When the current line runs out, it pulls more lines from the target.
 * Before the first word of a newly loaded line is returned, the target and the listeners are told
 * to move on, and the new text is broadcast. replace() splices a correction into the line that
 * holds the current word, shifts the pending next word by the change in length, and passes the
 * result to the listeners and the target.
 */
package com.norronia.ui.spellchecking;

import com.swabunga.spell.event.AbstractWordFinder;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.Word;
import com.swabunga.spell.event.WordNotFoundException;

import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SpellCheckingWordFinder extends AbstractWordFinder {
	// The fire methods notify listeners in reverse order of registration.
	private Vector eventListeners = new Vector();
	
	private boolean inited = false;
	private ISpellCheckingTarget target;

	// Counts the words handed out and is never reset, so only the very first word returned, at
	// index 0, is flagged as starting a sentence.
	private int wordIndex = -1;
	// True from the moment nextLine() loads a line until next() has announced that line; replace()
	// also uses it to choose between text and prevText.
	private boolean isNextLine = true;
	// Holds the previously announced line once a further line is loaded, so replace() can still
	// edit a current word that lies in it.
	private String prevText = "";

	public SpellCheckingWordFinder(ISpellCheckingTarget target) {
		this.target = target;
		inited = true;
	}
	
	public void addSpellCheckerListener(
			SpellChecking.SpellCheckerListener listener) {
		eventListeners.addElement(listener);
	}

	protected void fireTextChanged(String newText) {
		for (int i = eventListeners.size() - 1; i >= 0; i--)
			((SpellChecking.SpellCheckerListener) eventListeners.elementAt(i))
					.handleTextChanged(newText);
	}

	protected void fireActivateNext() {
		for (int i = eventListeners.size() - 1; i >= 0; i--)
			((SpellChecking.SpellCheckerListener) eventListeners.elementAt(i))
					.handleActivateNext();
		target.activateNext();
	}

	private int getNextWordEnd(String text, int startPos) {
		// Internet-like words end at a line break or a space instead of at the first non-word
		// character.
		if (SpellChecker.isINETWord(text.substring(startPos))) {
			for (int i = startPos; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (!Character.isLetterOrDigit(ch)) {
					if (ch == '\r' || ch == '\n') {
						return i;
					} else if (Character.isSpaceChar(ch)) {
						if (i > 0 && Character.isLetterOrDigit(text.charAt(i - 1))) {
							return i; 
						} else {
							return i - 1;
						}
					}
				}
			}
		} else {
			// Otherwise the word ends at the first position isWordChar rejects, or at the end of
			// the text if no such position exists.
			for (int i = startPos; i < text.length(); i++) {
				if (!isWordChar(i)) {
					return i;
				}
			}
		}
		return text.length();
	}

	@Override
	protected void init() {
		isNextLine = true;
	}

	@Override
	@SuppressWarnings("unused")
	public Word next() {
		if (!inited) {
			return null;
		}
		if (nextWord == null)
			// check if there are more words
			throw new WordNotFoundException("No more words found.");
		// OK, swap the next with the current
		currentWord.copy(nextWord);
		// are we are in new line
		if (isNextLine) {
			// The word just copied comes from a line loaded during the previous lookahead, so that
			// line is announced before its first word is handed out.
			fireActivateNext();
			fireTextChanged(text);
			isNextLine = false;
		}
		// now check if the current word starts a new sentence
		wordIndex++;
		startsSentence = (wordIndex == 0);

		int i = currentWord.getEnd();
		// nextCharIndex may load the target's next line, and from then on positions refer to that
		// new text.
		i = nextCharIndex(currentWord.getEnd());
		if (i == -1) {
			nextWord = null;
			return currentWord;
		}
		boolean foundWord = false;
		// Scans ahead for the start of the following word, crossing into later lines as needed; -1
		// means the target is exhausted, so the current word is the last one.
		while (true) {
			if (foundWord) {
				break;
			}
			if (isWordChar(i)) {
				nextWord.setStart(i);
				int end = getNextWordEnd(text, i);
				nextWord.setText(text.substring(i, end));
				foundWord = true;
			} else {
				i = nextCharIndex(i);
				if (i == -1) {
					nextWord = null;
					return currentWord;
				}
			}
		}
		if (!foundWord)
			nextWord = null;
		return currentWord;
	}

	private int nextCharIndex(int index) {
		// Empty lines are skipped. For example, with text of length 5, index 4 has no successor,
		// so the next line is loaded and the recursion with -1 restarts at 0.
		if (StringUtils.isNotEmpty(text) && index + 1 < text.length()) {
			return index + 1;
		} else {
			if (nextLine()) {
				return nextCharIndex(-1);
			} else {
				return -1;
			}
		}
	}

	private boolean nextLine() {
		if (! target.hasNext()) {
			return false;
		} else {
			// If several lines are loaded before any is announced, prevText keeps the last
			// announced line.
			if (! isNextLine) {
				prevText = text;
			}
			setText(target.next());
			isNextLine = true;
			return true;
		}
	}

	public void removeSpellCheckerListener(
			SpellChecking.SpellCheckerListener listener) {
		eventListeners.removeElement(listener);
	}

	public void replace(String newWord) {
		// Selects the current word in the target; the offsets are relative to the line that holds
		// the word.
		target.select(currentWord.getStart(), currentWord.getEnd() - currentWord.getStart());
		// When the lookahead has already loaded a new line, the current word still belongs to the
		// previous one.
		String repText = isNextLine ? prevText : text;
		// TODO: should never happen
		if (currentWord == null)
			throw new WordNotFoundException("No Words in current String");
		StringBuffer sb = new StringBuffer(repText.substring(0, currentWord
				.getStart()));
		sb.append(newWord);
		sb.append(repText.substring(currentWord.getEnd()));
		// For example, replacing "teh" with "thee" gives a diff of 1, which moves a following
		// word's start from 8 to 9.
		int diff = newWord.length() - currentWord.getText().length();
		currentWord.setText(newWord);
		// the next word moves only when it is in the same text
		if (nextWord != null && ! isNextLine)
			nextWord.setStart(nextWord.getStart() + diff);
		repText = sb.toString();
		// An edited previous line is only reported to listeners, because the finder's own text is
		// already the new line.
		if (! isNextLine) {
			setText(repText);
		}
		fireTextChanged(repText);
		target.replaceSelection(newWord);
	}

	public void setText(String newText) {
		text = newText;
	}
}
