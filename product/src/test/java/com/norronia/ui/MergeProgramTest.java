package com.norronia.ui;

import org.junit.Test;

import com.norronia.ui.spellchecking.SpellCheckingUITest;
import com.norronia.ui.wizards.ImportPDFUITest;
import com.norronia.ui.wizards.MergeFormUITest;

/** Runs Merge Form, the PDF import and spell checking inside the assembled program. */
public class MergeProgramTest {

	@Test
	public void formIsMergedPdfImportedAndSpellingChecked() throws Exception {
		// All three classes run in one launch of the program and share its workspace.
		new ProgramRunner("merge").runPassing(MergeFormUITest.class, ImportPDFUITest.class, SpellCheckingUITest.class);
	}
}
