package com.norronia.core.model;

import com.norronia.core.util.SafeRunnable;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Notifies the listeners of a block container ({@link Form}, {@link FieldSet})
 * of a change of its blocks.
 */
final class BlockContainerEvents {

	/** The kind of an added block. */
	static final int ADDED = 0;

	/** The kind of a changed block. */
	static final int CHANGED = 1;

	/** The kind of a removed block. */
	static final int REMOVED = 2;

	private BlockContainerEvents() {
	}

	/**
	 * Notifies the listeners of a change of the blocks.
	 * 
	 * @param listeners the listeners of the container, or <code>null</code> when it has none.
	 * @param kind {@link #ADDED}, {@link #CHANGED} or {@link #REMOVED}.
	 * @param block the block.
	 * @param index the index of the block.
	 */
	static void fire(ListenerList listeners, final int kind, final IBlock block, final int index) {
		// Null means no listener was ever added, or the last one was removed and the container
		// dropped the list.
		if (listeners == null) return;
		// Notification runs over a snapshot array, so a listener may add or remove listeners
		// during notification.
		Object[] array = listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final IBlockContainerListener listener = (IBlockContainerListener)array[i];
			// SafeRunner contains an exception thrown by one listener, so the remaining listeners
			// are still notified.
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					// Any kind other than ADDED or CHANGED is delivered as a removal.
					if (kind == ADDED) listener.blockAdded(block, index);
					else if (kind == CHANGED) listener.blockChanged(block, index);
					else listener.blockRemoved(block, index);
				}
			});
		}
	}

}
