package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.util.FieldUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ListenerList;

/**
 * <p>
 * Represents a group of blocks with a label. The bounds of the blocks of the
 * group are relative to the group.
 * </p>
 * 
 * <p>
 * Adding or removing a block fires a "blocks" property change event; a
 * change of a block fires a "block" property change event.
 * </p>
 */
public final class FieldSet extends AbstractBlock implements IBlockContainer, ILabelable, IAccessible {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The access key of the group. */
	private String accessKey;

	/** The blocks of the group, or <code>null</code> if there is none. */
	private List blocks;

	/** The listener attached to the blocks to pass their changes on. */
	private transient PropertyChangeListener blockListener;

	/** The text displayed as the legend of the group. */
	private String label;

	/** The listeners of the changes of the blocks. */
	private transient ListenerList listeners;

	/** {@inheritDoc} */
	public void accept(IModelVisitor visitor) {
		Assert.isLegal(visitor != null, "The argument \"visitor\" cannot be null");
		if (!visitor.visit(this)) return;
		for (Iterator i = getBlocks().iterator(); i.hasNext();) {
			((IBlock)i.next()).accept(visitor);
		}
	}

	/** {@inheritDoc} */
	public void addBlock(IBlock block) {
		addBlock(block, getBlockCount());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The fields of the block are renamed where their names are not unique in
	 * the form.
	 * </p>
	 */
	public void addBlock(IBlock block, int index) {
		Assert.isLegal(block instanceof AbstractBlock, "The argument \"block\" must be instance of " + AbstractBlock.class);
		// The block must be detached from any other container before it is added here.
		Assert.isTrue(block.getParent() == null);
		if (blocks == null) {
			blocks = new ArrayList();
		} else if (blocks.contains(block)) {
			return;
		}
		// Names are checked against the whole form when this group belongs to one. Otherwise they
		// are checked against this group alone.
		IBlockContainer root = getForm() != null ? (IBlockContainer)getForm() : this;
		// Renaming runs before the insert, so the block's own fields are not counted in the root.
		block.accept(block instanceof IBlockContainer
				? new FieldNameGenerator(root, (IBlockContainer)block) : new FieldNameGenerator(root));
		// The index may equal the block count to append. A larger index makes ArrayList throw.
		blocks.add(index, block);
		((AbstractBlock)block).setParent(this);
		block.addPropertyChangeListener(getBlockListener());
		// Container listeners are notified before the "blocks" property change.
		BlockContainerEvents.fire(listeners, BlockContainerEvents.ADDED, block, index);
		// The old value is null so that PropertyChangeSupport always delivers the event.
		getPropertyChangeSupport().firePropertyChange("blocks", null, getBlocks());
	}

	/** {@inheritDoc} */
	public void addBlockContainerListener(IBlockContainerListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		if (listeners == null) listeners = new ListenerList();
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The blocks are cloned too; when the group is copied, they are copied.
	 * </p>
	 */
	public Object clone() {
		FieldSet result = (FieldSet)super.clone();
		result.setLabel(getLabel());
		result.setAccessKey(getAccessKey());
		for (Iterator i = getBlocks().iterator(); i.hasNext();) {
			IBlock block = (IBlock)i.next();
			// While isCopying is true, the blocks are copied with getCopy. Otherwise they are
			// cloned.
			IBlock copy = isCopying() ? block.getCopy() : (IBlock)block.clone();
			// Copies are added directly rather than through addBlock, so their field names are
			// kept and no events fire.
			if (result.blocks == null) result.blocks = new ArrayList();
			result.blocks.add(copy);
			((AbstractBlock)copy).setParent(result);
			copy.addPropertyChangeListener(result.getBlockListener());
		}
		return result;
	}

	/** {@inheritDoc} */
	public Dimension computeSize(IFontMetrics metrics) {
		return computeSize(metrics, 240f, 6);
	}

	/** {@inheritDoc} */
	public String getAccessKey() {
		return accessKey;
	}

	/** {@inheritDoc} */
	public IBlock getBlock(int index) {
		// With no blocks this returns null. With blocks, an index out of range throws.
		return blocks == null ? null : (IBlock)blocks.get(index);
	}

	/** {@inheritDoc} */
	public int getBlockCount() {
		return blocks == null ? 0 : blocks.size();
	}

	/** {@inheritDoc} */
	public List getBlocks() {
		return Collections.unmodifiableList(blocks == null ? Collections.EMPTY_LIST : blocks);
	}

	/** {@inheritDoc} */
	public int getFieldCountByName(String name) {
		return FieldUtils.getFieldCountByName(this, name);
	}

	/** {@inheritDoc} */
	public int getIndexOf(IBlock block) {
		return blocks == null ? -1 : blocks.indexOf(block);
	}

	/** {@inheritDoc} */
	public String getLabel() {
		return label;
	}

	/** {@inheritDoc} */
	public void removeBlock(IBlock block) {
		Assert.isLegal(block instanceof AbstractBlock, "The argument \"block\" must be instance of " + AbstractBlock.class);
		int index = getIndexOf(block);
		if (index < 0) return;
		blocks.remove(index);
		// The list goes back to null when empty, which keeps the field's null-for-none rule.
		if (blocks.isEmpty()) blocks = null;
		((AbstractBlock)block).setParent(null);
		block.removePropertyChangeListener(getBlockListener());
		BlockContainerEvents.fire(listeners, BlockContainerEvents.REMOVED, block, index);
		getPropertyChangeSupport().firePropertyChange("blocks", null, getBlocks());
	}

	/** {@inheritDoc} */
	public void removeBlockContainerListener(IBlockContainerListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		if (listeners == null) return;
		listeners.remove(listener);
		// The listener list is dropped when empty, so BlockContainerEvents.fire returns early.
		if (listeners.isEmpty()) listeners = null;
	}

	/** {@inheritDoc} */
	public void setAccessKey(String accessKey) {
		// StringUtils.equals accepts null, and an unchanged key fires no event.
		if (StringUtils.equals(accessKey, this.accessKey)) return;
		String oldValue = this.accessKey;
		this.accessKey = accessKey;
		getPropertyChangeSupport().firePropertyChange("accessKey", oldValue, this.accessKey);
	}

	/** {@inheritDoc} */
	public void setLabel(String label) {
		if (StringUtils.equals(label, this.label)) return;
		String oldValue = this.label;
		this.label = label;
		getPropertyChangeSupport().firePropertyChange("label", oldValue, this.label);
	}

	/**
	 * Reattaches the transient block listener to the blocks after
	 * deserialization.
	 * 
	 * @return the result of the superclass <code>readResolve()</code>.
	 */
	protected Object readResolve() {
		// The block listener is transient and is null after deserialization, so it is attached
		// again here.
		for (Iterator i = getBlocks().iterator(); i.hasNext();) {
			((IBlock)i.next()).addPropertyChangeListener(getBlockListener());
		}
		return super.readResolve();
	}

	/**
	 * Lazily creates and returns the listener to the blocks.
	 * 
	 * @return a non-<code>null</code> listener that passes the changes of
	 * 		the blocks on to the listeners of this group.
	 */
	private PropertyChangeListener getBlockListener() {
		if (blockListener == null) {
			blockListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					IBlock block = (IBlock)evt.getSource();
					// The index is looked up when the event arrives, so it reflects any inserts or
					// removals made since the block was added.
					BlockContainerEvents.fire(listeners, BlockContainerEvents.CHANGED, block, getIndexOf(block));
					getPropertyChangeSupport().firePropertyChange("block", null, block);
				}
			};
		}
		return blockListener;
	}

}
