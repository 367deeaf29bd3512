/*
 * Presents a Form model, plus an optional template directory, as an editor input that reports
 * itself as not existing and offers no persistable element. Equality depends only on the form. The
 * name and tooltip come from the form's title and description. Adapter requests for Form or File
 * return the form or the template directory.
 */
package com.norronia.ui.editors;

import com.norronia.core.model.Form;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class FormEditorInput
  extends PlatformObject
  implements IEditorInput
{
  private Form form;
  private File templateDir;
  
  public FormEditorInput()
  {
    // The no-argument constructor starts from a newly created Form.
    this(new Form());
  }
  
  public FormEditorInput(Form form) {
    Assert.isLegal(form != null, "The argument \"form\" cannot be null");
    this.form = form;
  }
  
  public FormEditorInput(Form form, File templateDir) {
    this(form);
    // templateDir may be null, and getTemplateDir and the File adapter then return null.
    this.templateDir = templateDir;
  }
  
  public boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }if ((obj instanceof FormEditorInput)) {
      FormEditorInput other = (FormEditorInput)obj;
      // templateDir is not compared, so two inputs with equal forms but different template
      // directories are equal.
      return form.equals(other.form);
    }
    
    return false;
  }
  
  public boolean exists()
  {
    return false;
  }
  
  public Object getAdapter(Class adapter)
  {
    if (adapter == Form.class) return form;
    
    if (adapter == File.class) return templateDir;
    
    
    return super.getAdapter(adapter);
  }
  
  public Form getForm() {
    return form;
  }
  
  public ImageDescriptor getImageDescriptor()
  {
    return null;
  }
  
  public String getName()
  {
    // defaultString turns a null title into an empty string.
    return StringUtils.defaultString(form.getTitle());
  }
  
  public IPersistableElement getPersistable()
  {
    return null;
  }
  
  public File getTemplateDir() {
    return templateDir;
  }
  
  public String getToolTipText()
  {
    return StringUtils.defaultString(form.getDescription());
  }
}
