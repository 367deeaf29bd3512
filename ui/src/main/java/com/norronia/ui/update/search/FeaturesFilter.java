package com.norronia.ui.update.search;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.search.BaseFilter;

/**
 * Update search filter that accepts a feature only when its identifier is one of the ids added so
 * far; with no ids added it accepts nothing.
 */
public final class FeaturesFilter extends BaseFilter {
    
    /**
     * Ids are matched with String equals. Duplicates are kept, which does no harm because lookup
     * is a linear contains.
     */
    private List featureIds;
    
    public FeaturesFilter() {
        super();
        
        featureIds = new ArrayList();
    }
    
    public FeaturesFilter(String featureId) {
        this();
        add(featureId);
    }
    
    public FeaturesFilter(String[] featureIds) {
        this();
        add(featureIds);
    }
    
    /**
     * Accepts feature references whose identifier is one of the feature ids in a list.
     * 
     * @param match The feature reference to check
     */
    public boolean accept(IFeatureReference match) {
        Assert.isLegal(match != null,
                "Argument \"match\" cannot be null");
        
        // A reference whose versioned identifier cannot be read is rejected rather than failing
        // the whole search.
        try {
            return featureIds.contains(
                    match.getVersionedIdentifier().getIdentifier());
        } catch(CoreException e) {
            return false;
        }
    }
    
    /**
     * Adds a single feature id.
     * 
     * @param featureId The feature id to accept
     */
    public void add (String featureId) {
        Assert.isLegal(featureId != null,
                "Argument \"featureId\" cannot be null");
        
        this.featureIds.add(featureId);
    }
    
    /**
     * Adds multiple feature ids to the filter.  The feature ids are accepted in addition to the
     * feature ids already set.
     * 
     * @param featureIds An array of feature ids to accept
     */
    public void add (String[] featureIds) {
        Assert.isLegal(featureIds != null,
                "Argument \"featureIds\" cannot be null");
        
        // Each element goes through add(String). A null element therefore fails the assertion
        // after the earlier elements have already been added.
        for(int i = 0; i < featureIds.length; i++)
            add(featureIds[i]);
    }
}
