package com.norronia.core.model;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.safehaus.uuid.UUIDGenerator;

/**
 * <p>
 * Represents a base class for data-driven elements.
 * </p>
 * 
 * <p>
 * Every field instance has a unique identifier which determines equality.
 * A field cloned directly keeps the identifier of its original, while a
 * field copied through {@link #getCopy()} gets a fresh identifier.
 * </p>
 */
public abstract class AbstractField extends AbstractBlock implements IField {
	
	/** Used to generate the unique identifier for this field. */
	private static final UUIDGenerator idGenerator = UUIDGenerator.getInstance();
	
	/** The unique ID of this field, which determines equality. */
	private String id = idGenerator.generateRandomBasedUUID().toString();

	/** The name of the field. */
	private String name;
	
	/** Indicates whether this field must be filled out. */
	private boolean required;
	
	/**
	 * Creates a default component.
	 */
	protected AbstractField() {}
	
	/**
	 * Creates an optional component.
	 * 
	 * @param name the name to set.
	 */
	protected AbstractField(String name) {
		setName(name);
	}

	/**
	 * Creates a component.
	 * 
	 * @param name the name to set.
	 * @param required <code>true</code> if the field must be filled out, or
	 * 		<code>false</code> if the field is optional.
	 */
	protected AbstractField(String name, boolean required) {
		this(name);
		setRequired(required);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The identifier is kept unless the field is being copied.
	 * </p>
	 */
	public Object clone() {
		AbstractField result = (AbstractField)super.clone();
		result.setName(getName());
		result.setRequired(isRequired());
		// The identifier has no setter, so it is assigned directly. isCopying() reads the
		// original's flag, so getCopy() keeps the fresh identifier, while a plain clone() takes
		// the original's and stays equal to it.
		if (!isCopying()) result.id = getId();
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see IField#isSearchable()
	 */
	public abstract boolean isSearchable();
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> two fields are equal if and only if they
	 * have the same identifier. Thus, a direct clone of a field is equal to
	 * its original. Likewise, the position of the block on the form is
	 * irrelevant.
	 * </p>
	 * 
	 * @see IField#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this) return true;
		else if (obj instanceof AbstractField) {
			AbstractField other = (AbstractField)obj;
			// Equality uses only the identifier. Name, required state, bounds and style are
			// ignored.
			return id.equals(other.id);
		} else {
			return false;
		}
	}

	/** {@inheritDoc} */
	public final String getId() {
		return id;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IField#getName()
	 */
	public final String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public int hashCode() {
		// Uses only the identifier, matching equals().
		return new HashCodeBuilder().append(id).toHashCode();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IField#isRequired()
	 */
	public final boolean isRequired() {
		return required;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IField#setName(String)
	 */
	public final void setName(String name) {
		// Null-safe comparison: setting null over null fires no event.
		if (StringUtils.equals(name, this.name)) return;
		String oldValue = this.name;
		this.name = name;
		getPropertyChangeSupport().firePropertyChange("name", oldValue, this.name);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see IField#setRequired(boolean)
	 */
	public final void setRequired(boolean required) {
		if (required == this.required) return;
		boolean oldValue = this.required;
		this.required = required;
		getPropertyChangeSupport().firePropertyChange("required", oldValue, this.required);
	}

}
