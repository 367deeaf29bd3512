/*
 * Editor contract for a multi-page wizard whose pages are addressed by index, with constants
 * naming the five page indices and a property id that listeners such as LogoPanel watch for page
 * changes.
 */
package com.norronia.ui.editors;

import org.eclipse.ui.IEditorPart;

public abstract interface IFormWizard
  extends IEditorPart
{
  public static final int PROP_ACTIVE_PAGE = 512;
  public static final int FORM_LAYOUT_PAGE = 0;
  public static final int TEMPLATE_EDITOR_PAGE = 1;
  public static final int FORM_PREVIEW_PAGE = 2;
  public static final int ADMIN_MODULE_PAGE = 3;
  public static final int PUBLISH_PAGE = 4;
  
  public abstract int getPageCount();
  
  public abstract int getActivePage();
  
  public abstract void setActivePage(int paramInt);
}
