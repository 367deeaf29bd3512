package com.norronia.ui.util;

import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Helpers for workspace resources: projects, folders and files created with
 * the folders they lie in.
 */
public final class ResourceUtils {

	/**
	 * Returns the project of the given name in the workspace, creating and
	 * opening it as needed.
	 * 
	 * @param name the project name
	 * @param monitor the progress monitor
	 * @return the open project
	 * @throws CoreException if the project cannot be created or opened
	 */
	public static IProject createAndOpenProject(String name, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(StringUtils.isNotBlank(name), "The argument \"name\" cannot be blank");

		// There are two units of work, one for create and one for open.
		SubMonitor progress = SubMonitor.convert(monitor, 2);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project is reused as it is.
		if (!project.exists()) {
			project.create(progress.newChild(1));
		}
		// Keeps the open step's share right when create was skipped.
		progress.setWorkRemaining(1);
		if (!project.isOpen()) {
			project.open(progress.newChild(1));
		}
		return project;
	}

	/**
	 * Creates a file below a container, with the folders missing on its way.
	 * 
	 * @param container the project or folder
	 * @param path the path of the file relative to <code>container</code>
	 * @param contents the contents, closed when done
	 * @param monitor the progress monitor
	 * @return the file
	 * @throws CoreException if the file exists already or cannot be created
	 */
	public static IFile createFile(IContainer container, IPath path, InputStream contents, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(container != null, "The argument \"container\" cannot be null");
		Assert.isLegal(path != null, "The argument \"path\" cannot be null");

		// This is only a handle; nothing exists on disk yet.
		IFile file = container.getFile(path);
		SubMonitor progress = SubMonitor.convert(monitor, 2);
		// The parent folders must exist before the file can be created.
		createParents(file, progress.newChild(1));
		file.create(contents, true, progress.newChild(1));
		return file;
	}

	/**
	 * Creates a file in a container, with the folders missing on its way.
	 * 
	 * @param container the project or folder
	 * @param name the name (or relative path) of the file
	 * @param contents the contents, closed when done
	 * @param monitor the progress monitor
	 * @return the file
	 * @throws CoreException if the file exists already or cannot be created
	 */
	public static IFile createFile(IContainer container, String name, InputStream contents, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(StringUtils.isNotBlank(name), "The argument \"name\" cannot be blank");

		// The name may hold separators. For example, "a/b/c.txt" creates the folders "a" and "a/b"
		// before the file.
		return createFile(container, new Path(name), contents, monitor);
	}

	/**
	 * Creates a folder below a container, with the folders missing on its way.
	 * A folder that exists already is returned as it is.
	 * 
	 * @param container the project or folder
	 * @param path the path of the folder relative to <code>container</code>
	 * @param monitor the progress monitor
	 * @return the folder
	 * @throws CoreException if the folder cannot be created
	 */
	public static IFolder createFolder(IContainer container, IPath path, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(container != null, "The argument \"container\" cannot be null");
		Assert.isLegal(path != null, "The argument \"path\" cannot be null");

		// This is a handle that createFolder(IFolder, ...) turns into a real folder if needed.
		IFolder folder = container.getFolder(path);
		createFolder(folder, monitor);
		return folder;
	}

	/**
	 * Creates a folder in a container, with the folders missing on its way.
	 * A folder that exists already is returned as it is.
	 * 
	 * @param container the project or folder
	 * @param name the name (or relative path) of the folder
	 * @param monitor the progress monitor
	 * @return the folder
	 * @throws CoreException if the folder cannot be created
	 */
	public static IFolder createFolder(IContainer container, String name, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(StringUtils.isNotBlank(name), "The argument \"name\" cannot be blank");

		return createFolder(container, new Path(name), monitor);
	}

	/**
	 * Sets the contents of a file, creating the file (and the folders missing
	 * on its way) when it does not exist.
	 * 
	 * @param file the file
	 * @param contents the contents, closed when done
	 * @param monitor the progress monitor
	 * @throws CoreException if the contents cannot be written
	 */
	public static void setContents(IFile file, InputStream contents, IProgressMonitor monitor) throws CoreException {
		Assert.isLegal(file != null, "The argument \"file\" cannot be null");

		SubMonitor progress = SubMonitor.convert(monitor, 2);
		if (file.exists()) {
			// The true flag writes even when the workspace is out of sync with the disk, and the
			// false flag keeps no local history. One step takes all the work.
			file.setContents(contents, true, false, progress.newChild(2));
		} else {
			createParents(file, progress.newChild(1));
			file.create(contents, true, progress.newChild(1));
		}
	}

	private static void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		// An existing folder ends the walk up the parents.
		if (folder.exists()) {
			return;
		}
		SubMonitor progress = SubMonitor.convert(monitor, 2);
		// This recurses up the parents, so the outermost missing folder is created first.
		createParents(folder, progress.newChild(1));
		folder.create(true, true, progress.newChild(1));
	}

	private static void createParents(IResource resource, IProgressMonitor monitor) throws CoreException {
		IContainer parent = resource.getParent();
		// Projects are never created here. Below a missing project, the create that follows fails.
		if (parent instanceof IFolder) {
			createFolder((IFolder) parent, monitor);
		}
	}

	/**
	 * Holds static helpers only; no instances.
	 */
	private ResourceUtils() {
	}
}
