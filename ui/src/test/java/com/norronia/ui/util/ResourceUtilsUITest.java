package com.norronia.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs the workspace of the running program: runs inside the assembled
 * program (see UITestApplication), not in the module's own test run.
 */
public class ResourceUtilsUITest {

	private IProject project;

	@Before
	public void setUp() throws CoreException {
		// Each test gets a fresh open project.
		project = ResourceUtils.createAndOpenProject("ResourceUtilsUITest", new NullProgressMonitor());
	}

	@After
	public void tearDown() throws CoreException {
		// Content is deleted too and the delete is forced, so the next run can create the project
		// under the same name.
		project.delete(true, true, new NullProgressMonitor());
	}

	/** Opening a .sea unzips its entries, folders first or not, into a new project. */
	@Test
	public void createsNestedFoldersAndFiles() throws Exception {
		assertTrue(project.isOpen());

		// The file is made before its folders exist, so createFile must create the missing
		// parents.
		IFile file = ResourceUtils.createFile(project, new Path("template/form_files/images/logo.gif"), stream("GIF"), new NullProgressMonitor());
		// The folder already exists here, and creating it again must still return it.
		IFolder folder = ResourceUtils.createFolder(project, new Path("template/form_files"), new NullProgressMonitor());
		// A slash-separated name below a folder creates both levels.
		IFolder nested = ResourceUtils.createFolder(folder, "js/lib", new NullProgressMonitor());
		IFile named = ResourceUtils.createFile(nested, "config.js", stream("var a;"), new NullProgressMonitor());

		assertTrue(folder.exists());
		assertEquals("GIF", contents(file));
		// The returned handle is the resource the full path reaches from the project.
		assertEquals(project.getFile("template/form_files/js/lib/config.js"), named);
		assertEquals("var a;", contents(named));
	}

	/** Saving writes .form whether it exists or not. */
	@Test
	public void setContentsCreatesOrReplacesTheFile() throws Exception {
		IFile file = project.getFile("site/.form");

		// Neither site/ nor .form exists yet. The second call below replaces what the first wrote.
		ResourceUtils.setContents(file, stream("<form/>"), new NullProgressMonitor());
		assertEquals("<form/>", contents(file));

		ResourceUtils.setContents(file, stream("<form title=\"t\"/>"), new NullProgressMonitor());
		assertEquals("<form title=\"t\"/>", contents(file));
	}

	private static InputStream stream(String contents) throws IOException {
		// UTF-8 on both write and read, so the strings compare as written.
		return new ByteArrayInputStream(contents.getBytes("UTF-8"));
	}

	private static String contents(IFile file) throws IOException, CoreException {
		InputStream in = file.getContents();
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			// Closed in finally, even when reading fails.
			in.close();
		}
	}
}
