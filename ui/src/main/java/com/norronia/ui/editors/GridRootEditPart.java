/*
 * A root edit part for a scalable freeform viewer that replaces the default grid layer with
 * LayoutEditor.GridLayer, built for the owning editor.
 */
package com.norronia.ui.editors;

import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;

final class GridRootEditPart
  extends ScalableFreeformRootEditPart
{
  final LayoutEditor editor;

  GridRootEditPart(LayoutEditor editor) {
    this.editor = editor;
  }
  
  protected GridLayer createGridLayer()
  {
    return new LayoutEditor.GridLayer(this.editor);
  }
}
