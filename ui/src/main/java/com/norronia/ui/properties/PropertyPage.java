package com.norronia.ui.properties;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * A property page.
 */
public class PropertyPage extends Page
    implements IPropertySheetPage
{
    private IPropertyPanel propertyPanel;

    /**
     * Creates a property page.
     * @param propertyPanel - a property panel that is used to provide the
     *            property page with user interface
     */
    public PropertyPage(IPropertyPanel propertyPanel)
    {
        // Rejecting null here lets every method below delegate to the panel without a check.
        Assert.isLegal(propertyPanel != null,
            "The argument \"propertyPanel\" cannot be null");
        this.propertyPanel = propertyPanel;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.IPage#createControl(org.eclipse.swt.widgets.Composite )
     */
    public void createControl(Composite parent)
    {
        // The panel always gets SWT.NONE as its style, and it owns the control it creates.
        this.propertyPanel.createControl(parent, SWT.NONE);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.IPage#getControl()
     */
    public Control getControl()
    {
        // The page holds no control of its own, so this returns whatever the panel currently
        // provides.
        return this.propertyPanel.getControl();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart
     * , org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        // Selections are passed on unfiltered, and the panel decides what to show for them.
        this.propertyPanel.selectionChanged(part, selection);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.IPage#setFocus()
     */
    public void setFocus()
    {
        this.propertyPanel.setFocus();
    }
}
