package com.norronia.ui.common;

/**
 * Defines constants used by the visual objects framework.
 */
public interface IVisualConstants {
	/**
	 * The key used to access the visual object associated with a widget,
	 * directly from the widget.
	 */
	public static final String VISUAL_OBJECT_DATA = "VISUAL_OBJECT";
}
