/*
 * Marker type combining a progress-reporting runnable with a path-based editor input.
 */
package com.norronia.ui.editors;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IPathEditorInput;

public abstract interface ISiteGenerator
  extends IRunnableWithProgress, IPathEditorInput 
{  
}
