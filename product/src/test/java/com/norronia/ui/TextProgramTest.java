package com.norronia.ui;

import org.junit.Test;

import com.norronia.ui.text.TextToolUITest;

/** Runs the jobs on the text of a Text block (typing, paragraphs, links, clipboard, find/replace) inside the assembled program. */
public class TextProgramTest {

	@Test
	public void textIsTypedEditedFoundAndReplaced() throws Exception {
		// Runs in its own folder, target/runs/text, apart from the other tests.
		new ProgramRunner("text").runPassing(TextToolUITest.class);
	}
}
