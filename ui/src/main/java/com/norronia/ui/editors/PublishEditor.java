/*
 * Provides the workbench editor page where the user enters FTP/SFTP, proxy and database settings,
 * browses the remote server and uploads the generated form files. Text fields and combos write
 * each change straight into the PublishSettings obtained in init, and the settings' change events
 * mark the editor dirty, so init must run before createPartControl builds the widgets. doConnect
 * builds the shared ftpClient from those settings and hands it to the tree viewer as input; the
 * content provider lists directories through listFiles when nodes expand. doPublish validates the
 * settings, checks the remote target through getFile and exists, runs the site generator and
 * uploads its output with FTPUploader. After a successful upload the scrolled container swaps the
 * publish form for the confirmation form.
 */
package com.norronia.ui.editors;

import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.norronia.core.model.FtpAccessType;
import com.norronia.core.model.PublishSettings;
import com.norronia.core.model.util.FormUtils;
import com.norronia.core.net.FTPClient;
import com.norronia.core.net.FTPException;
import com.norronia.core.net.FTPFile;
import com.norronia.core.net.FTPFileType;
import com.norronia.core.net.FTPUploader;
import com.norronia.core.net.FTPUtils;
import com.norronia.core.net.IFTPClient;
import com.norronia.core.net.ProxyType;
import com.norronia.core.net.SFTPClient;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.EmailValidator;
import com.norronia.ui.util.HostnameValidator;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Acts as the editor part and as a property-change listener at once: it registers itself with the
 * PublishSettings in init and removes itself in dispose, so every change event from those settings
 * reaches propertyChange.
 */
public class PublishEditor extends EditorPart implements PropertyChangeListener
{

    /**
     * Indices into the access combo. They must stay in the same order as the three add calls in
     * createRemoteInfo, because the combo's selection index is mapped back to an FtpAccessType
     * through these values.
     */
    private static final int ACCESS_FTP_ACTIVE = 0;
    private static final int ACCESS_FTP_PASSIVE = 1;
    private static final int ACCESS_SFTP = 2;

    private Form confirmationForm;
    private Button connectButton;
    private ScrolledComposite container;
    private Text dbHostText;
    private Text dbNameText;
    private Text dbUserNameText;
    private Text dbPasswordText;
    /**
     * Changed only through setDirty, so PROP_DIRTY fires once per actual transition rather than
     * once per keystroke.
     */
    private boolean dirty;
    private Button disconnectButton;
    private Text formNameText;
    /**
     * Current connection, or null before the first connect and after a disconnect. doConnect
     * assigns it on the UI thread, forked progress runnables read it, and the runnable in
     * doDisconnect sets it back to null.
     */
    private IFTPClient ftpClient;
    private Text ftpHostText;
    private Text ftpLoginText;
    private Text ftpPasswordText;
    private Button ftpSavePasswordButton;
    private TreeViewer ftpViewer;
    private Button proxySettingsButton;
    private Button publishButton;
    Text publishDirectoryText;
    private Form publishForm;
    PublishSettings publishSettings;
    /**
     * The editor input itself, cast in init. It is run as a progress runnable to generate the form
     * files, and its getPath gives the local folder the uploader sends.
     */
    private ISiteGenerator siteGenerator;
    Button useProxyButton;

    /**
     * Orders the remote tree through ViewerComparator categories: directories and links (0) come
     * before files (1), which come before anything else (2). Within one category the default label
     * comparison of ViewerComparator applies.
     */
    private static class FTPComparator extends ViewerComparator
    {
        final PublishEditor editor;

        private FTPComparator(PublishEditor editor)
        {
            this.editor = editor;
        }

        public int category(Object element)
        {
            if(element instanceof FTPFile)
            {
                FTPFile ftpFile = (FTPFile)element;
                if(ftpFile.isDirectory() || ftpFile.isLink())
                    return 0;
                if(ftpFile.isFile())
                    return 1;
            }
            return 2;
        }
    }

    /**
     * Lazy tree content over the connection. The viewer input is the IFTPClient, whose single
     * child is a node for the current working directory. A directory or link node's children are
     * fetched from the server only when the tree asks for them.
     */
    private class FTPContentProvider implements ITreeContentProvider
    {

        public void dispose()
        {
        }

        public Object[] getChildren(Object parentElement)
        {
            if(parentElement instanceof IFTPClient)
            {
                IFTPClient ftpClient = (IFTPClient)parentElement;
                // A client that is not connected falls through to the empty array, so the tree
                // shows nothing.
                if(ftpClient.isConnected())
                    try
                    {
                        IPath workingDirectory = ftpClient.getWorkingDirectory();
                        return (new FTPFile[] {
                            new FTPFile(FTPFileType.DIRECTORY, null, workingDirectory.toString())
                        });
                    }
                    catch(FTPException e)
                    {
                        // Listing errors are logged and shown but not rethrown, and the node is
                        // left without children.
                        handleException(MessageFormat.format("{0} was unable to list contents.", new String[] {
                            Platform.getProduct().getName()
                        }), e);
                    }
            } else
            if(parentElement instanceof FTPFile)
            {
                FTPFile ftpFile = (FTPFile)parentElement;
                if(ftpFile.isDirectory() || ftpFile.isLink())
                    try
                    {
                        return listFiles(ftpFile.getPath());
                    }
                    catch(FTPException e)
                    {
                        handleException(MessageFormat.format("{0} was unable to list contents of the directory ''{1}''.", new Object[] {
                            Platform.getProduct().getName(), ftpFile.getPath()
                        }), e);
                    }
                    catch(InterruptedException cancelled) { }
            }
            return ArrayUtils.EMPTY_OBJECT_ARRAY;
        }

        public Object[] getElements(Object inputElement)
        {
            return getChildren(inputElement);
        }

        /**
         * Parents are never reported. selectPublishDirectory walks from the top level down, so it
         * does not need parent lookups.
         */
        public Object getParent(Object element)
        {
            return null;
        }

        /**
         * Every directory or link is reported as expandable without a server round trip. An empty
         * directory only shows as empty once it has been expanded.
         */
        public boolean hasChildren(Object element)
        {
            if(element instanceof FTPFile)
            {
                FTPFile ftpFile = (FTPFile)element;
                if(ftpFile.isDirectory() || ftpFile.isLink())
                    return true;
            }
            return false;
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        private FTPContentProvider()
        {
        }

    }

    private static class FTPLabelProvider extends LabelProvider
    {
        /**
         * These shared workbench images are fetched when the class is loaded, so the workbench
         * must already be running by then.
         */
        private static final Image FOLDER_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");

        /**
         * Per-extension icon cache. Each extension is looked up through the platform's program
         * association once. A miss is cached as UNKNOWN_IMAGE too, so the same extension is never
         * looked up twice.
         */
        private static final ImageRegistry fileExtensionImageRegistry = new ImageRegistry();
        private static final Image LINK_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_FORWARD");
        private static final Image ROOT_FOLDER_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_DEF_VIEW");
        private static final Image UNKNOWN_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FILE");

        public Image getImage(Object element)
        {
            if(element instanceof FTPFile)
            {
                FTPFile ftpFile = (FTPFile)element;
                // Root is tested before directory, so the root node gets its own icon even though
                // it is a directory.
                if(ftpFile.isRoot())
                    return ROOT_FOLDER_IMAGE;
                if(ftpFile.isDirectory())
                    return FOLDER_IMAGE;
                if(ftpFile.isLink())
                    return LINK_IMAGE;
                if(ftpFile.isFile())
                {
                    String fileExtension = ftpFile.getPath().getFileExtension();
                    // For example, "index.php" yields the extension "php" and a cached or
                    // looked-up icon. A name without an extension, such as "README", gets a blank
                    // extension and falls back to the generic file image.
                    if(StringUtils.isNotBlank(fileExtension))
                    {
                        Image image = fileExtensionImageRegistry.get(fileExtension);
                        if(image == null)
                        {
                            Program program = Program.findProgram(fileExtension);
                            if(program != null)
                            {
                                ImageData imageData = program.getImageData();
                                // A null device in the Image constructor means the image is
                                // created on the current display.
                                if(imageData != null)
                                    image = new Image(null, imageData);
                            }
                            if(image == null)
                                image = UNKNOWN_IMAGE;
                            fileExtensionImageRegistry.put(fileExtension, image);
                        }
                        return image;
                    }
                }
            }
            return UNKNOWN_IMAGE;
        }

        public String getText(Object element)
        {
            String text;
            if(element instanceof FTPFile)
            {
                FTPFile ftpFile = (FTPFile)element;
                text = ftpFile.getName();
            } else
            {
                // Elements that are not FTPFile get a null label.
                text = null;
            }
            return text;
        }

        private FTPLabelProvider()
        {
        }

    }

    public PublishEditor()
    {
    }

    /**
     * Both forms are built up front as children of the one scrolled container. Only one of them is
     * the container's content at a time; showPublishForm and showConfirmationForm swap them. The
     * theme's title colour becomes the foreground for every widget the toolkit creates.
     */
    public void createPartControl(Composite parent)
    {
        container = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.NO_BACKGROUND);
        container.setExpandHorizontal(true);
        container.setExpandVertical(true);
        FormColors colors = new FormColors(container.getDisplay());
        colors.setForeground(colors.getColor("org.eclipse.ui.forms.TITLE"));
        FormToolkit toolkit = new FormToolkit(colors);
        publishForm = createPublishForm(container, toolkit);
        confirmationForm = createConfirmationForm(container, toolkit);
        // Registered only after both forms exist, since the container can show either one.
        container.addControlListener(new ContainerResizeListener(this));
    }

    public void dispose()
    {
        // The client reference is dropped either way, so nothing later reuses a connection from a
        // closed editor.
        if(ftpClient != null)
        {
            // disconnected at once: a progress run here would handle events while the page is being closed
            if(ftpClient.isConnected())
                try
                {
                    ftpClient.disconnect();
                }
                catch(FTPException e) { }
            ftpClient = null;
        }
        // Removing the listener keeps the settings from calling back into a disposed editor. This
        // relies on init having set publishSettings.
        publishSettings.removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Only clears the dirty flag; this method writes nothing itself.
     */
    public void doSave(IProgressMonitor monitor)
    {
        setDirty(false);
    }

    public void doSaveAs()
    {
    }

    /**
     * The input must implement ISiteGenerator and adapt to PublishSettings. A wrong input type
     * fails the cast, and a null adapter result fails at addPropertyChangeListener; both are
     * runtime exceptions rather than PartInitException.
     */
    public void init(IEditorSite site, IEditorInput input)
        throws PartInitException
    {
        setSite(site);
        setInput(input);
        siteGenerator = (ISiteGenerator) (input);
        publishSettings = (PublishSettings)input.getAdapter(PublishSettings.class);
        publishSettings.addPropertyChangeListener(this);
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isSaveAsAllowed()
    {
        return false;
    }

    /**
     * Every event marks the editor dirty, whatever the property name; old and new values are not
     * compared here.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        setDirty(true);
    }

    /**
     * Each time the editor gets focus while its container passes WidgetUtils.isVisualized, the
     * publish form is restored and the form name field is focused. So returning after the
     * confirmation page shows the settings again.
     */
    public void setFocus()
    {
        if(WidgetUtils.isVisualized(container))
            showPublishForm();
    }

    /**
     * A vertical fill layout stacks the three buttons at equal size. Their enabled states are set
     * later by updateButtonStates.
     */
    private void createButtons(Composite parent, FormToolkit toolkit)
    {
        parent.setLayout(LayoutUtils.createFillLayout(SWT.VERTICAL, LayoutConstants.getMargins().x, LayoutConstants.getMargins().y, LayoutConstants.getSpacing().y));
        connectButton = PropertyUtils.createButton(parent, SWT.PUSH, "&Connect", toolkit);
        connectButton.addSelectionListener(new ConnectListener(this));
        disconnectButton = PropertyUtils.createButton(parent, SWT.PUSH, "&Disconnect", toolkit);
        disconnectButton.addSelectionListener(new DisconnectListener(this));
        publishButton = PropertyUtils.createButton(parent, SWT.PUSH, "&Publish", toolkit);
        publishButton.addSelectionListener(new PublishListener(this));
        toolkit.paintBordersFor(parent);
    }

    private Form createConfirmationForm(Composite parent, FormToolkit toolkit)
    {
        Form form = toolkit.createForm(parent);
        Composite body = form.getBody();
        body.setLayout(LayoutUtils.createGridLayout(LayoutConstants.getMargins().x * 2, LayoutConstants.getMargins().y * 2, LayoutConstants.getSpacing().x * 2, LayoutConstants.getSpacing().y * 2));
        Label label = toolkit.createLabel(body, "Congratulations!", SWT.LEFT | SWT.WRAP);
        // Each FontData is replaced by one 5 points taller, keeping the same name and style. For
        // example, a 9 point label font becomes 14 points.
        FontData fontDatas[] = label.getFont().getFontData();
        for(int i = 0; i < fontDatas.length; i++)
        {
            FontData data = fontDatas[i];
            fontDatas[i] = new FontData(data.getName(), data.getHeight() + 5, data.getStyle());
        }

        label.setFont(new Font(label.getDisplay(), fontDatas));
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        toolkit.createLabel(body, "You just created a form, administration module and database without having to program a single line of code!", SWT.LEFT | SWT.WRAP).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        toolkit.createLabel(body, "Next step:", SWT.LEFT | SWT.WRAP).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        StyledText firstStep = new StyledText(body, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        firstStep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Disabled and read-only, so the step text cannot be edited or focused. Adapting it
        // without border or key tracking keeps it looking like a plain label.
        firstStep.setEnabled(false);
        toolkit.adapt(firstStep, false, false);
        firstStep.setText("Visit your form on the web (for example, www.yourdomain.com/formname.php) and enter some test data.");
        // The text up to the example address, "Visit your form on the web (for example, ", is 41
        // characters long. The address itself is 31 characters, so only the address is italic. If
        // the wording changes, both numbers must be recounted.
        firstStep.setStyleRange(new StyleRange(41, 31, null, null, SWT.ITALIC));
        StyledText secondStep = new StyledText(body, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        secondStep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        secondStep.setEnabled(false);
        toolkit.adapt(secondStep, false, false);
        secondStep.setText("Then, login to the administration module (for example, www.yourdomain.com/formname.php/am) to search, sort or edit the data you just submitted.");
        // Offset 55 is the length of the text before the example address. The length 34 is the
        // same address as in the first step plus its three-character suffix. Recount both numbers
        // if the sentence changes.
        secondStep.setStyleRange(new StyleRange(55, 34, null, null, SWT.ITALIC));
        toolkit.createLabel(body, "If you need to change the form, go into SeaGreen and open the .sea file from the file menu, edit and republish. Your data will not be overwritten.", SWT.LEFT | SWT.WRAP).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button createAnotherButton = new Button(body, SWT.PUSH);
        createAnotherButton.setText("Create another SeaGreen Form");
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL);
        gridData.verticalIndent = LayoutConstants.getSpacing().y * 2;
        createAnotherButton.setLayoutData(gridData);
        createAnotherButton.addSelectionListener(new CreateAnotherFormListener(this));
        Button exitButton = new Button(body, SWT.PUSH);
        exitButton.setText("Exit SeaGreen");
        exitButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));
        exitButton.addSelectionListener(new ExitListener(this));
        return form;
    }

    /**
     * Lays out two columns, right-aligned labels and growing fields. Each field copies its text
     * into the settings on every modification.
     */
    private void createDatabaseInfo(Composite parent, FormToolkit toolkit)
    {
        parent.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x, LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "Database &Host:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // defaultString replaces only null with "localhost"; an empty stored host stays empty. The
        // default is only displayed: the modify listener is attached after the text is set, so the
        // settings keep their null host until the field is edited.
        dbHostText = PropertyUtils.createText(parent, SWT.NONE, StringUtils.defaultString(publishSettings.getDbHost(), "localhost"), toolkit);
        dbHostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbHostText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                publishSettings.setDbHost(dbHostText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "Database &Name:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        dbNameText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getDbName(), toolkit);
        dbNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                publishSettings.setDbName(dbNameText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "Userna&me:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        dbUserNameText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getDbUserName(), toolkit);
        dbUserNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbUserNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                publishSettings.setDbUserName(dbUserNameText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "P&assword:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // SWT.PASSWORD masks the typed characters in the field; the modify listener below still
        // copies the plain text into the settings.
        dbPasswordText = PropertyUtils.createText(parent, SWT.PASSWORD, publishSettings.getDbPassword(), toolkit);
        dbPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dbPasswordText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                publishSettings.setDbPassword(dbPasswordText.getText());
            }
        });
        toolkit.paintBordersFor(parent);
    }

    /**
     * The viewer has no input until refreshFTPViewer(true) hands it the client. The content
     * provider's methods call back into the editor's listFiles and handleException.
     */
    private void createFTPViewer(Composite parent, FormToolkit toolkit)
    {
        parent.setLayout(LayoutUtils.createGridLayout(LayoutConstants.getMargins().x, LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
        Tree tree = toolkit.createTree(parent, SWT.NONE);
        tree.setLayoutData(new GridData(GridData.FILL_BOTH));
        ftpViewer = new TreeViewer(tree);
        ftpViewer.setContentProvider(new FTPContentProvider());
        ftpViewer.setLabelProvider(new FTPLabelProvider());
        ftpViewer.setComparator(new FTPComparator(this));
        ftpViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event)
            {
                // The directory text is updated first. Its modify listener also updates the
                // settings before the button states are recalculated.
                updatePublishDirectory();
                updateButtonStates();
            }
        });
        toolkit.paintBordersFor(parent);
    }

    private Form createPublishForm(Composite parent, FormToolkit toolkit)
    {
        Form form = toolkit.createForm(parent);
        form.getBody().setLayout(LayoutUtils.createFormLayout(LayoutConstants.getMargins().x, LayoutConstants.getMargins().y));
        Section remoteInfoSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, "Remote Info", toolkit);
        FormData formData = new FormData();
        formData.left = new FormAttachment();
        // Remote Info runs from the left edge to 60 pixels short of the middle. The buttons panel
        // runs from Remote Info's right edge to 60 pixels past the middle. In a 1000 pixel wide
        // body that splits at 440 and 560, and Browse FTP fills the rest to the right and bottom
        // edges.
        formData.right = new FormAttachment(50, -60);
        remoteInfoSection.setLayoutData(formData);
        createRemoteInfo((Composite)remoteInfoSection.getClient(), toolkit);
        Composite buttonsPanel = PropertyUtils.createComposite(form.getBody(), toolkit);
        formData = new FormData();
        formData.left = new FormAttachment(remoteInfoSection);
        formData.right = new FormAttachment(50, 60);
        buttonsPanel.setLayoutData(formData);
        createButtons(buttonsPanel, toolkit);
        Section browseFtpSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, "Browse FTP", toolkit);
        formData = new FormData();
        formData.top = new FormAttachment();
        formData.left = new FormAttachment(buttonsPanel);
        formData.right = new FormAttachment(100);
        formData.bottom = new FormAttachment(100);
        browseFtpSection.setLayoutData(formData);
        createFTPViewer((Composite)browseFtpSection.getClient(), toolkit);
        Section databaseInfoSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, "Database Info", toolkit);
        formData = new FormData();
        formData.left = new FormAttachment();
        formData.right = new FormAttachment(50, -60);
        // Database Info sits below Remote Info with one spacing gap, at the same width as Remote
        // Info.
        formData.top = new FormAttachment(remoteInfoSection, LayoutConstants.getSpacing().y);
        databaseInfoSection.setLayoutData(formData);
        createDatabaseInfo((Composite)databaseInfoSection.getClient(), toolkit);
        // ftpClient is still null here, so only Connect starts enabled.
        updateButtonStates();
        return form;
    }

    private void createRemoteInfo(Composite parent, FormToolkit toolkit)
    {
        int colCount = 4;
        // Four columns: each label takes one column, and most fields span the other three.
        parent.setLayout(LayoutUtils.createGridLayout(colCount, false, LayoutConstants.getMargins().x, LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "F&orm Name:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        formNameText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getFormName(), toolkit);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = colCount - 1;
        formNameText.setLayoutData(gridData);
        formNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                publishSettings.setFormName(formNameText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "&Access:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        final Combo ftpAccessCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
        gridData1.horizontalSpan = colCount - 1;
        ftpAccessCombo.setLayoutData(gridData1);
        toolkit.adapt(ftpAccessCombo);
        ftpAccessCombo.add("FTP");
        ftpAccessCombo.add("FTP (Passive Mode)");
        ftpAccessCombo.add("SFTP");
        FtpAccessType ftpAccessType = publishSettings.getFtpAccess();
        // A null or unrecognised access type is displayed as passive mode. The modify listener is
        // added after this select, so that displayed choice is not written back to the settings
        // until the user changes the combo.
        if(ftpAccessType == FtpAccessType.FTP)
            ftpAccessCombo.select(ACCESS_FTP_ACTIVE);
        else
        if(ftpAccessType == FtpAccessType.FTP_PASSIVE_MODE)
            ftpAccessCombo.select(ACCESS_FTP_PASSIVE);
        else
        if(ftpAccessType == FtpAccessType.SFTP)
            ftpAccessCombo.select(ACCESS_SFTP);
        else
            ftpAccessCombo.select(ACCESS_FTP_PASSIVE);
        ftpAccessCombo.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                // An index outside the three cases, such as -1 with nothing selected, leaves the
                // settings unchanged but still refreshes the proxy controls.
                switch(ftpAccessCombo.getSelectionIndex())
                {
                case ACCESS_FTP_ACTIVE:
                    publishSettings.setFtpAccess(FtpAccessType.FTP);
                    break;

                case ACCESS_FTP_PASSIVE:
                    publishSettings.setFtpAccess(FtpAccessType.FTP_PASSIVE_MODE);
                    break;

                case ACCESS_SFTP:
                    publishSettings.setFtpAccess(FtpAccessType.SFTP);
                    break;
                }
                // Must come after the settings update, because updateUseProxyState reads the
                // access type from the settings, not from the combo.
                updateUseProxyState();
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "&FTP Host:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        ftpHostText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getFtpHost(), toolkit);
        GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
        gridData2.horizontalSpan = colCount - 1;
        ftpHostText.setLayoutData(gridData2);
        ftpHostText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                publishSettings.setFtpHost(ftpHostText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "Publish Di&rectory:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        publishDirectoryText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getDirectory(), toolkit);
        GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL);
        gridData3.horizontalSpan = colCount - 1;
        publishDirectoryText.setLayoutData(gridData3);
        publishDirectoryText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event)
            {
                publishSettings.setDirectory(publishDirectoryText.getText());
            }
        });
        // Registered on this field only; SelectAllOnFocusListener receives the editor as its
        // argument.
        publishDirectoryText.addFocusListener(new SelectAllOnFocusListener(this));
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "&Login:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        ftpLoginText = PropertyUtils.createText(parent, SWT.NONE, publishSettings.getFtpLogin(), toolkit);
        GridData gridData4 = new GridData(GridData.FILL_HORIZONTAL);
        gridData4.horizontalSpan = colCount - 1;
        ftpLoginText.setLayoutData(gridData4);
        ftpLoginText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                publishSettings.setFtpLogin(ftpLoginText.getText());
            }
        });
        PropertyUtils.createLabel(parent, SWT.RIGHT | SWT.WRAP, "Pass&word:", toolkit).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        ftpPasswordText = PropertyUtils.createText(parent, SWT.PASSWORD, publishSettings.getFtpPassword(), toolkit);
        GridData gridData5 = new GridData(GridData.FILL_HORIZONTAL);
        // The password spans two columns so that the Save check box fills the fourth.
        gridData5.horizontalSpan = colCount - 2;
        ftpPasswordText.setLayoutData(gridData5);
        ftpPasswordText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e)
            {
                // The typed password reaches the settings only through
                // updateFtpPasswordOfPublishSettings, which also applies the Save check box.
                updateFtpPasswordOfPublishSettings();
            }
        });
        ftpSavePasswordButton = PropertyUtils.createButton(parent, SWT.CHECK, "&Save", toolkit);
        // Save starts checked only when a non-empty password is already stored.
        ftpSavePasswordButton.setSelection(StringUtils.isNotEmpty(publishSettings.getFtpPassword()));
        ftpSavePasswordButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
        ftpSavePasswordButton.addSelectionListener(new SavePasswordListener(this));
        // The Spacer occupies the label column so Use Proxy lines up with the fields. Proxy
        // Settings then spans the last two columns, completing the four-column row.
        new Spacer(parent, SWT.NONE).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        useProxyButton = PropertyUtils.createButton(parent, SWT.CHECK, "&Use Proxy", toolkit);
        useProxyButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        useProxyButton.setSelection(publishSettings.getUseProxy());
        useProxyButton.addSelectionListener(new UseProxyListener(this));
        proxySettingsButton = PropertyUtils.createButton(parent, SWT.PUSH, "Proxy Settings...", toolkit);
        GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
        gridData6.horizontalSpan = colCount - 2;
        proxySettingsButton.setLayoutData(gridData6);
        proxySettingsButton.addSelectionListener(new ProxySettingsListener(this));
        // Sets the initial enabled state of the proxy controls from the stored access type and the
        // check box.
        updateUseProxyState();
        toolkit.paintBordersFor(parent);
    }

    final void doConnect()
    {
        try
        {
            final String ftpHost = publishSettings.getFtpHost();
            // Validation reads the settings, which mirror the text fields through their modify
            // listeners. On failure the offending field gets focus and nothing is connected.
            if(StringUtils.isBlank(ftpHost) || !HostnameValidator.INSTANCE.validate(ftpHost).isValid())
            {
                MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please specify a valid hostname (this step) to upload form files via FTP.");
                ftpHostText.setFocus();
                return;
            }
            final String ftpLogin = publishSettings.getFtpLogin();
            if(StringUtils.isBlank(ftpLogin))
            {
                MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please specify the login information (this step) to upload form files via FTP.");
                ftpLoginText.setFocus();
                return;
            }
            // An open connection is closed first, which nulls ftpClient, so each connect uses a
            // fresh client built from the current settings.
            if(isConnected())
                doDisconnect(true);
            Proxy proxy = null;
            // Host and port come from the settings; a proxy type other than HTTP or SOCKS5 leaves
            // proxy null and connects directly.
            if(publishSettings.getUseProxy())
            {
                ProxyType proxyType = publishSettings.getProxyType();
                if(proxyType == ProxyType.HTTP)
                    proxy = new ProxyHTTP(publishSettings.getProxyHost(), publishSettings.getProxyPort());
                else
                if(proxyType == ProxyType.SOCKS5)
                    proxy = new ProxySOCKS5(publishSettings.getProxyHost(), publishSettings.getProxyPort());
            }
            // Active-mode FTP is built without the proxy, matching updateUseProxyState, which
            // disables the proxy controls for that mode. Passive FTP and SFTP receive it, and
            // passive FTP uses the proxy constructor whenever a proxy exists.
            if(publishSettings.getFtpAccess() == FtpAccessType.FTP)
                ftpClient = new FTPClient(false);
            else
            if(publishSettings.getFtpAccess() == FtpAccessType.FTP_PASSIVE_MODE)
            {
                if(proxy != null)
                    ftpClient = new FTPClient(proxy);
                else
                    ftpClient = new FTPClient(true);
            } else
            if(publishSettings.getFtpAccess() == FtpAccessType.SFTP)
                ftpClient = new SFTPClient(proxy);
            else
                return;
            // Read from the text field, not from the settings. Connecting therefore works even
            // when Save is off and the settings hold null.
            final String password = ftpPasswordText.getText();
            try
            {
                // Runs forked off the UI thread and cannot be cancelled. A connect failure comes
                // back wrapped in InvocationTargetException.
                getSite().getWorkbenchWindow().run(true, false, new IRunnableWithProgress() {

                    public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException
                    {
                        monitor.beginTask("Connecting...", IProgressMonitor.UNKNOWN);
                        try
                        {
                            ftpClient.connect(ftpHost, ftpLogin, password);
                        }
                        catch(FTPException e)
                        {
                            throw new InvocationTargetException(e);
                        }
                        finally
                        {
                            monitor.done();
                        }
                    }
                });
            }
            catch(InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                // Runtime exceptions from the client are rethrown as they are; any other cause
                // ends in an error dialog.
                if(cause instanceof RuntimeException)
                    throw (RuntimeException)cause;
                StringBuffer message = new StringBuffer(MessageFormat.format("{0} was unable to connect with the server.", new String[] {
                    Platform.getProduct().getName()
                }));
                String response = cause.getLocalizedMessage();
                // With a non-blank cause message, the dialog shows the "unable to connect" line, a
                // blank line, and then "The server response: " followed by that message. A blank
                // message leaves only the first line.
                if(StringUtils.isNotBlank(response))
                {
                    message.append('\n');
                    message.append('\n');
                    message.append(MessageFormat.format("The server response: {0}", new String[] {
                        response
                    }));
                }
                handleException(message.toString(), cause);
            }
            catch(InterruptedException cancelled) { }
            return;
        }
        finally
        {
            // The finally block runs on every exit, including the validation returns above, so the
            // tree, the selected publish directory and the buttons always match the connection
            // state. The viewer must be refreshed before selectPublishDirectory searches its
            // items.
            refreshFTPViewer(true);
            selectPublishDirectory();
            updateButtonStates();
        }
    }

    /**
     * The refresh flag lets the caller update the tree and buttons here or leave that to its own
     * code.
     */
    final void doDisconnect(boolean refresh)
    {
        try
        {
            getSite().getWorkbenchWindow().run(true, false, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException
                {
                    try
                    {
                        monitor.beginTask("Disconnecting...", IProgressMonitor.UNKNOWN);
                        ftpClient.disconnect();
                    }
                    catch(FTPException e)
                    {
                        throw new InvocationTargetException(e);
                    }
                    finally
                    {
                        // Cleared in finally, so after any attempt, successful or not, isConnected
                        // is false and the next connect builds a new client.
                        ftpClient = null;
                        monitor.done();
                    }
                }
            });
        }
        catch(InvocationTargetException | InterruptedException e)
        {
        }
        finally
        {
            if(refresh)
            {
                refreshFTPViewer(true);
                updateButtonStates();
            }
        }
    }

    final void doPublish()
    {
        String formName = publishSettings.getFormName();
        // Blank names fail before FormUtils.isValidName is called. In the message pattern, doubled
        // single quotes print a literal quote, so the rejected name appears in single quotes.
        if(StringUtils.isBlank(formName) || !FormUtils.isValidName(formName))
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), MessageFormat.format("The form name ''{0}'' is not valid. Please specify a valid form name (must starts with a letter, contains letters, digits, underscores, dots or hyphens only, ends with a letter or digit, and be {1} characters long at most).", new Object[] {
                formName, String.valueOf(FormUtils.FORM_NAME_MAX_LENGTH)
            }));
            formNameText.setFocus();
            return;
        }
        // A connection is required because the later directory and file checks and the upload all
        // go through ftpClient.
        if(!isConnected())
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), MessageFormat.format("{0} is not connected with a server. Operation cannot be done.", new String[] {
                Platform.getProduct().getName()
            }));
            return;
        }
        // The admin login and the notification email come from the form's admin page settings,
        // which this page does not edit, so there is no field to focus.
        if(StringUtils.isEmpty(publishSettings.getForm().getAdminPageSettings().getUserName()))
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please select the login information for your administration page (Step 4) before publishing.");
            return;
        }
        String notificationEmail = publishSettings.getForm().getAdminPageSettings().getNotificationEmail();
        if(StringUtils.isBlank(notificationEmail) || !EmailValidator.INSTANCE.validate(notificationEmail).isValid())
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please select a valid notification email address for your administration page (Step 4) before publishing.");
            return;
        }
        String publishDirectory = publishSettings.getDirectory();
        if(StringUtils.isBlank(publishDirectory))
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please specify a publish directory to upload form files.");
            publishDirectoryText.setFocus();
            return;
        }
        // Path.isAbsolute needs a leading separator: "/public_html" passes and "public_html" is
        // rejected.
        IPath publishDirectoryPath = new Path(publishDirectory);
        if(!publishDirectoryPath.isAbsolute())
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please specify an absolute path to the publish directory.");
            publishDirectoryText.setFocus();
            return;
        }
        String dbName = publishSettings.getDbName();
        if(StringUtils.isEmpty(dbName))
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please select the name information for your database (this Step) before publishing.");
            dbNameText.setFocus();
            return;
        }
        String dbUserName = publishSettings.getDbUserName();
        if(StringUtils.isEmpty(dbUserName))
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), "Please select the login information for your database (this Step) before publishing.");
            dbUserNameText.setFocus();
            return;
        }
        FTPFile publishDirectoryFile;
        try
        {
            // A null result is let through; only an existing entry that is a plain file blocks
            // publishing.
            publishDirectoryFile = getFile(publishDirectoryPath);
        }
        catch(FTPException e)
        {
            handleException("An error occurred during checking of publish directory.", e);
            return;
        }
        catch(InterruptedException cancelled)
        {
            return;
        }
        if(publishDirectoryFile != null && publishDirectoryFile.isFile())
        {
            MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), MessageFormat.format("You cannot publish the form to ''{0}'', because it''s a file. Please select a different directory to upload form files.", new Object[] {
                publishDirectoryPath
            }));
            publishDirectoryText.setFocus();
            return;
        }
        // For example, directory "/public_html" and form name "contact" give
        // "/public_html/contact.php". Only this main file is checked for overwriting.
        IPath formFilePath = publishDirectoryPath.append((new StringBuilder()).append(formName).append(".php").toString());
        boolean formExists;
        try
        {
            formExists = exists(formFilePath);
        }
        catch(FTPException e)
        {
            handleException("An error occurred during checking of form existence.", e);
            return;
        }
        catch(InterruptedException cancelled)
        {
            return;
        }
        // Declining the question stops publishing before any file is generated.
        if(formExists && !MessageDialog.openQuestion(getSite().getShell(), Platform.getProduct().getName(), MessageFormat.format("Remote directory contains file \"{0}\" already. Do you want to overwrite it?", new String[] {
            formFilePath.lastSegment()
        })))
        {
            return;
        }
        try
        {
            // The generator runs in the UI thread (fork false) and cannot be cancelled. It must
            // finish before the uploader reads its output folder.
            getSite().getWorkbenchWindow().run(false, false, siteGenerator);
        }
        catch(InvocationTargetException e)
        {
            handleException(MessageFormat.format("{0} failed to prepare form files for upload.", new String[] {
                Platform.getProduct().getName()
            }), e.getCause());
            return;
        }
        catch(InterruptedException cancelled)
        {
            return;
        }
        // The uploader receives the shared client, the generator's local output folder and the
        // remote target directory.
        final FTPUploader ftpUploader = new FTPUploader(ftpClient, siteGenerator.getPath().toFile(), publishDirectoryPath);
        try
        {
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getShell());
            // A separate cancelable dialog runs the upload forked. The upload counts as one unit
            // of work handed to a sub-monitor, so the uploader reports its own finer progress
            // within it.
            dialog.run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException
                {
                    try
                    {
                        monitor.beginTask("PUBLISHING YOUR FILES - Please wait...", 1);
                        monitor.subTask("Depending on your internet connection, this may take a few minutes.");
                        ftpUploader.upload(new SubProgressMonitor(monitor, 1));
                    }
                    catch(FileNotFoundException e)
                    {
                        throw new InvocationTargetException(e);
                    }
                    catch(FTPException e)
                    {
                        throw new InvocationTargetException(e);
                    }
                    finally
                    {
                        monitor.done();
                    }
                }
            });
            // Runs only on success: the confirmation page is shown, the tree is refreshed in
            // place, keeping its input, and the directory is selected again so the uploaded
            // entries appear.
            showConfirmationForm();
            refreshFTPViewer(false);
            selectPublishDirectory();
            updateButtonStates();
        }
        catch(InvocationTargetException e)
        {
            // On upload failure the connection is closed and the tree reset before the error is
            // reported. Runtime causes are rethrown only after that disconnect.
            if(isConnected())
                doDisconnect(true);
            Throwable cause = e.getCause();
            if(cause instanceof RuntimeException)
                throw (RuntimeException)cause;
            handleException("An error occurred during the form uploading.", cause);
        }
        catch(InterruptedException cancelled) { }
    }

    private boolean exists(final IPath path)
        throws FTPException, InterruptedException
    {
        // A one-element array carries the answer out of the anonymous runnable, which can only
        // write to final captured variables.
        final boolean result[] = new boolean[1];
        try
        {
            getSite().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException
                {
                    try
                    {
                        monitor.beginTask(null, IProgressMonitor.UNKNOWN);
                        // Cancellation is checked at the top of each pass. The loop ends on
                        // success, on a failure with no socket cause, or when reconnecting fails.
                        // In that last case the original exception is reported, not the reconnect
                        // error.
                        do
                        {
                            if(monitor.isCanceled())
                                throw new InterruptedException();
                            try
                            {
                                result[0] = ftpClient.exists(path);
                                return;
                            }
                            catch(FTPException e)
                            {
                                // retry after a lost connection has been re-established
                                if(FTPUtils.findSocketException(e) == null)
                                    throw e;
                                try
                                {
                                    ftpClient.reconnect();
                                }
                                catch(FTPException e1)
                                {
                                    throw e;
                                }
                            }
                        } while(true);
                    }
                    catch(FTPException e)
                    {
                        throw new InvocationTargetException(e);
                    }
                    finally
                    {
                        monitor.done();
                    }
                }
            });
        }
        catch(InvocationTargetException e)
        {
            // Any failure closes the connection and resets the tree. An FTPException cause is
            // rethrown for the caller's message, runtime causes are rethrown as they are, and any
            // other checked cause is wrapped in RuntimeException. Cancellation reaches the caller
            // as InterruptedException.
            if(isConnected())
                doDisconnect(true);
            Throwable cause = e.getCause();
            if(cause instanceof FTPException)
                throw (FTPException)cause;
            if(cause instanceof RuntimeException)
                throw (RuntimeException)cause;
            else
                throw new RuntimeException(cause);
        }
        return result[0];
    }

    private FTPFile getFile(final IPath path)
        throws FTPException, InterruptedException
    {
        // Holds the entry returned by ftpClient.getFile, passed back unchanged, including null.
        final FTPFile result[] = new FTPFile[1];
        try
        {
            getSite().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException
                {
                    try
                    {
                        monitor.beginTask(null, IProgressMonitor.UNKNOWN);
                        do
                        {
                            if(monitor.isCanceled())
                                throw new InterruptedException();
                            try
                            {
                                result[0] = ftpClient.getFile(path);
                                return;
                            }
                            catch(FTPException e)
                            {
                                // retry after a lost connection has been re-established
                                if(FTPUtils.findSocketException(e) == null)
                                    throw e;
                                try
                                {
                                    ftpClient.reconnect();
                                }
                                catch(FTPException e1)
                                {
                                    throw e;
                                }
                            }
                        } while(true);
                    }
                    catch(FTPException e)
                    {
                        throw new InvocationTargetException(e);
                    }
                    finally
                    {
                        monitor.done();
                    }
                }
            });
        }
        catch(InvocationTargetException e)
        {
            if(isConnected())
                doDisconnect(true);
            Throwable cause = e.getCause();
            if(cause instanceof FTPException)
                throw (FTPException)cause;
            if(cause instanceof RuntimeException)
                throw (RuntimeException)cause;
            else
                throw new RuntimeException(cause);
        }
        return result[0];
    }

    /**
     * The full throwable goes to the plugin log; the user sees only the message.
     */
    private void handleException(String message, Throwable e)
    {
        ApplicationPlugin.getDefault().log(e);
        MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), message);
    }

    final void handleProxySettingsSelection()
    {
        // The dialog is given the publishSettings itself. When it is closed with OK, the Use Proxy
        // box is ticked; SWT's programmatic setSelection sends no selection event, so the box's
        // own listener does not run.
        PublishProxyDialog proxyDialog = new PublishProxyDialog(getSite().getShell(), publishSettings, "Proxy", "Proxy settings");
        if(proxyDialog.open() == Window.OK)
            useProxyButton.setSelection(true);
    }

    private boolean isConnected()
    {
        // The null check comes first because ftpClient is null before connecting and after
        // disconnecting.
        if(ftpClient != null && ftpClient.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Called from the content provider while the tree expands. It returns NO_FILES when there is
     * no connection, so an expansion after a disconnect shows nothing.
     */
    private FTPFile[] listFiles(final IPath path)
        throws FTPException, InterruptedException
    {
        if(isConnected())
        {
            try
            {
                // Single slot holding the file array produced inside the runnable.
                final FTPFile result[][] = new FTPFile[1][];
                getSite().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {

                    public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException
                    {
                        try
                        {
                            monitor.beginTask("Listing contents...", IProgressMonitor.UNKNOWN);
                            do
                            {
                                if(monitor.isCanceled())
                                    throw new InterruptedException();
                                try
                                {
                                    result[0] = ftpClient.listFiles(path);
                                    return;
                                }
                                catch(FTPException e)
                                {
                                    // retry after a lost connection has been re-established
                                    if(FTPUtils.findSocketException(e) == null)
                                        throw e;
                                    try
                                    {
                                        ftpClient.reconnect();
                                    }
                                    catch(FTPException e1)
                                    {
                                        throw e;
                                    }
                                }
                            } while(true);
                        }
                        catch(FTPException e)
                        {
                            throw new InvocationTargetException(e);
                        }
                        finally
                        {
                            monitor.done();
                        }
                    }
                });
                return result[0];
            }
            catch(InvocationTargetException e)
            {
                // The same failure handling as exists: disconnect, reset the tree, then rethrow
                // the unwrapped cause.
                if(isConnected())
                    doDisconnect(true);
                Throwable cause = e.getCause();
                if(cause instanceof FTPException)
                    throw (FTPException)cause;
                if(cause instanceof RuntimeException)
                    throw (RuntimeException)cause;
                else
                    throw new RuntimeException(cause);
            }
        }
        else
            return IFTPClient.NO_FILES;
    }

    /**
     * setInput rebuilds the tree from the client and collapses it; a null client gives an empty
     * tree, because getChildren returns the empty array for null. refresh re-reads the current
     * items and keeps the existing input.
     */
    private void refreshFTPViewer(boolean fullRefresh)
    {
        if(fullRefresh)
            ftpViewer.setInput(ftpClient);
        else
            ftpViewer.refresh();
    }

    private void selectPublishDirectory()
    {
        // Only searches items that already exist. It is called right after a refresh, when just
        // the working-directory node is present.
        TreeItem treeItems[] = ftpViewer.getTree().getItems();
        if(ArrayUtils.isEmpty(treeItems))
            return;
        IPath publishDirectoryPath = new Path(publishDirectoryText.getText());
        int segmentCount = publishDirectoryPath.segmentCount();
        // i counts how many segments are removed. For "/www/forms", i=2 gives "/", i=1 gives
        // "/www" and i=0 gives "/www/forms". Each match is expanded and the search moves on to its
        // children; the last one is selected.
        for(int i = segmentCount; i >= 0; i--)
        {
            IPath path = publishDirectoryPath.removeLastSegments(i);
            boolean found = false;
            int j = 0;
            do
            {
                if(j >= treeItems.length)
                    break;
                TreeItem treeItem = treeItems[j];
                // Every item holds an FTPFile, since the content provider only produces FTPFile
                // elements.
                FTPFile ftpFile = (FTPFile)treeItem.getData();
                if(!path.equals(ftpFile.getPath()))
                {
                    j++;
                    continue;
                }
                // Expanding lists the directory through the content provider, so its child items
                // exist for the next pass.
                if(i > 0)
                    ftpViewer.setExpandedState(ftpFile, true);
                else
                    ftpViewer.setSelection(new StructuredSelection(ftpFile));
                treeItems = treeItem.getItems();
                found = true;
                break;
            } while(true);
            // Stops at the first level with no match, for example when the working-directory node
            // is not a prefix of the typed path. The tree is left expanded as far as it got.
            if(!found)
                return;
        }

    }

    private void setDirty(boolean dirty)
    {
        if(dirty == this.dirty)
        {
            return;
        } else
        {
            this.dirty = dirty;
            // Notifies the workbench so the editor tab and the save actions reflect the new state.
            firePropertyChange(IEditorPart.PROP_DIRTY);
            return;
        }
    }

    private void showConfirmationForm()
    {
        // The hidden publish form is disabled so its controls and mnemonics cannot react while the
        // confirmation page is shown.
        publishForm.setEnabled(false);
        container.setContent(confirmationForm);
        confirmationForm.setEnabled(true);
        // The minimum height is recalculated for the new content so scrolling fits it.
        updateContainerMinHeight();
    }

    private void showPublishForm()
    {
        confirmationForm.setEnabled(false);
        container.setContent(publishForm);
        publishForm.setEnabled(true);
        // Focus goes to the form name because it is the first field the user typically changes
        // when republishing.
        formNameText.setFocus();
        updateContainerMinHeight();
    }

    private void updateButtonStates()
    {
        boolean connected = isConnected();
        // Connect is enabled exactly when there is no connection; Disconnect and Publish only when
        // connected.
        connectButton.setEnabled(!connected);
        disconnectButton.setEnabled(connected);
        publishButton.setEnabled(connected);
    }

    final void updateContainerMinHeight()
    {
        Control content = container.getContent();
        // The minimum height is the content's preferred height at the container's current client
        // width. Wrapped labels are therefore measured at the real width, and the vertical scroll
        // bar appears only when the content is taller.
        if(WidgetUtils.isVisualized(content))
            container.setMinHeight(content.computeSize(container.getClientArea().width, SWT.DEFAULT).y);
    }

    final void updateFtpPasswordOfPublishSettings()
    {
        // Unchecking Save stores null, so the password leaves the settings but stays in the field
        // for connecting.
        if(ftpSavePasswordButton.getSelection())
            publishSettings.setFtpPassword(ftpPasswordText.getText());
        else
            publishSettings.setFtpPassword(null);
    }

    private void updatePublishDirectory()
    {
        // Only the first selected element counts. A root, directory or link writes its path into
        // the field, which through the modify listener also updates the settings. A file selection
        // leaves the directory unchanged.
        IStructuredSelection selection = (IStructuredSelection)ftpViewer.getSelection();
        if(selection.isEmpty())
            return;
        FTPFile ftpFile = (FTPFile)selection.getFirstElement();
        if(ftpFile.isFile())
        {
            return;
        } else
        {
            publishDirectoryText.setText(ftpFile.getPath().toString());
            return;
        }
    }

    final void updateUseProxyState()
    {
        // Enabled for any access other than active FTP, including null. Proxy Settings
        // additionally requires the Use Proxy box to be ticked.
        boolean proxyEnabled = publishSettings.getFtpAccess() != FtpAccessType.FTP;
        useProxyButton.setEnabled(proxyEnabled);
        proxySettingsButton.setEnabled(proxyEnabled && useProxyButton.getSelection());
    }

}
