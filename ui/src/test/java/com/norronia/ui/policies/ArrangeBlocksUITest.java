package com.norronia.ui.policies;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

import com.norronia.core.model.FieldSet;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBoundable;
import com.norronia.ui.parts.LayoutDriver;

/** Blocks dragged, resized, brought to front, moved to back and adjusted in size; the CSS follows. */
public class ArrangeBlocksUITest {

	/**
	 * Moving keeps the size, the east handle changes only the width, the CSS carries the model
	 * values in pt, and every drag is its own undo step.
	 */
	@Test
	public void draggingAndResizingChangeTheBoundsAndTheCss() throws Exception {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Form Fields", "TextArea");
		flush();
		d.click(40, 40);
		IBlock area = (IBlock) d.form.getBlocks().get(0);
		com.norronia.core.model.graphics.Rectangle before = model(area);

		Rectangle r = d.bounds(area);
		// The drag goes 120 right and 60 down. The check asks only for half of that, so it does
		// not depend on the scale between view pixels and model units.
		d.drag(r.x + 10, r.y + 10, r.x + 130, r.y + 70);
		com.norronia.core.model.graphics.Rectangle moved = model(area);
		assertTrue(moved.toString(), moved.getX() > before.getX() + 60 && moved.getY() > before.getY() + 30);
		assertEquals(before.getSize(), moved.getSize());

		// the handle in the middle of the right side widens the block
		Point east = d.handle(area, PositionConstants.EAST);
		// The handle moves 80 pixels right. The width must grow by more than 40, while the
		// location and height stay as they were.
		d.drag(east.x, east.y, east.x + 80, east.y);
		com.norronia.core.model.graphics.Rectangle resized = model(area);
		assertEquals(moved.getLocation(), resized.getLocation());
		assertTrue(resized.toString(), resized.getWidth() > moved.getWidth() + 40);
		assertEquals(moved.getHeight(), resized.getHeight(), 0.01f);

		// The generated CSS must hold the model floats exactly as they print, with the pt unit,
		// for left, top and width.
		String css = FileUtils.readFileToString(new File(d.generate(), "${form-name}_files/style.css"), "UTF-8");
		assertTrue(css, css.contains("left: " + resized.getX() + "pt;"));
		assertTrue(css, css.contains("top: " + resized.getY() + "pt;"));
		assertTrue(css, css.contains("width: " + resized.getWidth() + "pt;"));

		// one undo a drag
		menu("Edit", "Undo");
		flush();
		assertEquals(moved, model(area));
		// The second undo returns to the first bounds, so the resize and the move were separate
		// commands.
		menu("Edit", "Undo");
		flush();
		assertEquals(before, model(area));
		d.close();
	}

	/**
	 * The order in the form's block list is what Bring To Front and Move To Back change. The entry
	 * that would change nothing is not offered.
	 */
	@Test
	public void orderAndSizeChangeFromTheContextMenu() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "Autoshapes", "Rectangle");
		flush();
		d.click(40, 40);
		menu("Insert", "Autoshapes", "Ellipse");
		flush();
		d.click(60, 50);
		IBlock rectangle = (IBlock) d.form.getBlocks().get(0);
		IBlock ellipse = (IBlock) d.form.getBlocks().get(1);

		d.select(rectangle);
		// The rectangle is still first in the list, so it cannot go further back.
		assertFalse(d.hasContextMenu("Move To Back"));
		d.contextMenu("Bring To Front");
		assertEquals(List.of(ellipse, rectangle), blocks(d));
		d.select(rectangle);
		assertFalse(d.hasContextMenu("Bring To Front"));
		d.contextMenu("Move To Back");
		assertEquals(List.of(rectangle, ellipse), blocks(d));

		// Adjust Size fits a widened check box to its label again
		menu("Insert", "Form Fields", "Check Box");
		flush();
		d.click(40, 150);
		IBlock box = (IBlock) d.form.getBlocks().get(2);
		Point east = d.handle(box, PositionConstants.EAST);
		d.drag(east.x, east.y, east.x + 100, east.y);
		com.norronia.core.model.graphics.Rectangle widened = model(box);
		d.select(box);
		d.contextMenu("Adjust Size");
		// Of the 100-pixel widening, more than 60 must be taken back, with the location kept.
		assertTrue(box.getBounds() + " " + widened, model(box).getWidth() < widened.getWidth() - 60);
		assertEquals(widened.getLocation(), model(box).getLocation());
		d.close();
	}

	@Test
	public void blocksStayOnTheFormAndAFieldSetKeepsRoomForItsBlocks() {
		LayoutDriver d = LayoutDriver.newForm();
		menu("Insert", "FieldSet");
		flush();
		d.drag(30, 30, 280, 160);
		FieldSet fieldSet = (FieldSet) d.form.getBlocks().get(0);
		Rectangle set = d.bounds(fieldSet);
		menu("Insert", "Form Fields", "Check Box");
		flush();
		d.click(set.x + 30, set.y + 40);
		assertEquals(1, fieldSet.getBlockCount());
		com.norronia.core.model.graphics.Rectangle placed = model(fieldSet);

		// dragged past the top left corner of the form, the field set stops at its edges
		set = d.bounds(fieldSet);
		// The drag starts 5,15 inside the field set and goes 65 left and 65 up, past the form's
		// top left corner.
		d.drag(set.x + 5, set.y + 15, set.x - 60, set.y - 50);
		assertTrue(fieldSet.getBounds().toString(), fieldSet.getBounds().getX() >= 0 && fieldSet.getBounds().getY() >= 0);
		menu("Edit", "Undo");
		flush();
		// Undo restores the placed bounds, so the later steps start from the original location.
		assertEquals(placed, model(fieldSet));

		// a drag that starts on the empty form moves nothing, also across the field set
		set = d.bounds(fieldSet);
		// The drag starts 40 right of and 30 below the field set, on the empty form.
		d.drag(set.right() + 40, set.bottom() + 30, set.x + 20, set.y + 20);
		assertEquals(placed, model(fieldSet));

		// a field set cannot be made smaller than the blocks it holds: it stops around them
		d.select(fieldSet);
		Point corner = d.handle(fieldSet, PositionConstants.SOUTH_EAST);
		// The corner is dragged to 20,20 past the set's top left, smaller than the check box
		// inside it allows.
		d.drag(corner.x, corner.y, corner.x - set.width + 20, corner.y - set.height + 20);
		assertTrue(fieldSet.getBounds().toString(), fieldSet.getBounds().getWidth() < placed.getWidth());
		Rectangle inside = d.bounds(fieldSet.getBlocks().get(0));
		assertTrue(d.bounds(fieldSet) + " holds " + inside, d.bounds(fieldSet).contains(inside));
		d.close();
	}

	/**
	 * Reads the bounds on the UI thread and keeps a copy, so later edits don't change a recorded
	 * value.
	 */
	private static com.norronia.core.model.graphics.Rectangle model(IBlock block) {
		return sync(() -> ((IBoundable) block).getBounds().getCopy());
	}

	/**
	 * Takes a copy of the list, so a later reorder does not show in an earlier result.
	 */
	private static List<?> blocks(LayoutDriver d) {
		return sync(() -> new ArrayList<Object>(d.form.getBlocks()));
	}
}
