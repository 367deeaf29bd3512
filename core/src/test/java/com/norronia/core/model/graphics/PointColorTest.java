package com.norronia.core.model.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PointColorTest {

	@Test
	public void translateMovesThePointButNotItsCopy() {
		Point point = new Point(1, 2);
		Point copy = point.getCopy();
		// translate changes the point in place and returns it. getCopy is independent and keeps
		// the old values.
		assertSame(point, point.translate(new Point(10, 20)));
		assertEquals(new Point(11, 22), point);
		assertEquals(new Point(1, 2), copy);
		assertEquals(new Rectangle(11, 22, 0, 0).getLocation(), point);
	}

	@Test
	public void colorsAreEqualByComponents() {
		assertEquals(new Color(0, 0, 0), Color.BLACK);
		assertEquals(new Color(255, 255, 255).hashCode(), Color.WHITE.hashCode());
		assertFalse(new Color(1, 2, 3).equals(new Color(3, 2, 1)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void colorComponentsAreBytes() {
		// Each component must be 0 to 255, so 256 is rejected.
		new Color(0, 256, 0);
	}

}
