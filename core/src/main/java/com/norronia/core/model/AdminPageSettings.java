/*
 * Keeps the settings of a form's admin page: notification addresses and subject, login name and
 * password, title, thank-you page URL, confirmation flag, confirmation e-mail field and an ordered
 * list of search fields. Fields are held by id and resolved against the owning form on every read.
 * setForm attaches a listener to the form; when a field block is removed, the listener clears it
 * as the confirmation field and drops it from the search list. readResolve converts older
 * serialized search lists to ids and re-attaches the listener, which is transient.
 */
package com.norronia.core.model;

import com.norronia.core.model.util.FieldUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Settings for an administration page of a form.
 */
public final class AdminPageSettings extends AbstractModelObject {

	public static final String PROP_CONFIRMATION_EMAIL_FIELD = "confirmationEmailField";

	public static final String PROP_NOTIFICATION_CC = "notificationCc";

	public static final String PROP_NOTIFICATION_EMAIL = "notificationEmail";

	public static final String PROP_NOTIFICATION_SUBJECT = "notificationSubject";

	public static final String PROP_PASSWORD = "password";

	public static final String PROP_SEARCH_FIELDS = "searchFields";

	public static final String PROP_SEND_CONFIRMATION = "sendConfirmation";

	public static final String PROP_THANK_YOU_PAGE_URL = "thankYouPageUrl";

	public static final String PROP_TITLE = "title";

	public static final String PROP_USER_NAME = "userName";

	private static final long serialVersionUID = 1L;

	private String confirmationEmailFieldId;

	private Form form;

	/**
	 * Not serialized, so it is null after deserialization until getFormListener recreates it;
	 * readResolve re-registers it on the form.
	 */
	private transient IBlockContainerListener formListener;

	private String notificationCc;

	private String notificationEmail;

	private String notificationSubject;

	private String password;

	/**
	 * Ids of the search fields. The fields themselves are looked up in the form on each call to
	 * {@link #getSearchFields}.
	 */
	private List searchFieldIds;

	/**
	 * Older serialized form of the search fields. Converted to {@link #searchFieldIds} and cleared
	 * in {@link #readResolve}.
	 */
	private List searchFields;

	private boolean sendConfirmation;

	private String thankYouPageUrl;

	private String title;

	private String userName;

	public AdminPageSettings() {
	}

	public AdminPageSettings(Form form) {
		setForm(form);
	}

	public void addSearchField(IField field) {
		// Appends at the end, because the current count is the first free index.
		addSearchField(field, getSearchFieldCount());
	}

	public void addSearchField(IField field, int index) {
		Assert.isLegal(field != null, "The argument \"field\" cannot be null");
		Assert.isLegal(field.isSearchable(), "The argument \"field\" must be searchable");
		String fieldId = field.getId();
		// The id list is created lazily, and null stands for no search fields. removeSearchField
		// and setSearchFields reset it to null when it becomes empty.
		if (searchFieldIds == null) {
			searchFieldIds = new ArrayList();
		}
		else if (searchFieldIds.contains(fieldId)) {
			return;
		}
		// The index must lie between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException. The list has been changed in place, so null is passed as the
		// old value.
		searchFieldIds.add(index, fieldId);
		getPropertyChangeSupport().firePropertyChange("searchFields", null, getSearchFields());
	}

	/**
	 * Properties are assigned directly, so no change events fire on the clone. The id list is
	 * copied into a new ArrayList so that later edits to one object do not change the other.
	 */
	public Object clone() {
		AdminPageSettings result = (AdminPageSettings) super.clone();
		result.notificationEmail = this.notificationEmail;
		result.notificationCc = this.notificationCc;
		result.notificationSubject = this.notificationSubject;
		result.password = this.password;
		result.title = this.title;
		result.userName = this.userName;
		result.thankYouPageUrl = this.thankYouPageUrl;
		result.sendConfirmation = this.sendConfirmation;
		result.confirmationEmailFieldId = this.confirmationEmailFieldId;
		if (CollectionUtils.isNotEmpty(this.searchFieldIds)) {
			result.searchFieldIds = new ArrayList(this.searchFieldIds);
		}
		return result;
	}

	public ITextField getConfirmationEmailField() {
		if (confirmationEmailFieldId != null) {
			Form form = getForm();
			if (form != null) {
				// The cast assumes the stored id names a text field; a missing form or field gives
				// null.
				return (ITextField) FieldUtils.findFieldById(form, confirmationEmailFieldId);
			}
		}
		return null;
	}

	public Form getForm() {
		return form;
	}

	public String getNotificationCc() {
		return notificationCc;
	}

	public String getNotificationEmail() {
		return notificationEmail;
	}

	public String getNotificationSubject() {
		return notificationSubject;
	}

	public String getPassword() {
		return password;
	}

	public int getSearchFieldCount() {
		return searchFieldIds == null ? 0 : searchFieldIds.size();
	}

	public List getSearchFields() {
		// A null or empty id list yields the shared immutable empty list.
		if (CollectionUtils.isEmpty(searchFieldIds)) {
			return Collections.EMPTY_LIST;
		}
		else {
			// Each id is resolved through FieldUtils.findFieldById in stored order, and the result
			// is wrapped as unmodifiable. For example, ids [a, b] give the form's fields a and b
			// in that order.
			List result = new ArrayList(searchFieldIds.size());
			for (Iterator it = searchFieldIds.iterator(); it.hasNext();) {
				result.add(FieldUtils.findFieldById(form, (String) it.next()));
			}
			return Collections.unmodifiableList(result);
		}
	}

	public boolean getSendConfirmation() {
		return sendConfirmation;
	}

	public String getThankYouPageUrl() {
		return thankYouPageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public void removeSearchField(IField field) {
		Assert.isLegal(field != null, "The argument \"field\" cannot be null");
		if (CollectionUtils.isEmpty(searchFieldIds)) {
			return;
		}
		// Matching is by id, so a different field object with the same id is also removed.
		int index = searchFieldIds.indexOf(field.getId());
		if (index < 0) {
			return;
		}
		searchFieldIds.remove(index);
		// Resetting to null keeps the rule that an empty search list is stored as null.
		if (searchFieldIds.isEmpty()) {
			searchFieldIds = null;
		}
		getPropertyChangeSupport().firePropertyChange("searchFields", null, getSearchFields());
	}

	public void setConfirmationEmailField(ITextField textField) {
		// The old value is resolved through the form, so a stored id the form no longer knows
		// counts as null.
		ITextField oldValue = getConfirmationEmailField();
		if (ObjectUtils.equals(textField, oldValue)) {
			return;
		}

		if (textField != null) {
			confirmationEmailFieldId = textField.getId();
		}
		else if (confirmationEmailFieldId != null) {
			confirmationEmailFieldId = null;
		}
		getPropertyChangeSupport().firePropertyChange(PROP_CONFIRMATION_EMAIL_FIELD, oldValue,
			getConfirmationEmailField());
	}

	public void setForm(Form form) {
		Assert.isLegal(form != null, "The argument \"form\" cannot be null");
		// Setting the same form again does nothing, which avoids adding the listener twice. A new
		// form takes the listener over from the old one, so only one form reports removals. No
		// change event is fired for the form itself.
		if (form.equals(this.form)) {
			return;
		}
		if (this.form != null) {
			this.form.removeBlockContainerListener(getFormListener());
		}
		this.form = form;
		this.form.addBlockContainerListener(getFormListener());
	}

	public void setNotificationCc(String email) {
		if (StringUtils.equals(email, notificationCc)) {
			return;
		}
		String oldValue = notificationCc;
		notificationCc = email;
		getPropertyChangeSupport().firePropertyChange(PROP_NOTIFICATION_CC, oldValue, notificationCc);
	}

	public void setNotificationEmail(String email) {
		if (StringUtils.equals(email, notificationEmail)) {
			return;
		}
		String oldValue = notificationEmail;
		notificationEmail = email;
		getPropertyChangeSupport().firePropertyChange(PROP_NOTIFICATION_EMAIL, oldValue,
			notificationEmail);
	}

	public void setNotificationSubject(String subject) {
		if (StringUtils.equals(subject, notificationSubject)) {
			return;
		}
		String oldValue = notificationSubject;
		notificationSubject = subject;
		getPropertyChangeSupport().firePropertyChange(PROP_NOTIFICATION_SUBJECT, oldValue,
			notificationSubject);
	}

	public void setPassword(String password) {
		if (StringUtils.equals(password, this.password)) {
			return;
		}
		String oldValue = this.password;
		this.password = password;
		getPropertyChangeSupport().firePropertyChange(PROP_PASSWORD, oldValue, this.password);
	}

	public void setSearchFields(List fields) {
		Assert.isLegal(fields != null, "The argument \"fields\" cannot be null");
		List oldValue = getSearchFields();
		// Compares the resolved field lists element by element. The same fields in the same order
		// count as no change.
		if (oldValue.equals(fields)) {
			return;
		}
		// Ids are added in the given order. Unlike addSearchField, duplicates are not filtered. An
		// assertion that fails partway leaves the ids added up to that point.
		if (!fields.isEmpty()) {
			if (searchFieldIds == null) {
				searchFieldIds = new ArrayList();
			}
			else {
				searchFieldIds.clear();
			}
			for (Iterator it = fields.iterator(); it.hasNext();) {
				IField field = (IField) it.next();
				Assert.isTrue(field != null, "The field cannot be null");
				Assert.isTrue(field.isSearchable(), "The field must be searchable");
				searchFieldIds.add(field.getId());
			}
		}
		else if (searchFieldIds != null) {
			searchFieldIds = null;
		}
		getPropertyChangeSupport().firePropertyChange("searchFields", oldValue, getSearchFields());
	}

	public void setSendConfirmation(boolean value) {
		if (value == sendConfirmation) {
			return;
		}
		boolean oldValue = sendConfirmation;
		sendConfirmation = value;
		getPropertyChangeSupport().firePropertyChange(PROP_SEND_CONFIRMATION, oldValue,
			sendConfirmation);
	}

	public void setThankYouPageUrl(String url) {
		if (StringUtils.equals(url, thankYouPageUrl)) {
			return;
		}
		String oldValue = thankYouPageUrl;
		thankYouPageUrl = url;
		getPropertyChangeSupport().firePropertyChange(PROP_THANK_YOU_PAGE_URL, oldValue,
			thankYouPageUrl);
	}

	public void setTitle(String title) {
		if (StringUtils.equals(title, this.title)) {
			return;
		}
		String oldValue = this.title;
		this.title = title;
		getPropertyChangeSupport().firePropertyChange(PROP_TITLE, oldValue, this.title);
	}

	public void setUserName(String userName) {
		if (StringUtils.equals(userName, this.userName)) {
			return;
		}
		String oldValue = this.userName;
		this.userName = userName;
		getPropertyChangeSupport().firePropertyChange(PROP_USER_NAME, oldValue, this.userName);
	}

	/**
	 * Created lazily on first use, and only blockRemoved is overridden.
	 */
	private IBlockContainerListener getFormListener() {
		if (formListener == null) {
			formListener = new BlockContainerAdapter() {
				public void blockRemoved(IBlock block, int index) {
					handleBlockRemoved(block, index);
				}
			};
		}
		return formListener;
	}

	/**
	 * Non-field blocks are ignored. Clearing goes through the setters, so listeners on these
	 * settings hear about both changes.
	 */
	private void handleBlockRemoved(IBlock block, int index) {
		if (block instanceof IField) {
			IField field = (IField) block;
			if (StringUtils.equals(field.getId(), confirmationEmailFieldId)) {
				setConfirmationEmailField(null);
			}
			// Does nothing if the removed field was not a search field.
			removeSearchField(field);
		}
	}

	private Object readResolve() {
		if (CollectionUtils.isNotEmpty(searchFields)) {
			// Older streams stored the field objects themselves; only their ids are kept now.
			searchFieldIds = new ArrayList(searchFields.size());
			for (Iterator it = searchFields.iterator(); it.hasNext();) {
				searchFieldIds.add(((IField) it.next()).getId());
			}
			searchFields = null;
		}
		// The transient listener was not restored from the stream, so it is attached again here.
		// This needs a non-null form in the stream.
		form.addBlockContainerListener(getFormListener());
		return this;
	}

}
