/*
 * Hosts a multi-page form editor whose pages sit in a stack container. A navigation panel switches
 * between the pages instead of tabs, and index-keyed maps hold each page's control and nested
 * editor. Setting an input obtains a scratch workspace project named from the clock in
 * milliseconds. It then fills that project in one of two ways: it imports a template folder for a
 * supplied Form, or it unzips a saved archive and reads .form and .properties from it. Saving
 * writes the form and properties into the project and zips selected project files into the chosen
 * file. Listener callbacks set the generateTemplate and generateSite flags, and the nested
 * generator inputs clear them after running Generator; dispose deletes the scratch project.
 */
package com.norronia.ui.editors;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.Form;
import com.norronia.core.model.PublishSettings;
import com.norronia.generator.Generator;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.controls.StackComposite;
import com.norronia.ui.operation.IOperationTarget;
import com.norronia.ui.operation.OperationType;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.NullEditorInput;
import com.norronia.ui.util.RecentFileManager;
import com.norronia.ui.util.ResourceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;

/**
 * Проэкт, это все элементы формы с хранилищем .form и template
 * на его основе создается окончательная форма генератором
 *
 */

public class FormEditor extends MultiPageEditorPart implements IApplicationConstants, IOperationTarget, IFormWizard {
	
	/**
	 * Input handed to the admin page. It adapts to the editor's current Form and its
	 * AdminPageSettings, and returns null for any other type rather than delegating to the
	 * superclass.
	 */
	private static class AdminPageEditorInput extends NullEditorInput {
		
		/**
		 * The adapters read editor.form on every call, so they follow the form that doSetInput
		 * installs.
		 */
		final FormEditor editor;
		
		private AdminPageEditorInput(FormEditor editor) {
			this.editor = editor;
		}
		
		public Object getAdapter(Class adapter) {
			if (adapter == Form.class) {
				return editor.form;
			}
			if (adapter == AdminPageSettings.class) {
				return editor.form.getAdminPageSettings();
			}
			return null;
		}
		
	}
	
	/**
	 * Input for the publish page that also carries out site generation. It exposes the form, its
	 * publish settings and the file-system location of the project's site folder.
	 */
	private static class SiteGenerator extends NullEditorInput implements ISiteGenerator {
		
		final FormEditor editor;
		
		private SiteGenerator(FormEditor editor) {
			this.editor = editor;
		}
		
		public Object getAdapter(Class adapter) {
			if (adapter == Form.class) {
				return editor.form;
			}
			if (adapter == PublishSettings.class) {
				return editor.form.getPublishSettings();
			}
			if (adapter == IPath.class) {
				return getPath();
			}
			// Other adapter types go to NullEditorInput's handling, unlike AdminPageEditorInput,
			// which answers null.
			return super.getAdapter(adapter);
		}
		
		public IPath getPath() {
			// Resolved against the editor's project at call time, so it needs doSetInput to have
			// run first.
			return editor.getSiteFolder().getLocation();
		}
		
		/**
		 * The template is produced first because generateSite reads the template folder. The
		 * editor's flags decide whether either step actually calls Generator. Runtime exceptions
		 * pass through unchanged, while CoreException and IOException are wrapped in
		 * InvocationTargetException as IRunnableWithProgress requires.
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
			monitor.beginTask("Generating...", IProgressMonitor.UNKNOWN);
			try {
				IFolder templateFolder = editor.getTemplateFolder();
				editor.generateTemplate(templateFolder);
				IFolder siteFolder = editor.getSiteFolder();
				editor.generateSite(templateFolder, siteFolder);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new InvocationTargetException(e);
			} finally {
				monitor.done();
			}
		}
		
	}
	
	/**
	 * Input shared by the template code page and the preview page. It resolves to insert.html
	 * inside the project's template folder.
	 */
	private static class TemplateGenerator extends NullEditorInput implements ITemplateGenerator {
		
		final FormEditor editor;
		
		private TemplateGenerator(FormEditor editor) {
			this.editor = editor;
		}
		
		public Object getAdapter(Class adapter) {
			if (adapter == Form.class) {
				return editor.form;
			}
			// getTemplateFile can create the template folder. If that throws, the lookup continues
			// to the later checks and finally to the platform adapter manager.
			if (adapter == IResource.class) {
				try {
					return editor.getTemplateFile();
				} catch (CoreException e) {
					// fall through to the remaining adapters
				}
			}
			if (adapter == IFile.class) {
				try {
					return editor.getTemplateFile();
				} catch (CoreException e) {
					// fall through to the remaining adapters
				}
			}
			if (adapter == IPath.class) {
				return getPath();
			}
			// Unlike SiteGenerator, unknown types go to the platform adapter manager rather than
			// the superclass.
			return Platform.getAdapterManager().getAdapter(this, adapter);
		}
		
		/**
		 * Returns null when the template folder cannot be created.
		 */
		public IFile getFile() {
			try {
				return editor.getTemplateFile();
			} catch (CoreException e) {
				return null;
			}
		}
		
		public IPath getPath() {
			return getFile().getLocation();
		}
		
		/**
		 * Answers only for this input itself; any other element yields null.
		 */
		public IPath getPath(Object element) {
			if (element == this) {
				return getPath();
			}
			return null;
		}
		
		public IStorage getStorage() throws CoreException {
			return getFile();
		}
		
		/**
		 * Runs only the template step. See generateTemplate for when Generator is called and when
		 * a dirty code editor is only saved.
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
			monitor.beginTask("Generating...", IProgressMonitor.UNKNOWN);
			try {
				IFolder folder = editor.getTemplateFolder();
				editor.generateTemplate(folder);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new InvocationTargetException(e);
			} finally {
				monitor.done();
			}
		}
		
	}
	
	/**
	 * Shared by all editors and raised once per construction. updatePartName reads it at naming
	 * time, so after three editors have been built, any unsaved editor that is renamed shows
	 * "Untitled3".
	 */
	private static int counter = 0;
	
	/**
	 * Also used as the archive entry name, because exportFile strips only the project segment from
	 * the path.
	 */
	private static final String FORM_FILE_NAME = ".form";
	
	private static IPreferenceStore preferenceStore = ApplicationPlugin.getDefault().getPreferenceStore();
	
	private static final String PROP_TEMPLATE_IMPORTED = "templateImported";
	
	private static final String PROP_TEMPLATE_MODIFIED = "templateModified";
	
	/**
	 * Project file holding the templateImported and templateModified flags in java.util.Properties
	 * format.
	 */
	private static final String PROPERTIES_FILE_NAME = ".properties";
	
	private static RecentFileManager recentFileManager = ApplicationPlugin.getDefault().getRecentFileManager();
	
	private static final String SITE_FOLDER_NAME = "site";
	
	private static final String TEMPLATE_FILE_NAME = "insert.html";
	
	private static final String TEMPLATE_FOLDER_NAME = "template";
	
	/**
	 * Stateless apart from its editor reference, so one instance serves for the editor's lifetime.
	 */
	private AdminPageEditorInput adminPageEditorInput = new AdminPageEditorInput(this);
	
	private PropertyChangeListener adminPageSettingsListener = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent event) {
			handleAdminPageSettingsChange(event);
		}
		
	};
	
	/**
	 * Dirtiness that the page editors do not track, such as flag changes and failed saves. isDirty
	 * ORs it with the superclass state.
	 */
	private boolean dirty;
	
	/**
	 * Target archive. It stays null until a file is opened or chosen in save-as, and a null value
	 * makes doSave go through doSaveAs.
	 */
	private File file;
	
	private Form form;
	
	/**
	 * Starts true so the first publish builds the site. generateSite clears it after a successful
	 * run, and the admin and publish listeners and layout changes set it again.
	 */
	private boolean generateSite = true;
	
	/**
	 * Starts true so the first preview builds the template. Cleared after
	 * Generator.generateTemplate succeeds and set again by any layout command-stack change.
	 */
	private boolean generateTemplate = true;
	
	private CommandStackListener layoutEditorCommandStackListener = new CommandStackListener() {
		
		public void commandStackChanged(EventObject event) {
			handleLayoutEditorCommandStackChanged(event);
		}
		
	};
	
	private LogoPanel logoPanel = new LogoPanel(this);
	
	/**
	 * Page index mapped to its control, filled by the four-argument addPage override. Its size is
	 * the page count.
	 */
	private Map mapIndexToControl = new HashMap();
	
	/**
	 * Page index mapped to its nested editor, filled through setEditor.
	 */
	private Map mapIndexToEditor = new HashMap();
	
	/**
	 * Its selection is the active page index, and its "selection" events drive page switching.
	 */
	NavigationPanel navigationPanel = new NavigationPanel();
	
	private PropertyChangeListener navigationPanelListener = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent event) {
			handleNavigationPanelSelectionChange(event);
		}
		
	};
	
	/**
	 * Scratch project holding the working copy of the archive. doSetInput replaces it and dispose
	 * deletes it.
	 */
	private IProject project;
	
	/**
	 * Holds the template flags as "true"/"false" strings. It is read from and written to the
	 * .properties project file.
	 */
	private Properties properties = new Properties();
	
	private PropertyChangeListener publishSettingsListener = new PropertyChangeListener() {
		
		public void propertyChange(PropertyChangeEvent event) {
			handlePublishSettingsChange(event);
		}
		
	};
	
	private ISiteGenerator siteGenerator = new SiteGenerator(this);
	
	private IPropertyListener templateEditorPropertyListener = new IPropertyListener() {
		
		public void propertyChanged(Object source, int propId) {
			handleTemplateEditorPropertyChange(propId);
		}
		
	};
	
	private ITemplateGenerator templateGenerator = new TemplateGenerator(this);
	
	/**
	 * Joins the plugin's startup object before anything else; an interrupt is swallowed and
	 * construction continues. The panel listener is attached here, so selections made while pages
	 * are created already reach handleNavigationPanelSelectionChange.
	 */
	public FormEditor() {
		super();
		try {
			ApplicationPlugin.getDefault().getStartup().join();
		} catch (InterruptedException e) {
		}
		++counter;
		navigationPanel.addPropertyChangeListener("selection",
				this.navigationPanelListener);
	}

	/**
	 * Stores the control under its index in place of the superclass behaviour; the title and image
	 * are not used here.
	 */
	public void addPage(int index, String title, Image image, Control control) {
		mapIndexToControl.put(new Integer(index), control);
	}
	
	/**
	 * Delegates to the active nested editor's IOperationTarget adapter. The answer is false when
	 * there is no active editor or no such adapter.
	 */
	public boolean canDoOperation(OperationType operationType) {
		IEditorPart activeEditor = getActiveEditor();
		if (activeEditor != null) {
			IOperationTarget operationTarget = (IOperationTarget) activeEditor
					.getAdapter(IOperationTarget.class);
			if (operationTarget != null) {
				return operationTarget.canDoOperation(operationType);
			}
		}
		return false;
	}
	
	/**
	 * Listeners are removed so the Form stops calling this editor. The scratch project is then
	 * refreshed, closed and deleted with its contents in one workspace operation, taking three
	 * ticks when it is open. A CoreException is only logged.
	 */
	public void dispose() {
		super.dispose();
		if (form != null) {
			form.getAdminPageSettings().removePropertyChangeListener(this.adminPageSettingsListener);
			form.getPublishSettings().removePropertyChangeListener(this.publishSettingsListener);
		}
		mapIndexToControl.clear();
		mapIndexToEditor.clear();
		if (project != null && project.exists()) {
			try {
				ResourcesPlugin.getWorkspace().run(
						new IWorkspaceRunnable() {
							
							public void run(IProgressMonitor monitor) throws CoreException {
								try {
									monitor.beginTask(null, 3);
									if (project.isOpen()) {
										project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 1));
										project.close(
												new SubProgressMonitor(monitor, 1));
										project.delete(true, true, new SubProgressMonitor(monitor, 1));
									} else {
										project.delete(true, true, monitor);
									}
								} finally {
									monitor.done();
								}
							}
							
						}, new NullProgressMonitor());
			} catch (CoreException e) {
				ApplicationPlugin.getDefault().log(e);
			}
		}
	}
	
	public void doOperation(OperationType operationType) {
		IEditorPart activeEditor = getActiveEditor();
		if (activeEditor != null) {
			IOperationTarget operationTarget = (IOperationTarget) activeEditor
					.getAdapter(IOperationTarget.class);
			if (operationTarget != null) {
				operationTarget.doOperation(operationType);
			}
		}
	}
	
	/**
	 * Four ticks: pages saved, form and properties written, project refreshed, archive exported.
	 */
	public void doSave(IProgressMonitor monitor) {
		Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
		if (file == null) {
			this.doSaveAs(monitor);
			return;
		}
		String filePath = file.getAbsolutePath();
		monitor.beginTask(MessageFormat.format(
				"Saving ''{0}''", new String[] { filePath }), 4);
		// Nested editors write into the project first, so hand edits to insert.html are on disk
		// before the project is zipped.
		super.doSave(new NullProgressMonitor());
		monitor.worked(1);
		try {
			saveForm(project, form);
			saveProperties(project, this);
			monitor.worked(1);
			project.refreshLocal(IResource.DEPTH_INFINITE,
					new NullProgressMonitor());
			monitor.worked(1);
			// Truncates the chosen file. finish writes the zip's central directory before close
			// releases the stream, whether or not the export succeeded.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
			try {
				exportProject(project, out, new SubProgressMonitor(monitor, 1));
			} finally {
				out.finish();
				out.close();
			}
			// Cleared only after the whole archive has been written.
			setDirty(false);
		} catch (CoreException e) {
			// the pages are marked saved already: the form keeps what the file lacks, and stays open
			setDirty(true);
			monitor.setCanceled(true);
			ApplicationPlugin.getDefault().log(e);
			ErrorDialog.openError(getSite().getShell(), Platform.getProduct()
					.getName(), e.getLocalizedMessage(), e.getStatus());
		} catch (RuntimeException e) {
			// Runtime exceptions propagate without touching the dirty flag or showing a dialog.
			throw e;
		} catch (Exception e) {
			setDirty(true);
			monitor.setCanceled(true);
			ApplicationPlugin.getDefault().log(e);
			MessageDialog.openError(getSite().getShell(), Platform.getProduct()
					.getName(), MessageFormat.format(
					"Failed to save a form to the file ''{0}''",
					new String[] { filePath }));
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Runs the private save-as in the UI thread (fork false) without a cancel button. An
	 * InvocationTargetException's cause is rethrown as a runtime exception, and interruption is
	 * ignored.
	 */
	public void doSaveAs() {
		try {
			getEditorSite().getWorkbenchWindow().run(false, false,
					new IRunnableWithProgress() {
						
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							doSaveAs(monitor);
						}
						
					});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * The active page is the navigation panel's selection, not any superclass page state.
	 */
	public int getActivePage() {
		return navigationPanel.getSelection();
	}
	
	/**
	 * The generator objects returned here are the same instances passed as inputs to the preview,
	 * template and publish pages.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == File.class) {
			return file;
		}
		if (adapter == Form.class) {
			return form;
		}
		if (adapter == IProject.class) {
			return project;
		}
		if (adapter == ISiteGenerator.class) {
			return siteGenerator;
		}
		if (adapter == ITemplateGenerator.class) {
			return templateGenerator;
		}
		return super.getAdapter(adapter);
	}
	
	public int getPageCount() {
		return mapIndexToControl.size();
	}
	
	/**
	 * The editor is dirty if either its own flag or any superclass-tracked page state says so.
	 */
	public boolean isDirty() {
		if (dirty || super.isDirty()) {
			return true;
		}
		return false;
	}
	
	public boolean isSaveAsAllowed() {
		return true;
	}
	
	/**
	 * The valid range is 0 to getPageCount()-1. The switch itself runs in
	 * handleNavigationPanelSelectionChange when the panel reports the new selection to
	 * navigationPanelListener.
	 */
	public void setActivePage(int pageIndex) {
		Assert.isLegal(0 <= pageIndex
				&& pageIndex < this.getPageCount());
		navigationPanel.setSelection(pageIndex);
	}

	/**
	 * Builds a column of the navigation panel, a separator, the page stack and the logo panel.
	 * Only the stack grabs extra vertical space, and it is returned as the pages' container.
	 */
	protected Composite createContainer(Composite parent) {
		ViewForm viewForm = new ViewForm(parent, SWT.FLAT | SWT.NO_BACKGROUND | SWT.BORDER);
		Composite content = new Composite(viewForm, SWT.NO_BACKGROUND);
		content.setLayout(LayoutUtils.createGridLayout(0, 0, 0, 0));
		navigationPanel.createControl(content, SWT.NULL).setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));
		new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL)
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		StackComposite container = new StackComposite(content, SWT.NO_BACKGROUND);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		logoPanel.createContent(content, SWT.NULL).setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));
		viewForm.setContent(content);
		content.addControlListener(new ContentResizeListener(this, content));
		return container;
	}
	
	/**
	 * The layout editor's command stack is watched so layout edits flag the template and site for
	 * regeneration. The template editor's property events track hand-made HTML edits. A
	 * PartInitException stops adding the remaining pages and is logged and shown.
	 */
	protected void createPages() {
		try {
			LayoutEditor layoutEditor = new LayoutEditor(this);
			this.addPage(FORM_LAYOUT_PAGE, null, ApplicationImages.getImage("IMG_SAMPLE"), layoutEditor, new FormEditorInput(form));
			CommandStack commandStack = (CommandStack) layoutEditor
					.getAdapter(CommandStack.class);
			commandStack.addCommandStackListener(layoutEditorCommandStackListener);
			TemplateEditor templateEditor = new TemplateEditor();
			this.addPage(TEMPLATE_EDITOR_PAGE, null, ApplicationImages.getImage("IMG_SAMPLE"), templateEditor, templateGenerator);
			templateEditor.addPropertyListener(templateEditorPropertyListener);
			// The preview reuses templateGenerator, so it reads the same insert.html as the code
			// page.
			this.addPage(FORM_PREVIEW_PAGE, null, ApplicationImages.getImage("IMG_SAMPLE"), new PreviewEditor(), templateGenerator);
			this.addPage(ADMIN_MODULE_PAGE, null, ApplicationImages.getImage("IMG_SAMPLE"), new AdminPageEditor(), adminPageEditorInput);
			this.addPage(PUBLISH_PAGE, null, ApplicationImages.getImage("IMG_SAMPLE"), new PublishEditor(), siteGenerator);
		} catch (PartInitException e) {
			ApplicationPlugin.getDefault().log(e);
			ErrorDialog.openError(getSite().getShell(), Platform.getProduct()
					.getName(), e.getLocalizedMessage(), e.getStatus());
		}
	}
	
	protected Control getControl(int pageIndex) {
		return (Control) mapIndexToControl.get(new Integer(pageIndex));
	}
	
	protected IEditorPart getEditor(int pageIndex) {
		return (IEditorPart) mapIndexToEditor.get(new Integer(pageIndex));
	}
	
	protected void setEditor(int pageIndex, IEditorPart editor) {
		mapIndexToEditor.put(new Integer(pageIndex), editor);
	}
	
	/**
	 * Every input change goes through setInputWithNotify, so pending edits are saved and loading
	 * shows progress.
	 */
	protected void setInput(IEditorInput input) {
		setInputWithNotify(input);
	}
	
	/**
	 * The same input is a no-op. A dirty editor is saved with a confirmation prompt before its
	 * project is replaced. doSetInput runs forked and cannot be cancelled. PROP_INPUT fires only
	 * when loading succeeds. Failures are logged and shown, with the status details for a
	 * CoreException.
	 */
	protected void setInputWithNotify(IEditorInput input) {
		Assert.isLegal(input != null, "The argument \"input\" cannot be null");
		if (input.equals(getEditorInput())) {
			return;
		}
		if (isDirty()) {
			getSite().getPage().saveEditor(this, true);
		}
		try {
			getSite().getWorkbenchWindow().run(true, false,
					new IRunnableWithProgress() {
						
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							try {
								doSetInput(input, monitor);
							} catch (CoreException e) {
								throw new InvocationTargetException(e);
							}
						}
						
					});
			firePropertyChange(IWorkbenchPartConstants.PROP_INPUT);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			ApplicationPlugin.getDefault().log(cause);
			if (cause instanceof CoreException) {
				ErrorDialog.openError(getSite().getShell(),
						Platform.getProduct().getName(),
						cause.getLocalizedMessage(),
						((CoreException) cause).getStatus());
			} else {
				MessageDialog.openError(getSite().getShell(), Platform
						.getProduct().getName(), cause.getLocalizedMessage());
			}
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Opens a save dialog filtered to *.sea and prefilled with the part name. An empty or
	 * cancelled result marks the monitor cancelled.
	 */
	private void doSaveAs(IProgressMonitor monitor) {
		Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
		FileDialog dialog = new FileDialog(this.getEditorSite().getShell(),
				SWT.SAVE);
		dialog.setFilterNames(new String[] { "SeaGreen Files" });
		dialog.setFilterExtensions(new String[] { "*.sea" });
		dialog.setFileName(this.getPartName());
		String result = dialog.open();
		if (StringUtils.isEmpty(result)) {
			monitor.setCanceled(true);
			return;
		}
		IPath path = new Path(result);
		// A path without an extension gets ".sea", so "C:/forms/contact" becomes
		// "C:/forms/contact.sea".
		if (StringUtils.isEmpty(path.getFileExtension())) {
			path = path.addFileExtension("sea");
		}
		File chosenFile = path.toFile();
		// Declining to replace returns without cancelling the monitor and leaves file unchanged.
		if (chosenFile.exists()
				&& !MessageDialog.openQuestion(this.getEditorSite().getShell(),
						"Question", MessageFormat.format(
								"The file ''{0}'' already exists. Do you want to replace it?", new String[] { chosenFile.getName() }))) {
			return;
		}
		// Set before doSave so that doSave writes here instead of calling back into this method.
		// It stays set even if the save then fails.
		file = chosenFile;
		this.doSave(monitor);
		recentFileManager.add(file.getAbsolutePath());
		updatePartName();
	}
	
	/**
	 * Three ticks in all. An input that adapts to a Form takes the template-import route. Any
	 * other input starts from an empty Form and loads an archive if one is supplied. In both cases
	 * the settings listeners move from the old form to the new one before the superclass input is
	 * set.
	 */
	private void doSetInput(IEditorInput input, IProgressMonitor monitor)
			throws CoreException {
		Assert.isLegal(input != null, "The argument \"input\" cannot be null");
		try {
			monitor.beginTask("Opening...", 3);
			// A new project every time, named from System.currentTimeMillis().
			project = ResourceUtils.createAndOpenProject(String
					.valueOf(System.currentTimeMillis()),
					new NullProgressMonitor());
			monitor.worked(1);
			if (form != null) {
				form.getAdminPageSettings().removePropertyChangeListener(this.adminPageSettingsListener);
				form.getPublishSettings().removePropertyChangeListener(this.publishSettingsListener);
			}
			form = (Form) input.getAdapter(Form.class);
			if (form != null) {
				File templateDir = (File) input
						.getAdapter(File.class);
				if (templateDir != null && templateDir.exists()) {
					// The File adapter here is a template directory, not an archive, and is copied
					// recursively into the template folder.
					importTemplate(templateDir, getTemplateFolder(), new SubProgressMonitor(monitor, 2));
					// setProperty marks the editor dirty, so a form with an imported template
					// starts out unsaved.
					setTemplateImported(true);
				} else {
					initTemplate(getTemplateFolder());
					monitor.worked(2);
				}
			} else {
				form = new Form();
				file = (File) input.getAdapter(File.class);
				if (file != null && file.exists()) {
					// openFile deletes the project if the archive cannot be imported.
					project = openFile(file, project,
							new SubProgressMonitor(monitor, 1));
					loadForm(project, form);
					loadProperties(project, this);
				} else {
					monitor.worked(1);
				}
				// The flags just loaded decide this: an archive saved with an imported or
				// hand-edited template already holds its template folder, so the default is not
				// copied over it.
				if (!isTemplateModified() && !isTemplateImported()) {
					initTemplate(getTemplateFolder());
				}
				if (file != null) {
					recentFileManager.add(file.getAbsolutePath());
				}
				monitor.worked(1);
			}
			form.getAdminPageSettings()
					.addPropertyChangeListener(this.adminPageSettingsListener);
			form.getPublishSettings()
					.addPropertyChangeListener(this.publishSettingsListener);
			// Set last, after the form and its listeners are in place.
			super.setInput(input);
			this.updatePartName();
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Writes every file under the container recursively, one tick per member. .project files are
	 * skipped so the workspace project descriptor stays out of the archive.
	 */
	private void exportContainer(IContainer container, ZipOutputStream out,
			IProgressMonitor monitor) throws CoreException {
		IResource[] members = container.members();
		monitor.beginTask(null, members.length);
		try {
			for (int i = 0; i < members.length; i++) {
				IResource resource = members[i];
				if (resource instanceof IContainer) {
					exportContainer((IContainer) resource, out,
							new SubProgressMonitor(monitor, 1));
				} else if (resource instanceof IFile) {
					IFile file = (IFile) resource;
					if (!".project".equals(file.getName())) {
						exportFile(file, out);
					}
					monitor.worked(1);
				}
			}
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * The entry name is the workspace path minus the project segment, so
	 * "/123/template/insert.html" becomes "template/insert.html". importProject recreates files
	 * under that same relative path. An IOException becomes a CoreException.
	 */
	private void exportFile(IFile file, ZipOutputStream out)
			throws CoreException {
		try {
			out.putNextEntry(new ZipEntry(file.getFullPath().removeFirstSegments(
						1).toString()));
			InputStream contents = file.getContents();
			IOUtils.copy(contents, out);
			IOUtils.closeQuietly(contents);
			out.closeEntry();
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * The template folder is archived only when it was imported or edited by hand; otherwise an
	 * archive holds just .form and .properties.
	 */
	private void exportProject(IProject project, ZipOutputStream out,
			IProgressMonitor monitor) throws CoreException {
		try {
			if (this.isTemplateImported() || this.isTemplateModified()) {
				this.exportContainer(project
						.getFolder(TEMPLATE_FOLDER_NAME), out, monitor);
			}
			this.exportFile(project.getFile(FORM_FILE_NAME), out);
			this.exportFile(project
					.getFile(PROPERTIES_FILE_NAME), out);
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Only when flagged, the old site folder is deleted and rebuilt from the form and template.
	 * The flag is cleared only after Generator succeeds, so a failure leaves it set for the next
	 * run. The refresh always runs so the workspace sees the files Generator wrote directly to
	 * disk.
	 */
	private void generateSite(IFolder templateFolder, IFolder siteFolder)
			throws CoreException, IOException {
		if (generateSite) {
			if (siteFolder.exists()) {
				siteFolder.delete(true, new NullProgressMonitor());
			}
			Generator.generateSite(form, templateFolder
					.getLocation().toOSString(), siteFolder.getLocation()
					.toOSString());
			generateSite = false;
		}
		siteFolder.refreshLocal(IResource.DEPTH_INFINITE,
				new NullProgressMonitor());
	}
	
	/**
	 * A hand-modified template is never regenerated from the form; only a dirty code editor is
	 * flushed. Its save runs through syncExec because this is called from a progress runnable.
	 * Otherwise the template is regenerated when flagged, and the folder is refreshed either way.
	 */
	private void generateTemplate(IFolder templateFolder)
			throws CoreException, IOException {
		if (isTemplateModified()) {
			final IEditorPart templateEditor = getEditor(TEMPLATE_EDITOR_PAGE);
			if (templateEditor != null && templateEditor.isDirty()) {
				DisplayUtils.syncExec(new Runnable() {
					
					public void run() {
						templateEditor
								.doSave(new NullProgressMonitor());
					}
					
				});
			}
		} else if (generateTemplate) {
			Generator.generateTemplate(form, templateFolder
					.getLocation().toOSString());
			generateTemplate = false;
		}
		templateFolder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
	}
	
	private String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}
	
	/**
	 * Not created here, unlike the template folder.
	 */
	private IFolder getSiteFolder() {
		return project.getFolder(SITE_FOLDER_NAME);
	}
	
	private StackComposite getStackContainer() {
		return (StackComposite) this.getContainer();
	}
	
	private IFile getTemplateFile() throws CoreException {
		return this.getTemplateFolder().getFile(TEMPLATE_FILE_NAME);
	}
	
	/**
	 * Creates the folder on first use, so any template lookup, even through an adapter, can create
	 * it.
	 */
	private IFolder getTemplateFolder() throws CoreException {
		IFolder folder = project.getFolder(TEMPLATE_FOLDER_NAME);
		if (!folder.exists()) {
			folder.create(true, true, new NullProgressMonitor());
		}
		return folder;
	}
	
	/**
	 * Admin page settings affect only the generated site, not the template.
	 */
	private void handleAdminPageSettingsChange(PropertyChangeEvent event) {
		generateSite = true;
	}
	
	/**
	 * Any layout change invalidates both outputs. If the template had been hand-edited and the
	 * layout now has unsaved commands, the modified flag is cleared, so the next generateTemplate
	 * overwrites the hand edits from the form, as the layout warning says.
	 */
	private void handleLayoutEditorCommandStackChanged(EventObject event) {
		generateTemplate = true;
		generateSite = true;
		CommandStack commandStack = (CommandStack) event.getSource();
		if (isTemplateModified() && commandStack.isDirty()) {
			this.setTemplateModified(false);
		}
	}
	
	/**
	 * An old index of -1 means no page was shown before. If the page being left is an
	 * IEditorValidator and fails validation, the selection is set back and nothing else in this
	 * call runs.
	 */
	private void handleNavigationPanelSelectionChange(PropertyChangeEvent event) {
		int oldIndex = ((Integer) event.getOldValue()).intValue();
		int index = navigationPanel.getSelection();
		if (oldIndex != -1 && oldIndex != index) {
			IEditorPart oldEditor = getEditor(oldIndex);
			if (oldEditor instanceof IEditorValidator) {
				IEditorValidator validator = (IEditorValidator) oldEditor;
				if (!validator.validate()) {
					setActivePage(oldIndex);
					return;
				}
			}
		}
		getStackContainer().setTopControl(getControl(index));
		this.pageChange(index);
		// Pending code edits are saved on every switch, so the preview and publish pages read the
		// current insert.html.
		final IEditorPart templateEditor = getEditor(TEMPLATE_EDITOR_PAGE);
		if (templateEditor.isDirty()) {
			templateEditor.doSave(new NullProgressMonitor());
		}
		// Warnings open through asyncExec, after the switch completes. The toggle stores "always"
		// under its key, which suppresses later warnings. The layout warning appears only when the
		// template was hand-modified; the code warning appears on each visit unless suppressed.
		switch (index) {
			case FORM_LAYOUT_PAGE:
				if (isTemplateModified()
						&& !"always".equals(preferenceStore
								.getString("com.norronia.ui.preferences.doNotShowLayoutEditorWarning"))) {
					DisplayUtils.asyncExec(new Runnable() {
						public void run() {
							MessageDialogWithToggle
									.openWarning(
											getSite().getShell(),
											Platform.getProduct().getName(),
											"Warning! You have changed the HTML code in the Code Editor. If you modify your form in Form Layout, your changes to the code will be lost.",
											"Don't show this warning again", false,
											preferenceStore,
											"com.norronia.ui.preferences.doNotShowLayoutEditorWarning");
						}
					});
				}
				break;
			case TEMPLATE_EDITOR_PAGE:
				if (!"always".equals(preferenceStore
						.getString("com.norronia.ui.preferences.doNotShowCodeEditorWarning"))) {
					DisplayUtils.asyncExec(new Runnable() {
						public void run() {
							MessageDialogWithToggle
									.openWarning(
											getSite().getShell(),
											Platform.getProduct().getName(),
											"Only update this code if you're proficient at HTML. Any changes made here will not be displayed in the Form Layout view. If you change your form in Form Layout after making edits in Code Editor, you will lose your changes.",
											"Don't show this warning again", false,
											preferenceStore,
											"com.norronia.ui.preferences.doNotShowCodeEditorWarning");
						}
					});
				}
				break;
		}
		firePropertyChange(PROP_ACTIVE_PAGE);
	}
	
	/**
	 * Only the form name and database connection properties force the site to be rebuilt; other
	 * publish properties do not.
	 */
	private void handlePublishSettingsChange(PropertyChangeEvent event) {
		Assert.isLegal(event != null, "The argument \"event\" cannot be null");
		String propertyName = event.getPropertyName();
		if ("formName".equals(propertyName) || "dbHost".equals(propertyName) || "dbPort".equals(propertyName) || "dbName".equals(propertyName) || "dbUserName".equals(propertyName) || "dbPassword".equals(propertyName)) {
			generateSite = true;
		}
	}
	
	/**
	 * Acts only while the template is not yet marked modified. Once the flag is true, the code
	 * editor cannot clear it; only a layout change does.
	 */
	private void handleTemplateEditorPropertyChange(int propId) {
		if (propId == IEditorPart.PROP_DIRTY && !this.isTemplateModified()) {
			this.setTemplateModified(getEditor(TEMPLATE_EDITOR_PAGE).isDirty());
		}
	}
	
	/**
	 * One tick per entry. Directory entries become folders, and file entries are created from the
	 * entry's stream. Every name first passes getEntryPath, and IOExceptions become
	 * CoreExceptions.
	 */
	private void importProject(ZipFile zipFile, IProject project,
			IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(null, zipFile.size());
			for (Enumeration entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				IPath entryPath = getEntryPath(entry);
				if (entry.isDirectory()) {
					ResourceUtils.createFolder(project, entryPath,
							new NullProgressMonitor());
				} else {
					ResourceUtils.createFile(project, entryPath,
							zipFile.getInputStream(entry), new NullProgressMonitor());
				}
				monitor.worked(1);
			}
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * Rejects absolute, UNC and device-qualified names and any ".." segment, so "../x" and "C:/x"
	 * throw IOException while "template/a.css" passes. Accepted entries therefore resolve inside
	 * the project.
	 */
	private static IPath getEntryPath(ZipEntry entry) throws IOException {
		IPath path = new Path(entry.getName());
		boolean valid = !path.isAbsolute() && !path.isUNC()
				&& path.getDevice() == null;
		String[] segments = path.segments();
		for (int i = 0; valid && i < segments.length; i++) {
			if ("..".equals(segments[i])) {
				valid = false;
			}
		}
		if (!valid) {
			throw new IOException(MessageFormat.format(
					"Invalid entry name ''{0}''",
					new String[] { entry.getName() }));
		}
		return path;
	}
	
	/**
	 * Each subdirectory costs two ticks, one for creating the folder and one for the recursive
	 * import; each file costs one. For example, two folders and three files make seven ticks.
	 * sourceDir must be a readable directory so both listFiles calls return arrays.
	 */
	private void importTemplate(File sourceDir, IFolder destinationFolder,
			IProgressMonitor monitor) throws CoreException {
		try {
			File[] dirs = sourceDir.listFiles((java.io.FileFilter) FileFilterUtils
					.directoryFileFilter());
			File[] files = sourceDir.listFiles((java.io.FileFilter) FileFilterUtils.fileFileFilter());
			monitor.beginTask(null, dirs.length * 2 + files.length);
			for (int i = 0; i < dirs.length; i++) {
				File dir = dirs[i];
				this.importTemplate(dir, ResourceUtils.createFolder(
						destinationFolder, dir.getName(),
						new SubProgressMonitor(monitor, 1)),
						new SubProgressMonitor(monitor, 1));
			}
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				ResourceUtils.createFile(destinationFolder, file.getName(),
						new FileInputStream(file),
						new SubProgressMonitor(monitor, 1));
			}
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Generator copies the default template straight to the folder's file-system location. Nothing
	 * is refreshed here; generateTemplate refreshes the folder later.
	 */
	private void initTemplate(IFolder folder) throws CoreException {
		try {
			Generator.copyTemplate(folder
					.getLocation().toOSString());
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * A missing property reads as false. BooleanUtils also accepts "on" and "yes", ignoring case.
	 */
	private boolean isTemplateImported() {
		return BooleanUtils.toBoolean(this.getProperty(PROP_TEMPLATE_IMPORTED));
	}
	
	private boolean isTemplateModified() {
		return BooleanUtils.toBoolean(this.getProperty(PROP_TEMPLATE_MODIFIED));
	}
	
	/**
	 * A missing .form leaves the passed form as it is. The reader uses the platform default
	 * charset, as saveForm's writer does.
	 */
	private void loadForm(IProject project, Form form) throws CoreException {
		try {
			IFile file = project.getFile(FORM_FILE_NAME);
			if (file != null && file.exists()) {
				InputStream contents = file.getContents();
				try {
					form.fromXML(new InputStreamReader(contents));
				} finally {
					contents.close();
				}
			}
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * Loads into this editor's properties, so loaded keys overwrite any already set.
	 */
	private void loadProperties(IProject project, FormEditor editor)
			throws CoreException {
		IFile file = project.getFile(PROPERTIES_FILE_NAME);
		if (file != null && file.exists()) {
			try {
				InputStream contents = file.getContents();
				try {
					properties.load(contents);
				} finally {
					contents.close();
				}
			} catch (IOException e) {
				throw new CoreException(
						new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
			}
		}
	}
	
	/**
	 * Returns the same project it was given. On any failure the project is deleted and the cause
	 * is wrapped in a CoreException that names the file's absolute path.
	 */
	private IProject openFile(File file, IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			String filePath = file.getPath();
			monitor.beginTask(MessageFormat.format("Opening ''{0}''", filePath), 1);
			ZipFile zipFile = new ZipFile(file);
			try {
				importProject(zipFile, project, new SubProgressMonitor(monitor, 1));
				return project;
			} catch (Exception e) {
				project.delete(true, true, new NullProgressMonitor());
				throw e;
			} finally {
				zipFile.close();
				monitor.done();
			}
		} catch (Exception e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui", IStatus.OK, MessageFormat.format("Failed to open the file ''{0}''", new String[] { file.getAbsolutePath() }), e));
		}
	}
	
	/**
	 * The XML is serialized to memory first and then written as the new contents of the .form
	 * project file.
	 */
	private void saveForm(IProject project, Form form) throws CoreException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			form.toXML(new OutputStreamWriter(out));
			out.flush();
			ResourceUtils.setContents(project.getFile(FORM_FILE_NAME),
					new ByteArrayInputStream(out.toByteArray()),
					new NullProgressMonitor());
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * The properties are serialized to memory and written as the .properties project file, with no
	 * header comment.
	 */
	private void saveProperties(IProject project, FormEditor editor)
			throws CoreException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			properties.store(out, null);
			out.flush();
			ResourceUtils.setContents(project.getFile(PROPERTIES_FILE_NAME), new ByteArrayInputStream(out.toByteArray()),
					new NullProgressMonitor());
		} catch (IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.norronia.ui",
							IStatus.OK, e.getLocalizedMessage(), e));
		}
	}
	
	/**
	 * PROP_DIRTY fires only on an actual change, so repeated calls with the same value stay
	 * silent.
	 */
	private void setDirty(boolean dirty) {
		if (dirty == this.dirty) {
			return;
		}
		this.dirty = dirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	/**
	 * Setting an equal value does nothing; any real change marks the editor dirty so the flags get
	 * saved.
	 */
	private void setProperty(String propertyName, String propertyValue) {
		String oldValue = this.getProperty(propertyName);
		if (StringUtils.equals(propertyValue, oldValue)) {
			return;
		}
		properties.setProperty(propertyName, propertyValue);
		this.setDirty(true);
	}
	
	private void setTemplateImported(boolean imported) {
		this.setProperty(PROP_TEMPLATE_IMPORTED, BooleanUtils
				.toStringTrueFalse(imported));
	}
	
	private void setTemplateModified(boolean modified) {
		this.setProperty(PROP_TEMPLATE_MODIFIED, BooleanUtils
				.toStringTrueFalse(modified));
	}
	
	/**
	 * With a file the tab shows its name with extension, such as "contact.sea"; otherwise it shows
	 * "Untitled" plus the shared counter.
	 */
	private void updatePartName() {
		if (file != null) {
			this.setPartName(file.getName());
		} else {
			this.setPartName(new StringBuffer("Untitled").append(counter)
					.toString());
		}
	}
	
}
