package com.norronia.generator.converters.js;

import com.norronia.core.model.Form;
import com.norronia.core.model.IField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.TextFieldMatchType;
import com.norronia.core.model.TextFieldType;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.Converter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.Iterator;

/**
 * <p>
 * Writes the validation settings of a form's fields, read by the page's
 * scripts when the form is submitted (<code>Sg.validate</code>): the global
 * object <code>sgConfig</code> holding, by element id, each field's name,
 * label and required flag and, for text fields, the data type to check (when
 * validated), the field or string to match, the alert and the bad word
 * filter flag.
 * </p>
 */
public class FormConverter implements Converter {

	/** {@inheritDoc} */
	public boolean canConvert(IModelObject imo) {
		return imo instanceof Form;
	}

	/** {@inheritDoc} */
	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException {
		Form form = (Form) imo;
		ow.begin("sgConfig");
		// One entry per field, keyed by the same "e" plus index id as the field's element.
		for (Iterator i = FieldUtils.findFields(form).iterator(); i.hasNext();) {
			IField field = (IField) i.next();
			ow.begin("e" + ctx.indexOf(field));
			ow.prop("name", field.getName());
			ow.prop("label", FieldUtils.resolveFieldLabel(form, field));
			ow.prop("required", field.isRequired());
			if (field instanceof ITextField) {
				ITextField t = (ITextField) field;
				if (t.isValidated()) {
					// The type is written only for validated fields. The alert and the bad word
					// flag are written either way.
					ow.prop("type", t.getType().getName());
					if (t.getType() == TextFieldType.MATCH) {
						if (t.getMatchType() == TextFieldMatchType.FIELD) {
							// A match by field with no field set writes no matchField, although
							// the type is still written.
							if (t.getMatchField() != null) ow.prop("matchField", "e" + ctx.indexOf(t.getMatchField()));
						} else {
							// Every match type other than FIELD writes the match string.
							ow.prop("matchString", t.getMatchString());
						}
					}
				}
				ow.prop("alert", t.getAlert());
				ow.prop("badWords", t.getUseBadWordFilter());
			}
			ow.end();
		}
		ow.end();
	}

}
