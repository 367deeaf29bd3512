/*
 * Models a push button form element that holds an action (NONE until set), an optional description
 * and an optional image. Each setter returns early when the new value equals the current one;
 * otherwise it stores the value and fires a property change through the inherited support, so
 * listeners hear only real changes. Cloning copies these three values onto the superclass clone,
 * and the default style adds an outset border.
 */
package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Image;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * A Button displays a push button in the form.
 * <p>
 * A Button can specify a {@link ButtonAction action}.
 * <p>
 * A Button can specify one
 * <code>Image</code>.
 * 
 */
public final class Button extends AbstractButton implements IImageable {

	public static final String PROP_ACTION = "action";

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as NONE and can never become null, because setAction rejects null.
	 */
	private ButtonAction action = ButtonAction.NONE;
	private String description;
	private Image image;

	public Button() {
		super();
	}

	public Button(final String label) {
		super(label);
	}

	@Override
	public Object clone() {
		final Button result = (Button) super.clone();
		result.setAction(getAction());
		result.setDescription(getDescription());
		// The clone receives the result of getCopy() instead of this button's own Image object. A
		// null image is simply left unset on the clone.
		final Image image = getImage();
		if (image != null) {
			result.setImage(image.getCopy());
		}
		return result;
	}

	public Dimension computeSize(final IFontMetrics fm) {
		// Calls the shared computeSize with 80 and 1, then applies expand(0, 5) to the Dimension
		// it returns.
		return computeSize(fm, 80, 1).expand(0, 5);
	}

	public final ButtonAction getAction() {
		return this.action;
	}

	public String getDescription() {
		return this.description;
	}

	public Image getImage() {
		return this.image;
	}

	public boolean isSearchable() {
		return false;
	}

	public void setAction(final ButtonAction action) {
		Assert.isLegal(action != null,
				"The argument \"action\" cannot be null");
		// Identity comparison is enough here because every ButtonAction is one of the shared
		// constants, and the constructor is private.
		if (action == this.action) {
			return;
		}
		final ButtonAction oldValue = this.action;
		this.action = action;
		getPropertyChangeSupport().firePropertyChange(PROP_ACTION, oldValue,
				this.action);
	}

	public void setDescription(final String description) {
		// StringUtils.equals is null-safe. Replacing null with null therefore returns early and
		// fires no event.
		if (StringUtils.equals(description, this.description)) {
			return;
		}
		final String oldValue = this.description;
		this.description = description;
		getPropertyChangeSupport().firePropertyChange("description",
				oldValue, this.description);
	}

	public void setImage(final Image image) {
		if (ObjectUtils.equals(image, this.image)) {
			return;
		}
		final Image oldValue = this.image;
		this.image = image;
		getPropertyChangeSupport().firePropertyChange("image", oldValue,
				this.image);
	}

	@Override
	protected Style createDefaultStyle() {
		final Style style = super.createDefaultStyle();
		// This outset border replaces the border of the style built by the superclass.
		style.setBorder(new Border(new BorderEdge(BorderStyle.OUTSET)));
		return style;
	}

}
