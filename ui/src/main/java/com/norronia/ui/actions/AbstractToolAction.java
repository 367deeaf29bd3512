package com.norronia.ui.actions;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <code>AbstractToolAction</code> is used by palette tool selection
 * actions who select a tool from the palette. This class will act as a
 * <code>ISelectionChangedListener</code> on the active part to recalculate
 * whether a matched <code>ToolEntry</code> exists in the
 * <code>PaletteViewer</code>.
 * <p>
 * Subclasses must implement <code>getToolEntryClass()</code> to return
 * an appropriate class. This class will traverse the palette hierarchy,
 * looking for a palette entry which is an instance of that class.
 * </p>
 * 
 * @see ISelectionChangedListener
 * @see ToolEntry
 */
public abstract class AbstractToolAction extends AbstractPartAction
	implements ISelectionChangedListener
{
	/**
	 * Finds a palette entry with specified type in <code>container</code>
	 * recursively. Returns the first matched <code>PaletteEntry</code> or
	 * <code>null</code> if no matching object is found.
	 * 
	 * @param container the <code>PaletteContainer</code>
	 * @param entryType <code>Class</code> the <code>PaletteEntry</code>
	 * type to be matched
	 * @return a matching <code>PaletteEntry</code> object
	 */
	private static PaletteEntry findEntryByClass(
		PaletteContainer container, Class entryType)
	{
		List list = container.getChildren();
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			PaletteEntry entry = (PaletteEntry)iter.next();
			// The type test comes before descending, so a container that itself matches is
			// returned without looking at its children.
			if (entryType.isInstance(entry))
				return entry;
			// Depth-first in child order: the first match wins, even when a shallower match
			// appears later.
			if (entry instanceof PaletteContainer)
			{
				// The nested result reuses the entry variable; a null result moves on to the next
				// sibling.
				entry = findEntryByClass((PaletteContainer)entry, entryType);
				if (entry != null)
					return entry;
			}
		}
		return null;
	}
	
	/**
	 * Creates an <code>AbstractToolAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 */
	protected AbstractToolAction(IWorkbenchWindow window)
	{
		super(window);
	}
	
	/**
	 * Creates an <code>AbstractToolAction</code> with the specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 */
	protected AbstractToolAction(IWorkbenchWindow window, String text)
	{
		super(window, text);
	}
	
	/**
	 * Creates an <code>AbstractToolAction</code> with specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 */
	protected AbstractToolAction(IWorkbenchWindow window,
		String text, ImageDescriptor image)
	{
		super(window, text, image);
	}
	
	/**
	 * Creates an <code>AbstractToolAction</code> with specific window,
	 * text and style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 */
	protected AbstractToolAction(IWorkbenchWindow window,
		String text, int style)
	{
		super(window, text, style);
	}
	
	/**
	 * Registers this action as listener on the
	 * selection provider of <code>part</code>.
	 * 
	 * @see AbstractPartAction#partActivated(IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part)
	{
		// The superclass runs first so the active part and enablement are updated before selection
		// events can arrive.
		super.partActivated(part);
		if (part == null)
			return;
		
		IWorkbenchPartSite site = part.getSite();
		if (site == null)
			return;
		
		ISelectionProvider provider = site.getSelectionProvider();
		// Parts without a site or selection provider are still tracked as active, but no selection
		// events reach this action.
		if (provider != null)
			provider.addSelectionChangedListener(this);
	}
	
	/**
	 * Removes this action as listener on the
	 * selection provider of <code>part</code>.
	 * 
	 * @see AbstractPartAction#partDeactivated(IWorkbenchPart)
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
		// This mirrors the lookups in partActivated, so the listener is removed from the same
		// provider it was added to.
		if (part != null)
		{
			IWorkbenchPartSite site = part.getSite();
			if (site != null)
			{
				ISelectionProvider provider = site.getSelectionProvider();
				if (provider != null)
					provider.removeSelectionChangedListener(this);
			}
		}
		// The superclass clears the active part only after the selection listener is detached.
		super.partDeactivated(part);
	}
	
	/**
	 * Locates the matched <code>ToolEntry</code> and selects it.
	 */
	public void run()
	{
		// The entry is looked up again at run time rather than cached, so palette changes since
		// the last enablement check are seen.
		getPaletteViewer().setActiveTool(findToolEntry());
	}
	
	/** 
	 * Recalculates the enabled state whenever the selection changed
	 * in the active part.
	 * 
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Unlike refresh(), this does not test for an active part before calling
		// calculateEnabled().
		setEnabled(calculateEnabled());
	}
	
	/**
	 * Returns enabled if a matched <code>ToolEntry</code> was found in the
	 * <code>PaletteViewer</code>.
	 * 
	 * @see AbstractPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled()
	{
		// Enabled exactly when the palette contains an entry of getToolEntryClass().
		if (findToolEntry() != null)
			return true;
		return false;
	}
	
	/**
	 * Finds the matched <code>ToolEntry</code> with the specific entry
	 * class. The <code>ToolEntry</code> is returned or <code>null</code>
	 * if no matching object is found.
	 * 
	 * @return a matched <code>ToolEntry</code> object of type
	 * <code>getToolEntryClass()</code>
	 * @see #getToolEntryClass()
	 */
	protected final ToolEntry findToolEntry()
	{
		PaletteViewer viewer = getPaletteViewer();
		if (viewer != null)
		{
			PaletteRoot root = viewer.getPaletteRoot();
			if (root != null)
				return (ToolEntry)findEntryByClass(root, getToolEntryClass());
		}
		return null;
	}
	
	/**
	 * Returns the active <code>PaletteViewer</code> or <code>null</code>
	 * if none exists.
	 * 
	 * @return the active <code>PaletteViewer</code> or <code>null</code>
	 */
	protected final PaletteViewer getPaletteViewer()
	{
		IAdaptable part = getActivePart();
		// The active part decides whether it exposes a PaletteViewer; a part that does not yields
		// null here.
		return (PaletteViewer)part.getAdapter(PaletteViewer.class);
	}
	
	/**
	 * Returns the <code>Class</code> of the tool entry
	 * which this action works against.
	 * 
	 * @return the <code>Class</code> of the tool entry or
	 * <code>null</code>
	 */
	protected abstract Class getToolEntryClass();
}
