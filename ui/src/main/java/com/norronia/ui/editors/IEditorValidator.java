package com.norronia.ui.editors;

/**
 * The IEditorValidator interface is used to validate the correctness of the 
 * contents of an editor.
 * 
 */
public abstract interface IEditorValidator
{
  /**
   * Validate the correctness of the contents of an editor.
   * 
   * @return <code>true</code> if the content is correct; otherwise 
   *         <code>false</code>
   */
  public abstract boolean validate();
}
