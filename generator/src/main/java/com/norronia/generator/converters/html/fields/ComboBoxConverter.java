/*
 * Converts a combo box into an HTML select named after the field. When the option source is
 * dynamic, a class is added that names the option kind, looked up from a static map by the
 * source's runtime class. Year sources get one option holding the range, and every other source
 * has its options written by the select base converter. Selection is decided by comparing each
 * option with the combo box's single selected option.
 */
package com.norronia.generator.converters.html.fields;

import com.norronia.core.model.ComboBox;
import com.norronia.core.model.IField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IOptionSource;
import com.norronia.core.model.Option;
import com.norronia.core.model.options.CountryOptions;
import com.norronia.core.model.options.DayOptions;
import com.norronia.core.model.options.MonthOptions;
import com.norronia.core.model.options.StateOptions;
import com.norronia.core.model.options.WeekDayOptions;
import com.norronia.core.model.options.YearOptions;
import com.norronia.generator.context.Context;
import com.norronia.generator.converters.html.options.SelectConverter;
import com.norronia.generator.output.ObjectWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ComboBoxConverter extends SelectConverter
{
	/**
	 * Keys are option-source classes. The lookup uses the exact runtime class from getClass, so it
	 * matches only these six classes and not their subclasses.
	 */
	private static final Map classToName = new HashMap();
	static {
		classToName.put(CountryOptions.class, "country");
		classToName.put(StateOptions.class, "state");
		classToName.put(DayOptions.class, "day");
		classToName.put(MonthOptions.class, "month");
		classToName.put(WeekDayOptions.class, "weekday");
		classToName.put(YearOptions.class, "year");
	}

	public boolean canConvert(IModelObject imo) {
		return imo instanceof ComboBox;
	}

	public void convert(IModelObject imo, ObjectWriter ow, Context ctx) throws IOException
	{
		ComboBox c = (ComboBox) imo;
		ow.begin("select").prop("id", "e" + ctx.indexOf(imo)).prop("name", ((IField) imo).getName());
		IOptionSource osrc = c.getSource();
		if(osrc.isDynamic()) {
			// dynamic sources are marked with a class naming the option kind
			ow.prop("class", "seagreen-dyncombo " + classToName.get(osrc.getClass()));
		}
		// year options: a single option carrying the range instead of the option list
		if(osrc instanceof YearOptions) {
			YearOptions yo = (YearOptions) osrc;
			// The value is the range end, then a dash, then the range start. For a range start of
			// 1900 and an end of 2030 it becomes "2030-1900". The visible text is the literal
			// "rangeEnd-rangeStart".
			ow.begin("option").
				prop("value", yo.getRangeEnd() + "-" + yo.getRangeStart()).
				text("rangeEnd-rangeStart").
				end();
		} else {
			// Only non-year sources reach the base converter, which writes the option list.
			super.convert(imo, ow, ctx);
		}
		ow.end();
	}

	protected boolean isCheckedOrSelected(Option o) {
		// This is an identity comparison, so an option counts as selected only when it is the very
		// object the combo box holds as its selection.
		if(o == ((ComboBox) getField()).getSelection()) return true;
		else return false;
	}
}
