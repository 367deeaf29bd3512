/*
 * Lets the user pick where a form is inserted into an HTML file, either by stepping through
 * candidate elements in an embedded browser or by placing the caret in a read-only HTML source
 * view. When the page is shown, it loads the wizard's HTML file into both tabs. Once the browser
 * finishes loading, bundled scripts are injected and a setup function runs, after which the page
 * script reports the chosen element index through a registered browser function. The Browser tab
 * stores its choice as an element index and the Source tab as a caret offset, both in the
 * MergeFormWizard, and page completeness follows whichever tab is selected.
 */
package com.norronia.ui.wizards;

import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import tk.eclipse.plugin.htmleditor.HTMLPlugin;
import tk.eclipse.plugin.htmleditor.editors.HTMLConfiguration;
import tk.eclipse.plugin.htmleditor.editors.HTMLPartitionScanner;

public class MergeFormWizardPage2 extends MergeFormWizardPage {

    /**
     * Reads the whole file into a JFace Document and attaches a FastPartitioner driven by the HTML
     * partition scanner, so the viewer configuration can colour tags, comments, scripts and CSS
     * separately. The string array lists the content types the partitioner may assign; the
     * partitioner is connected to the document and then installed on it.
     */
    private static Document createHtmlDocument(File htmlFile) throws IOException {
        Document document = new Document(FileUtils.readFileToString(htmlFile));
        IDocumentPartitioner partitioner = new FastPartitioner(
                new HTMLPartitionScanner(), new String[] {
                        "__html_tag",
                        "__html_comment",
                        "__html_script",
                        "__html_doctype",
                        "__html_directive",
                        "__html_javascript",
                        "__html_css" });
        partitioner.connect(document);
        document.setDocumentPartitioner(partitioner);
        return document;
    }

    /**
     * Builds a viewer with a line-number ruler and no overview ruler (the null argument), applies
     * HTML syntax colouring from the HTML plugin's colour provider, and switches the text widget
     * to the JFace text font.
     */
    private static SourceViewer createHtmlViewer(Composite parent, int styles) {
        SourceViewer sourceViewer = new SourceViewer(parent,
                createVerticalRuler(new LineNumberRulerColumn()), null, true,
                styles);
        sourceViewer.configure(new HTMLConfiguration(HTMLPlugin.getDefault()
                .getColorProvider()));
        sourceViewer.getTextWidget().setFont(JFaceResources.getTextFont());
        return sourceViewer;
    }

    /**
     * The given column is added at position 0 of an otherwise empty composite ruler, making it the
     * only ruler column.
     */
    private static IVerticalRuler createVerticalRuler(
            IVerticalRulerColumn lineRuler) {
        CompositeRuler ruler = new CompositeRuler();
        ruler.addDecorator(0, lineRuler);
        return ruler;
    }

    /**
     * Index of the candidate element chosen in the browser, as reported by the page script; -1
     * means none, which keeps the page incomplete while the Browser tab is selected.
     */
    private int placeholderElementIndex = -1;

    private Browser browser;

    private SourceViewer htmlViewer;

    private CTabFolder tabFolder;

    public MergeFormWizardPage2(String pageName) {
        super(pageName);
        setTitle("Select Insertion Point");
        setMessage("Please select an insertion point where the current form is "
                + "to be inserted. Use 'J' and 'K' keyboard keys to navigate "
                + "through available insertion points (empty <div> and <td> "
                + "elements) on the Browser tab or switch to the Source tab and "
                + "select an insertion point directly in HTML code.");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
     * .Composite)
     */
    public void createControl(Composite parent) {
        // Dialog units must be initialized from the parent's font before the DLU conversions below
        // can give pixel values.
        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NULL);
        composite
                .setLayout(LayoutUtils
                        .createGridLayout(convertHorizontalDLUsToPixels(7),
                                convertVerticalDLUsToPixels(7),
                                convertHorizontalDLUsToPixels(4),
                                convertVerticalDLUsToPixels(4)));
        // Tabs sit at the bottom; Browser is created first (index 0) and Source second (index 1),
        // the order both switch statements below rely on.
        tabFolder = new CTabFolder(composite, SWT.BORDER | SWT.BOTTOM);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                handleTabFolderSelectionChanged(e);
            }
        });
        {
            CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
            tabItem.setText("Browser");
            browser = new Browser(tabFolder, SWT.NONE);
            // setUrl in setVisible loads asynchronously, so scripts can only be injected once this
            // callback reports the page as loaded.
            browser.addProgressListener(new ProgressAdapter() {

                public void completed(ProgressEvent event) {
                    handleBrowserProgressCompleted(event);
                }
            });
            // WebKit2 tells the status text only for links: cursor.js calls this
            new BrowserFunction(browser, "SG_setStatusText") {

                // The page script passes the status text as the first argument, which is read as a
                // string; returning null gives the script no value back.
                public Object function(Object[] arguments) {
                    handleBrowserStatusTextChanged((String) arguments[0]);
                    return null;
                }
            };
            tabItem.setControl(browser);
        }
        {
            CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
            tabItem.setText("Source");
            htmlViewer = createHtmlViewer(tabFolder, SWT.FULL_SELECTION
                    | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
            // Post-selection events arrive once the selection settles, so the caret offset is
            // recorded after the move rather than on every intermediate change.
            htmlViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

                public void selectionChanged(SelectionChangedEvent event) {
                    handleHtmlViewerSelectionChanged(event);
                }
            });
            tabItem.setControl(htmlViewer.getControl());
        }
        // Starts on the Browser tab, and the page stays incomplete until an insertion point is
        // chosen.
        tabFolder.setSelection(0);
        setControl(composite);
        setPageComplete(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // Each time the page is shown, both tabs are reloaded from the wizard's current HTML file,
        // so a file chosen earlier in the wizard is picked up; the browser is given the absolute
        // path as its URL.
        super.setVisible(visible);
        if (visible) {
            File htmlFile = getMergeFormWizard().getHtmlFile();
            browser.setUrl(htmlFile.getAbsolutePath());
            try {
                htmlViewer.setDocument(createHtmlDocument(htmlFile));
            } catch (IOException e) {
                // setVisible cannot throw IOException, so a failure reading the file is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            tabFolder.setFocus();
            // Recomputed here because the values already stored in the wizard may satisfy the
            // selected tab.
            updatePageCompleteness();
        }
    }

    /**
     * Injects the bundled navigation scripts into the loaded page.
     */
    final void handleBrowserProgressCompleted(ProgressEvent event) {
        // Runs on every completed load, so each reload gets the scripts again. MochiKit runs
        // before cursor, both read from the /javascript folder of the com.norronia.merge bundle,
        // and SG_setUp is called only after both have executed.
        String[] scriptNames = new String[] { "MochiKit", "cursor" };
        for (int i = 0; i < scriptNames.length; i++ ) {
            try {
                InputStream scriptInputStream = Platform.getBundle(
                        "com.norronia.merge").getEntry(
                        "/javascript/" + scriptNames[i] + ".js").openStream();
                browser
                        .execute(IOUtils.toString(scriptInputStream));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        browser.execute("SG_setUp();");
    }

    /**
     * Reads the selected element index from the status text cursor.js
     * reports; any non-numeric text clears the selection.
     */
    private void handleBrowserStatusTextChanged(String text) {
        // For example, the text "3" selects index 3, while an empty string or a link address fails
        // to parse and resets the index to -1.
        try {
            placeholderElementIndex = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            placeholderElementIndex = -1;
        }
        updatePlaceholderElementIndex();
        updatePageCompleteness();
    }

    /**
     * Also called when switching back to the Browser tab, so the wizard again holds the browser's
     * choice instead of a value left by the Source tab.
     */
    private void updatePlaceholderElementIndex() {
        getMergeFormWizard().setPlaceholderElementIndex(
                placeholderElementIndex);
    }

    private void handleHtmlViewerSelectionChanged(SelectionChangedEvent event) {
        updatePlaceholderOffset();
        updatePageCompleteness();
    }

    /**
     * The caret offset counts characters from the start of the document and is never negative, so
     * once this runs the Source tab counts as complete.
     */
    private void updatePlaceholderOffset() {
        getMergeFormWizard().setPlaceholderOffset(
                htmlViewer.getTextWidget().getCaretOffset());
    }

    /**
     * Focuses the newly shown tab's control when it is visualized, then resends that tab's value
     * to the wizard, so the wizard always holds the choice made on the visible tab.
     */
    final void handleTabFolderSelectionChanged(SelectionEvent event) {
        int selectionIndex = tabFolder.getSelectionIndex();
        {
            CTabItem selectedTab = tabFolder.getItem(selectionIndex);
            if (selectedTab != null) {
                Control control = selectedTab.getControl();
                if (WidgetUtils.isVisualized(control)) {
                    control.setFocus();
                }
            }
        }
        switch (selectionIndex) {
        case 0:
            updatePlaceholderElementIndex();
            break;
        case 1:
            updatePlaceholderOffset();
            break;
        default:
            // do nothing
        }
        updatePageCompleteness();
    }

    /**
     * Only the selected tab decides: Browser needs an element index of 0 or more, Source an offset
     * of 0 or more; any other index leaves the completeness state as it was.
     */
    private void updatePageCompleteness() {
        MergeFormWizard mergeFormWizard = getMergeFormWizard();
        switch (tabFolder.getSelectionIndex()) {
        case 0:
            // Browser
            setPageComplete(mergeFormWizard.getPlaceholderElementIndex() >= 0);
            break;
        case 1:
            // source
            setPageComplete(mergeFormWizard.getPlaceholderOffset() >= 0);
        }
    }
}
