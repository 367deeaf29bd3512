package com.norronia.generator.converters.html.options;

import com.norronia.core.model.AbstractOptionField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.Option;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.Iterator;

/**
 * <p>
 * Base of the converters of the fields shown as a <code>select</code>
 * element (combo box, list box, jump menu): writes the <code>option</code>
 * elements of the field, the subclass opening and closing the
 * <code>select</code> around them and telling which options are selected.
 * </p>
 */
public abstract class SelectConverter implements Converter {

	/** The field whose options are being written. */
	private AbstractOptionField field;

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Writes one <code>option</code> a field option, with its value, its
	 * label as text and <code>selected</code> when
	 * {@link #isCheckedOrSelected(Option)} says so.
	 * </p>
	 */
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {
		// The field is kept on the instance for isCheckedOrSelected, so one converter can write
		// only one field at a time.
		field = (AbstractOptionField) imo;
		for (Iterator i = field.getOptions().iterator(); i.hasNext();) {
			Option o = (Option) i.next();
			// With HtmlObjectWriter, a false flag writes no selected attribute at all.
			ow.begin("option").prop("value", o.getValue()).prop("selected", isCheckedOrSelected(o));
			ow.text(o.getLabel()).end();
		}
	}

	/**
	 * Returns the field whose options are being written.
	 * 
	 * @return the field given to {@link #convert(IModelObject, ObjectWriter, Context)}.
	 */
	protected AbstractOptionField getField() {
		return field;
	}

	/**
	 * Tells whether an option of the field is selected by default.
	 * 
	 * @param o an option of {@link #getField()}.
	 * @return <code>true</code> to write the option as selected.
	 */
	protected abstract boolean isCheckedOrSelected(Option o);

}
