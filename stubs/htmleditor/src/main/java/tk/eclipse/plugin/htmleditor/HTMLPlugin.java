/*
 * Stand-in for the HTML editor plug-in tk.eclipse.plugin.htmleditor, which no
 * registry serves: only the members the Norronia form designer calls.
 */
package tk.eclipse.plugin.htmleditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the HTML editor bundle.
 */
public class HTMLPlugin extends AbstractUIPlugin {

	/** The shared instance. */
	private static HTMLPlugin plugin;

	/** The colours of the HTML source viewers, created on first use. */
	private ColorProvider colorProvider;

	/**
	 * Creates the plug-in and makes it the shared instance.
	 */
	public HTMLPlugin() {
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance.
	 */
	public static HTMLPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the colours shared by the HTML source viewers.
	 * 
	 * @return the colour provider.
	 */
	public synchronized ColorProvider getColorProvider() {
		if (colorProvider == null) {
			colorProvider = new ColorProvider();
		}
		return colorProvider;
	}

	/** {@inheritDoc} */
	public void stop(BundleContext context) throws Exception {
		synchronized (this) {
			if (colorProvider != null) {
				colorProvider.dispose();
				colorProvider = null;
			}
		}
		plugin = null;
		super.stop(context);
	}
}
