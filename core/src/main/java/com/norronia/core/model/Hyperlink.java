package com.norronia.core.model;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a hyperlink inside a paragraph: the flows it contains are the
 * text of the link.
 */
public final class Hyperlink extends CompoundFlow {

	/** "target" property. */
	public static final String PROP_TARGET = "target";

	/** "url" property. */
	public static final String PROP_URL = "url";

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The name of the window or frame in which the link opens. */
	private String target;

	/** The address the link leads to. */
	private String url;

	/**
	 * Creates an empty hyperlink.
	 */
	public Hyperlink() {
		super();
	}

	/**
	 * Creates a copy of the given hyperlink, without its flows.
	 * 
	 * @param hyperlink the hyperlink to copy the properties from.
	 */
	public Hyperlink(Hyperlink hyperlink) {
		// Fields are assigned directly rather than through the setters, so building the copy fires
		// no property change events.
		super(hyperlink);
		this.url = hyperlink.url;
		this.target = hyperlink.target;
	}

	/**
	 * Creates an empty hyperlink.
	 * 
	 * @param url the address the link leads to.
	 * @param target the name of the window or frame in which the link opens.
	 */
	public Hyperlink(String url, String target) {
		// Assigned directly, so construction fires no property change events.
		this.url = url;
		this.target = target;
	}

	/** {@inheritDoc} */
	public Object clone() {
		Hyperlink result = (Hyperlink)super.clone();
		// Through the setters: if the cloned fields already hold these values, the equality check
		// returns and nothing fires.
		result.setUrl(getUrl());
		result.setTarget(getTarget());
		return result;
	}

	/**
	 * Returns the name of the window or frame in which the link opens.
	 * 
	 * @return the target, such as "_blank".
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Returns the address the link leads to.
	 * 
	 * @return the URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return <code>true</code>: a hyperlink flows inside its paragraph.
	 */
	public boolean isInline() {
		return true;
	}

	/**
	 * Sets the name of the window or frame in which the link opens.
	 * 
	 * @param target the new target.
	 */
	public void setTarget(String target) {
		// Two nulls count as equal, so clearing an already empty target fires nothing.
		if (StringUtils.equals(target, this.target)) return;
		String oldValue = this.target;
		this.target = target;
		// Fired after the field is set, so listeners calling getTarget see the new value.
		getPropertyChangeSupport().firePropertyChange(PROP_TARGET, oldValue, this.target);
	}

	/**
	 * Sets the address the link leads to.
	 * 
	 * @param url the new URL.
	 */
	public void setUrl(String url) {
		if (StringUtils.equals(url, this.url)) return;
		String oldValue = this.url;
		this.url = url;
		getPropertyChangeSupport().firePropertyChange(PROP_URL, oldValue, this.url);
	}

}
