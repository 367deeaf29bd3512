/*
 * Opens a URL by launching an external browser program. openURL checks that the configured path
 * exists. On macOS an application bundle directory is swapped for the executable named in its
 * Contents/Info.plist, with the directory itself kept when that lookup fails. The command line is
 * the program followed by the whitespace-split parameters, with %URL% replaced by the URL, or by
 * the URL alone when no parameters are set. The program is started without waiting for it. I/O
 * errors are rethrown as CoreException.
 */
package com.norronia.ui.browser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Le navigateur web represente par un fichier executable.
 *
 */
public class ExecutableBrowser extends AbstractBrowser {
	
	/**
	 * Placeholder in the parameters that is replaced by the URL's external form.
	 */
	public static final String PARAM_URL_PATTERN = "%URL%";
	
	/**
	 * Plain text search, not an XML parse. It takes the text of the first <string> element after
	 * the CFBundleExecutable key. It returns null when the key, the opening tag or the closing tag
	 * is missing.
	 */
	private static String findBundleExecutable(final String plist) {
		Assert.isLegal(StringUtils.isNotBlank(plist), "The argument \"plist\" cannot be blank");
		
		String key = "<key>CFBundleExecutable</key>";
		int index = plist.indexOf(key);
		if (index < 0) {
			return null;
		}
		
		key = "<string>";
		// Searching from the key's position skips any <string> elements that come earlier in the
		// plist.
		index = plist.indexOf(key, index);
		if (index < 0) {
			return null;
		}
		
		index += key.length();
		int end = plist.indexOf("</string>", index);
		if (end < 0) {
			return null;
		}
		
		return plist.substring(index, end);
	}
	
	/** Renvoie l'executable du bundle specifie. */
	private static File getBundleExecutable(final File bundleDir) throws IOException {
		// Each missing piece (Contents, Info.plist, blank content, no executable name, no MacOS
		// folder) falls back to returning the bundle directory unchanged.
		Assert.isLegal(bundleDir != null, "The argument \"bundleDir\" cannot be null");
		Assert.isLegal(bundleDir.isDirectory(), "The argument \"bundleDir\" must be a directory");
		
		File contentsDir = new File(bundleDir, "Contents");
		if (!contentsDir.exists() || !contentsDir.isDirectory()) {
			return bundleDir;
		}
		
		File plist = new File(contentsDir, "Info.plist");
		if (!plist.exists()) {
			return bundleDir;
		}
		
		FileInputStream in = new FileInputStream(plist);
		try {
			String sPList = IOUtils.toString(in);
			if (StringUtils.isBlank(sPList)) {
				return bundleDir;
			}
			String executable = findBundleExecutable(sPList);
			if (StringUtils.isBlank(executable)) {
				return bundleDir;
			}
			
			File macOS = new File(contentsDir, "MacOS");
			if (!macOS.exists() || !macOS.isDirectory()) {
				return bundleDir;
			}
			
			// Contents/MacOS is checked to exist, but the file named by the plist is not.
			return new File(macOS, executable);
			
		} finally {
			in.close();
		}
		
	}
	
	/** Substitue l'URL passee en argument a token. */
	private static String substituteURL(final String token, final String url) {
		StringBuffer sb = new StringBuffer(token);
		int index = 0;
		while (true) {
			index = sb.indexOf(PARAM_URL_PATTERN, index);
			if (index < 0) {
				return sb.toString();
			}
			index += PARAM_URL_PATTERN.length();
			sb.replace(index - PARAM_URL_PATTERN.length(), index, url);
		}
	}
	
    private String application;
    /**
     * A whitespace-separated argument template; it may contain %URL% placeholders.
     */
    private String parameters;
	
    /**
     * Instancie un navigateur web.
     */
    public ExecutableBrowser() {
        super();
    }
    
    /**
     * Instancie un navigateur web.
     * 
     * @param name le nom du navigateur
     * @param application l'application
     */
    public ExecutableBrowser(final String name, final String application) {
        super(name);
        setApplication(application);
    }
    
    /**
     * Instancie un navigateur web.
     * 
     * @param name le nom du navigateur
     * @param application l'application
     * @param parameters les parametres passes a l'application
     */
    public ExecutableBrowser(final String name, final String application,
            final String parameters) {
        super(name);

        setApplication(application);
        setParameters(parameters);
    }

    /**
     * @return l'application.
     */
    public String getApplication() {
        return application;
    }

    /**
     * @return les parametres passes a l'application.
     */
    public String getParameters() {
        return parameters;
    }

	/**
	 * @see com.norronia.ui.browser.IBrowser#openURL(java.net.URL)
	 */
	public void openURL(final URL url) throws CoreException {
		Assert.isLegal(url != null, "The argument \"url\" cannot be null");
		// A blank application fails here with a runtime assertion error, not a CoreException.
		Assert.isTrue(StringUtils.isNotBlank(application), "The application must be specified");
		
		try {
            File applicationFile = new File(application);
            if (!applicationFile.exists()) {
                throw new CoreException(new Status(
                        IStatus.ERROR,
                        "com.norronia.ui",
                        0,
                        MessageFormat.format("The ''{0}'' browser does not exist at the location ''{1}''.", new String[] {
                                getName(), application }), null));
            }
			
            // The bundle lookup runs only for a directory on macOS. On other systems the directory
            // path is passed to exec as is.
            if (applicationFile.isDirectory() && (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX)) {
                applicationFile = getBundleExecutable(applicationFile);
            }
            
            String urlAsString = url.toExternalForm();
			
			List commandLine = new ArrayList();
			commandLine.add(applicationFile.getAbsolutePath());
			
			if (StringUtils.isNotBlank(parameters)) {
				// Tokens are split on whitespace, so a single argument cannot contain spaces.
				// Tokens without %URL% are passed through unchanged.
				String[] tokens = StringUtils.split(parameters);
				for (int i = 0; i < tokens.length; i++) {
					commandLine.add(substituteURL(tokens[i], urlAsString));
				}
			} else {
				// With no parameters, the URL is the program's only argument.
				commandLine.add(urlAsString);
			}
			
			Runtime runtime = Runtime.getRuntime();
            
			// The process is started and left running. Its exit code and output are not read.
			runtime.exec((String[]) commandLine.toArray(new String[commandLine.size()]));
		
		} catch (final IOException e) {
			// Failures from reading Info.plist or from exec are wrapped in an ERROR status that
			// keeps the cause.
			throw new CoreException(new Status(IStatus.ERROR, "com.norronia.ui", 0, e.getLocalizedMessage(), e));
		}
	}

    /**
     * Configure l'application.
     * 
     * @param application l'application
     */
    public void setApplication(final String application) {
        this.application = application;
    }

    /**
     * Configure les parametres passes a l'application.
     * 
     * @param parameters les parametres
     */
    public void setParameters(final String parameters) {
        this.parameters = parameters;
    }

}
