package com.norronia.core.model;

/**
 * Represents an element reached with an access key.
 */
public interface IAccessible {

	/**
	 * Returns the access key.
	 * 
	 * @return the access key, or <code>null</code> for none.
	 */
	public String getAccessKey();

	/**
	 * Sets the access key.
	 * 
	 * @param accessKey the new access key, or <code>null</code> for none.
	 */
	public void setAccessKey(String accessKey);

}
