package com.norronia.ui;

import org.junit.Test;

import com.norronia.ui.actions.ValidationUITest;
import com.norronia.ui.commands.UndoClipboardUITest;
import com.norronia.ui.palette.InsertBlocksUITest;
import com.norronia.ui.policies.ArrangeBlocksUITest;
import com.norronia.ui.properties.OptionListsUITest;
import com.norronia.ui.properties.PropertyPanelUITest;

/**
 * Runs the jobs on the blocks of the Form Layout step inside the assembled program: inserting, arranging, undoing
 * and the clipboard in one run, the property panel, option lists and validation in another.
 */
public class BlocksProgramTest {

	@Test
	public void blocksAreInsertedArrangedUndoneAndGoThroughTheClipboard() throws Exception {
		// The UI tests of each group run within one start of the program; moving a test to the
		// other group moves it to the other start.
		new ProgramRunner("blocks").runPassing(InsertBlocksUITest.class, ArrangeBlocksUITest.class,
				UndoClipboardUITest.class);
	}

	@Test
	public void propertyPanelOptionListsAndValidationSetTheBlocks() throws Exception {
		new ProgramRunner("blocks-panel").runPassing(PropertyPanelUITest.class, OptionListsUITest.class,
				ValidationUITest.class);
	}
}
