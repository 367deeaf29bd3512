package com.norronia.core.util;

import org.eclipse.core.runtime.ISafeRunnable;

/**
 * An ISafeRunnable that ignores any exception thrown by run().
 */
public abstract class SafeRunnable implements ISafeRunnable {

	/**
	 * Called by SafeRunner when run() throws; nothing reaches the caller.
	 */
	public void handleException(Throwable exception) {
		// exceptions are ignored
	}

	public abstract void run() throws Exception;

}
