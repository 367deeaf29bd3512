/*
 * Declares a single monitored operation that turns an input object into a result object.
 */
package com.norronia.core.util;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITransformer {
	public Object transform(Object input, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException;
}
