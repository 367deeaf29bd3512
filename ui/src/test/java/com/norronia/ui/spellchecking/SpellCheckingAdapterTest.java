package com.norronia.ui.spellchecking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.gef.commands.Command;
import org.junit.Test;

/**
 * Tests how a part's adapter hands out its texts: the word finder reads the next text ahead, and
 * the adapter's current text follows when the target activates it again.
 */
public class SpellCheckingAdapterTest {

	/**
	 * The part is null and the UI hooks do nothing. The four items include a blank one, which is
	 * skipped.
	 */
	private static class Adapter extends SpellCheckingAdapter {
		Adapter() {
			super(null);
		}

		protected Command createReplaceSelectionCommand(String text) {
			return null;
		}

		public void loadItems() {
			setItems(new String[] {"one", " ", "two", "three"});
		}

		protected void setFocus(boolean hasFocus) {
		}

		protected void setSelection(int index, int start, int length) {
		}
	}

	@Test
	public void eachTextIsHandedOutOnceAndBecomesCurrentOnActivation() {
		Adapter adapter = new Adapter();
		adapter.loadItems();
		adapter.activate();

		assertEquals("one", adapter.next());
		// next() reads ahead. getText() changes only on activate().
		adapter.activate();
		assertEquals("one", adapter.getText());

		// read ahead, blank text skipped: the current text stays until the next activation
		assertEquals("two", adapter.next());
		assertEquals("one", adapter.getText());
		adapter.activate();
		assertEquals("two", adapter.getText());

		assertEquals("three", adapter.next());
		adapter.activate();
		assertEquals("three", adapter.getText());
		// With the blank skipped, nothing is left after "three".
		assertFalse(adapter.hasNext());
	}
}
