/*
 * Stand-in for org.eclipse.jface.util.Assert, which JFace dropped long ago and GEF and Draw2d 3.2 still call
 * (GraphicalViewerImpl, ToolEntry, ActionRegistry, ZoomManager...). It is a fragment of org.eclipse.jface with
 * only the members GEF calls, handing on to org.eclipse.core.runtime.Assert.
 */
package org.eclipse.jface.util;

/**
 * Failures throw core.runtime's AssertionFailedException, unlike JFace's nested one.
 */
public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}

}
