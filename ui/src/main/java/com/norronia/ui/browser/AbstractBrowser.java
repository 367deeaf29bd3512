package com.norronia.ui.browser;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;

/**
 * Navigateur web (groupement de proprietes)
 *
 */
public abstract class AbstractBrowser implements IBrowser {
	/**
	 * Both flags start false, so a new browser is neither editable nor removable until a setter
	 * changes them.
	 */
	private boolean editable;
	private String name;
	private boolean removable;
	
	/**
	 * Instancie un navigateur.
	 */
	protected AbstractBrowser() {
		// The name stays null here until setName is called.
		super();
	}
	
	/**
	 * Instancie un navigateur ayant ce nom.
	 * @param name le nom du navigateur.
	 */
	protected AbstractBrowser(final String name) {
		super();
		this.name = name;
	}
	
	/**
	 * @return le nom du navigateur.
	 * @see com.norronia.ui.browser.IBrowser#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return si ce navigateur soit editable.
	 * @see com.norronia.ui.browser.IBrowser#isEditable()
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @return si ce navigateur soit suppressible.
	 * @see com.norronia.ui.browser.IBrowser#isRemovable()
	 */
	public boolean isRemovable() {
		return removable;
	}

	/**
	 * @param editable si ce navigateur soit editable.
	 * @see com.norronia.ui.browser.IBrowser#setEditable(boolean)
	 */
	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * @param name le nom du navigateur.
	 * @see com.norronia.ui.browser.IBrowser#setName(String)
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param removable si ce navigateur soit suppressible.
	 * @see com.norronia.ui.browser.IBrowser#setRemovable(boolean)
	 */
	public void setRemovable(final boolean removable) {
		this.removable = removable;
	}

	/**
	 * @see com.norronia.ui.browser.IBrowser#openURL(java.net.URL)
	 */
	public abstract void openURL(URL url) throws CoreException;

}
