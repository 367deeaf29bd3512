/*
 * Static helpers over the Eclipse Update Manager API. They read the local site's current install
 * configuration, search a remote update site, and run install, unconfigure and uninstall
 * operations. Lookups by feature id use a null-safe string equals, and the ones that compare
 * versions keep the highest. Every method taking a progress monitor either substitutes a
 * NullProgressMonitor for null or passes it to one that does. The class holds no state and cannot
 * be instantiated.
 */
package com.norronia.ui.update;

import com.norronia.ui.update.search.CategoriesFilter;
import com.norronia.ui.update.search.FeaturesFilter;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IURLEntry;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.internal.search.SiteSearchCategory;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.IOperationFactory;
import org.eclipse.update.operations.IOperationListener;
import org.eclipse.update.operations.IUnconfigFeatureOperation;
import org.eclipse.update.operations.IUninstallFeatureOperation;
import org.eclipse.update.operations.OperationsManager;
import org.eclipse.update.search.BackLevelFilter;
import org.eclipse.update.search.EnvironmentFilter;
import org.eclipse.update.search.IUpdateSearchResultCollector;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;

public final class UpdateUtils {
	public static long getDownloadSizeInMb(IFeature feature) {
		Assert.isLegal(feature != null, "The argument \"feature\" cannot be null");
		// The reported size is divided by 1024 with truncation, so 2048 gives 2 and 1000 gives 0;
		// a negative reported size yields -1.
		long downloadSizeInKb = feature.getDownloadSize();
		if (downloadSizeInKb < 0)
			return -1;
		return downloadSizeInKb / 1024;
	}
	
	public static IFeature getLocalCurrentConfiguredFeature(
			String featureId, IProgressMonitor monitor) throws CoreException {
        Assert.isLegal(featureId != null, "The argument \"featureId\" cannot be null");
		IFeature result = null;
	    IFeature[] features = getLocalCurrentConfiguredFeatures(monitor);
	    for (int i = 0; i < features.length; i++) {
			IFeature feature = features[i];
	        // A later match replaces the current pick only when its version is strictly greater,
	        // so among equal versions the first one found is kept; null is returned when nothing
	        // matches.
	        if (   StringUtils.equals(featureId, feature.getVersionedIdentifier().getIdentifier())
	        		&& (result == null || feature.getVersionedIdentifier().getVersion().isGreaterThan(result.getVersionedIdentifier().getVersion())) ) {
	        	result = feature;
	        }
	    }
		return result;
	}
	
	public static IFeatureReference getLocalCurrentConfiguredFeatureReference(
			String featureId) throws CoreException {
        Assert.isLegal(featureId != null, "The argument \"featureId\" cannot be null");
		IFeatureReference result = null;
	    // Scans every feature reference of every configured site, not just the configured
	    // features, using the same highest-version rule as getLocalCurrentConfiguredFeature.
	    IConfiguredSite[] sites = getLocalCurrentConfiguredSites();
	    for (int i = 0; i < sites.length; i++) {
			IConfiguredSite site = sites[i];
		    IFeatureReference[] features = site.getFeatureReferences();
		    for (int j = 0; j < features.length; j++) {
				IFeatureReference feature = features[j];
		        if (   StringUtils.equals(featureId, feature.getVersionedIdentifier().getIdentifier())
		        		&& (result == null || feature.getVersionedIdentifier().getVersion().isGreaterThan(result.getVersionedIdentifier().getVersion())) ) {
		        	result = feature;
		        }
		    }
	    }
		return result;
	}

	public static IFeature[] getLocalCurrentConfiguredFeatures(IProgressMonitor monitor) throws CoreException {
	    if (monitor == null)
	    	monitor = new NullProgressMonitor();
		List result = new ArrayList();
	    try {
		    IConfiguredSite[] sites = getLocalCurrentConfiguredSites();
		    // One unit per site, and each site's unit is split again into one unit per configured
		    // feature, so resolving the features advances the monitor evenly.
		    monitor.beginTask(null, sites.length);
		    for (int i = 0; i < sites.length; i++) {
				IConfiguredSite site = sites[i];
			    IFeatureReference[] features = site.getConfiguredFeatures();
			    IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
			    subMonitor.beginTask(null, features.length);
			    for (int j = 0; j < features.length; j++) {
			    	// A CoreException from any reference aborts the whole listing, though
			    	// monitor.done() still runs.
			    	result.add(features[j].getFeature(new SubProgressMonitor(subMonitor, 1)));
			    }
		    }
	    } finally {
	    	monitor.done();
	    }
		return (IFeature[]) result.toArray(new IFeature[result.size()]);
	}
	
	public static IConfiguredSite getLocalCurrentConfiguredSiteFor(String featureId) throws CoreException {
	    Assert.isLegal(featureId != null, "Argument \"featureId\" cannot be null");
	    IConfiguredSite[] sites = getLocalCurrentConfiguredSites();
	    // Returns the first site, in the configuration's order, that holds any reference with the
	    // given id, whatever its version; null if no site has one.
	    for (int i = 0; i < sites.length; i++) {
			IConfiguredSite site = sites[i];
		    IFeatureReference[] features = site.getFeatureReferences();
		    for (int j = 0; j < features.length; j++) {
				IFeatureReference feature = features[j];
		        if (StringUtils.equals(featureId, feature.getVersionedIdentifier().getIdentifier()))
		        	return site;
		    }
	    }
	    return null;
	}

	public static IConfiguredSite[] getLocalCurrentConfiguredSites() throws CoreException {
        // The local site's current install configuration is the single source for all the site
        // lookups in this class.
        ILocalSite localSite = SiteManager.getLocalSite();
        IInstallConfiguration config = localSite.getCurrentConfiguration();
		return config.getConfiguredSites();
	}
	
	public static long getMinutesToDownload(IFeature feature) {
        Assert.isLegal(feature != null, "Argument \"feature\" cannot be null");
		long downloadSizeInKb = feature.getDownloadSize();
		// A negative size, or a rate of zero or less, returns -1 before the division, so the
		// division never sees a zero divisor.
		if (downloadSizeInKb < 0)
			return -1;
		long transferRate = SiteManager.getEstimatedTransferRate(feature.getURL());
		if (transferRate <= 0)
			return -1;
		// Size times 1024 divided by the estimated rate, with truncation; for example, size 2048
		// at rate 1024 gives 2048.
		return (downloadSizeInKb * 1024) / transferRate;
	}
	
	public static String getUpdateURL(IFeature feature) {
        Assert.isLegal(feature != null, "Argument \"feature\" cannot be null");
        IURLEntry updateEntry = feature.getUpdateSiteEntry();
        // Null when the feature declares no update site entry or the entry has no URL; otherwise
        // the URL's string form.
        if (updateEntry == null)
        	return null;
        URL url = updateEntry.getURL();
        if (url == null)
        	return null;
        return url.toString();
	}
	
	public static boolean install(IConfiguredSite targetSite, IFeature feature, IFeatureReference[] optionalFeatures,
			                      IFeature[] unconfiguredOptionalFeatures, IVerificationListener verifier,
			                      IProgressMonitor monitor, IOperationListener listener) throws CoreException, InvocationTargetException {
        Assert.isLegal(targetSite != null, "Argument \"targetSite\" cannot be null");
        Assert.isLegal(feature != null, "Argument \"feature\" cannot be null");
        if (monitor == null)
        	monitor = new NullProgressMonitor();
		IOperationFactory operationFactory = OperationsManager.getOperationFactory();
		Assert.isNotNull(operationFactory);
		// Optional features, unconfigured optional features and the verifier are passed through as
		// given; UpdateManager passes null for each.
		IInstallFeatureOperation installOperation = operationFactory.createInstallOperation(
			targetSite, feature, optionalFeatures, unconfiguredOptionalFeatures, verifier
		);
		// Returns the operation's own boolean, which UpdateManager stores as its restart flag.
		return installOperation.execute(monitor, listener);
	}
	
	public static IFeature searchLastUpdate(URL siteURL, String category, String featureId, IProgressMonitor monitor) throws CoreException {
		IFeature[] features = searchUpdates(siteURL, category, featureId, monitor);
		PluginVersionIdentifier resultVersion = null;
		IFeature result = null;
		for (int i = 0; i < features.length; i++) {
			IFeature feature = features[i];
	        PluginVersionIdentifier featureVersion = feature.getVersionedIdentifier().getVersion();
	        // resultVersion is read only after result is set, because the null check
	        // short-circuits. A feature replaces the pick only if its version is strictly higher,
	        // so versions 1.0, 1.2, 1.2 pick the first 1.2. An empty search returns null.
	        if (result == null || ! resultVersion.isGreaterOrEqualTo(featureVersion)) { 
	        	result = feature;
	        	resultVersion = featureVersion;
	        }
		}
		return result;
	}
	
	public static IFeature[] searchUpdates(URL siteURL, IProgressMonitor monitor) throws CoreException {
	    // Searches with neither a category nor a feature-id filter.
	    return searchUpdates(siteURL, null, null, monitor);
	}
	
	public static IFeature[] searchUpdates(URL siteURL, String category, String featureId, IProgressMonitor monitor) throws CoreException {
        Assert.isLegal(siteURL != null, "Argument \"siteURL\" cannot be null");
        if (monitor == null)
        	monitor = new NullProgressMonitor();
		final List result = new ArrayList();
		UpdateSearchRequest request = new UpdateSearchRequest(new SiteSearchCategory(), new UpdateSearchScope());
		// The URL's string form serves as the label of the single search site, and the URL itself
		// as its address.
		request.getScope().addSearchSite(siteURL.toString(), siteURL, null);
        // The back-level and environment filters are applied on every search; the category and
        // feature-id filters only when those arguments are non-null.
        request.addFilter(new BackLevelFilter());
        request.addFilter(new EnvironmentFilter());
        if (category != null)
        	request.addFilter(new CategoriesFilter(category));
        if (featureId != null)
        	request.addFilter(new FeaturesFilter(featureId));
		try {
			// Matches are collected in the order the collector receives them, and the monitor is
			// marked done even if the search throws.
			request.performSearch(new IUpdateSearchResultCollector() {
				public void accept(IFeature match) {
					result.add(match);
				}
			}, monitor);
		} finally {
			monitor.done();
		}
		return (IFeature[]) result.toArray(new IFeature[result.size()]);
	}
	
	public static boolean unconfigure(IConfiguredSite targetSite, IFeature feature, IProgressMonitor monitor, IOperationListener listener) throws CoreException, InvocationTargetException {
        Assert.isLegal(targetSite != null, "Argument \"targetSite\" cannot be null");
        Assert.isLegal(feature != null, "Argument \"feature\" cannot be null");
        if (monitor == null)
        	monitor = new NullProgressMonitor();
		IOperationFactory operationFactory = OperationsManager.getOperationFactory();
		Assert.isNotNull(operationFactory);
		// Same argument checks and null-monitor handling as install; returns the unconfigure
		// operation's result.
		IUnconfigFeatureOperation unconfigureOperation = operationFactory.createUnconfigOperation(targetSite, feature);
		return unconfigureOperation.execute(monitor, listener);
	}
	
	public static boolean uninstall(IConfiguredSite targetSite, IFeature feature, IProgressMonitor monitor, IOperationListener listener) throws CoreException, InvocationTargetException {
        Assert.isLegal(targetSite != null, "Argument \"targetSite\" cannot be null");
        Assert.isLegal(feature != null, "Argument \"feature\" cannot be null");
        if (monitor == null)
        	monitor = new NullProgressMonitor();
		IOperationFactory operationFactory = OperationsManager.getOperationFactory();
		Assert.isNotNull(operationFactory);
		// Same as unconfigure except that it builds and runs an uninstall operation.
		IUninstallFeatureOperation uninstallOperation = operationFactory.createUninstallOperation(targetSite, feature);
		return uninstallOperation.execute(monitor, listener);
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private UpdateUtils() {
	}
}
