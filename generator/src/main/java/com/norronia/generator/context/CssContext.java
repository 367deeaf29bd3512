package com.norronia.generator.context;

import com.norronia.generator.converters.css.CssConverter;

public class CssContext extends FlatContext {
	/**
	 * Flat, so CssConverter is offered every object, not just the root.
	 */
	public CssContext() {
		push(new CssConverter());
	}

}
