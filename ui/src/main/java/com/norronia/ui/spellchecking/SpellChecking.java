package com.norronia.ui.spellchecking;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Checks the spelling of the texts of an {@link ISpellCheckingTarget} with Jazzy.
 * <p>
 * The check runs on a worker thread. {@link #check()} starts it, or resumes it after the
 * {@link SpellCheckEvent} of the last spelling error was answered, and returns when the worker
 * reports the next error or has finished; the worker waits on each error until then.
 * </p>
 */
public class SpellChecking {
	/**
	 * A single shared instance, replaced whenever either dictionary differs. Replacing it drops
	 * the old one's listener, target and running state.
	 */
	private static SpellChecking instance;

	private String dictionaryPath;
	private boolean errorPending;
	private boolean finished;
	private SpellCheckerListener listener;
	private SpellChecker spellChecker;
	private boolean stopped;
	private ISpellCheckingTarget target;
	private Thread thread;
	private File userDictionary;

	/**
	 * Returns the spell checking on the given dictionaries; the dictionaries are loaded once.
	 * @param dictionaryPath the path of the word list, one word a line
	 * @param userDictionary the user's word list, to which added words are written
	 * @return the spell checking
	 * @throws SpellLoadDictionaryException if a dictionary cannot be read
	 */
	public static synchronized SpellChecking getInstance(String dictionaryPath, File userDictionary)
			throws SpellLoadDictionaryException {
		// ObjectUtils.equals treats two nulls as equal.
		if (instance == null || ! ObjectUtils.equals(instance.dictionaryPath, dictionaryPath)
				|| ! ObjectUtils.equals(instance.userDictionary, userDictionary)) {
			instance = new SpellChecking(dictionaryPath, userDictionary);
		}

		return instance;
	}

	private SpellChecking(String dictionaryPath, File userDictionary) throws SpellLoadDictionaryException {
		this.dictionaryPath = dictionaryPath;
		this.userDictionary = userDictionary;

		try {
			// A missing path is reported like an unreadable file, through
			// SpellLoadDictionaryException.
			if (dictionaryPath == null) {
				throw new FileNotFoundException("The dictionary is not installed.");
			}

			spellChecker = new SpellChecker(new SpellDictionaryHashMap(new File(dictionaryPath)));
		} catch (IOException e) {
			throw new SpellLoadDictionaryException(dictionaryPath, e);
		}

		try {
			spellChecker.setUserDictionary(new SpellDictionaryHashMap(userDictionary));
		} catch (IOException e) {
			throw new SpellLoadDictionaryException(userDictionary.getPath(), e);
		}
	}

	/**
	 * Starts the check, or resumes it after the last spelling error was answered, and waits for
	 * the next spelling error.
	 * @return <code>true</code> if the check has finished, <code>false</code> if it waits on a
	 * spelling error
	 */
	public synchronized boolean check() {
		// A null thread means no check is running or the last one finished. Flags and Jazzy's
		// state are reset before a fresh run. setTarget and setListener must be called first,
		// because the worker uses both.
		if (thread == null) {
			finished = false;
			stopped = false;
			errorPending = false;
			spellChecker.reset();
			thread = new Thread(new Runnable() {
				public void run() {
					checkTarget();
				}
			}, "Spell Checking");
			// A daemon thread, so a check left waiting on an error does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		} else {
			// Answers the pending error, which wakes the worker in waitForAnswer.
			errorPending = false;
			notifyAll();
		}

		try {
			// Looped to survive spurious wake-ups. It returns on the next error or at the end.
			while (! finished && ! errorPending) {
				wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		// Cleared so the next call starts a new run instead of resuming.
		if (finished) {
			thread = null;
		}

		return finished;
	}

	// Runs on the worker thread
	private void checkTarget() {
		try {
			target.setStartsSentence();
			SpellCheckingWordFinder finder = new SpellCheckingWordFinder(target);
			finder.addSpellCheckerListener(listener);
			spellChecker.checkSpelling(new StringWordTokenizer(finder));
		} finally {
			// In finally, so finished is set even when checking throws; otherwise check() and
			// stop() would wait forever.
			target.setEndSentence();

			synchronized (this) {
				finished = true;
				notifyAll();
			}
		}
	}

	// The dictionaries' words near the given one, capitalized as it is
	private List getSuggestions(String word) {
		List words = spellChecker.getSuggestions(word,
			spellChecker.getConfiguration().getInteger(Configuration.SPELL_THRESHOLD));
		List suggestions = new ArrayList(words.size());
		Iterator iter = words.iterator();

		while (iter.hasNext()) {
			Word suggestion = (Word) iter.next();

			// A capitalized word gets capitalized suggestions. Two suggestions can then become
			// equal (e.g. "the" and "The"), and the contains check drops the later one.
			if (Character.isUpperCase(word.charAt(0))) {
				suggestion = new Word(StringUtils.capitalize(suggestion.getWord()), suggestion.getCost());
			}

			if (! suggestions.contains(suggestion)) {
				suggestions.add(suggestion);
			}
		}

		return suggestions;
	}

	public void setListener(SpellCheckerListener listener) {
		// The previous listener is removed so only one receives Jazzy's events.
		if (this.listener != null) {
			spellChecker.removeSpellCheckListener(this.listener);
		}

		this.listener = listener;
		spellChecker.addSpellCheckListener(listener);
	}

	public void setTarget(ISpellCheckingTarget target) {
		this.target = target;
	}

	/**
	 * Stops the check: the spelling error waited on is cancelled and the worker ends.
	 */
	public synchronized void stop() {
		stopped = true;
		notifyAll();

		try {
			// Waits for the worker to end. stopped wakes waitForAnswer, which cancels the error it
			// waits on.
			while (thread != null && ! finished) {
				wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		thread = null;
	}

	// Runs on the worker thread: reports the error and waits until it is answered
	private synchronized void waitForAnswer(SpellCheckEvent event) {
		errorPending = true;
		notifyAll();

		try {
			while (errorPending && ! stopped) {
				wait();
			}
		} catch (InterruptedException e) {
			// An interrupt of the worker is treated as a stop.
			stopped = true;
		}

		// an error answered before the stop keeps its answer
		if (stopped && errorPending) {
			event.cancel();
		}
	}

	/**
	 * Listens to the check: the word finder reports the text it moves to, Jazzy the spelling
	 * errors.
	 */
	public abstract class SpellCheckerListener implements SpellCheckListener {
		public abstract void handleActivateNext();

		public abstract void handleSpellingError(SpellCheckEvent event);

		public abstract void handleTextChanged(String text);

		/** {@inheritDoc} */
		public void spellingError(SpellCheckEvent event) {
			// Runs on the worker thread. The handler is called before the worker blocks, and the
			// answer must come through check() or stop() from another thread.
			handleSpellingError(new SuggestingSpellCheckEvent(event, getSuggestions(event.getInvalidWord())));
			waitForAnswer(event);
		}
	}

	/**
	 * A spelling error with its suggestions: Jazzy leaves them to the listener. The answer is
	 * passed on to Jazzy's event.
	 */
	private static class SuggestingSpellCheckEvent implements SpellCheckEvent {
		private SpellCheckEvent event;
		private List suggestions;

		public SuggestingSpellCheckEvent(SpellCheckEvent event, List suggestions) {
			this.event = event;
			this.suggestions = suggestions;
		}

		/** {@inheritDoc} */
		public void addToDictionary(String newWord) {
			event.addToDictionary(newWord);
		}

		/** {@inheritDoc} */
		public void cancel() {
			event.cancel();
		}

		/** {@inheritDoc} */
		public short getAction() {
			return event.getAction();
		}

		/** {@inheritDoc} */
		public String getInvalidWord() {
			return event.getInvalidWord();
		}

		/** {@inheritDoc} */
		public String getReplaceWord() {
			return event.getReplaceWord();
		}

		/** {@inheritDoc} */
		public List getSuggestions() {
			return suggestions;
		}

		/** {@inheritDoc} */
		public String getWordContext() {
			return event.getWordContext();
		}

		/** {@inheritDoc} */
		public int getWordContextPosition() {
			return event.getWordContextPosition();
		}

		/** {@inheritDoc} */
		public void ignoreWord(boolean all) {
			event.ignoreWord(all);
		}

		/** {@inheritDoc} */
		public void replaceWord(String newWord, boolean replaceAll) {
			event.replaceWord(newWord, replaceAll);
		}
	}
}
