package com.norronia.ui.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.gef.commands.CompoundCommand;
import org.junit.Test;

import com.norronia.core.model.CompoundFlow;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Hyperlink;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;

/** The text editing rules of a Text block across its paragraphs, run as the commands they build. */
public class FlowUtilsTest {

	@Test
	public void newLineSplitsTheParagraphAndBackspaceJoinsItAgain() {
		FlowBlock block = block("Hello world");
		TextFlow first = flow(block, 0, 0);
		CompoundCommand command = new CompoundCommand();
		// Splitting "Hello world" at 5 gives "Hello" and " world". The caret moves to offset 0 of
		// the new paragraph.
		FlowLocation location = FlowUtils.newLine(first, 5, command);
		// FlowUtils only adds commands. The model changes when they execute.
		command.execute();
		assertEquals("Hello\n world", text(block));
		assertEquals(" world", ((TextFlow) location.getFlow()).getText());
		assertEquals(0, location.getOffset());

		CompoundCommand backspace = new CompoundCommand();
		// Backspace at offset 0 of a paragraph joins it to the previous one. The caret goes to the
		// old end of "Hello", offset 5.
		location = FlowUtils.backspaceText((TextFlow) location.getFlow(), 0, backspace);
		backspace.execute();
		assertEquals("Hello world", text(block));
		assertEquals(1, block.getFlowCount());
		assertEquals(new FlowLocation(first, 5), location);

		// Undo runs in reverse order of execution: the join first, then the split.
		backspace.undo();
		command.undo();
		assertEquals("Hello world", text(block));
		assertEquals(1, block.getFlowCount());
	}

	@Test
	public void deleteAtTheEndOfAParagraphJoinsTheNextOne() {
		FlowBlock block = block("one", "two");
		CompoundCommand command = new CompoundCommand();
		// Offset 3 is the end of "one", so delete pulls "two" into that paragraph. The caret stays
		// at 3.
		FlowLocation location = FlowUtils.deleteText(flow(block, 0, 0), 3, command);
		command.execute();
		assertEquals("onetwo", text(block));
		assertEquals(3, location.getOffset());
		command.undo();
		assertEquals("one\ntwo", text(block));
	}

	@Test
	public void backspaceAndDeleteAtTheEndsOfTheTextChangeNothing() {
		FlowBlock block = block("one");
		CompoundCommand command = new CompoundCommand();
		// Backspace at the start and delete at the end of the only paragraph add no command and
		// keep the offset.
		assertEquals(0, FlowUtils.backspaceText(flow(block, 0, 0), 0, command).getOffset());
		assertEquals(3, FlowUtils.deleteText(flow(block, 0, 0), 3, command).getOffset());
		assertEquals(0, command.size());
	}

	@Test
	public void removingTextAcrossParagraphsJoinsTheirEnds() {
		FlowBlock block = block("first", "middle", "last");
		CompoundCommand command = new CompoundCommand();
		// From offset 2 of "first" to offset 1 of "last": "fi" + "ast" = "fiast". The whole middle
		// paragraph goes.
		FlowLocation location = FlowUtils.removeText(new FlowLocation(flow(block, 0, 0), 2),
				new FlowLocation(flow(block, 2, 0), 1), command);
		command.execute();
		assertEquals("fiast", text(block));
		assertEquals(2, location.getOffset());
		command.undo();
		assertEquals("first\nmiddle\nlast", text(block));

		// Here the end lies in the second flow, "st", of a paragraph "la" + "st": "fi" + "t" =
		// "fit".
		block = block("first", "la");
		((Paragraph) block.getFlow(1)).addFlow(new TextFlow("st"));
		command = new CompoundCommand();
		FlowUtils.removeText(new FlowLocation(flow(block, 0, 0), 2), new FlowLocation(flow(block, 1, 1), 1), command);
		command.execute();
		assertEquals("fit", text(block));
	}

	@Test
	public void replacingTextAcrossParagraphsLeavesTheNewTextSelected() {
		FlowBlock block = block("cat one", "two cat");
		CompoundCommand command = new CompoundCommand();
		// "one\ntwo" is replaced: "cat " + "dog and" + " cat". The selection covers offsets 4 to
		// 11, the 7 new characters.
		FlowSelection selection = FlowUtils.replaceText(new FlowLocation(flow(block, 0, 0), 4),
				new FlowLocation(flow(block, 1, 0), 3), "dog and", command);
		command.execute();
		assertEquals("cat dog and cat", text(block));
		assertEquals(4, selection.getStartLocation().getOffset());
		assertEquals(11, selection.getEndLocation().getOffset());
	}

	@Test
	public void overwritingPastTheEndOfAFlowContinuesInTheNextOne() {
		FlowBlock block = block("");
		Paragraph paragraph = (Paragraph) block.getFlow(0);
		TextFlow first = (TextFlow) paragraph.getFlow(0);
		first.setText("ab");
		paragraph.addFlow(new TextFlow("cde"));
		CompoundCommand command = new CompoundCommand();
		// Overwriting "XYZ" at offset 1 of "ab" replaces "b", then "cd" of the next flow: "aXYZe".
		// The caret ends at 1 + 3 = 4.
		FlowLocation location = FlowUtils.overwriteText(new FlowLocation(first, 1), new FlowLocation(first, 1),
				"XYZ", command);
		command.execute();
		assertEquals("aXYZe", text(block));
		assertEquals(new FlowLocation(first, 4), location);

		// Five characters from offset 1, "XYZef", are replaced across the following flows, giving
		// "a12345gh".
		paragraph.addFlow(new TextFlow("fgh"));
		command = new CompoundCommand();
		FlowUtils.overwriteText(new FlowLocation(first, 1), new FlowLocation(first, 1), "12345", command);
		command.execute();
		assertEquals("a12345gh", text(block));
	}

	@Test
	public void aLinkFromTheStartOfAFlowOverTheNextOnesKeepsItsPlace() {
		FlowBlock block = block("ab");
		Paragraph paragraph = (Paragraph) block.getFlow(0);
		paragraph.addFlow(new TextFlow("cd"));
		paragraph.addFlow(new TextFlow("ef"));
		CompoundCommand command = new CompoundCommand();
		// A link from offset 0 of "ab" to offset 1 of "ef" keeps the text "abcdef". The paragraph
		// begins with the Hyperlink itself.
		FlowUtils.insertHyperlink(new FlowLocation(flow(block, 0, 0), 0), new FlowLocation(flow(block, 0, 2), 1),
				"http://localhost/", "_blank", command);
		command.execute();
		assertEquals("abcdef", text(block));
		assertEquals(Hyperlink.class, paragraph.getFlow(0).getClass());
	}

	@Test
	public void copiedFlowsArePastedInTheirOrder() {
		FlowBlock block = block("abc");
		TextFlow source = flow(block, 0, 0);
		Paragraph paragraph = (Paragraph) block.getFlow(0);
		paragraph.addFlow(new TextFlow("def"));
		TextFlow target = flow(block("x"), 0, 0);
		// The target paragraph has null text, which text() reads as empty.
		target.setText(null);
		FlowBlock targetBlock = target.getFlowBlock();

		CompoundCommand command = new CompoundCommand();
		// Copies from offset 1 of "abc" to offset 2 of "def", giving "bc" and "de" in that order.
		// The caret ends at offset 2 of "de".
		FlowLocation location = FlowUtils.insertFlows(target, 0, FlowUtils.copyFlows(new FlowLocation(source, 1),
				new FlowLocation((TextFlow) paragraph.getFlow(1), 2)), command);
		command.execute();
		assertEquals("bcde", text(targetBlock));
		assertEquals(2, location.getOffset());
		assertEquals("de", ((TextFlow) location.getFlow()).getText());

		CompoundCommand paste = new CompoundCommand();
		// Flows pasted at the end of "de" follow in list order.
		FlowUtils.insertFlows((TextFlow) location.getFlow(), 2, Arrays.asList(new TextFlow("12"), new TextFlow("3")),
				paste);
		paste.execute();
		assertEquals("bcde123", text(targetBlock));
	}

	@Test
	public void pastedParagraphsSplitTheParagraphAtTheCaret() {
		FlowBlock block = block("startend");
		Paragraph first = new Paragraph();
		first.addFlow(new TextFlow("one"));
		Paragraph second = new Paragraph();
		second.addFlow(new TextFlow("two"));
		CompoundCommand command = new CompoundCommand();
		// Pasting two paragraphs at offset 5 of "startend": "one" joins "start", and "two" starts
		// a new paragraph ending in "end". The caret is after "two".
		FlowLocation location = FlowUtils.insertFlows(flow(block, 0, 0), 5, Arrays.asList(first, second), command);
		command.execute();
		assertEquals("startone\ntwoend", text(block));
		assertEquals("two", ((TextFlow) location.getFlow()).getText());
		assertEquals(3, location.getOffset());
	}

	/**
	 * Each string becomes a paragraph holding one TextFlow.
	 */
	private static FlowBlock block(String... paragraphs) {
		FlowBlock block = new FlowBlock();
		for (String text : paragraphs) {
			Paragraph paragraph = new Paragraph();
			paragraph.addFlow(new TextFlow(text));
			block.addFlow(paragraph);
		}
		return block;
	}

	private static TextFlow flow(FlowBlock block, int paragraph, int index) {
		return (TextFlow) ((Paragraph) block.getFlow(paragraph)).getFlow(index);
	}

	/**
	 * Paragraphs are joined by '\n', with none after the last.
	 */
	private static String text(FlowBlock block) {
		StringBuilder text = new StringBuilder();
		for (Iterator it = block.getFlows().iterator(); it.hasNext();) {
			append(text, (IFlow) it.next());
			if (it.hasNext()) {
				text.append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * Anything other than a TextFlow is taken as a CompoundFlow and read recursively. Null text
	 * counts as empty.
	 */
	private static void append(StringBuilder text, IFlow flow) {
		if (flow instanceof TextFlow) {
			text.append(((TextFlow) flow).getText() == null ? "" : ((TextFlow) flow).getText());
		} else {
			for (Object child : ((CompoundFlow) flow).getFlows()) {
				append(text, (IFlow) child);
			}
		}
	}
}
