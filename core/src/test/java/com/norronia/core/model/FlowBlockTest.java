package com.norronia.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norronia.core.model.util.FlowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Checks the parent links, neighbour lookup, listener events and cloning of flow blocks.
 */
public class FlowBlockTest {

	@Test
	public void editingKeepsParentsAndNotifies() {
		FlowBlock block = new FlowBlock();
		final List events = new ArrayList();
		block.addFlowContainerListener(new IFlowContainerListener() {
			public void flowAdded(IFlow flow, int index) { events.add("added " + index); }
			public void flowChanged(IFlow flow, int index) { events.add("changed " + index); }
			public void flowRemoved(IFlow flow, int index) { events.add("removed " + index); }
		});
		Paragraph first = new Paragraph();
		TextFlow one = new TextFlow("one");
		first.addFlow(one);
		Paragraph second = new Paragraph();
		TextFlow two = new TextFlow("two");
		second.addFlow(two);
		block.addFlow(second);
		// Index 0 puts first ahead of second, so the text reads "one\ntwo", with paragraphs joined
		// by a newline.
		block.addFlow(first, 0);
		assertEquals("one\ntwo", FlowUtils.getText(block));
		assertSame(block, two.getFlowBlock());
		assertSame(second, two.getParagraph());

		// next/previous look beyond the paragraph unless asked to stay in it
		assertNull(one.getNextFlow(TextFlow.class, true));
		assertSame(two, one.getNextFlow(TextFlow.class, false));
		assertSame(one, two.getPreviousFlow(TextFlow.class, false));
		assertSame(second, first.getNextFlow());

		// Changing the list type of the paragraph at index 0 is reported as "changed 0".
		first.setListType(ParagraphListType.ORDERED);
		try {
			block.addFlow(two);
			fail("an attached flow cannot be added");
		} catch (RuntimeException expected) {
		}
		block.removeFlow(first);
		assertNull(first.getParent());
		assertNull(one.getFlowBlock());
		// Both adds report index 0, because first was inserted ahead of second. The rejected add
		// of an attached flow fires no event.
		assertEquals(Arrays.asList(new String[] {"added 0", "added 0", "changed 0", "removed 0"}), events);
	}

	@Test
	public void cloneCopiesTheFlows() {
		Label label = new Label();
		Paragraph paragraph = new Paragraph();
		Hyperlink link = new Hyperlink("http://example.com", "_self");
		link.addFlow(new TextFlow("x"));
		paragraph.addFlow(link);
		label.addFlow(paragraph);
		label.setAccessKey("a");
		// The clone is deep. The hyperlink is a new object, and its flow block is the clone, not
		// the original label.
		Label clone = (Label)label.clone();
		Hyperlink linkClone = (Hyperlink)((Paragraph)clone.getFlow(0)).getFlow(0);
		assertTrue(linkClone != link);
		assertEquals("http://example.com", linkClone.getUrl());
		assertSame(clone, linkClone.getFlowBlock());
		assertEquals("x", FlowUtils.getText(clone));
		assertEquals("a", clone.getAccessKey());
	}

}
