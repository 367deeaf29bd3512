/*
 * Holds a text field's state: its text, alert, type, tab order, matching rule, and the validation
 * and bad-word filter flags. Each change goes out through the inherited property change support.
 * Every setter returns early when the new value equals the current one, so listeners see only real
 * changes. The match field is stored only as an id and resolved against the owning form on each
 * read. readResolve converts the older serialized field reference into that id after
 * deserialization.
 */
package com.norronia.core.model;

import com.norronia.core.model.util.FieldUtils;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Abstract parent class for text fields.
 * 
 * @see ITextField
 */
public abstract class AbstractTextField extends AbstractField implements ITextField {

	private String alert;

	/**
	 * Id of the field whose text this field must match. The field itself is looked up in the form
	 * on each call to {@link #getMatchField}.
	 */
	private String matchFieldId;

	/**
	 * Older serialized form of the match field reference. Converted to {@link #matchFieldId} and
	 * nulled out in {@link #readResolve}.
	 */
	private ITextField matchField;

	private String matchString;

	private TextFieldMatchType matchType = TextFieldMatchType.STRING;

	/**
	 * Never negative once set through setTabOrder, which rejects values below zero; starts at 0.
	 */
	private int tabOrder;

	private String text;

	private TextFieldType type = TextFieldType.TEXT;

	private boolean useBadWordFilter;

	/**
	 * Starts true, so a new field counts as validated until setValidated(false) is called.
	 */
	private boolean validated = true;

	protected AbstractTextField() {
	}

	protected AbstractTextField(String text) {
		setText(text);
	}

	public Object clone() {
		// The copy goes through the setters, so each property copied here fires its own change
		// event on the clone.
		AbstractTextField result = (AbstractTextField) super.clone();
		result.setAlert(getAlert());
		result.setTabOrder(getTabOrder());
		result.setText(getText());
		result.setType(getType());
		result.setUseBadWordFilter(getUseBadWordFilter());
		result.setValidated(isValidated());
		result.setMatchType(getMatchType());
		result.setMatchString(getMatchString());
		// The id is copied directly instead of calling setMatchField(getMatchField()). That call
		// would resolve through the form and copy null whenever this field has no form or the
		// match field is missing from it.
		result.matchFieldId = this.matchFieldId;
		
		return result;
	}

	public final String getAlert() {
		return alert;
	}

	/**
	 * The field may be <code>null</code> even if it is set if the field does not exist in the
	 * form any more.
	 * 
	 * @return may be <code>null</code>
	 */
	public final ITextField getMatchField() {
		// Returns null when no id is set, when there is no form, or when the form has no field
		// with that id. The cast assumes the id names a text field.
		if (matchFieldId != null) {
			Form form = getForm();
			if (form != null) {
				return (ITextField) FieldUtils.findFieldById(form, matchFieldId);
			}
		}
		return null;
	}

	public final String getMatchString() {
		return matchString;
	}

	public final TextFieldMatchType getMatchType() {
		return matchType;
	}

	public final int getTabOrder() {
		return tabOrder;
	}

	public final String getText() {
		return text;
	}

	public final TextFieldType getType() {
		return type;
	}

	public final boolean getUseBadWordFilter() {
		return useBadWordFilter;
	}

	/**
	 * Fixed to true, so text fields pass the searchable check in AdminPageSettings.addSearchField
	 * and setSearchFields.
	 */
	public final boolean isSearchable() {
		return true;
	}

	public final boolean isValidated() {
		return validated;
	}

	public final void setAlert(String alert) {
		if (StringUtils.equals(alert, this.alert)) {
			return;
		}
		String oldValue = this.alert;
		this.alert = alert;
		getPropertyChangeSupport().firePropertyChange("alert", oldValue, this.alert);
	}

	/**
	 * @param textField may be <code>null</code>
	 */
	public final void setMatchField(ITextField textField) {
		// The old value is resolved through the form. An id that no longer resolves therefore
		// counts as null here, and passing null then returns early.
		ITextField oldValue = getMatchField();
		if (ObjectUtils.equals(textField, oldValue)) {
			return;
		}

		if (textField != null) {
			matchFieldId = textField.getId();
		}
		else if (matchFieldId != null) {
			matchFieldId = null;
		}
		// The new value is re-read through the form, so listeners receive null if the given field
		// is not in this field's form.
		getPropertyChangeSupport().firePropertyChange("matchField", oldValue, getMatchField());
	}

	public final void setMatchString(String matchString) {
		if (StringUtils.equals(matchString, this.matchString)) {
			return;
		}
		String oldValue = this.matchString;
		this.matchString = matchString;
		getPropertyChangeSupport().firePropertyChange("matchString", oldValue, this.matchString);
	}

	public final void setMatchType(TextFieldMatchType matchType) {
		if (matchType == this.matchType) {
			return;
		}
		TextFieldMatchType oldValue = this.matchType;
		this.matchType = matchType;
		getPropertyChangeSupport().firePropertyChange("matchType", oldValue, this.matchType);
	}

	public final void setTabOrder(int tabOrder) {
		// Checked before the equality test, so a negative value throws IllegalArgumentException
		// even if nothing would change.
		Assert.isLegal(tabOrder >= 0, "The argument \"tabOrder\" cannot be negative");
		if (tabOrder == this.tabOrder) {
			return;
		}
		int oldValue = this.tabOrder;
		this.tabOrder = tabOrder;
		getPropertyChangeSupport().firePropertyChange("tabOrder", oldValue, this.tabOrder);
	}

	public final void setText(String text) {
		if (StringUtils.equals(text, this.text)) {
			return;
		}
		String oldValue = this.text;
		this.text = text;
		getPropertyChangeSupport().firePropertyChange("text", oldValue, this.text);
	}

	public final void setType(TextFieldType type) {
		Assert.isLegal(type != null, "The argument \"type\" cannot be null");
		// The null check must come first because equals is called on the argument.
		if (type.equals(this.type)) {
			return;
		}
		TextFieldType oldValue = this.type;
		this.type = type;
		getPropertyChangeSupport().firePropertyChange("type", oldValue, this.type);
	}

	public final void setUseBadWordFilter(boolean use) {
		if (use == this.useBadWordFilter) {
			return;
		}
		boolean oldValue = this.useBadWordFilter;
		this.useBadWordFilter = use;
		getPropertyChangeSupport().firePropertyChange("useBadWordFilter", oldValue,
			this.useBadWordFilter);
	}

	public final void setValidated(boolean on) {
		if (on == validated) {
			return;
		}
		boolean oldValue = validated;
		validated = on;
		getPropertyChangeSupport().firePropertyChange("validated", oldValue, this.validated);
	}

	/**
	 * Streams in the older layout carry the match field object itself. Its id is taken and the
	 * reference dropped, so only the id form stays in memory.
	 */
	protected Object readResolve() {
		Object result = super.readResolve();
		if (matchField != null) {
			matchFieldId = matchField.getId();
			matchField = null;
		}
		return result;
	}

}
