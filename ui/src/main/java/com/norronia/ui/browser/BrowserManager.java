package com.norronia.ui.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Gestionnaire des navigateurs web
 *
 */
public class BrowserManager {
    /**
     * Created on the first add and set back to null once emptied, so null stands for an empty
     * list.
     */
    private List browsers;

    /**
     * Ajoute un navigateur web la fin de la liste.
     * 
     * @param browser le navigateur web a ajouter
     */
    public void addBrowser(final IBrowser browser) {
        Assert.isLegal(browser != null, "The argument \"browser\" cannot be null");

        if (browsers == null) {
            browsers = new ArrayList();
        } else {
            // Browsers equal to one already listed are ignored, so none is listed twice and its
            // first position is kept.
            if (browsers.contains(browser)) {
                return;
            }
        }

        browsers.add(browser);
    }

    /**
     * Ajoute un navigateur web a l'index specifie.
     * 
     * @param browser un navigateur web
     * @param index un index
     */
    public void addBrowser(final IBrowser browser, final int index) {
        Assert.isLegal(browser != null, "The argument \"browser\" cannot be null");

        if (browsers == null) {
            browsers = new ArrayList();
        } else {
            if (browsers.contains(browser)) {
                return;
            }
        }

        // On the first add the list is empty, so only index 0 is accepted; an out-of-range index
        // makes ArrayList throw IndexOutOfBoundsException.
        browsers.add(index, browser);
    }

    /**
     * Renvoie une vue non editable sur la liste des navigateurs web.
     * 
     * @return une vue non editable sur la liste des navigateurs web
     */
    public List getBrowsers() {
    	// Null is mapped to an empty list, so callers never receive null.
    	return Collections.unmodifiableList(browsers != null ? browsers
    			: Collections.EMPTY_LIST);
    }

    /**
     * Supprime tous les navigateurs web.
     */
    public void removeAll() {
        if (CollectionUtils.isEmpty(browsers)) {
            return;
        }

        browsers.clear();
        browsers = null;
    }

    /**
     * Supprime le navigateur web specifie.
     * 
     * @param browser le navigateur a supprimer
     */
    public void removeBrowser(final IBrowser browser) {
        Assert.isLegal(browser != null, "The argument \"browser\" cannot be null");

        if (CollectionUtils.isEmpty(browsers)) {
            return;
        }

        browsers.remove(browser);
        if (CollectionUtils.isEmpty(browsers)) {
            browsers = null;
        }
    }

}
