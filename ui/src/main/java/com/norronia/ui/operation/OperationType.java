/*
 * Defines exactly three operation kinds as named constants on the commons-lang Enum base; the
 * private constructor stops any further instances from being made.
 */
package com.norronia.ui.operation;

import org.apache.commons.lang.enums.Enum;

/**
 * Available operation types.
 * 
 */
public class OperationType extends Enum {

	public static final OperationType COPY  = new OperationType("COPY");
	public static final OperationType CUT   = new OperationType("CUT");
	public static final OperationType PASTE = new OperationType("PASTE");

	
	private static final long serialVersionUID = 1L;

	private OperationType(String name) {
		super(name);
	}
}
