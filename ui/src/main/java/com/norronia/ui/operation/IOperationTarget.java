package com.norronia.ui.operation;

/**
 * An <code>IOperationTarget</code> can perform operations of defined types.
 * 
 */
public interface IOperationTarget {

	public void doOperation(OperationType operationType);
	
	/**
	 * Lets a caller ask whether this type is supported before calling doOperation.
	 */
	public boolean canDoOperation(OperationType operationType);
	
}
