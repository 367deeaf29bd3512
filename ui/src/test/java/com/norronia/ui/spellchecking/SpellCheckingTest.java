package com.norronia.ui.spellchecking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the spell checking of a target's texts against a small word list written here, as the
 * Spell Checking dialog drives it: {@link SpellChecking#check()} stops on each misspelt word
 * until the event is answered.
 */
public class SpellCheckingTest {
	/**
	 * The word list has one word per line. The misspelt words and the added word in the texts
	 * below are left out of it.
	 */
	private static final String WORDS = "a\nbrown\ndog\nforms\nfox\nhello\njumps\nlazy\nline\n"
		+ "next\nover\nquick\nthe\nworld\n";

	/** A target over a few texts; records what the check does to it */
	private static class Target implements ISpellCheckingTarget {
		List calls = new ArrayList();
		private int index;
		private String[] texts;

		Target(String[] texts) {
			this.texts = texts;
		}

		public void activateNext() {
		}

		public boolean canSpellCheck() {
			return true;
		}

		public boolean hasNext() {
			return index < texts.length;
		}

		public String next() {
			return texts[index++];
		}

		public void replaceSelection(String text) {
			calls.add("replace " + text);
		}

		public void select(int offset, int length) {
			calls.add("select " + offset + "," + length);
		}

		public void setEndSentence() {
			calls.add("end");
		}

		public void setStartsSentence() {
			calls.add("start");
			index = 0;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dictionary;
	private SpellCheckEvent event;
	private String text;
	private File userDictionary;

	@Before
	public void setUp() throws IOException {
		dictionary = folder.newFile("english.0");
		FileUtils.writeStringToFile(dictionary, WORDS, "UTF-8");
		// The user dictionary starts empty.
		userDictionary = folder.newFile("user.dic");
	}

	/**
	 * This gets a new instance for the given user dictionary. The listener keeps only the last
	 * error event and the last text handed out.
	 */
	private SpellChecking start(File userDictionary, Target target) throws SpellLoadDictionaryException {
		SpellChecking spellChecking = SpellChecking.getInstance(dictionary.getPath(), userDictionary);
		spellChecking.setTarget(target);
		spellChecking.setListener(spellChecking.new SpellCheckerListener() {
			public void handleActivateNext() {
			}

			public void handleSpellingError(SpellCheckEvent event) {
				SpellCheckingTest.this.event = event;
			}

			public void handleTextChanged(String text) {
				SpellCheckingTest.this.text = text;
			}
		});
		return spellChecking;
	}

	private static List words(List suggestions) {
		List words = new ArrayList();
		Iterator iter = suggestions.iterator();

		while (iter.hasNext()) {
			words.add(((Word) iter.next()).getWord());
		}

		return words;
	}

	/**
	 * The timeout ends the test if a check waits on an event that is never answered.
	 */
	@Test(timeout = 20000)
	public void checkStopsOnEachMisspeltWordOfTheTexts() throws Exception {
		Target target = new Target(new String[] {"The quick brown fox", "jumps ovr the lazzy dog"});
		SpellChecking spellChecking = start(userDictionary, target);

		// check() returns false while stopped on a misspelt word and true once every text is done.
		assertFalse(spellChecking.check());
		assertEquals("ovr", event.getInvalidWord());
		assertEquals("jumps ovr the lazzy dog", text);
		// "jumps " is 6 characters, so "ovr" starts at 6. Likewise "lazzy" starts at 6+4+4=14.
		assertEquals(6, event.getWordContextPosition());
		assertTrue(words(event.getSuggestions()).contains("over"));
		event.ignoreWord(false);

		assertFalse(spellChecking.check());
		assertEquals("lazzy", event.getInvalidWord());
		assertEquals(14, event.getWordContextPosition());
		event.ignoreWord(false);

		assertTrue(spellChecking.check());
		// Ignored words cause no select or replace on the target.
		assertEquals(Arrays.asList(new String[] {"start", "end"}), target.calls);
	}

	@Test(timeout = 20000)
	public void addedWordIsWrittenToTheUserDictionaryAndAccepted() throws Exception {
		SpellChecking spellChecking = start(userDictionary, new Target(new String[] {"Norronia forms"}));

		assertFalse(spellChecking.check());
		assertEquals("Norronia", event.getInvalidWord());
		event.addToDictionary(event.getInvalidWord());
		assertTrue(spellChecking.check());
		// The added word is written with a trailing newline.
		assertEquals("Norronia\n", FileUtils.readFileToString(userDictionary, "UTF-8"));

		// the word list is read again on the next start
		File copy = new File(folder.getRoot(), "copy.dic");
		FileUtils.copyFile(userDictionary, copy);
		event = null;
		// A new instance over the copy must accept the word without raising an error.
		assertTrue(start(copy, new Target(new String[] {"the Norronia forms"})).check());
		assertEquals(null, event);
	}

	@Test(timeout = 20000)
	public void replacedWordsAreReplacedInTheTarget() throws Exception {
		// the second word is the last of its text: the next text is already read when it is replaced
		Target target = new Target(new String[] {"Helo wrld", "next line"});
		SpellChecking spellChecking = start(userDictionary, target);

		assertFalse(spellChecking.check());
		assertEquals("Helo", event.getInvalidWord());
		assertEquals("Hello", ((Word) event.getSuggestions().get(0)).getWord());
		event.replaceWord("Hello", false);

		assertFalse(spellChecking.check());
		assertEquals("wrld", event.getInvalidWord());
		// In "Hello wrld" the second word starts at 6, not 5, so positions follow the earlier
		// replacement, as the select 6,4 below shows.
		assertEquals(6, event.getWordContextPosition());
		event.replaceWord("world", false);

		assertTrue(spellChecking.check());
		assertEquals("next line", text);
		assertEquals(Arrays.asList(new String[] {"start", "select 0,4", "replace Hello", "select 6,4",
			"replace world", "end"}), target.calls);
	}

	@Test(timeout = 20000)
	public void stopEndsTheCheckWaitingOnAnError() throws Exception {
		Target target = new Target(new String[] {"ovr the lazzy dog"});
		SpellChecking spellChecking = start(userDictionary, target);

		assertFalse(spellChecking.check());
		assertEquals("ovr", event.getInvalidWord());
		spellChecking.stop();

		// stop() answers the pending event with CANCEL. The target then gets "end" with nothing
		// selected or replaced.
		assertEquals(SpellCheckEvent.CANCEL, event.getAction());
		assertEquals(Arrays.asList(new String[] {"start", "end"}), target.calls);
	}

	@Test
	public void missingDictionaryFailsToLoad() {
		try {
			// the dictionary is not in the bundle
			SpellChecking.getInstance(null, userDictionary);
			fail();
		} catch (SpellLoadDictionaryException e) {
		}

		try {
			// A path to a file that does not exist fails the same way.
			SpellChecking.getInstance(new File(folder.getRoot(), "none.0").getPath(), userDictionary);
			fail();
		} catch (SpellLoadDictionaryException e) {
		}
	}
}
