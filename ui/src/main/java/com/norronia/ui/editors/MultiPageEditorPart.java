package com.norronia.ui.editors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.contexts.NestableContextService;
import org.eclipse.ui.internal.expressions.ActivePartExpression;
import org.eclipse.ui.internal.handlers.LegacyHandlerService;
import org.eclipse.ui.internal.services.INestable;
import org.eclipse.ui.internal.services.IServiceLocatorCreator;
import org.eclipse.ui.internal.services.IWorkbenchLocationService;
import org.eclipse.ui.internal.services.ServiceLocator;
import org.eclipse.ui.internal.services.WorkbenchLocationService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.services.IServiceScopes;

/**
 * A multi-page editor: an editor whose pages are nested editors, shown one at a
 * time in the composite that {@link #createContainer(Composite)} returns.
 * <p>
 * A modified form of the platform's <code>org.eclipse.ui.part.MultiPageEditorPart</code>:
 * the subclass chooses the container and keeps the pages (their controls and
 * editors by index) and the active page; this class gives each nested editor
 * its own site with its own action bars and services, passes a nested editor's
 * dirty state and selection on, saves the dirty nested editors, and activates
 * the site of the page shown when {@link #pageChange(int)} is called.
 * </p>
 */
public abstract class MultiPageEditorPart extends EditorPart {
	
	/**
	 * The site of a nested editor: the services, key bindings and contexts of
	 * its own, active while its page is shown, and action bars of its own whose
	 * global action handlers a {@link MultiPageEditorActionBarContributor}
	 * takes over.
	 */
	protected static class MultiPageEditorSite implements IEditorSite, INestable {
		
		private boolean active;
		
		private final SubActionBars actionBars;
		
		private final IEclipseContext context;
		
		private NestableContextService contextService;
		
		private final IEditorPart editor;
		
		private final MultiPageEditorPart multiPageEditor;
		
		private ISelectionChangedListener postSelectionChangedListener;
		
		private ISelectionChangedListener selectionChangedListener;
		
		private ISelectionProvider selectionProvider;
		
		private IKeyBindingService service;
		
		private final ServiceLocator serviceLocator;
		
		/**
		 * Creates the site of a nested editor.
		 * 
		 * @param multiPageEditor the multi-page editor
		 * @param editor the nested editor
		 */
		public MultiPageEditorSite(final MultiPageEditorPart multiPageEditor, IEditorPart editor) {
			Assert.isLegal(multiPageEditor != null, "The argument \"multiPageEditor\" cannot be null");
			Assert.isLegal(editor != null, "The argument \"editor\" cannot be null");
			this.multiPageEditor = multiPageEditor;
			this.editor = editor;
			IWorkbenchPartSite site = multiPageEditor.getSite();
			IServiceLocatorCreator slc = (IServiceLocatorCreator) site.getService(IServiceLocatorCreator.class);
			IEclipseContext parentContext = (IEclipseContext) site.getService(IEclipseContext.class);
			// Each site gets a child context of the multi-page editor's context. It is activated,
			// deactivated and disposed with the site.
			context = parentContext.createChild("MultiPageEditorSite(" + editor.getClass().getName() + ")");
			// The disposal callback closes the whole multi-page editor. close ignores the call
			// once the container is gone.
			serviceLocator = (ServiceLocator) slc.createServiceLocator(site, null, new IDisposable() {
				
				public void dispose() {
					multiPageEditor.close();
				}
				
			}, context);
			initializeDefaultServices();
			// The sub action bars wrap the multi-page editor's bars, so each nested editor's
			// contributions can be switched per page and dropped on dispose.
			actionBars = new SubActionBars(multiPageEditor.getEditorSite().getActionBars());
		}
		
		/** {@inheritDoc} */
		public final void activate() {
			// The flag is set first so that services looked up from here on are activated at once.
			// deactivate undoes the steps in reverse order.
			active = true;
			context.activate();
			serviceLocator.activate();
			if (contextService != null) {
				contextService.activate();
			}
		}
		
		/** {@inheritDoc} */
		public final void deactivate() {
			active = false;
			if (contextService != null) {
				contextService.deactivate();
			}
			serviceLocator.deactivate();
			context.deactivate();
		}
		
		/**
		 * Disposes the services and action bars of this site.
		 */
		public void dispose() {
			// A nested key binding service exists only if getKeyBindingService was called. It is
			// removed from the parent's nesting before being dropped.
			if (service != null) {
				IKeyBindingService parentService = multiPageEditor.getEditorSite().getKeyBindingService();
				if (parentService instanceof INestableKeyBindingService) {
					((INestableKeyBindingService) parentService).removeKeyBindingService(this);
				}
				service = null;
			}
			if (contextService != null) {
				contextService.dispose();
			}
			serviceLocator.dispose();
			context.dispose();
			actionBars.dispose();
		}
		
		/** {@inheritDoc} */
		public IEditorActionBarContributor getActionBarContributor() {
			// Nested editors have no contributor of their own. The multi-page editor's contributor
			// receives the nested editor through setActivePage.
			return null;
		}
		
		/** {@inheritDoc} */
		public IActionBars getActionBars() {
			return actionBars;
		}
		
		/** {@inheritDoc} */
		public Object getAdapter(Class adapter) {
			return null;
		}
		
		/**
		 * Returns the nested editor.
		 * 
		 * @return the nested editor
		 */
		public IEditorPart getEditor() {
			return editor;
		}
		
		/** {@inheritDoc} */
		public String getId() {
			return "";
		}
		
		/** {@inheritDoc} */
		public IKeyBindingService getKeyBindingService() {
			if (service == null) {
				service = multiPageEditor.getEditorSite().getKeyBindingService();
				if (service instanceof INestableKeyBindingService) {
					// The nested service is created lazily and keyed by this site. activateSite
					// later passes the same site to select it.
					service = ((INestableKeyBindingService) service).getKeyBindingService(this);
				}
			}
			return service;
		}
		
		/**
		 * Returns the multi-page editor.
		 * 
		 * @return the multi-page editor
		 */
		public MultiPageEditorPart getMultiPageEditor() {
			return multiPageEditor;
		}
		
		/** {@inheritDoc} */
		public IWorkbenchPage getPage() {
			return multiPageEditor.getSite().getPage();
		}
		
		/** {@inheritDoc} */
		public IWorkbenchPart getPart() {
			return editor;
		}
		
		/** {@inheritDoc} */
		public String getPluginId() {
			return "";
		}
		
		/** {@inheritDoc} */
		public String getRegisteredName() {
			return "";
		}
		
		/** {@inheritDoc} */
		public ISelectionProvider getSelectionProvider() {
			return selectionProvider;
		}
		
		/** {@inheritDoc} */
		public final Object getService(Class api) {
			Object result = serviceLocator.getService(api);
			// A service looked up while the site is active is activated at once, to match the
			// site's state.
			if (active && result instanceof INestable) {
				((INestable) result).activate();
			}
			return result;
		}
		
		/** {@inheritDoc} */
		public Shell getShell() {
			return multiPageEditor.getSite().getShell();
		}
		
		/** {@inheritDoc} */
		public IWorkbenchWindow getWorkbenchWindow() {
			return multiPageEditor.getSite().getWorkbenchWindow();
		}
		
		/** {@inheritDoc} */
		public final boolean hasService(Class api) {
			return serviceLocator.hasService(api);
		}
		
		/** {@inheritDoc} */
		public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
			multiPageEditor.getSite().registerContextMenu(menuManager, selectionProvider);
		}
		
		/** {@inheritDoc} */
		public final void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider, boolean includeEditorInput) {
			multiPageEditor.getEditorSite().registerContextMenu(menuManager, selectionProvider, includeEditorInput);
		}
		
		/** {@inheritDoc} */
		public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
			multiPageEditor.getSite().registerContextMenu(menuId, menuManager, selectionProvider);
		}
		
		/** {@inheritDoc} */
		public final void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider, boolean includeEditorInput) {
			multiPageEditor.getEditorSite().registerContextMenu(menuId, menuManager, selectionProvider, includeEditorInput);
		}
		
		/** {@inheritDoc} */
		public void setSelectionProvider(ISelectionProvider provider) {
			// Listeners move from the old provider to the new one. A provider without post
			// selection gets the post listener as a plain selection listener, so post listeners
			// still hear changes. Removal mirrors addition so the same registration is undone.
			ISelectionProvider oldSelectionProvider = selectionProvider;
			selectionProvider = provider;
			if (oldSelectionProvider != null) {
				oldSelectionProvider.removeSelectionChangedListener(getSelectionChangedListener());
				if (oldSelectionProvider instanceof IPostSelectionProvider) {
					((IPostSelectionProvider) oldSelectionProvider).removePostSelectionChangedListener(getPostSelectionChangedListener());
				} else {
					oldSelectionProvider.removeSelectionChangedListener(getPostSelectionChangedListener());
				}
			}
			if (selectionProvider != null) {
				selectionProvider.addSelectionChangedListener(getSelectionChangedListener());
				if (selectionProvider instanceof IPostSelectionProvider) {
					((IPostSelectionProvider) selectionProvider).addPostSelectionChangedListener(getPostSelectionChangedListener());
				} else {
					selectionProvider.addSelectionChangedListener(getPostSelectionChangedListener());
				}
			}
		}
		
		/**
		 * Passes a post selection change of the nested editor on to the
		 * selection provider of the multi-page editor.
		 * 
		 * @param event the selection change
		 */
		protected void handlePostSelectionChanged(SelectionChangedEvent event) {
			ISelectionProvider parentProvider = multiPageEditor.getSite().getSelectionProvider();
			// Changes are passed on only when the outer provider is the multi-page one. The new
			// event names the outer provider as its source.
			if (parentProvider instanceof MultiPageSelectionProvider) {
				((MultiPageSelectionProvider) parentProvider).firePostSelectionChanged(new SelectionChangedEvent(parentProvider, event.getSelection()));
			}
		}
		
		/**
		 * Passes a selection change of the nested editor on to the selection
		 * provider of the multi-page editor.
		 * 
		 * @param event the selection change
		 */
		protected void handleSelectionChanged(SelectionChangedEvent event) {
			ISelectionProvider parentProvider = multiPageEditor.getSite().getSelectionProvider();
			if (parentProvider instanceof MultiPageSelectionProvider) {
				((MultiPageSelectionProvider) parentProvider).fireSelectionChanged(new SelectionChangedEvent(parentProvider, event.getSelection()));
			}
		}
		
		/**
		 * The listener is created once and reused, so removing it finds the instance that was
		 * added.
		 */
		private ISelectionChangedListener getPostSelectionChangedListener() {
			if (postSelectionChangedListener == null) {
				postSelectionChangedListener = new ISelectionChangedListener() {
					
					public void selectionChanged(SelectionChangedEvent event) {
						handlePostSelectionChanged(event);
					}
					
				};
			}
			return postSelectionChangedListener;
		}
		
		private ISelectionChangedListener getSelectionChangedListener() {
			if (selectionChangedListener == null) {
				selectionChangedListener = new ISelectionChangedListener() {
					
					public void selectionChanged(SelectionChangedEvent event) {
						handleSelectionChanged(event);
					}
					
				};
			}
			return selectionChangedListener;
		}
		
		private void initializeDefaultServices() {
			serviceLocator.registerService(IWorkbenchLocationService.class, new WorkbenchLocationService(
					IServiceScopes.MPESITE_SCOPE, getWorkbenchWindow().getWorkbench(), getWorkbenchWindow(),
					multiPageEditor.getSite(), this, null, 3));
			// The context service is created on first lookup. It wraps the parent context's
			// service and is bound to an active part expression of the multi-page editor.
			context.set(IContextService.class.getName(), new ContextFunction() {
				
				public Object compute(IEclipseContext context, String contextKey) {
					// The service is cached so that activate, deactivate and dispose reach the
					// same instance. Until the first lookup it stays null, hence the null checks
					// there.
					if (contextService == null) {
						contextService = new NestableContextService(
								(IContextService) context.getParent().get(IContextService.class),
								new ActivePartExpression(multiPageEditor));
					}
					return contextService;
				}
				
			});
			context.set(IHandlerService.class, new LegacyHandlerService(context));
		}
		
	}
	
	/**
	 * The selection provider of a multi-page editor: the selection of the
	 * active nested editor.
	 */
	protected static class MultiPageSelectionProvider implements IPostSelectionProvider {
		
		private final ListenerList listeners = new ListenerList();
		
		private final MultiPageEditorPart multiPageEditor;
		
		private final ListenerList postListeners = new ListenerList();
		
		/**
		 * Creates the selection provider of a multi-page editor.
		 * 
		 * @param multiPageEditor the multi-page editor
		 */
		public MultiPageSelectionProvider(MultiPageEditorPart multiPageEditor) {
			Assert.isLegal(multiPageEditor != null, "The argument \"multiPageEditor\" cannot be null");
			this.multiPageEditor = multiPageEditor;
		}
		
		/** {@inheritDoc} */
		public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
			postListeners.add(listener);
		}
		
		/** {@inheritDoc} */
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.add(listener);
		}
		
		/**
		 * Notifies the post selection listeners of a selection change.
		 * 
		 * @param event the selection change
		 */
		public void firePostSelectionChanged(SelectionChangedEvent event) {
			fireEventChange(event, postListeners);
		}
		
		/**
		 * Notifies the selection listeners of a selection change.
		 * 
		 * @param event the selection change
		 */
		public void fireSelectionChanged(SelectionChangedEvent event) {
			fireEventChange(event, listeners);
		}
		
		/** {@inheritDoc} */
		public ISelection getSelection() {
			IEditorPart activeEditor = multiPageEditor.getActiveEditor();
			if (activeEditor != null) {
				ISelectionProvider selectionProvider = activeEditor.getSite().getSelectionProvider();
				if (selectionProvider != null) {
					return selectionProvider.getSelection();
				}
			}
			// With no active page, or when its editor has no selection provider, the selection is
			// empty.
			return StructuredSelection.EMPTY;
		}
		
		/** {@inheritDoc} */
		public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
			postListeners.remove(listener);
		}
		
		/** {@inheritDoc} */
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			listeners.remove(listener);
		}
		
		/** {@inheritDoc} */
		public void setSelection(ISelection selection) {
			IEditorPart activeEditor = multiPageEditor.getActiveEditor();
			if (activeEditor != null) {
				ISelectionProvider selectionProvider = activeEditor.getSite().getSelectionProvider();
				if (selectionProvider != null) {
					selectionProvider.setSelection(selection);
				}
			}
		}
		
		private void fireEventChange(final SelectionChangedEvent event, ListenerList listenerList) {
			// Notification works on a snapshot, so listeners added or removed meanwhile do not
			// affect this round. Each listener runs in the safe runner, so one failure does not
			// stop the others.
			Object[] selectionListeners = listenerList.getListeners();
			for (int i = 0; i < selectionListeners.length; i++) {
				final ISelectionChangedListener listener = (ISelectionChangedListener) selectionListeners[i];
				SafeRunner.run(new ISafeRunnable() {
					
					public void handleException(Throwable exception) {
						// logged by the safe runner
					}
					
					public void run() throws Exception {
						listener.selectionChanged(event);
					}
					
				});
			}
		}
		
	}
	
	private MultiPageEditorSite activeSite;
	
	private Composite container;
	
	/**
	 * Nested editors in the order they were added, not by page index. Saving, the dirty check and
	 * disposal walk this list.
	 */
	private List nestedEditors = new ArrayList();
	
	/**
	 * Creates a multi-page editor.
	 */
	protected MultiPageEditorPart() {
		super();
	}
	
	/**
	 * Adds a page showing the given control at the given index; the subclass
	 * keeps the control for {@link #getControl(int)}.
	 * 
	 * @param index the index of the page
	 * @param text the title of the page, may be <code>null</code>
	 * @param image the image of the page, may be <code>null</code>
	 * @param control the control of the page, a child of {@link #getContainer()}
	 */
	public abstract void addPage(int index, String text, Image image, Control control);
	
	/**
	 * Adds a page holding the given nested editor at the given index: the
	 * editor gets a site of its own and the given input, and its control is
	 * created in a composite of the container.
	 * 
	 * @param index the index of the page
	 * @param text the title of the page, may be <code>null</code>
	 * @param image the image of the page, may be <code>null</code>
	 * @param editor the nested editor
	 * @param input the input of the nested editor
	 * @throws PartInitException if the nested editor fails to initialize
	 */
	public void addPage(int index, String text, Image image, IEditorPart editor, IEditorInput input) throws PartInitException {
		// Steps run in this order: site, init, control, listener, then the subclass records the
		// page. If init throws, the editor is never added to nestedEditors or to any page.
		IEditorSite site = createSite(editor);
		editor.init(site, input);
		// The container only exists once createContainer has run. Nested editors can therefore be
		// added from createPages and later, never before createPartControl.
		Composite parent = new Composite(getContainer(), SWT.NONE);
		parent.setLayout(new FillLayout());
		editor.createPartControl(parent);
		editor.addPropertyListener(new IPropertyListener() {
			
			public void propertyChanged(Object source, int propertyId) {
				// Property changes of a nested editor, the dirty flag among them, are fired again
				// by this editor. That is how the workbench sees nested dirty state.
				handlePropertyChange(propertyId);
			}
			
		});
		nestedEditors.add(editor);
		addPage(index, text, image, parent);
		setEditor(index, editor);
	}
	
	/** {@inheritDoc} */
	public void createPartControl(Composite parent) {
		container = createContainer(parent);
		createPages();
		// A value of -1 means createPages showed no page, so page 0 is shown. Otherwise the site
		// of the page already shown is activated directly.
		if (getActivePage() == -1) {
			setActivePage(0);
		} else {
			activateSite();
		}
	}
	
	/** {@inheritDoc} */
	public void dispose() {
		// The site is null when init never ran, and then there is no site to deactivate.
		if (getSite() != null) {
			// Passing true also switches the nested key bindings off.
			deactivateSite(true);
		}
		for (Iterator i = nestedEditors.iterator(); i.hasNext();) {
			final IEditorPart editor = (IEditorPart) i.next();
			SafeRunner.run(new ISafeRunnable() {
				
				public void handleException(Throwable exception) {
					// logged by the safe runner
				}
				
				public void run() throws Exception {
					// The site is read before the editor is disposed. Each editor runs in the safe
					// runner, so one failing dispose does not stop the rest.
					IEditorSite site = editor.getEditorSite();
					editor.dispose();
					if (site instanceof MultiPageEditorSite) {
						((MultiPageEditorSite) site).dispose();
					}
				}
				
			});
		}
		nestedEditors.clear();
		super.dispose();
	}
	
	/**
	 * Saves the nested editors that are dirty.
	 * 
	 * @param monitor the progress monitor
	 */
	public void doSave(IProgressMonitor monitor) {
		// The same monitor goes to each dirty editor in turn, and clean ones are skipped.
		for (Iterator i = nestedEditors.iterator(); i.hasNext();) {
			IEditorPart editor = (IEditorPart) i.next();
			if (editor.isDirty()) {
				editor.doSave(monitor);
			}
		}
	}
	
	/**
	 * Returns the index of the page shown.
	 * 
	 * @return the index of the active page, or -1 if there is none
	 */
	public abstract int getActivePage();
	
	/**
	 * Returns the adapter of this editor, else that of the active nested
	 * editor.
	 * 
	 * @param adapter the type of the adapter
	 * @return the adapter, or <code>null</code>
	 */
	public Object getAdapter(Class adapter) {
		Object result = super.getAdapter(adapter);
		// The active editor is asked only on the UI thread. Off it, only this editor's own
		// adapters are returned.
		if (result == null && Display.getCurrent() != null) {
			IEditorPart activeEditor = getActiveEditor();
			// This guard avoids asking this editor again if a page returns it as its nested
			// editor.
			if (activeEditor != null && activeEditor != this) {
				result = Adapters.adapt(activeEditor, adapter);
			}
		}
		return result;
	}
	
	/** {@inheritDoc} */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// the subclass has told why the input could not be set: the editor is not opened
		if (getEditorInput() == null)
			throw new PartInitException("The editor input could not be set.");
		// The outer selection provider is installed only after the input check, so a failed init
		// leaves it unset. The nested sites forward selection only to this provider type.
		site.setSelectionProvider(new MultiPageSelectionProvider(this));
	}
	
	/**
	 * Tells whether a nested editor is dirty.
	 * 
	 * @return <code>true</code> if one of the nested editors is dirty
	 */
	public boolean isDirty() {
		for (Iterator i = nestedEditors.iterator(); i.hasNext();) {
			IEditorPart editor = (IEditorPart) i.next();
			if (editor.isDirty()) {
				return true;
			}
		}
		return false;
	}
	
	/** {@inheritDoc} */
	public void setFocus() {
		int pageIndex = getActivePage();
		// A value of -1 or an index past the last page leaves the focus where it is.
		if (pageIndex < 0 || pageIndex >= getPageCount()) {
			return;
		}
		// A page's nested editor takes the focus first. Pages without one focus their control.
		IEditorPart editor = getEditor(pageIndex);
		if (editor != null) {
			editor.setFocus();
		} else {
			Control control = getControl(pageIndex);
			if (control != null) {
				control.setFocus();
			}
		}
	}
	
	/**
	 * Creates the composite that holds the controls of the pages.
	 * 
	 * @param parent the parent composite of this editor
	 * @return the container of the pages
	 */
	protected abstract Composite createContainer(Composite parent);
	
	/**
	 * Creates the pages of this editor, with the <code>addPage</code> methods.
	 */
	protected abstract void createPages();
	
	/**
	 * Creates the site of a nested editor.
	 * 
	 * @param editor the nested editor
	 * @return the site of the nested editor
	 */
	protected IEditorSite createSite(IEditorPart editor) {
		return new MultiPageEditorSite(this, editor);
	}
	
	/**
	 * Returns the nested editor of the page shown.
	 * 
	 * @return the active nested editor, or <code>null</code>
	 */
	protected IEditorPart getActiveEditor() {
		int index = getActivePage();
		if (index != -1) {
			return getEditor(index);
		}
		return null;
	}
	
	/**
	 * Returns the composite that holds the controls of the pages.
	 * 
	 * @return the container, <code>null</code> before the controls are created
	 */
	protected Composite getContainer() {
		return container;
	}
	
	/**
	 * Returns the control of a page.
	 * 
	 * @param pageIndex the index of the page
	 * @return the control of the page
	 */
	protected abstract Control getControl(int pageIndex);
	
	/**
	 * Returns the nested editor of a page.
	 * 
	 * @param pageIndex the index of the page
	 * @return the nested editor, or <code>null</code> if the page has none
	 */
	protected abstract IEditorPart getEditor(int pageIndex);
	
	/**
	 * Returns the number of pages.
	 * 
	 * @return the number of pages
	 */
	protected abstract int getPageCount();
	
	/**
	 * Passes a property change of a nested editor on.
	 * 
	 * @param propertyId the id of the property
	 */
	protected void handlePropertyChange(int propertyId) {
		firePropertyChange(propertyId);
	}
	
	/**
	 * Makes the given page the active one: its nested editor gets the focus,
	 * the action bar contributor, the selection listeners and the key bindings.
	 * Called when the page shown changes.
	 * 
	 * @param newPageIndex the index of the page shown
	 */
	protected void pageChange(int newPageIndex) {
		// The old site is deactivated first. Nested key bindings stay unless the active index is
		// out of range, and activateSite swaps them.
		deactivateSite(false);
		IPartService partService = (IPartService) getSite().getService(IPartService.class);
		// Focus moves only if this editor is the active part, so a page change does not pull focus
		// from another part.
		if (partService.getActivePart() == this) {
			setFocus();
		}
		IEditorPart activeEditor = getEditor(newPageIndex);
		IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
		if (contributor instanceof MultiPageEditorActionBarContributor) {
			((MultiPageEditorActionBarContributor) contributor).setActivePage(activeEditor);
		}
		if (activeEditor != null) {
			ISelectionProvider selectionProvider = activeEditor.getSite().getSelectionProvider();
			if (selectionProvider != null) {
				ISelectionProvider outerProvider = getSite().getSelectionProvider();
				if (outerProvider instanceof MultiPageSelectionProvider) {
					// The event's source is the nested provider. Both plain and post listeners
					// hear the new page's selection at once, without waiting for a change inside
					// it.
					SelectionChangedEvent event = new SelectionChangedEvent(selectionProvider, selectionProvider.getSelection());
					((MultiPageSelectionProvider) outerProvider).fireSelectionChanged(event);
					((MultiPageSelectionProvider) outerProvider).firePostSelectionChanged(event);
				}
			}
		}
		// The new site is activated last, after the contributor and the selection are updated.
		activateSite();
	}
	
	/**
	 * Shows the given page.
	 * 
	 * @param pageIndex the index of the page
	 */
	protected abstract void setActivePage(int pageIndex);
	
	/**
	 * Keeps the nested editor of a page for {@link #getEditor(int)}.
	 * 
	 * @param pageIndex the index of the page
	 * @param editor the nested editor
	 */
	protected abstract void setEditor(int pageIndex, IEditorPart editor);
	
	/**
	 * Closes this editor, when a service of a nested site goes away.
	 */
	void close() {
		// Closing does nothing before the controls exist or after they are disposed. The true flag
		// asks to save a dirty editor.
		if (container != null && !container.isDisposed()) {
			getSite().getPage().closeEditor(this, true);
		}
	}
	
	/**
	 * Activates the site and key bindings of the nested editor of the active
	 * page.
	 */
	private void activateSite() {
		// A site can still be active here when createPartControl calls this without a prior
		// deactivateSite.
		if (activeSite != null) {
			activeSite.deactivate();
			activeSite = null;
		}
		IKeyBindingService service = getSite().getKeyBindingService();
		IEditorPart editor = getEditor(getActivePage());
		// A page without a nested editor gives a null site, which switches the nested key bindings
		// off.
		IEditorSite site = editor == null ? null : editor.getEditorSite();
		if (service instanceof INestableKeyBindingService) {
			((INestableKeyBindingService) service).activateKeyBindingService(site);
		}
		if (site instanceof MultiPageEditorSite) {
			activeSite = (MultiPageEditorSite) site;
			activeSite.activate();
		}
	}
	
	/**
	 * Deactivates the site of the nested editor last active.
	 * 
	 * @param immediate <code>true</code> to deactivate the nested key bindings
	 *            too
	 */
	private void deactivateSite(boolean immediate) {
		if (activeSite != null) {
			activeSite.deactivate();
			activeSite = null;
		}
		int pageIndex = getActivePage();
		IKeyBindingService service = getSite().getKeyBindingService();
		// Key bindings are cleared only on disposal or when no valid page is active. Otherwise
		// activateSite replaces them.
		if (pageIndex < 0 || pageIndex >= getPageCount() || immediate) {
			if (service instanceof INestableKeyBindingService) {
				((INestableKeyBindingService) service).activateKeyBindingService(null);
			}
		}
	}
	
}
