package com.norronia.core.model;

/**
 * <p>
 * Represents a block whose value is sent with the form.
 * </p>
 * 
 * <p>
 * Every field has an identifier, unique within its form, that determines
 * equality.
 * </p>
 */
public interface IField extends IBlock, IUnique {

	/**
	 * Indicates whether the given object is a field with the same identifier.
	 * 
	 * @param obj the object to compare with.
	 * @return <code>true</code> if the object is a field with the same identifier.
	 */
	public boolean equals(Object obj);

	/**
	 * Returns the name under which the value of this field is sent.
	 * 
	 * @return the name.
	 */
	public String getName();

	/**
	 * Indicates whether this field must be filled out.
	 * 
	 * @return <code>true</code> if the field is required.
	 */
	public boolean isRequired();

	/**
	 * Indicates whether the values of this field can be searched on the
	 * administration page.
	 * 
	 * @return <code>true</code> if the field is searchable.
	 */
	public boolean isSearchable();

	/**
	 * Sets the name under which the value of this field is sent.
	 * 
	 * @param name the new name.
	 */
	public void setName(String name);

	/**
	 * Sets whether this field must be filled out.
	 * 
	 * @param required <code>true</code> if the field is required.
	 */
	public void setRequired(boolean required);

}
