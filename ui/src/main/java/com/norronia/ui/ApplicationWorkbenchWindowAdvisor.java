/*
 * Configures each workbench window and keeps its title and intro page in step with what the user
 * is viewing. A page listener added in preWindowOpen attaches a part listener to each opened page
 * and detaches it when the page closes. Part events and title changes of the active editor all
 * feed updateTitle, which builds "editor title - product name". Activating any part other than the
 * intro view closes the intro, and closing a part schedules a check that reopens the intro once no
 * editor is left. After opening, the window hides several action sets and may schedule an update
 * job; after closing, it saves the workspace.
 */
package com.norronia.ui;

import com.norronia.ui.update.AutomaticSoftwareUpdateJob;
import com.norronia.ui.util.PageAdapter;
import com.norronia.ui.util.PartAdapter;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

@SuppressWarnings("restriction")
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements IApplicationConstants {
	/**
	 * Shared by all windows and read when the class loads, so the plugin's default instance must
	 * already exist.
	 */
	private static IPreferenceStore preferenceStore = ApplicationPlugin.getDefault().getPreferenceStore();

	/**
	 * The editor that currently carries activeEditorPropertyListener; updateTitle moves the
	 * listener, so at most one editor holds it at a time.
	 */
	private IEditorPart activeEditor;
	private IIntroManager introManager;

	/**
	 * Rebuilds the window title whenever the tracked editor reports a title change.
	 */
	private IPropertyListener activeEditorPropertyListener = new IPropertyListener() {
		public void propertyChanged(Object source, int propId) {
			if (propId == IEditorPart.PROP_TITLE) {
				IWorkbenchPart workbenchPart = (IWorkbenchPart) source;
				IWorkbenchPage activePage = workbenchPart.getSite().getPage();
				updateTitle(activePage);
			}
		}
	};

	/**
	 * Forwards page open and close events to onPageOpened and onPageClosed, which manage the part
	 * listener per page.
	 */
	private PageAdapter pageAdapter = new PageAdapter() {
		@Override
		public void pageClosed(IWorkbenchPage page) {
			onPageClosed(page);
		}

		@Override
		public void pageOpened(IWorkbenchPage page) {
			onPageOpened(page);
		}
	};

	private PartAdapter partAdapter = new PartAdapter() {
		@Override
		public void partActivated(IWorkbenchPart part) {
			IWorkbenchPartSite partSite = part.getSite();
			// The intro view activating itself must not close the intro; any other part closes it,
			// with redraw off until standby and close are both done.
			if (!INTRO_VIEW_ID.equals(partSite.getId())) {
				IIntroPart introPart = introManager.getIntro();
				if (introPart != null) {
					Shell shell = partSite.getShell();
					try {
						shell.setRedraw(false);
						// today's workbench leaves the editor area minimised when the maximised intro is closed
						introManager.setIntroStandby(introPart, true);
						introManager.closeIntro(introPart);
					} finally {
						shell.setRedraw(true);
					}
				}
			}

			updateTitle(part);
		}

		@Override
		public void partBroughtToTop(IWorkbenchPart part) {
			updateTitle(part);
		}

		@Override
		public void partClosed(IWorkbenchPart part) {
			updateTitle(part);

			// today's workbench cannot create the intro view while a part is being closed
			final IWorkbenchPage page = part.getSite().getPage();
			final IWorkbenchWindow workbenchWindow = page.getWorkbenchWindow();
			// asyncExec defers the check to a later turn of the event loop; showIntroIfNoEditor
			// then rechecks that the window is still usable.
			workbenchWindow.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					showIntroIfNoEditor(workbenchWindow, page);
				}
			});
		}
	};

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);

		IWorkbenchConfigurer workbenchConfigurer = configurer.getWorkbenchConfigurer();
		IWorkbench workbench = workbenchConfigurer.getWorkbench();
		// Cached so that the part listener and showIntroIfNoEditor can reach the intro without
		// looking it up again.
		introManager = workbench.getIntroManager();
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void postWindowClose() {
		IWorkbenchWindowConfigurer windowConfigurer = getWindowConfigurer();
		IWorkbenchWindow workbenchWindow = windowConfigurer.getWindow();
		// Detaches the page listener that preWindowOpen added.
		workbenchWindow.removePageListener(pageAdapter);

		try {
			// run(false, false) saves in the UI thread with no cancel. The CoreException is
			// wrapped because the runnable may only throw InvocationTargetException. It is
			// unwrapped below: a CoreException gets an ErrorDialog with its status, and any other
			// cause gets a plain message.
			workbenchWindow.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						ResourcesPlugin.getWorkspace().save(true, monitor);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			ApplicationPlugin.getDefault().log(cause);

			if (cause instanceof CoreException) {
				ErrorDialog.openError(workbenchWindow.getShell(), Platform.getProduct().getName(), cause.getLocalizedMessage(), ((CoreException) cause).getStatus());
			} else {
				MessageDialog.openError(workbenchWindow.getShell(), Platform.getProduct().getName(), cause.getLocalizedMessage());
			}
		} catch (InterruptedException e) {
			// Interruption is ignored
			;
		}
	}

	@Override
	public void postWindowOpen() {
		// today's workbench opens the page before the perspective the action sets belong to
		IWorkbenchPage page = getWindowConfigurer().getWindow().getActivePage();
		page.hideActionSet("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo");
		page.hideActionSet("org.eclipse.ui.actionSet.openFiles");
		page.hideActionSet("org.eclipse.update.ui.softwareUpdates");
		page.hideActionSet("org.eclipse.ui.actionSet.keyBindings");

		// Updates are skipped in development mode or when disabled. Otherwise the time since the
		// stored timestamp is compared with the period, e.g. a last update 8 days ago exceeds 7
		// days and schedules the job. A missing timestamp reads as 0, so the first run qualifies.
		if (!Platform.inDevelopmentMode()) {
			boolean autoUpdate = preferenceStore.getBoolean(PREF_AUTO_UPDATE);

			if (autoUpdate) {
				long duration = System.currentTimeMillis() - preferenceStore.getLong(PREF_LAST_UPDATE_TIMESTAMP);
				if (duration >= AUTO_UPDATE_PERIOD) {
					Job job = new AutomaticSoftwareUpdateJob();
					job.schedule();
				}
			}
		}
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer windowConfigurer = getWindowConfigurer();

		// The window starts at 950 by 700 pixels with the cool bar hidden and the status line and
		// progress indicator shown.
		windowConfigurer.setInitialSize(new Point(950, 700));
		windowConfigurer.setShowCoolBar(false);
		windowConfigurer.setShowStatusLine(true);
		windowConfigurer.setShowProgressIndicator(true);

		IWorkbenchWindow workbenchWindow = windowConfigurer.getWindow();
		// Registered before the window opens, so the page created when it opens also triggers
		// onPageOpened.
		workbenchWindow.addPageListener(pageAdapter);
	}

	private void onPageClosed(IWorkbenchPage page) {
		Assert.isLegal(page != null,
			"The argument \"page\" cannot be null");

		// Undoes the part listener added in onPageOpened.
		page.removePartListener(partAdapter);

		updateTitle(page);
	}

	private void onPageOpened(IWorkbenchPage page) {
		Assert.isLegal(page != null,
			"The argument \"page\" cannot be null");

		page.addPartListener(partAdapter);

		updateTitle(page);
	}

	private void showIntroIfNoEditor(IWorkbenchWindow workbenchWindow, IWorkbenchPage page) {
		Shell shell = workbenchWindow.getShell();
		// Because this runs later, the window may already be disposed or the workbench closing,
		// and then nothing is done.
		if (shell == null || shell.isDisposed() || workbenchWindow.getWorkbench().isClosing()) {
			return;
		}
		IEditorReference[] editorReferences = page.getEditorReferences();
		// The intro is shown only when the page has no editors and the start-up page preference is
		// true; passing false to showIntro requests the full rather than standby intro.
		if (ArrayUtils.isEmpty(editorReferences)) {
			boolean showStartUpPage = preferenceStore.getBoolean(PREF_SHOW_START_UP_PAGE);
			if (showStartUpPage) {
				try {
					shell.setRedraw(false);
					introManager.showIntro(workbenchWindow, false);
				} finally {
					shell.setRedraw(true);
				}
			}
		}
	}

	private void updateTitle(IWorkbenchPage page) {
		// The listener comes off the previous editor before the new active part is chosen, so a
		// stale editor's title changes no longer touch this window.
		if (activeEditor != null) {
			activeEditor.removePropertyListener(activeEditorPropertyListener);
		}

		StringBuffer title = new StringBuffer();

		IWorkbenchPart activePart = page.getActivePart();
		if (activePart instanceof IEditorPart) {
			activeEditor = (IEditorPart) activePart;
			activeEditor.addPropertyListener(activeEditorPropertyListener);

			// An active editor titled "a.sea" gives "a.sea - " followed by the product name; when
			// a non-editor part is active, the title is the product name alone.
			title.append(activeEditor.getTitle());
			title.append(" - ");
		} else {
			activeEditor = null;
		}

		title.append(Platform.getProduct().getName());

		IWorkbenchWindowConfigurer windowConfigurer = getWindowConfigurer();
		windowConfigurer.setTitle(title.toString());
	}

	private void updateTitle(IWorkbenchPart part) {
		IWorkbenchPartSite partSite = part.getSite();
		IWorkbenchPage page = partSite.getPage();
		updateTitle(page);
	}
}
