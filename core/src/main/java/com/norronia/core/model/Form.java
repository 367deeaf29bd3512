package com.norronia.core.model;

import com.norronia.core.model.util.FieldUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ListenerList;

/**
 * <p>
 * Represents a form: the root container of the blocks, with the settings of
 * its publication and of its administration page.
 * </p>
 * 
 * <p>
 * Adding or removing a block fires a "blocks" property change event; a
 * change of a block fires a "block" property change event. The fields of an
 * added block are renamed where their names are not unique in the form.
 * </p>
 * 
 * <p>
 * A clone of a form is a deep copy that keeps the identifiers of the fields.
 * The form is written and read as XML with XStream.
 * </p>
 */
public final class Form extends AbstractModelObject implements IBlockContainer, IXmlable {

	/** "description" property. */
	public static final String PROP_DESCRIPTION = "description";

	/** "keywords" property. */
	public static final String PROP_KEYWORDS = "keywords";

	/** "title" property. */
	public static final String PROP_TITLE = "title";

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The XStream instance reading and writing forms, created on demand. */
	private static XStream xStream;

	/** The settings of the administration page, created on demand. */
	private AdminPageSettings adminPageSettings;

	/** The blocks of the form, or <code>null</code> if there is none. */
	private List blocks;

	/** The listener attached to the blocks to pass their changes on. */
	private transient PropertyChangeListener blockListener;

	/** The description of the form (META tag). */
	private String description;

	/** The keywords of the form (META tag). */
	private String keywords;

	/** The listeners of the changes of the blocks. */
	private transient ListenerList listeners;

	/** The settings of the publication, created on demand. */
	private PublishSettings publishSettings;

	/** The title of the form. */
	private String title;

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
		// The cast to AbstractBlock in attach relies on this check.
		Assert.isLegal(block instanceof AbstractBlock, "The argument \"block\" must be instance of " + AbstractBlock.class);
		// The block must be detached from any other container first.
		Assert.isTrue(block.getParent() == null);
		if (blocks == null) {
			blocks = new ArrayList();
		} else if (blocks.contains(block)) {
			// A block already in this form is ignored silently, without renaming and without
			// events.
			return;
		}
		// Renaming runs before the insert, so the block's own fields are not counted in the form.
		// For a container block, a name used more than once inside it also gets renamed.
		block.accept(block instanceof IBlockContainer
				? new FieldNameGenerator(this, (IBlockContainer)block) : new FieldNameGenerator(this));
		blocks.add(index, block);
		attach(block);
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
	 * The clone is a deep copy: the blocks and the settings are cloned too,
	 * and the fields keep their identifiers.
	 * </p>
	 */
	public Object clone() {
		Form result = (Form)super.clone();
		result.setTitle(getTitle());
		result.setDescription(getDescription());
		result.setKeywords(getKeywords());
		for (Iterator i = getBlocks().iterator(); i.hasNext();) {
			// Cloned blocks are added directly rather than through addBlock, so their field names
			// are kept and no events fire.
			IBlock block = (IBlock)((IBlock)i.next()).clone();
			if (result.blocks == null) result.blocks = new ArrayList();
			result.blocks.add(block);
			result.attach(block);
		}
		if (publishSettings != null) {
			// The settings are cloned and pointed at the clone, so they do not refer back to the
			// source form.
			result.publishSettings = (PublishSettings)publishSettings.clone();
			result.publishSettings.setForm(result);
		}
		if (adminPageSettings != null) {
			result.adminPageSettings = (AdminPageSettings)adminPageSettings.clone();
			result.adminPageSettings.setForm(result);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The XML is read into this form, replacing its blocks and settings.
	 * </p>
	 */
	public void fromXML(Reader reader) {
		Assert.isLegal(reader != null, "The argument \"reader\" cannot be null");
		// XStream unmarshals into this existing instance rather than creating a new form.
		getXStream().fromXML(reader, this);
	}

	/**
	 * Returns the settings of the administration page of this form.
	 * 
	 * @return the settings. Never <code>null</code>.
	 */
	public AdminPageSettings getAdminPageSettings() {
		// The settings are created on first use, so this never returns null.
		if (adminPageSettings == null) adminPageSettings = new AdminPageSettings(this);
		return adminPageSettings;
	}

	/** {@inheritDoc} */
	public IBlock getBlock(int index) {
		return blocks == null ? null : (IBlock)blocks.get(index);
	}

	/** {@inheritDoc} */
	public int getBlockCount() {
		return blocks == null ? 0 : blocks.size();
	}

	/** {@inheritDoc} */
	public List getBlocks() {
		// The returned view is read-only. Blocks are changed only through addBlock and
		// removeBlock, which keep the parent links, listeners and events in step.
		return Collections.unmodifiableList(blocks == null ? Collections.EMPTY_LIST : blocks);
	}

	/**
	 * Returns the description of this form.
	 * 
	 * @return the description, or <code>null</code> for none.
	 */
	public String getDescription() {
		return description;
	}

	/** {@inheritDoc} */
	public int getFieldCountByName(String name) {
		return FieldUtils.getFieldCountByName(this, name);
	}

	/** {@inheritDoc} */
	public int getIndexOf(IBlock block) {
		return blocks == null ? -1 : blocks.indexOf(block);
	}

	/**
	 * Returns the keywords of this form.
	 * 
	 * @return the keywords, or <code>null</code> for none.
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * Returns the settings of the publication of this form.
	 * 
	 * @return the settings. Never <code>null</code>.
	 */
	public PublishSettings getPublishSettings() {
		// The settings are created on first use, so this never returns null.
		if (publishSettings == null) publishSettings = new PublishSettings(this);
		return publishSettings;
	}

	/**
	 * Returns the title of this form.
	 * 
	 * @return the title, or <code>null</code> for none.
	 */
	public String getTitle() {
		return title;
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
		// The listener is removed so that a detached block no longer fires "block" events on this
		// form.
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

	/**
	 * Sets the description of this form.
	 * 
	 * @param description the new description, or <code>null</code> for none.
	 */
	public void setDescription(String description) {
		// StringUtils.equals accepts null, so setting null twice fires no event.
		if (StringUtils.equals(description, this.description)) return;
		String oldValue = this.description;
		this.description = description;
		getPropertyChangeSupport().firePropertyChange(PROP_DESCRIPTION, oldValue, this.description);
	}

	/**
	 * Sets the keywords of this form.
	 * 
	 * @param keywords the new keywords, or <code>null</code> for none.
	 */
	public void setKeywords(String keywords) {
		if (StringUtils.equals(keywords, this.keywords)) return;
		String oldValue = this.keywords;
		this.keywords = keywords;
		getPropertyChangeSupport().firePropertyChange(PROP_KEYWORDS, oldValue, this.keywords);
	}

	/**
	 * Sets the title of this form.
	 * 
	 * @param title the new title, or <code>null</code> for none.
	 */
	public void setTitle(String title) {
		if (StringUtils.equals(title, this.title)) return;
		String oldValue = this.title;
		this.title = title;
		getPropertyChangeSupport().firePropertyChange(PROP_TITLE, oldValue, this.title);
	}

	/** {@inheritDoc} */
	public void toXML(Writer writer) {
		Assert.isLegal(writer != null, "The argument \"writer\" cannot be null");
		// The same shared XStream instance writes and reads, so both directions use the same
		// settings.
		getXStream().toXML(this, writer);
	}

	/**
	 * Reattaches the transient block listener to the blocks after
	 * deserialization.
	 * 
	 * @return this form.
	 */
	private Object readResolve() {
		// This is private, and serialization calls it reflectively. It is still found because the
		// class is final. It reattaches the transient block listener.
		for (Iterator i = getBlocks().iterator(); i.hasNext();) {
			((IBlock)i.next()).addPropertyChangeListener(getBlockListener());
		}
		return this;
	}

	/**
	 * Makes this form the parent of the given block, which is already in the
	 * list of blocks, and listens to its changes.
	 * 
	 * @param block the block.
	 */
	private void attach(IBlock block) {
		((AbstractBlock)block).setParent(this);
		// This listener carries block changes up as CHANGED events and "block" property changes.
		block.addPropertyChangeListener(getBlockListener());
	}

	/**
	 * Lazily creates and returns the listener to the blocks.
	 * 
	 * @return a non-<code>null</code> listener that passes the changes of
	 * 		the blocks on to the listeners of this form.
	 */
	private PropertyChangeListener getBlockListener() {
		if (blockListener == null) {
			blockListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					IBlock block = (IBlock)evt.getSource();
					// The index is looked up when the event arrives, so it matches the current
					// list.
					BlockContainerEvents.fire(listeners, BlockContainerEvents.CHANGED, block, getIndexOf(block));
					getPropertyChangeSupport().firePropertyChange("block", null, block);
				}
			};
		}
		return blockListener;
	}

	/**
	 * Lazily creates and returns the XStream instance reading and writing
	 * forms.
	 * 
	 * @return the XStream instance, allowed to read the model types.
	 */
	private static synchronized XStream getXStream() {
		// The method is synchronized, so concurrent first calls build only one shared instance.
		if (xStream == null) {
			// the parser is named: the parser factory looks for a service file this bundle cannot see
			xStream = new XStream(new MXParserDriver());
			// the model types are found through this bundle, not the one of XStream
			xStream.setClassLoader(Form.class.getClassLoader());
			// When reading, only types in com.norronia and its subpackages are accepted. Any other
			// type named in the XML is refused.
			xStream.allowTypesByWildcard(new String[] { "com.norronia.**" });
			// An object referenced more than once, such as this form from its settings, is written
			// once and referred to by id. Back-references therefore survive a round trip.
			xStream.setMode(XStream.ID_REFERENCES);
		}
		return xStream;
	}

}
