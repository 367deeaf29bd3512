/*
 * Wraps a java.io.File as an editor input that also answers location queries. Equality, hash code
 * and existence come from the file, and the name and tooltip come from its name and absolute path.
 * Adapter requests for File or ILocationProvider are answered directly before falling back to
 * PlatformObject's adapter lookup.
 */
package com.norronia.ui.editors;

import java.io.File;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.editors.text.ILocationProvider;

/**
 * The FileEditorInput class is used to provide an instance of 
 * {@link org.eclipse.ui.IEditorInput} whose source of content is a 
 * {@link java.io.File}.
 * 
 */
public class FileEditorInput 
  extends PlatformObject 
  implements IPathEditorInput, ILocationProvider 
{
  /**
   * the <code>File</code> from which the content for 
   * the {@link org.eclipse.ui.IEditorInput} is retrieved.
   */
  private File file;
  
  public FileEditorInput(File file) {
    // Rejecting null here lets every other method dereference file without a check.
    Assert.isLegal(file != null, "The argument \"file\" cannot be null");
    this.file = file;
  }
  
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }
    else if(obj instanceof FileEditorInput) {
      FileEditorInput other = (FileEditorInput)obj;
      // File.equals compares abstract pathnames, so two separately created inputs for the same
      // path are equal.
      return file.equals(other.file);
    }
    
    return false;
  }

  public int hashCode() {
    return file.hashCode();
  }
  
  public boolean exists() {
    return file.exists();
  }
  
  public Object getAdapter(Class adapter) {
    if (adapter == File.class) return file;
    
    if (adapter == ILocationProvider.class) return this;
    
    
    return super.getAdapter(adapter);
  }
  
  public ImageDescriptor getImageDescriptor()
  {
    return null;
  }
  
  public String getName()
  {
    return file.getName();
  }
  
  public IPath getPath()
  {
    return new Path(file.getAbsolutePath());
  }
  
  public IPath getPath(Object element)
  {
    // Answers for any IPathEditorInput passed in, not only this instance; any other element yields
    // null.
    if ((element instanceof IPathEditorInput)) {
      return ((IPathEditorInput)element).getPath();
    }
    return null;
  }
  
  public IPersistableElement getPersistable()
  {
    return null;
  }
  
  public String getToolTipText()
  {
    return file.getAbsolutePath();
  }
}
