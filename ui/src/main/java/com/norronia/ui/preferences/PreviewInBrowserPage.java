/*
 * Lets the user add, edit and remove the Web browsers held by the application's BrowserManager,
 * working on a copy of its list until OK. init takes the manager and copies its browsers into
 * browserList; createContents shows that list in a ListViewer with New, Edit and Remove buttons,
 * whose handlers change browserList and refresh the viewer. The post-selection listener enables
 * Edit and Remove only for a selected browser that allows them. performOk empties the manager and
 * adds back every browser from browserList, so additions and removals reach the manager only on
 * OK.
 */
package com.norronia.ui.preferences;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.browser.BrowserManager;
import com.norronia.ui.browser.ExecutableBrowser;
import com.norronia.ui.browser.IBrowser;
import com.norronia.ui.dialogs.ExecutableBrowserDialog;
import com.norronia.ui.util.CollectionContentProvider;
import com.norronia.ui.util.LayoutUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class PreviewInBrowserPage extends AbstractPreferencePage {
    /**
     * Working list shown by the viewer: a new ArrayList holding the same browser objects as the
     * manager, so adding or removing entries leaves the manager untouched until performOk.
     */
    private List browserList;
    private BrowserManager browserManager;
    private ListViewer browserViewer;
    private Button editButton;
    private Button removeButton;

    /**
     * Shows the name of each browser in the list.
     */
    private static class BrowserLabelProvider extends LabelProvider {
        @Override
        public String getText(final Object element) {
            // An element that is not an IBrowser falls back to LabelProvider's default text, the
            // element's toString.
            if (element instanceof IBrowser) {
                return ((IBrowser) element).getName();
            } else {
                return super.getText(element);
            }
        }
    }

    public PreviewInBrowserPage() {
        setDescription("Add, remove or edit installed Web browsers.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norronia.ui.preferences.AbstractPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(final IWorkbench workbench) {
        super.init(workbench);

        browserManager = ApplicationPlugin.getDefault().getBrowserManager();
        Assert.isNotNull(browserManager);

        browserList = new ArrayList(browserManager.getBrowsers());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Removing all browsers and re-adding them in list order makes the manager's contents and
        // order match the edited list; the page is always accepted.
        browserManager.removeAll();

        for (final Iterator it = browserList.iterator(); it.hasNext();) {
            browserManager.addBrowser((IBrowser) it.next());
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        final Composite contents = new Composite(parent, SWT.NONE);
        // Two columns: the browser list on the left filling the space and the button bar on the
        // right, with 4-DLU spacing.
        contents.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
                convertHorizontalDLUsToPixels(4),
                convertVerticalDLUsToPixels(4)));

        /*
         * create viewer
         */
        browserViewer = new ListViewer(contents);
        browserViewer.getList().setLayoutData(new GridData(GridData.FILL_BOTH));
        browserViewer.setContentProvider(new CollectionContentProvider());
        browserViewer.setLabelProvider(new BrowserLabelProvider());
        browserViewer.setInput(browserList);
        browserViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent event) {
                handleSelectionChange((IStructuredSelection) event.getSelection());
            }
        });

        /*
         * create button bar
         */
        final Composite buttonBar = new Composite(contents, SWT.NONE);
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        // A fixed 61-DLU width hint gives the bar a set width, and each button fills it
        // horizontally.
        gridData.widthHint = convertHorizontalDLUsToPixels(61);
        buttonBar.setLayoutData(gridData);
        buttonBar.setLayout(LayoutUtils.createGridLayout(0, 0,
                convertHorizontalDLUsToPixels(4),
                convertVerticalDLUsToPixels(4)));

        final Button addButton = new Button(buttonBar, SWT.PUSH);
        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton.setText("&New...");
        addButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {
                addPressed();
            }
        });

        editButton = new Button(buttonBar, SWT.PUSH);
        editButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        editButton.setText("&Edit...");
        // Edit and Remove start disabled because nothing is selected yet; handleSelectionChange
        // turns them on.
        editButton.setEnabled(false);
        editButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {
                editPressed();
            }
        });

        removeButton = new Button(buttonBar, SWT.PUSH);
        removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        removeButton.setText("&Remove");
        removeButton.setEnabled(false);
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent event) {
                removePressed();
            }
        });

        return contents;
    }

    final void addPressed() {
        final ExecutableBrowserDialog dialog = new ExecutableBrowserDialog(
                getShell());

        if (dialog.open() != Window.OK) {
            return;
        }

        final IBrowser browser = dialog.getBrowser();

        // Browsers added here are always marked editable and removable, so the selection handler
        // enables both buttons for them.
        browser.setEditable(true);
        browser.setRemovable(true);

        browserList.add(browser);
        browserViewer.refresh();
        // Selecting the new entry shows it to the user and updates the buttons through the
        // viewer's selection events.
        browserViewer.setSelection(new StructuredSelection(browser));
    }

    final void editPressed() {
        final IStructuredSelection selection = (IStructuredSelection) browserViewer.getSelection();

        // Only the first selected element is passed to the dialog, cast to ExecutableBrowser;
        // nothing is added to or replaced in the list, so on OK the viewer is refreshed with label
        // updates to show any change to that object.
        final ExecutableBrowserDialog dialog = new ExecutableBrowserDialog(
                getShell(), (ExecutableBrowser) selection.getFirstElement());

        if (dialog.open() != Window.OK) {
            return;
        }

        browserViewer.refresh(true);
    }

    /**
     * Enables the edit and remove buttons according to the selected browser.
     */
    private void handleSelectionChange(final IStructuredSelection selection) {
        Assert.isLegal(selection != null, "The argument \"selection\" cannot be null");

        // An empty selection gives null and disables both buttons; otherwise the first selected
        // browser's own flags decide, e.g. isEditable true and isRemovable false enables Edit but
        // not Remove.
        final IBrowser browser = selection.isEmpty() ? null : (IBrowser) selection.getFirstElement();

        if (browser != null) {
            editButton.setEnabled(browser.isEditable());
            removeButton.setEnabled(browser.isRemovable());
        } else {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    final void removePressed() {
        final IStructuredSelection selection = (IStructuredSelection) browserViewer.getSelection();

        // Every selected element is removed from the working list, not just the first; the manager
        // itself changes only in performOk.
        for (final Iterator it = selection.iterator(); it.hasNext();) {
            browserList.remove((IBrowser) it.next());
        }

        browserViewer.refresh();
    }
}
