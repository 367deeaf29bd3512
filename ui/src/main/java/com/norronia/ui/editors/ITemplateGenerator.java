/*
 * Marker type for a progress-reporting runnable that also acts as a file and path editor input and
 * as a location provider.
 */
package com.norronia.ui.editors;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.editors.text.ILocationProvider;

public abstract interface ITemplateGenerator
  extends IRunnableWithProgress, ILocationProvider, IPathEditorInput, 
            IFileEditorInput
{  
}
