package com.norronia.generator.context;

import com.norronia.generator.converters.js.FormConverter;

public class JsContext extends BaseContext {
	/**
	 * Not flat: convert hands FormConverter only the object it is given.
	 */
	public JsContext() {
		push(new FormConverter());
	}

}
