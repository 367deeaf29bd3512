/*
 * Plugin activator for an Eclipse workbench application, kept as a single instance that
 * getDefault() returns. The constructor records that instance and routes commons-logging and
 * platform log output before anything else runs. start() sets a Windows system property, writes
 * workbench preferences, stamps the first-launch time, and then fills the browser and recent-file
 * managers from XML files in the plugin state location. stop() writes both managers back to those
 * files through the same lazily built XStream. The managers and the startup thread are created on
 * first request, and earlyStartup() runs that thread in the background.
 */
package com.norronia.ui;

import com.norronia.ui.browser.BrowserManager;
import com.norronia.ui.browser.ExecutableBrowser;
import com.norronia.ui.browser.ScriptableBrowser;
import com.norronia.ui.license.LicenseManager;
import com.norronia.ui.util.BundlePathProvider;
import com.norronia.ui.util.LogPrinter;
import com.norronia.ui.util.RecentFileManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.safehaus.uuid.NativeInterfaces;

/**
 * Also serves as the IStartup hook, so the workbench calls earlyStartup() on this same instance
 * after start().
 */
public class ApplicationPlugin extends AbstractUIPlugin implements IStartup, IApplicationConstants {
	/**
	 * Both file names resolve inside getStateLocation(); each file is read once in start() and
	 * rewritten in stop().
	 */
	private static final String RECENT_FILES_FILENAME = "recentFiles.xml";
	private static final String BROWSERS_FILENAME = "browsers.xml";
  /**
   * Built on first use by getXStream() and shared by every load and store, so all four XML files
   * use one configuration.
   */
  private static XStream xStream;
	
	/**
	 * Set by the constructor; getDefault() returns null until the framework has instantiated the
	 * plugin.
	 */
	private static ApplicationPlugin instance;

	/**
	 * This and the next three fields are null until their getter first runs; loadBrowsers() and
	 * loadRecentFiles() fill the manager objects in place.
	 */
	private BrowserManager browserManager;
	private LicenseManager licenseManager;
	private RecentFileManager recentFileManager;
	private ApplicationStartup startup;

  public static ApplicationPlugin getDefault() {
		return instance;
	}
	
	  /**
	   * Configures the parser, class loader, type permissions and reference mode once; later calls
	   * return the same instance.
	   */
	  private static XStream getXStream() {
	    if (xStream == null) {
	      // the parser is named: the parser factory looks for a service file this bundle cannot see
	      xStream = new XStream(new MXParserDriver());
	      // the model types are found through this bundle, not the one of XStream
	      xStream.setClassLoader(ApplicationPlugin.class.getClassLoader());
	      // Permits types in com.norronia and all of its subpackages to be read from XML, which
	      // covers the manager classes that are persisted.
	      xStream.allowTypesByWildcard(new String[] { "com.norronia.**" });
	      // Writes an object that is reached more than once only once and points back to it by id,
	      // so shared references in the managers survive a save and reload.
	      xStream.setMode(XStream.ID_REFERENCES);
	    }
	    
	    return xStream;
	  }
	
	public ApplicationPlugin() {
		// A second construction fails with an AssertionFailedException instead of silently
		// replacing the singleton.
		Assert.isTrue(instance == null, "The application plugin is already instantiated");
		
		instance = this;
		
    // Runs in the constructor, before start(), so the logging setup is in place for every later
    // start-up step.
    initializeLogging();
	}
	
	/**
	 * getStartup() returns the same thread on each call, so a second call here would make
	 * Thread.start() throw IllegalThreadStateException.
	 */
	public void earlyStartup() {
		// run the startup work in a background thread
	  getStartup().start();
	}

	public BrowserManager getBrowserManager() {
		if (browserManager == null) {
			browserManager = new BrowserManager();
		}
		
		return browserManager;
	}
	
	/**
	 * Both dates are truncated to local midnight, so the result counts whole calendar days. For
	 * example, a first launch on day D at 15:00 expires at midnight D+30; any time on D+12 yields
	 * 18 days, and on D+30 or later it yields 0.
	 */
	public int getDaysTillTrialExpiration() {
    Date firstLaunchDate = DateUtils.truncate(
        new Date(getPluginPreferences().getLong("com.norronia.ui.preferencesfirstLaunch.timestamp")), Calendar.DATE);
    // The trial window is fixed at 30 days from the first-launch day.
    Date expirationDate = DateUtils.addDays(firstLaunchDate, 30);
    Date nowDate = DateUtils.truncate(new Date(), Calendar.DATE);
    long difference = expirationDate.getTime() - nowDate.getTime();
    
    if (difference <= 0) {
      return 0;
    } else {
      // 1000*60*60*24 is 86,400,000 ms per day and fits in int; the division drops any partial
      // day.
      return (int) (difference / (1000 * 60 * 60 * 24)); // normalize milliseconds to days
    }
	}
	
	/**
	 * Returns null when the bundle has no entry at the path; otherwise FileLocator.toFileURL
	 * resolves the entry to a file URL on disk, and the file-scheme prefix is stripped to leave a
	 * plain path.
	 */
	public String getEntryLocation(String path) throws IOException {
		URL normalized, location = getBundle().getEntry(path);
		
		if (location == null) {
			return null;
		}
		
		normalized = FileLocator.toFileURL(location);
		path = normalized.toExternalForm();
		
		if (path.startsWith("file://")) {
			return path.substring(7);
		} else if (path.startsWith("file:/")) {
			return path.substring(5);
		} else {
			return path;
		}
	}
	
	public LicenseManager getLicenseManager() {
		if (licenseManager == null) {
			// The license data lives under "license" in this plugin's state location.
			licenseManager = new LicenseManager(getStateLocation().append("license"));
		}
		
		return licenseManager;
	}
	
	public RecentFileManager getRecentFileManager() {
		if (recentFileManager == null) {
			recentFileManager = new RecentFileManager();
		}
		
		return recentFileManager;
	}
	
	/**
	 * The thread is only created here; earlyStartup() is what starts it.
	 */
	public ApplicationStartup getStartup() {
		if (startup == null) {
			startup = new ApplicationStartup();
			// Runs at the highest thread priority so the background start-up work is scheduled
			// ahead of normal threads.
			startup.setPriority(Thread.MAX_PRIORITY);
		}
		
		return startup;
	}
	
	public IPath getUserDictionaryLocation() {
		// Only builds the path inside the state location; nothing here creates or reads the file.
		return getStateLocation().append("user.dic");
	}
	
	/**
	 * A CoreException already carries a status, so it is logged as is; any other throwable is
	 * wrapped in an ERROR status with this plugin's id and code 0. The message comes from
	 * getLocalizedMessage() and may be null.
	 */
	public void log(Throwable e) {
		IStatus status;

		if (e instanceof CoreException) {
			status = ((CoreException)e).getStatus();
		} else {
			status = new Status(IStatus.ERROR, "com.norronia.ui", 0, e.getLocalizedMessage(), e);
		} 

		getLog().log(status);
	}

	/**
	 * super.start() must come first so the state location and plugin preferences are usable.
	 * Preferences are written before the managers are loaded, and an exception from loadBrowsers()
	 * ends start() before loadRecentFiles() runs.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);

		NativeInterfaces.setUseStdLibDir(true);
		
		initializeSystemProperties();
		initializePreferences();
		loadBrowsers();
		loadRecentFiles();
	}

	/**
	 * Browsers are stored before recent files; if storeBrowsers() throws, storeRecentFiles() does
	 * not run.
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		
		storeBrowsers();
		storeRecentFiles();
	}
	
	/**
	 * AbstractUIPlugin calls this when the registry is first requested. Each key maps to an icon
	 * path in this bundle, and callers look images up by these exact key strings. If
	 * FileLocator.find returns null, createFromURL gives the missing-image descriptor instead of
	 * failing.
	 */
	protected void initializeImageRegistry(ImageRegistry imageRegistry) {
		super.initializeImageRegistry(imageRegistry);

		imageRegistry.put("IMG_CHECK_BOX_CHECKED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/checkbox_on.gif"), null)));
		imageRegistry.put("IMG_CHECK_BOX_UNCHECKED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/checkbox_off.gif"), null)));
		imageRegistry.put("IMG_RADIO_BOX_CHECKED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/radio_on.gif"), null)));
		imageRegistry.put("IMG_RADIO_BOX_UNCHECKED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/radio_off.gif"), null)));
		imageRegistry.put("IMG_COMBO_BOX_BUTTON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/arrow_down.gif"), null)));
		imageRegistry.put("IMG_SROLLBAR_UP", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/scrollbar_up.gif"), null)));
		imageRegistry.put("IMG_SROLLBAR_DOWN", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/scrollbar_down.gif"), null)));
		imageRegistry.put("IMG_HIDDEN_FIELD", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/hiddenfield.gif"), null)));
		imageRegistry.put("IMG_IMAGE_BLOCK", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/imageblock.gif"), null)));
		imageRegistry.put("IMG_LOGO", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/logo.png"), null)));
		imageRegistry.put("IMG_NEXT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/next.png"), null)));
		imageRegistry.put("IMG_NEXT_OUTLINE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/next_outline.png"), null)));
		imageRegistry.put("IMG_NEXT_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/next_rollovered.png"), null)));
		imageRegistry.put("IMG_BORDER_NONE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_none.gif"), null)));
		imageRegistry.put("IMG_BORDER_ALL", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_all.gif"), null)));
		imageRegistry.put("IMG_BORDER_LEFT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_left.gif"), null)));
		imageRegistry.put("IMG_BORDER_TOP", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_top.gif"), null)));
		imageRegistry.put("IMG_BORDER_RIGHT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_right.gif"), null)));
		imageRegistry.put("IMG_BORDER_BOTTOM", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/border_bottom.gif"), null)));
		imageRegistry.put("IMG_SAMPLE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/sample.gif"), null)));
		imageRegistry.put("IMG_TAB_ADMIN_MODULE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/admin_module.png"), null)));
		imageRegistry.put("IMG_TAB_ADMIN_MODULE_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/admin_module_rollovered.png"), null)));
		imageRegistry.put("IMG_TAB_ADMIN_MODULE_SELECTED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/admin_module_selected.png"), null)));
		imageRegistry.put("IMG_TAB_CODE_EDITOR", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/code_editor.png"), null)));
		imageRegistry.put("IMG_TAB_CODE_EDITOR_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/code_editor_rollovered.png"), null)));
		imageRegistry.put("IMG_TAB_CODE_EDITOR_SELECTED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/code_editor_selected.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_LAYOUT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_layout.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_LAYOUT_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_layout_rollovered.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_LAYOUT_SELECTED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_layout_selected.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_PREVIEW", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_preview.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_PREVIEW_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_preview_rollovered.png"), null)));
		imageRegistry.put("IMG_TAB_FORM_PREVIEW_SELECTED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/form_preview_selected.png"), null)));
		imageRegistry.put("IMG_TAB_PUBLISH", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/publish.png"), null)));
		imageRegistry.put("IMG_TAB_PUBLISH_ROLLOVERED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/publish_rollovered.png"), null)));
		imageRegistry.put("IMG_TAB_PUBLISH_SELECTED", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/publish_selected.png"), null))); 
		imageRegistry.put("IMG_TAB_BACKGROUND", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/background.png"), null)));
		imageRegistry.put("IMG_TAB_BACKGROUND_LEFT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/background_left.png"), null)));
		imageRegistry.put("IMG_TAB_BACKGROUND_RIGHT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tabs/background_right.png"), null)));

		// Keys for the tool icons under icons/tools.
		imageRegistry.put("IMG_TOOL_BUTTON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/button.png"), null)));
		imageRegistry.put("IMG_TOOL_CHECK_BOX", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/checkbox.png"), null)));
		imageRegistry.put("IMG_TOOL_COMBO_BOX", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/combobox.png"), null)));
		imageRegistry.put("IMG_TOOL_FIELD_SET", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/fieldset.png"), null)));
		imageRegistry.put("IMG_TOOL_FILE_FIELD", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/filefield.png"), null)));
		imageRegistry.put("IMG_TOOL_HIDDEN", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/hidden.png"), null)));
		imageRegistry.put("IMG_TOOL_IMAGE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/image.png"), null)));
		imageRegistry.put("IMG_TOOL_JUMP_MENU", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/jumpmenu.png"), null)));
		imageRegistry.put("IMG_TOOL_LABEL", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/label.png"), null)));
		imageRegistry.put("IMG_TOOL_LIST_BOX", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/listbox.png"), null)));
		imageRegistry.put("IMG_TOOL_RADIO_BUTTON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/radiobutton.png"), null)));
		imageRegistry.put("IMG_TOOL_RADIO_GROUP", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/radiogroup.png"), null)));
		imageRegistry.put("IMG_TOOL_SELECTION", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/selection.png"), null)));
		imageRegistry.put("IMG_TOOL_TEXT", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/text.png"), null)));
		imageRegistry.put("IMG_TOOL_TEXT_AREA", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/textarea.png"), null)));
		imageRegistry.put("IMG_TOOL_TEXT_FIELD", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/textfield.png"), null)));
		imageRegistry.put("IMG_TOOL_ELLIPSE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/ellipse.png"), null)));
		imageRegistry.put("IMG_TOOL_LINE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/line.png"), null)));
		imageRegistry.put("IMG_TOOL_RECTANGLE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/rectangle.png"), null)));
		imageRegistry.put("IMG_TOOL_ROUNDED_RECTANGLE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/tools/roundedrectangle.png"), null)));

		// Keys for the trial dialog images under icons/trial.
		imageRegistry.put("IMG_TRIAL_BUY", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/buy.png"), null)));
		imageRegistry.put("IMG_TRIAL_BUY_ICON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/buy_icon.png"), null)));
		imageRegistry.put("IMG_TRIAL_CONTINUE", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/continue.png"), null)));
		imageRegistry.put("IMG_TRIAL_CONTINUE_ICON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/continue_icon.png"), null)));
		imageRegistry.put("IMG_TRIAL_LOGO", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/logo.png"), null)));
		imageRegistry.put("IMG_TRIAL_UNLOCK", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/unlock.png"), null)));
		imageRegistry.put("IMG_TRIAL_UNLOCK_ICON", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/trial/unlock_icon.png"), null)));

		// Key for the intro page arrow image.
		imageRegistry.put("IMG_INTRO_ARROW", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/intro/arrow.png"), null)));
	}

	private void initializeLogging() {
		// Tells commons-logging's LogFactoryImpl to create ApplicationLogger instances, looked up
		// by class name, for its logs.
		LogFactory.getFactory().setAttribute(LogFactoryImpl.LOG_PROPERTY, ApplicationLogger.class.getName());

		// LogPrinter receives every entry added to the platform log, including the statuses
		// written by log().
		Platform.addLogListener(new LogPrinter());
	}
	
	/**
	 * The org.eclipse.ui values are rewritten on every start, so user changes to them do not carry
	 * over to the next launch.
	 */
	private void initializePreferences() {
		// general preferences
    IEclipsePreferences generalStore = new InstanceScope().getNode("org.eclipse.ui");
    generalStore.putBoolean("CLOSE_EDITORS_ON_EXIT", true);
    generalStore.putBoolean("SHOW_TRADITIONAL_STYLE_TABS", false);
    generalStore.put("KEY_CONFIGURATION_ID", "com.norronia.ui.keyScheme");
    generalStore.put("presentationFactoryId", "com.norronia.ui.presentationFactory"); 
    generalStore.putBoolean("SHOW_FILTERED_TEXTS", false);
    generalStore.putBoolean("ENABLE_MIN_MAX", false);
    // The intro page is shown according to this plugin's own show-start-up-page preference.
    generalStore.putBoolean("showIntro", getPreferenceStore().getBoolean(
        "com.norronia.ui.preferencesshowStartUpPage"));
    
    // specific ones
    org.eclipse.core.runtime.Preferences specificStore = getPluginPreferences();
    // isDefault is true only while no value has been stored, so the timestamp is written on the
    // first launch and kept on later ones; getDaysTillTrialExpiration() counts from it.
    if (specificStore.isDefault("com.norronia.ui.preferencesfirstLaunch.timestamp")) {
      specificStore.setValue("com.norronia.ui.preferencesfirstLaunch.timestamp", System.currentTimeMillis());
    }
	}
	
	private void initializeSystemProperties() {
		// GDI+ credit shown in the about dialog on Windows
		if (SystemUtils.IS_OS_WINDOWS) {
			// Set only on Windows; elsewhere the about.additions property is left untouched.
			System.setProperty(
					"about.additions", 
					"This product includes GDI+ developed by\n" + 
					"the Microsoft Corporation\n" +
					"Visit http://www.microsoft.com");
		}
	}
	
	/**
	 * A saved browsers.xml takes precedence over the built-in defaults. Without one, defaults are
	 * added only on Mac OS X and Windows, and on other systems the manager stays as constructed.
	 */
	private void loadBrowsers() throws Exception {
		File file = getStateLocation().append(BROWSERS_FILENAME).toFile();
		
		if (file.exists()) {
		  // Unmarshals into the existing BrowserManager as the root object instead of creating a
		  // new one, so references already handed out stay valid.
		  getXStream().fromXML(new FileInputStream(file), getBrowserManager());
		} else {
			// no persisted browsers, provide default ones

			if (SystemUtils.IS_OS_MAC_OSX) {
				// Safari
				getBrowserManager().addBrowser(new ScriptableBrowser(
						"Safari", 
						"osascript",
						new BundlePathProvider(getBundle().getSymbolicName(), "scripts/macosx/safari_openurl.scpt")));
				// Firefox
				getBrowserManager().addBrowser(new ScriptableBrowser(
						"Mozilla Firefox", 
						"osascript",
						new BundlePathProvider(getBundle().getSymbolicName(), "scripts/macosx/firefox_openurl.scpt")));		
			} 

			else if (SystemUtils.IS_OS_WINDOWS) {
				// IE
				ExecutableBrowser ie = new ExecutableBrowser("Internet Explorer", 
						"C:\\Program Files\\Internet Explorer\\iexplore.exe");
				
				// Internet Explorer is only marked editable here, while Firefox below is also
				// marked removable.
				ie.setEditable(true);
				
				getBrowserManager().addBrowser(ie);

				// Firefox
				ExecutableBrowser firefox = new ExecutableBrowser("Mozilla Firefox", 
						"C:\\Program Files\\Mozilla Firefox\\firefox.exe");

				firefox.setEditable(true);
				firefox.setRemovable(true);
				
				getBrowserManager().addBrowser(firefox);
			} 
		}
	}

	/**
	 * Without a saved file the recent-file manager keeps whatever state its constructor gave it.
	 */
	private void loadRecentFiles() throws Exception {
		File file = getStateLocation().append(RECENT_FILES_FILENAME).toFile();
		
		if (file.exists()) {
			getXStream().fromXML(new FileInputStream(file), getRecentFileManager());
		}
	}

	/**
	 * FileOutputStream truncates any existing browsers.xml, so each stop replaces the whole saved
	 * list.
	 */
	private void storeBrowsers() throws Exception {
		File file = getStateLocation().append(BROWSERS_FILENAME).toFile();

		getXStream().toXML(getBrowserManager(), new FileOutputStream(file));
	}
	
	/**
	 * Same pattern as storeBrowsers(): the file is fully rewritten from the current manager state.
	 */
	private void storeRecentFiles() throws Exception {
		File file = getStateLocation().append(RECENT_FILES_FILENAME).toFile();

		getXStream().toXML(getRecentFileManager(), new FileOutputStream(file));
	}
}
