package com.norronia.ui.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Keeps the names of the files opened or saved last, the most recent first,
 * for the Open Recent menu and the Welcome page.
 * <p>
 * The application plug-in keeps it between starts with XStream; the listener
 * support is transient and is created on demand, also after reading.
 * Listeners of the property {@link #PROP_FILE_NAMES} are told of each change
 * of the list.
 * </p>
 */
public class RecentFileManager {

	public static final String PROP_FILE_NAMES = "fileNames";

	/** The file names, the most recent first. */
	private List fileNames = new ArrayList();

	/**
	 * XStream does not keep this field, so it is null after reading; getPropertyChangeSupport
	 * creates it.
	 */
	private transient PropertyChangeSupport propertyChangeSupport;

	/**
	 * Puts a file name first in the list, removing it from where it was.
	 * 
	 * @param fileName the absolute file name
	 */
	public void add(String fileName) {
		Assert.isLegal(StringUtils.isNotBlank(fileName), "The argument \"fileName\" cannot be blank");

		// The old list is taken as a copy before the change, so the event carries two distinct
		// lists.
		List oldFileNames = getFileNames();
		// Removing the name first keeps each name in the list at most once.
		fileNames.remove(fileName);
		fileNames.add(0, fileName);
		firePropertyChange(oldFileNames);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Returns the file names, the most recent first.
	 * 
	 * @return an unmodifiable copy of the file names
	 */
	public List getFileNames() {
		// The copy is what keeps the old value of an event fixed and stops callers from changing
		// the list.
		return Collections.unmodifiableList(new ArrayList(fileNames));
	}

	public boolean isEmpty() {
		return fileNames.isEmpty();
	}

	/**
	 * Removes a file name from the list, e.g. of a file that no longer exists.
	 * 
	 * @param fileName the file name
	 */
	public void remove(String fileName) {
		Assert.isLegal(fileName != null, "The argument \"fileName\" cannot be null");

		List oldFileNames = getFileNames();
		// Nothing is fired when the name was not in the list.
		if (fileNames.remove(fileName)) {
			firePropertyChange(oldFileNames);
		}
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * PropertyChangeSupport fires nothing when the old and new lists are equal. For example,
	 * adding the name that is already first notifies no one.
	 */
	private void firePropertyChange(List oldFileNames) {
		getPropertyChangeSupport().firePropertyChange(PROP_FILE_NAMES, oldFileNames, getFileNames());
	}

	/**
	 * Returns the property change support, which is created on demand since
	 * it is not kept with the file names.
	 * 
	 * @return the property change support
	 */
	private PropertyChangeSupport getPropertyChangeSupport() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
}
