/*
 * A footer drawn on a draw2d canvas, with a logo on the left and a next image button that steps
 * the wizard forward, wrapping from the last page back to the first. At construction the panel
 * registers a property listener on the wizard. Each time the active page changes, that listener
 * hides the button on the publish page and shows it on every other page.
 */
package com.norronia.ui.editors;

import com.norronia.ui.ApplicationImages;
import com.norronia.ui.common.AbstractVisualObject;
import com.norronia.ui.figures.FooterFigure;
import com.norronia.ui.figures.ImageButton;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;

class LogoPanel
  extends AbstractVisualObject 
{
  private IFormWizard formWizard;
  /**
   * Only PROP_ACTIVE_PAGE is handled, and any other property id is ignored.
   */
  private IPropertyListener formWizardListener = new IPropertyListener()
  {
    public void propertyChanged(Object source, int propId)
    {
      switch (propId) {
      case IFormWizard.PROP_ACTIVE_PAGE:
        LogoPanel.this.handleFormWizardActivePageChange();
        break;
      }
    }
  };
  
  /**
   * Created together with the panel, so a page change that arrives before createContent still has
   * a button to show or hide.
   */
  private ImageButton nextButton = new ImageButton();
  
  public LogoPanel(IFormWizard formWizard) {
    Assert.isLegal(formWizard != null, "The argument \"formWizard\" cannot be null");
    this.formWizard = formWizard;
    final IWorkbenchPart part = this.formWizard;
    part.addPropertyListener(this.formWizardListener);
  }

  protected Control createContent(Composite parent, int style) 
  {
    FigureCanvas canvas = new FigureCanvas(parent, style);
    canvas.setScrollBarVisibility(FigureCanvas.NEVER);

    Figure contents = new FooterFigure();
    // Two columns put the logo first and the button second; because the logo cell grabs the spare
    // width, the button is pushed to the right edge.
    GridLayout  gridLayout = new GridLayout(2, false);
    gridLayout.marginWidth  = 22;
    gridLayout.marginHeight = 14;
    contents.setLayoutManager(
      gridLayout);
    contents.add(new ImageFigure(
      ApplicationImages.getImage("IMG_LOGO")), 
      new GridData(GridData.VERTICAL_ALIGN_CENTER | 
        GridData.HORIZONTAL_ALIGN_BEGINNING | 
        GridData.GRAB_HORIZONTAL | 
        GridData.GRAB_VERTICAL));

    // The button neither takes keyboard focus during traversal nor requests focus when clicked.
    nextButton.setFocusTraversable(false);
    nextButton.setRequestFocusEnabled(false);
    nextButton.setImage(ApplicationImages.getImage("IMG_NEXT"));
    nextButton.setOutlineMask(ApplicationImages.getImage(
      "IMG_NEXT_OUTLINE"));
    nextButton.setRolloveredImage(ApplicationImages.getImage(
      "IMG_NEXT_ROLLOVERED"));
    nextButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int activePage = LogoPanel.this.formWizard.getActivePage();
        // With a page count of 5, pages 0 to 3 advance by one and page 4 wraps around to page 0.
        if (activePage < LogoPanel.this.formWizard.getPageCount() - 1) {
          LogoPanel.this.formWizard.setActivePage(activePage + 1);
        } else {
          LogoPanel.this.formWizard.setActivePage(0);
        }
      }
    });
    contents.add(nextButton, new GridData(
      GridData.VERTICAL_ALIGN_CENTER | 
      GridData.GRAB_VERTICAL));
    
    canvas.setContents(contents);
    
    return canvas;
  }
  
  private void handleFormWizardActivePageChange() {
    nextButton.setVisible(formWizard.getActivePage() != IFormWizard.PUBLISH_PAGE);
  }
}
