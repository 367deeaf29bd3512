package com.norronia.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Helpers for SWT widgets.
 */
public final class WidgetUtils {

	/**
	 * Hooks a listener to a widget for one event type.
	 * 
	 * @param widget the widget to listen to
	 * @param eventType the SWT event type, e.g. <code>SWT.Modify</code>
	 * @param listener the listener to be notified
	 */
	public static void hook(Widget widget, int eventType, Listener listener) {
		Assert.isLegal(widget != null, "The argument \"widget\" cannot be null");
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");

		widget.addListener(eventType, listener);
	}

	/**
	 * Hooks a listener to a widget for each of the given event types.
	 * 
	 * @param widget the widget to listen to
	 * @param eventTypes the SWT event types
	 * @param listener the listener to be notified
	 */
	public static void hook(Widget widget, int[] eventTypes, Listener listener) {
		// With an empty array nothing is hooked, and the widget and listener are not checked at
		// all.
		Assert.isLegal(eventTypes != null, "The argument \"eventTypes\" cannot be null");

		for (int i = 0; i < eventTypes.length; i++) {
			hook(widget, eventTypes[i], listener);
		}
	}

	/**
	 * Tells whether a widget is there to be shown and used: it exists and is
	 * not disposed.
	 * 
	 * @param widget the widget, may be <code>null</code>
	 * @return <code>true</code> if the widget is not <code>null</code> and not
	 *         disposed
	 */
	public static boolean isVisualized(Widget widget) {
		// Tolerates null. Most calls on a disposed SWT widget throw, so check this before using a
		// widget that may be gone.
		return widget != null && !widget.isDisposed();
	}

	private WidgetUtils() {
	}
}
