package com.norronia.merge;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * Says what {@link TplMangler} reads, where it writes the template and the
 * files the page links, and where it places the form.
 */
public class TplManglerSettings {

	/** The address of the page, against which its links are resolved. */
	private URL sourceUrl;

	/** The text of the page. */
	private Reader source;

	/** Receives the template. */
	private Writer destination;

	/** The directory of the template, under which the linked files are copied. */
	private File destinationParentDirectory;

	/** The path, relative to the template, the names of the copied files start with. */
	private String linkPrefix;

	/** Whether the form placeholder goes into the chosen empty element. */
	private boolean writeFormPlaceholder;

	/** The index of the chosen empty element among the page's empty div and td elements. */
	private int placeholderElementIndex = -1;

	/**
	 * Returns the address of the page.
	 * 
	 * @return the address of the page, against which its links are resolved.
	 */
	public URL getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * Sets the address of the page.
	 * 
	 * @param sourceUrl the address of the page, against which its links are
	 * 		resolved.
	 */
	public void setSourceUrl(URL sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * Returns the text of the page.
	 * 
	 * @return the text of the page.
	 */
	public Reader getSource() {
		return source;
	}

	/**
	 * Sets the text of the page; {@link TplMangler#mangle(TplManglerSettings)}
	 * closes it.
	 * 
	 * @param source the text of the page.
	 */
	public void setSource(Reader source) {
		this.source = source;
	}

	/**
	 * Returns what receives the template.
	 * 
	 * @return what receives the template.
	 */
	public Writer getDestination() {
		return destination;
	}

	/**
	 * Sets what receives the template;
	 * {@link TplMangler#mangle(TplManglerSettings)} closes it.
	 * 
	 * @param destination what receives the template.
	 */
	public void setDestination(Writer destination) {
		this.destination = destination;
	}

	/**
	 * Returns the directory of the template.
	 * 
	 * @return the directory under which the linked files are copied.
	 */
	public File getDestinationParentDirectory() {
		return destinationParentDirectory;
	}

	/**
	 * Sets the directory of the template.
	 * 
	 * @param destinationParentDirectory the directory under which the linked
	 * 		files are copied.
	 */
	public void setDestinationParentDirectory(File destinationParentDirectory) {
		this.destinationParentDirectory = destinationParentDirectory;
	}

	/**
	 * Returns the path the names of the copied files start with.
	 * 
	 * @return the path, relative to the template, the names of the copied
	 * 		files start with.
	 */
	public String getLinkPrefix() {
		return linkPrefix;
	}

	/**
	 * Sets the path the names of the copied files start with.
	 * 
	 * @param linkPrefix the path, relative to the template, the names of the
	 * 		copied files start with, such as <code>${form-name}_files/lc</code>.
	 */
	public void setLinkPrefix(String linkPrefix) {
		this.linkPrefix = linkPrefix;
	}

	/**
	 * Tells whether the form placeholder goes into the chosen empty element.
	 * 
	 * @return <code>true</code> if the form placeholder goes into the chosen
	 * 		empty element.
	 */
	public boolean isWriteFormPlaceholder() {
		return writeFormPlaceholder;
	}

	/**
	 * Sets whether the form placeholder goes into the chosen empty element.
	 * 
	 * @param writeFormPlaceholder <code>true</code> if the form placeholder
	 * 		goes into the chosen empty element.
	 */
	public void setWriteFormPlaceholder(boolean writeFormPlaceholder) {
		this.writeFormPlaceholder = writeFormPlaceholder;
	}

	/**
	 * Returns the index of the chosen empty element.
	 * 
	 * @return the index of the chosen element among the page's empty div and
	 * 		td elements, in the order of the page.
	 */
	public int getPlaceholderElementIndex() {
		return placeholderElementIndex;
	}

	/**
	 * Sets the index of the chosen empty element.
	 * 
	 * @param placeholderElementIndex the index of the chosen element among the
	 * 		page's empty div and td elements, in the order of the page.
	 */
	public void setPlaceholderElementIndex(int placeholderElementIndex) {
		this.placeholderElementIndex = placeholderElementIndex;
	}
}
