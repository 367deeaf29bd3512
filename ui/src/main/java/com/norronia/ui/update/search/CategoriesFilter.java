package com.norronia.ui.update.search;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.update.core.ICategory;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.search.BaseFilter;

/**
 * Accepts features that belong to one of the categories in a list.
 */
public class CategoriesFilter extends BaseFilter {
    
    /**
     * Category names are compared with equals. Adding the same name twice has no effect on the
     * result.
     */
    private List categories = new ArrayList();

    /**
     * Constructs an empty filter.
     */
    public CategoriesFilter() {
        super();
    }
    
    /**
     * Constructs a filter with the given category.
     * 
     * @param category The category to accept
     */
    public CategoriesFilter(String category) {
        add(category);
    }
    
    /**
     * Constructs a filter with the given categories.
     * 
     * @param categories The categories to accept
     */
    public CategoriesFilter(String[] categories) {
        add(categories);
    }

    /**
     * Accepts features that belong to one of the categories in a list.
     * 
     * @param match The feature to check
     */
    public boolean accept(IFeature match) {
        Assert.isLegal(match != null,
                "Argument \"match\" cannot be null");
        
        // The categories are read from the feature's reference on its own site. A feature with no
        // categories is never accepted.
        ICategory[] theseCategories = match.getSite().getFeatureReference(
                match).getCategories();
        
        // One matching name is enough. An empty filter accepts nothing.
        for(int i = 0; i < theseCategories.length; i++)
            if(categories.contains(theseCategories[i].getName()))
                return true;
        
        return false;
    }
    
    /**
     * Adds a single category.
     * 
     * @param category The category to accept
     */
    public void add (String category) {
        Assert.isLegal(category != null,
                "Argument \"category\" cannot be null");
        
        this.categories.add(category);
    }
    
    /**
     * Adds multiple categories to the filter.  The categories are accepted in addition to the
     * categories already set.
     * 
     * @param categories An array of categories to accept
     */
    public void add (String[] categories) {
        Assert.isLegal(categories != null,
                "Argument \"categories\" cannot be null");
        
        for(int i = 0; i < categories.length; i++)
            add(categories[i]);
    }
}
