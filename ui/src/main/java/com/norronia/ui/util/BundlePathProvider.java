package com.norronia.ui.util;

import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Implementation of <code>IPathProvider</code> that returns the file system path of
 * files in plug-in bundles.
 * 
 */
public class BundlePathProvider implements IPathProvider {

    private String bundleName, path;
    
    public BundlePathProvider(String bundleName, String path) {
        Assert.isLegal(StringUtils.isNotBlank(bundleName),
                "The argument \"bundleName\" cannot be blank");
        Assert.isLegal(StringUtils.isNotBlank(path),
                "The argument \"path\" cannot be blank");
        
        this.bundleName = bundleName;
        this.path = path;
    }
    
    /**
     * @see com.norronia.ui.util.IPathProvider#getPath()
     */
    public IPath getPath() throws Exception {
        // A missing bundle or a missing entry yields null rather than an exception, so callers
        // must check for null.
        Bundle bundle = Platform.getBundle(bundleName);
        if(bundle == null)
            return null;

        URL entryUrl = bundle.getEntry(path);
        if(entryUrl == null)
            return null;
        
        // Resolve the bundle entry to a file URL and strip the "file:" scheme prefix
        String result = FileLocator.toFileURL(entryUrl).toExternalForm();
        if(result.startsWith("file://"))
            result = result.substring(7);
        else if(result.startsWith("file:/"))
            result = result.substring(5);
        return new Path(result);
    }
}
