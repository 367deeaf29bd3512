/*
 * Gathers identifiers, preference keys, limits and web addresses used across the UI plugin;
 * classes implement this interface to use the names unqualified. It also extends the workbench's
 * action and preference constant interfaces, so implementors see those names as well.
 */
package com.norronia.ui;

import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPreferenceConstants;

public interface IApplicationConstants extends IWorkbenchActionConstants, IWorkbenchPreferenceConstants {
	/**
	 * Seven days in milliseconds (604,800,000), compared with the time elapsed since the last
	 * update; the product is int arithmetic and stays within int range.
	 */
	public static final long AUTO_UPDATE_PERIOD = 7 * 24 * 60 * 60 * 1000;

	public static final int TRIAL_PERIOD = 30;
	public static final String BUY_URL = "http://www.formsvendor.example/buy";
	public static final String SUPPORT_URL = "http://www.formsvendor.example/support";
	public static final String FORUMS_URL = "http://www.formsvendor.example/forums";
	public static final String DEFAULT_UPDATE_URL = "http://www.formsvendor.example/update";
	public static final String LICENSE_SERVER_URL = "http://www.formsvendor.example/ls/ls2.php";

	/**
	 * Compared without case against a path's extension, which carries no leading dot.
	 */
	public static final String FORM_FILE_EXTENSION = "sea";

	public static final String FEATURE_ID = "com.norronia";
	public static final String PLUGIN_ID = "com.norronia.ui";

	/**
	 * Editor, key scheme and perspective ids are PLUGIN_ID plus a suffix, so they change together
	 * if the plugin id changes.
	 */
	public static final String FORM_EDITOR_ID = PLUGIN_ID + ".formEditor";
	public static final String KEY_SCHEME_ID = PLUGIN_ID + ".keyScheme";

	public static final String M_INSERT = "insert";
	public static final String M_AUTOSHAPES = "autoshapes";
	public static final String M_FORM_FIELDS = "formFields";
	public static final String M_OPEN = "open";
	public static final String M_OPEN_RECENT = "openRecent";
	public static final String M_TOOLS = "tools";
	public static final String M_ONLINE_HELP = "help/onlineHelp";

	public static final String PERSPECTIVE_ID = PLUGIN_ID + ".perspective";

	public static final String PRESENTATION_FACTORY_ID_ID = PLUGIN_ID + ".presentationFactory";

	/**
	 * Preference keys are built by plain concatenation, and stored values are read under these
	 * exact strings, so changing the prefix or a suffix loses previously saved settings.
	 */
	public static final String PREFERENCES_PREFIX = PLUGIN_ID + ".preferences";
	public static final String PREF_FIRST_LAUNCH_TIMESTAMP = PREFERENCES_PREFIX + "firstLaunch.timestamp";
	public static final String PREF_SHOW_START_UP_PAGE = PREFERENCES_PREFIX + "showStartUpPage";
	public static final String PREF_SHOW_TIPS = PREFERENCES_PREFIX + "showTips";
	public static final String PREF_AUTO_UPDATE = PREFERENCES_PREFIX + "autoUpdate";
	public static final String PREF_LAST_UPDATE_TIMESTAMP = PREFERENCES_PREFIX + "lastUpdate.timestamp";
	public static final String PREF_UPDATE_URL = PREFERENCES_PREFIX + "updateURL";
	public static final String PREF_PROPERTY_PANEL_EXPANDED = PREFERENCES_PREFIX + "propertyPanel.expanded";
	public static final String PREF_PROPERTY_PANEL_HEIGHT = PREFERENCES_PREFIX + "propertyPanel.height";

	public static final String PREF_APPEARANCE_PAGE_ID = PREFERENCES_PREFIX + ".appearancePage";
	public static final String PREF_PREVIEW_IN_BROWSER_PAGE_ID = PREFERENCES_PREFIX + ".previewInBrowserPage";
	public static final String PREF_SOFTWARE_UPDATES_PAGE_ID = PREFERENCES_PREFIX + ".softwareUpdatesPage";

	/**
	 * These three keys are written out from PLUGIN_ID rather than built from PREFERENCES_PREFIX.
	 */
	public static final String PREF_DO_NOT_SHOW_LAYOUT_EDITOR_WARNING = PLUGIN_ID + ".preferences.doNotShowLayoutEditorWarning";
	public static final String PREF_DO_NOT_SHOW_TEMPLATE_EDITOR_WARNING = PLUGIN_ID + ".preferences.doNotShowCodeEditorWarning";
	public static final String PREF_DO_NOT_SHOW_IMAGE_INFO = PLUGIN_ID + ".preferences.doNotShowImageInfo";

	/**
	 * Trial-mode limits on field counts; the code that enforces them is not in this interface.
	 */
	public static final int TRIAL_FIELD_COUNT = 5;
	public static final int TRIAL_SEARCH_FIELD_COUNT = 2;

	public static final String WORKBENCH_PLUGIN_ID = "org.eclipse.ui";
	/**
	 * Id of the workbench's internal intro view; the window advisor checks it so that the intro
	 * activating itself does not close it.
	 */
	public static final String INTRO_VIEW_ID = WORKBENCH_PLUGIN_ID + ".internal.introview";
}
