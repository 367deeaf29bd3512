/*
 * A palette viewer whose root figure fills its bounds with a two-colour green gradient and acts as
 * the parent for the palette's figures.
 */
package com.norronia.ui.editors;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.graphics.Color;

final class GradientPaletteViewer
  extends PaletteViewer
{
  final LayoutEditor editor;

  GradientPaletteViewer(LayoutEditor editor) {
    this.editor = editor;
  }
  
  protected LightweightSystem createLightweightSystem()
  {
    return new LightweightSystem()
    {
      protected LightweightSystem.RootFigure createRootFigure()
      {
        // root figure painted with a vertical green gradient
        LightweightSystem.RootFigure f = new LightweightSystem.RootFigure()
        {
          private Color endColor = new Color(null, 60, 128, 79);
          private Color startColor = new Color(null, 159, 210, 141);
          
          protected void paintFigure(Graphics graphics)
          {
            // fillGradient blends from the foreground colour to the background colour, so the
            // start colour goes in the foreground.
            graphics.setForegroundColor(this.startColor);
            graphics.setBackgroundColor(this.endColor);
            graphics.fillGradient(getBounds(), false);
          }
        };
        f.addNotify();
        f.setOpaque(true);
        
        // ToolbarLayout(false) stacks children vertically, and centre minor alignment centres each
        // one horizontally.
        ToolbarLayout layout = new ToolbarLayout(false);
        layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
        f.setLayoutManager(layout);
        
        return f;
      }
    };
  }
}
