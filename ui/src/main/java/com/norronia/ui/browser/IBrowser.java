package com.norronia.ui.browser;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;

/**
 * Navigateur web.
 *       
 */
public interface IBrowser {
	
	/**
	 * @return le nom du navigateur.
	 */
	String getName();
	
	/**
	 * @return si ce navigateur soit editable.
	 */
	boolean isEditable();

	/**
	 * @return si ce navigateur soit suppressible.
	 */
	boolean isRemovable();

    /**
     * Ouvre l'URL specifiee.
     * 
     * @param url l'URl a ouvrir
     * @throws CoreException si cette demande soit impossible.
     */
    void openURL(URL url) throws CoreException;
    
	/**
	 * @param editable si ce navigateur soit editable.
	 */
	void setEditable(boolean editable) ;

	/**
	 * @param name le nom du navigateur.
	 */
	void setName(final String name) ;

	/**
	 * @param removable si ce navigateur soit suppressible.
	 */
	void setRemovable(final boolean removable);
	
}
