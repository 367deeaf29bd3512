/*
 * Builds the application's welcome (intro) page, made of a header banner, a scrollable white area
 * of rounded sections and a footer logo, which are stacked inside a ViewForm. The sections offer
 * links to create a document, open recent files, open help, watch a quick-start movie and reach a
 * news site, plus a checkbox bound to the start-up page preference. The recent-file parts
 * subscribe to the shared static RecentFileManager's "fileNames" property and rebuild themselves
 * when it changes. They unsubscribe when their widgets are disposed. The static fields are
 * resolved at class load, so the plugin and workbench must already be running.
 */
package com.norronia.ui.intro;

import com.norronia.ui.ApplicationImages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.actions.ActionFactory;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.figures.FooterFigure;
import com.norronia.ui.figures.HeaderFigure;
import com.norronia.ui.util.ControlUtils;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.RecentFileManager;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.intro.IIntroPart;

public class IntroPart extends org.eclipse.ui.part.IntroPart implements IIntroPart, IApplicationConstants
{
    /**
     * Shared by every instance; it holds the flag that the "don't show" checkbox edits.
     */
    static IPreferenceStore  preferenceStore   = ApplicationPlugin.getDefault().getPreferenceStore();
    private static Image     arrowImage        = ApplicationImages.getImage( "IMG_INTRO_ARROW" );
    private static IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
    private static final int      DEFAULT_MARGIN    = 25;
    private static final int      DEFAULT_SPACING   = 25;
    /**
     * Created with a null device and held for the life of the class, so every header reuses the
     * same font.
     */
    private static final Font     HEADER_FONT       = new Font( null, "Tahoma", 16, 0 );
    private static RecentFileManager recentFileManager =
        ApplicationPlugin.getDefault().getRecentFileManager();
    /**
     * Fill colour of each rounded section; the section's panes, labels and links all use it so
     * they blend into the rounded fill.
     */
    private static final Color    SECTION_COLOR     = new Color( null, 224, 233, 230 );

    /**
     * Outer frame created in createPartControl; setFocus relies on it, so it is null until the
     * part control exists.
     */
    private ViewForm viewForm;

    /**
     * Composite that draws itself as a rounded rectangle in SECTION_COLOR over its parent's
     * background, giving each group of links a card look.
     */
    private static class Section extends Composite implements PaintListener
    {
        public Section( Composite parent, int style )
        {
            // NO_BACKGROUND stops the composite from clearing itself, so paintControl must cover
            // every pixel of the client area.
            super( parent, style | SWT.NO_BACKGROUND );

            addPaintListener( this );
        }

        public void paintControl( PaintEvent event )
        {
            // Clipping to the damaged rectangle means only the region being repainted is actually
            // copied to the screen.
            event.gc.setClipping( event.x, event.y, event.width, event.height );

            Rectangle clientArea = getClientArea();

            // Draws into an off-screen image of the full client area and copies it in one step, so
            // the corners and fill appear together without flicker; the image and its GC are
            // disposed each paint.
            Image image = new Image( getDisplay(), clientArea.width, clientArea.height );
            GC gc = new GC( image );

            gc.setBackground( getBackground() );
            // The corners outside the rounded shape keep the parent's colour, because
            // createSection copies it into this widget's background.
            gc.fillRectangle( clientArea );

            gc.setBackground( SECTION_COLOR );
            // The two 15s are the arc width and height of the corners.
            gc.fillRoundRectangle( clientArea.x, clientArea.y, clientArea.width, clientArea.height, 15, 15 );

            gc.dispose();

            event.gc.drawImage( image, clientArea.x, clientArea.y );

            image.dispose();
        }
    }

    public void createPartControl( Composite parent )
    {
        viewForm = new ViewForm( parent, SWT.BORDER | SWT.FLAT | SWT.NO_BACKGROUND );

        // A zero-margin single-column grid stacks the header, separator, scroll area and footer.
        // Only the scroll area gets FILL_BOTH, so it takes all the spare height.
        Composite content = new Composite( viewForm, SWT.NO_BACKGROUND );
        content.setLayout( LayoutUtils.createGridLayout( 0, 0, 0, 0 ) );

        createHeader( content ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        new Label( content, SWT.SEPARATOR | SWT.HORIZONTAL ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        createContentArea( content ).setLayoutData( new GridData( GridData.FILL_BOTH ) );
        createFooter( content ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        viewForm.setContent( content );
    }

    public void setFocus()
    {
        viewForm.setFocus();
    }

    /**
     * Empty body: the page looks the same in standby and full mode.
     */
    public void standbyStateChanged( boolean standby )
    {
    }

    private Control createContentArea( Composite parent )
    {
        //CONTAINER
        final ScrolledComposite contentArea = new ScrolledComposite( parent, SWT.V_SCROLL | SWT.NO_BACKGROUND );
        // Expanding horizontally makes the content follow the viewport width, so only the vertical
        // scroll bar, the one requested in the style, is ever needed.
        contentArea.setExpandHorizontal( true );
        contentArea.setExpandVertical( true );

        //SCROLLED COMPOSITE CONTENT
        final Composite content = new Composite( contentArea, SWT.NONE );
        content.setBackground( ColorConstants.white );
        content.setLayout( LayoutUtils.createGridLayout( DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN ) );

        createDocumentsSection( content ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        createLearnSection( content ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        createNewsSection( content ).setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        // The checkbox grabs the leftover space but is aligned right and to the top of its cell,
        // so it sits just under the last section at the right edge.
        createDontShowButton( content ).setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL ) );

        contentArea.setContent( content );
        contentArea.addControlListener( new ControlAdapter()
        {
            // Recomputes the content height at the current width on every resize and sets it as
            // the minimum height, so the scroll bar appears once wrapped content gets taller than
            // the viewport.
            public void controlResized( ControlEvent event )
            {
                contentArea.setMinHeight(
                    content.computeSize( contentArea.getClientArea().width, SWT.DEFAULT ).y );
            }
        } );

        return contentArea;
    }

    private Control createCreateNewDocumentPane( Section section )
    {
        Composite pane = new Composite( section, SWT.NONE );
        pane.setBackground( SECTION_COLOR );
        // Every pane is a two-column grid, the arrow image on the left and text on the right.
        // DEFAULT_SPACING / 2 is 12 under integer division.
        pane.setLayout( LayoutUtils.createGridLayout( 2, false, 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        createLabel( pane, arrowImage );

        Link link = createLink( pane, MessageFormat.format( "Create a <a>New {0} Document</a>", new Object[] { Platform.getProduct().getName() } ) );
        link.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent event )
            {
                // A new action is created on each click for the intro's workbench window and run
                // at once.
                IAction action = ActionFactory.NEW.create( getIntroSite().getWorkbenchWindow() );
                action.run();
            }
        } );

        return pane;
    }

    private Button createDontShowButton( Composite parent )
    {
        final Button button = new Button( parent, SWT.CHECK );
        button.setBackground( ColorConstants.white );
        button.setText( "&Don't show this start-up page again" );
        // The stored flag means "show", so the box is its inverse: a stored true shows unchecked,
        // and checking it writes false.
        button.setSelection( !preferenceStore.getBoolean( "com.norronia.ui.preferencesshowStartUpPage" ) );
        button.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent event )
            {
                preferenceStore.setValue( "com.norronia.ui.preferencesshowStartUpPage", !button.getSelection() );
            }
        } );

        return button;
    }

    private Control createFooter( Composite parent )
    {
        FigureCanvas canvas = new FigureCanvas( parent );
        // The viewport tracks both width and height, so the footer figure is stretched to the
        // canvas instead of scrolling.
        canvas.setScrollBarVisibility( FigureCanvas.NEVER );

        Viewport viewport = canvas.getViewport();
        viewport.setContentsTracksWidth( true );
        viewport.setContentsTracksHeight( true );

        Figure contents = new FooterFigure();
        GridLayout layout = new GridLayout();
        layout.marginWidth = 22;
        layout.marginHeight = 14;
        contents.setLayoutManager( layout );
        // The logo is the footer figure's only child, laid out with 22 pixels of horizontal and 14
        // of vertical margin.
        contents.add( new ImageFigure( ApplicationImages.getImage( "IMG_LOGO" ) ), new org.eclipse.draw2d.GridData( org.eclipse.draw2d.GridData.FILL_HORIZONTAL ) );

        canvas.setContents( contents );

        return canvas;
    }

    private Control createGetNewsTipsAndTutorialsPane( Section section )
    {
        Composite pane = new Composite( section, SWT.NONE );
        pane.setBackground( SECTION_COLOR );
        pane.setLayout( LayoutUtils.createGridLayout( 2, false, 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        createLabel( pane, arrowImage );

        Link link = createLink( pane, MessageFormat.format( "Get News, Tips, and Tutorials at <a>www.{0}Software.com</a>", new Object[] { Platform.getProduct().getName() } ) );
        link.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent event )
            {
                openURL( "http://" + event.text );
            }
        } );

        return pane;
    }

    private Control createHeader( Composite parent )
    {
        FigureCanvas canvas = new FigureCanvas( parent );
        canvas.setScrollBarVisibility( FigureCanvas.NEVER );

        Viewport viewport = canvas.getViewport();
        viewport.setContentsTracksWidth( true );
        viewport.setContentsTracksHeight( true );

        Figure contents = new HeaderFigure();
        // Two columns are declared, but only the welcome text flow is added, filling its cell with
        // 22-pixel margins all round.
        GridLayout layout = new GridLayout( 2, false );
        layout.marginWidth = 22;
        layout.marginHeight = 22;
        contents.setLayoutManager( layout );

        FlowPage flowPage = new FlowPage();
        // A FlowPage with a TextFlow lets the welcome text wrap when the header is narrower than
        // the sentence.
        TextFlow textFlow = new TextFlow( MessageFormat.format( "Welcome to {0}", new Object[] { Platform.getProduct().getName() } ) );
        textFlow.setFont( HEADER_FONT );
        flowPage.add( textFlow );

        contents.add( flowPage, new org.eclipse.draw2d.GridData( org.eclipse.draw2d.GridData.FILL_BOTH ) );

        canvas.setContents( contents );

        return canvas;
    }

    /**
     * Both label helpers paint SECTION_COLOR so the label does not show a white box on the rounded
     * section.
     */
    private Label createLabel( Composite parent, Image image )
    {
        Label label = new Label( parent, SWT.NONE );
        label.setBackground( SECTION_COLOR );
        label.setImage( image );

        return label;
    }

    private Label createLabel( Composite parent, String text )
    {
        Label label = new Label( parent, SWT.NONE );
        label.setBackground( SECTION_COLOR );
        label.setText( text );

        return label;
    }

    private Link createLink( Composite parent, String text )
    {
        Link link = new Link( parent, SWT.NONE );
        link.setBackground( SECTION_COLOR );
        link.setText( text );

        return link;
    }

    private Link createOpenFileLink( Composite parent, final String fileName )
    {
        // The file name becomes the anchor text. With no href, the selection event's text is that
        // file name.
        Link link = createLink( parent, "<a>" + fileName + "</a>" );
        link.addListener( SWT.Selection, new Listener()
        {
            public void handleEvent( Event event )
            {
                IAction action = ActionFactory.OPEN_FILE.create( getIntroSite().getWorkbenchWindow() );
                // The raw SWT event is handed to runWithEvent, so the action receives the clicked
                // link's event.
                action.runWithEvent( event );
            }
        } );

        return link;
    }

    private Control createOpenRecentDocumentPane( Section section )
    {
        Composite pane = new Composite( section, SWT.NONE );
        pane.setBackground( SECTION_COLOR );
        pane.setLayout( LayoutUtils.createGridLayout( 2, false, 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        createLabel( pane, arrowImage );

        // First row: arrow, then the banner text.
        Label topBanner = createLabel( pane, MessageFormat.format( "Open a Recent {0} Document", new Object[] { Platform.getProduct().getName() } ) );
        topBanner.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        // The spacer fills the first cell of the second row, so the file list lands in the second
        // column, indented under the banner.
        createSpacer( pane );

        Control recentFileList = createRecentFileList( pane );
        recentFileList.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        return pane;
    }

    private Control createReadHelpFilesPane( Section section )
    {
        Composite pane = new Composite( section, SWT.NONE );
        pane.setBackground( SECTION_COLOR );
        pane.setLayout( LayoutUtils.createGridLayout( 2, false, 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        createLabel( pane, arrowImage );

        Link link = createLink( pane, "Read <a>Help Files</a>" );
        link.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent event )
            {
                IAction action = ActionFactory.HELP_TOPICS.create( getIntroSite().getWorkbenchWindow() );
                action.run();
            }
        } );

        return pane;
    }

    private Control createRecentFileList( Composite parent )
    {
        // Holds one link per recent file. It copies its parent's background so it blends with the
        // section.
        final Composite container = new Composite( parent, SWT.NONE );
        container.setBackground( parent.getBackground() );
        container.setLayout( LayoutUtils.createGridLayout( 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        final Runnable runnable = new Runnable()
        {
            public void run()
            {
                // Rebuilds the list only while the container passes WidgetUtils.isVisualized. It
                // disposes all existing links and creates one per current file name, in the order
                // getFileNames returns.
                if ( WidgetUtils.isVisualized( container ) )
                    try
                    {
                        container.setRedraw( false );

                        Control[] children = container.getChildren();
                        for ( int i = 0; i < children.length; i++ )
                            children[ i ].dispose();

                        List locations = recentFileManager.getFileNames();
                        for ( Iterator iter = locations.iterator(); iter.hasNext(); )
                        {
                            Control control  = createOpenFileLink( container, (String) iter.next() );
                            control.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
                        }
                    }
                    finally
                    {
                        // In the finally block, drawing is re-enabled and ControlUtils.layout is
                        // called even when building a link throws, so the container is never left
                        // with redraw off.
                        container.setRedraw( true );
                        ControlUtils.layout( container, true );
                    }
            }
        };

        final PropertyChangeListener listener = new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent event )
            {
                // The rebuild is handed to DisplayUtils.asyncExec rather than being run inside the
                // property-change callback.
                DisplayUtils.asyncExec( runnable );
            }
        };
        recentFileManager.addPropertyChangeListener( "fileNames", listener );
        container.addDisposeListener( new DisposeListener()
        {
            public void widgetDisposed( DisposeEvent event )
            {
                // Removing the listener on dispose stops the manager from calling into a dead
                // container. When the documents section replaces its recent pane, the old
                // container's listener goes with it and the new one registers its own.
                recentFileManager.removePropertyChangeListener( "fileNames", listener );
            }
        } );

        // Runs once right away, so the list is filled when the page first opens.
        runnable.run();

        return container;
    }

    private Section createSection( Composite parent )
    {
        Section section = new Section( parent, SWT.NONE );
        // Copies the parent's background because Section.paintControl fills the corners with
        // getBackground.
        section.setBackground( parent.getBackground() );

        return section;
    }

    private Section createDocumentsSection( Composite parent )
    {
        final Section section = createSection( parent );
        section.setLayout( LayoutUtils.createGridLayout( DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        // The create-new pane is built once, stays first in the section, and is never rebuilt.
        Control pane = createCreateNewDocumentPane( section );
        pane.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        final Runnable runnable = new Runnable()
        {
            // Holds the current recent-documents pane and shadows the outer local, so the rebuild
            // below can only dispose the recent pane, never the create-new pane.
            private Control pane;

            public void run()
            {
                if ( WidgetUtils.isVisualized( section ) )
                    try
                    {
                        section.setRedraw( false );

                        // The previous recent pane is disposed before a new one is appended, so
                        // repeated file-list changes never stack duplicate panes.
                        if ( WidgetUtils.isVisualized( pane ) )
                            pane.dispose();

                        // The recent pane exists only while the manager has files. For example, if
                        // the list is cleared, the old pane is disposed, no new one is made, and
                        // the section shows just the create-new link.
                        if ( !recentFileManager.isEmpty() )
                        {
                            pane = createOpenRecentDocumentPane( section );
                            pane.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
                        }
                    }
                    finally
                    {
                        section.setRedraw( true );
                        ControlUtils.layout( section, true );
                    }
            }
        };

        final PropertyChangeListener listener = new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent event )
            {
                DisplayUtils.asyncExec( runnable );
            }
        };
        // A second subscriber to the same property. It adds or removes the whole recent pane,
        // while the list's own listener refreshes the links inside it.
        recentFileManager.addPropertyChangeListener( "fileNames", listener );

        section.addDisposeListener( new DisposeListener()
        {
            public void widgetDisposed( DisposeEvent event )
            {
                recentFileManager.removePropertyChangeListener( "fileNames", listener );
            }
        } );

        // Runs once right away so a non-empty file list shows its pane when the page first opens.
        runnable.run();

        return section;
    }

    private Section createLearnSection( Composite parent )
    {
        Section section = createSection( parent );
        section.setLayout( LayoutUtils.createGridLayout( DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        Control pane = createTourWithQuickStartPane( section );
        pane.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        // The pane variable is reused. The quick-start pane is placed first and the help pane
        // below it in the same section.
        pane = createReadHelpFilesPane( section );
        pane.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        return section;
    }

    private Section createNewsSection( Composite parent )
    {
        Section section = createSection( parent );
        section.setLayout( LayoutUtils.createGridLayout( DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        Control pane = createGetNewsTipsAndTutorialsPane( section );
        pane.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

        return section;
    }

    private Spacer createSpacer( Composite parent )
    {
        return new Spacer( parent, SWT.NONE );
    }

    private Control createTourWithQuickStartPane( Section section )
    {
        Composite pane = new Composite( section, SWT.NONE );
        pane.setBackground( SECTION_COLOR );
        pane.setLayout( LayoutUtils.createGridLayout( 2, false, 0, 0, DEFAULT_SPACING / 2, DEFAULT_SPACING / 2 ) );

        createLabel( pane, arrowImage );

        Link link = createLink( pane, MessageFormat.format( "Tour {0} with a <a>Quick Start Movie</a>", new Object[] { Platform.getProduct().getName() } ) );
        link.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        link.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent event )
            {
                // The movie link opens a fixed address instead of reading it from the event text.
                openURL( "http://www.vendor.example/quickstart" );
            }
        } );

        return pane;
    }

    final void openURL( String urlString )
    {
        try
        {
        	// Opens the address in the workbench's external browser, not in a browser embedded in
        	// the intro.
        	browserSupport.getExternalBrowser().openURL( new URL( urlString ) );
        }
        catch ( PartInitException e )
        {
        	// A browser that cannot be opened is both logged and shown in an error dialog titled
        	// with the product name.
        	ApplicationPlugin.getDefault().log( e );
			ErrorDialog.openError( getIntroSite().getShell(), Platform
					.getProduct().getName(), e.getMessage(), e.getStatus() );
        }
        catch ( MalformedURLException e )
        {
        	// A badly formed address is only logged, so the user sees nothing happen.
        	ApplicationPlugin.getDefault().log( e );
        }
    }
}
