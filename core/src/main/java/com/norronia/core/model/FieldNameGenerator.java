package com.norronia.core.model;

import com.norronia.core.model.util.FieldUtils;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * FieldNameGenerator is responsible for generating unique field names.
 * 
 */
public class FieldNameGenerator implements IModelVisitor {

	private IBlockContainer container;
	private IBlockContainer root;

	/**
	 * Constructs a <code>FieldNameGenerator</code>, initializing the root
	 * form for which the new field is being generated.
	 * 
	 * @param root
	 *            the form for which the new name is being generated
	 * @exception IllegalArgumentException
	 *                if <code>root == null</code>
	 */
	public FieldNameGenerator(final IBlockContainer root) {
		Assert.isLegal(root != null, "The argument \"root\" cannot be null");
		this.root = root;
	}

	/**
	 * Constructs a <code>FieldNameGenerator</code>, initializing the root
	 * form and the form container for which the new field is being generated.
	 * 
	 * @param root
	 *            the form for which the new name is being generated
	 * @param container
	 *            the container of the new <code>IField</code>
	 * @exception IllegalArgumentException
	 *                if <code>root == null</code> or
	 *                <code>container == null</code>
	 */
	FieldNameGenerator(final IBlockContainer root,
			final IBlockContainer container) {
		this(root);
		Assert.isLegal(container != null,
				"The argument \"container\" cannot be null");
		this.container = container;
	}

	/**
	 * Generates a unique name for the field using the given
	 * <code>prefix</code>.
	 * 
	 * @param prefix
	 *            the prefix of generated name
	 * @return new field name
	 * @exception IllegalArgumentException
	 *                if <code>prefix</code> is not a valid field name
	 */
	public String generateName(final String prefix) {
		Assert.isLegal(FieldUtils.isValidName(prefix),
				"The argument \"prefix\" must be a valid field name");
		// Numbering starts at 1. For the prefix "fileField" the candidates are "fileField1",
		// "fileField2", and so on, until one is free.
		int count = 1;
		while (true) {
			final String result = prefix + count;
			// A candidate must be unused in the root, and also in the container when one is given.
			// The container is still being added, so the root does not count its fields yet.
			if (this.root.getFieldCountByName(result) == 0
					&& ((this.container == null)
							|| (this.container.getFieldCountByName(result) == 0))) {
				return result;
			}
			count++;
		}
	}

	/**
	 * Generates a unique name for the given <code>field</code>.
	 * 
	 * @param field
	 *            the field for which the new name is being generated
	 * @return new field name
	 * @exception IllegalArgumentException
	 *                if <code>field == null</code>
	 */
	public String generateNameFor(final IField field) {
		Assert.isLegal(field != null, "The argument \"field\" cannot be null");
		// The prefix comes from the class name. For example, FileField gives "FileField", which is
		// uncapitalized to "fileField".
		return generateName(StringUtils.uncapitalize(ClassUtils
				.getShortClassName(field.getClass())));
	}

	/**
	 * This always returns true, so the visit goes on into nested blocks and flows.
	 */
	public boolean visit(final IModelObject object) {
		if (object instanceof IField) {
			final IField field = (IField) object;
			String name = field.getName();
			// A non-blank but invalid name is stripped first. If it ends up blank, it is replaced
			// by a generated name below.
			if (StringUtils.isNotBlank(name) && !FieldUtils.isValidName(name)) {
				name = reduceToValidName(name);
			}
			// The root count must be 0 because the visited field is not in the root yet. The
			// container count may be 1 because the field counts itself there.
			if (StringUtils.isBlank(name)
					|| FieldUtils.isReservedName(name)
					|| this.root.getFieldCountByName(name) > 0
					|| (this.container != null && this.container
							.getFieldCountByName(name) > 1)) {
				name = generateNameFor(field);
			}
			field.setName(name);
		}
		return true;
	}

	/**
	 * Leading non-letters are dropped, then every other character that is not a letter or digit.
	 * For example, "1st name!" becomes "stname".
	 */
	private String reduceToValidName(final String value) {
		final StringBuffer buffer = new StringBuffer(value);
		int index = 0;
		while (index < buffer.length()) {
			final char ch = buffer.charAt(index);
			if (index == 0) {
				if (!Character.isLetter(ch)) {
					buffer.deleteCharAt(index);
					// The index is not advanced here, because the deletion shifts the next
					// character into this position.
					continue;
				}
			} else {
				if (!Character.isLetterOrDigit(ch)) {
					buffer.deleteCharAt(index);
					continue;
				}
			}
			index++;
		}
		return buffer.toString();
	}

}
