package com.norronia.ui.browser;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.util.BundlePathProvider;
import com.norronia.ui.util.IPathProvider;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Navigateur web programme depuis un scipt
 * 
 */
public class ScriptableBrowser extends AbstractBrowser {

    /**
     * La variable designant l'URl passee au script
     */
    public static final String ENV_URL = "URL";

    /**
     * The executable
     */
    private String executable;

    /**
     * The script file
     */
    private String script;

    /**
     * The script
     */
    private IPathProvider scriptProvider;

    /**
     * Instancie un navigateur web.
     * 
     * @param name le nom du navigateur
     * @param executable the executable
     * @param scriptProvider fournisseur du chemin vers le script
     */
    public ScriptableBrowser(final String name, final String executable,
            final IPathProvider scriptProvider) {
        super(name);

        Assert.isLegal(StringUtils.isNotBlank(executable), "The argument \"executable\" cannot be blank");
        Assert.isLegal(scriptProvider != null, "The argument \"scriptProvider\" cannot be null");

        this.executable = executable;
        this.scriptProvider = scriptProvider;
    }

    /**
     * @return the executable
     */
    public String getExecutable() {
        return executable;
    }

    /**
     * @return the script.
     */
    public IPathProvider getScriptProvider() {
        return scriptProvider;
    }

    /**
     * Ouvre l'URL specifiee dans ce navigateur web.
     * 
     * @param url l'url a ouvrir
     * @see com.norronia.ui.browser.IBrowser#openURL(java.net.URL)
     */
    public void openURL(final URL url) throws CoreException {
        Assert.isLegal(url != null, "The argument \"url\" cannot be null");

        try {
            IPath scriptPath = scriptProvider.getPath();
            if (scriptPath == null) {
                throw new CoreException(new Status(IStatus.ERROR, "com.norronia.ui", "The script not found."));
            }

            final Process process = Runtime.getRuntime().exec(new String[] { executable, scriptPath.toOSString() },
                    new String[] { ENV_URL + '=' + url.toExternalForm() });

            // the output is read while the error text is, so that the script never waits on a full pipe
            final StringWriter output = new StringWriter();
            Thread outputReader = new Thread() {
                public void run() {
                    try {
                        IOUtils.copy(process.getInputStream(), output);
                    } catch (IOException nothingToDo) {
                    }
                }
            };
            outputReader.start();
            String error = IOUtils.toString(process.getErrorStream());
            outputReader.join();

            int errorCode = process.waitFor();
            if (errorCode != 0) {
                String message = error;
                if (StringUtils.isBlank(message)) {
                    message = output.toString();
                }

                throw new CoreException(new Status(IStatus.ERROR, "com.norronia.ui", errorCode, message, null));
            }
        } catch (InterruptedException nothingToDo) {
        } catch (RuntimeException e) {
            throw e;
        } catch (CoreException e) {
            throw e;
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.norronia.ui", 0, e.getLocalizedMessage(), e));
        }
    }

    /**
     * Convertit l'ancien chemin du script en fournisseur de chemin lors de la
     * deserialisation.
     * 
     * @return cette instance
     */
    private Object readResolve() {
        if (StringUtils.isNotBlank(script)) {
            String bundleName = ApplicationPlugin.getDefault().getBundle().getSymbolicName();
            int index = script.indexOf(bundleName);
            if (index >= 0) {
                index = script.indexOf('/', index);
                if (index >= 0) {
                    scriptProvider = new BundlePathProvider(bundleName, script.substring(index + 1));

                    script = null;
                }

            }
        }
        return this;
    }
}
