/*
 * Provides the layout page of a form editor. It shows a palette, the form's blocks in a text-aware
 * graphical viewer and a property panel under a draggable sash, and it routes copy, cut, paste,
 * find and replace to either the focused SWT control or the model selection. init must run first,
 * because it reads the Form from the editor input and wires the workbench's global actions to the
 * editor's registered actions; createPartControl then builds the viewers, which display that form.
 * Model edits (pasting blocks or flows, cutting, replacing text) are built as GEF commands and
 * executed on the editor's own command stack, so each edit is one undoable step and marks the
 * editor dirty. validate checks field names in form order and stops at the first bad field,
 * selecting it and reporting the error.
 */
package com.norronia.ui.editors;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IField;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;
import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.actions.AdjustSizeAction;
import com.norronia.ui.actions.BadWordFilterAction;
import com.norronia.ui.actions.BorderAction;
import com.norronia.ui.actions.BringToFrontAction;
import com.norronia.ui.actions.CenterAlignmentAction;
import com.norronia.ui.actions.CopyAction;
import com.norronia.ui.actions.CutAction;
import com.norronia.ui.actions.FindAction;
import com.norronia.ui.actions.FontAction;
import com.norronia.ui.actions.HyperlinkAction;
import com.norronia.ui.actions.LeftAlignmentAction;
import com.norronia.ui.actions.MoveToBackAction;
import com.norronia.ui.actions.NoValidationAction;
import com.norronia.ui.actions.NoneListAction;
import com.norronia.ui.actions.OrderedListAction;
import com.norronia.ui.actions.PasteAction;
import com.norronia.ui.actions.RequiredAction;
import com.norronia.ui.actions.RightAlignmentAction;
import com.norronia.ui.actions.SpellCheckingAction;
import com.norronia.ui.actions.UnorderedListAction;
import com.norronia.ui.actions.ValidationAction;
import com.norronia.ui.commands.AddBlockCommand;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.CommandStack;
import com.norronia.ui.commands.CompoundSelectionCommand;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.commands.TextCommand;
import com.norronia.ui.dnd.ObjectTransfer;
import com.norronia.ui.model.BlockSelection;
import com.norronia.ui.model.FlowLocation;
import com.norronia.ui.model.FlowSelection;
import com.norronia.ui.model.FlowUtils;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.operation.IOperationTarget;
import com.norronia.ui.operation.OperationType;
import com.norronia.ui.palette.ButtonEntry;
import com.norronia.ui.palette.CheckBoxEntry;
import com.norronia.ui.palette.ComboBoxEntry;
import com.norronia.ui.palette.EllipseEntry;
import com.norronia.ui.palette.FieldSetEntry;
import com.norronia.ui.palette.FileFieldEntry;
import com.norronia.ui.palette.HiddenEntry;
import com.norronia.ui.palette.ImageBlockEntry;
import com.norronia.ui.palette.JumpMenuEntry;
import com.norronia.ui.palette.LabelEntry;
import com.norronia.ui.palette.ListBoxEntry;
import com.norronia.ui.palette.PaletteEditPartFactory;
import com.norronia.ui.palette.PolylineEntry;
import com.norronia.ui.palette.RadioGroupEntry;
import com.norronia.ui.palette.RectangleEntry;
import com.norronia.ui.palette.RoundedRectangleEntry;
import com.norronia.ui.palette.SelectionToolEntry;
import com.norronia.ui.palette.TextAreaEntry;
import com.norronia.ui.palette.TextEntry;
import com.norronia.ui.palette.TextFieldEntry;
import com.norronia.ui.parts.ModelPartFactory;
import com.norronia.ui.parts.ModelTreePartFactory;
import com.norronia.ui.properties.IPropertyPanel;
import com.norronia.ui.properties.ModelPropertyPanel;
import com.norronia.ui.properties.PropertyPage;
import com.norronia.ui.spellchecking.ISpellCheckingTarget;
import com.norronia.ui.spellchecking.SpellCheckingTarget;
import com.norronia.ui.text.IFindAdapter;
import com.norronia.ui.text.IFindReplaceTarget;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextRequest;
import com.norronia.ui.text.TextRequestType;
import com.norronia.ui.text.TextSelection;
import com.norronia.ui.text.TextSelectionManager;
import com.norronia.ui.text.TextUtils;
import com.norronia.ui.text.TextViewer;
import com.norronia.ui.util.ClipboardUtils;
import com.norronia.ui.util.ControlUtils;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.EditPartViewerUtils;
import com.norronia.ui.util.GraphicsUtils;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InstanceofPredicate;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * <code>LayoutEditor</code> is an editor that displays a form in its layout
 * view.
 * 
 */
public class LayoutEditor extends GraphicalEditorWithPalette implements
        IOperationTarget, IFindReplaceTarget, IApplicationConstants,
        IEditorValidator {

    /**
     * Builds the viewer's right-click menu from the editor's action registry. It adds six named
     * groups after GEF's standard ones; style, validation, filter, order and size actions are
     * listed only when enabled, while the paragraph, list and hyperlink entries depend on a text
     * selection instead.
     */
    private static class ContextMenuProvider extends
            org.eclipse.gef.ContextMenuProvider {

        /**
         * Group ids for the separators added in buildContextMenu. appendToGroup finds a group by
         * its id, so each constant used there must match a separator that has already been added
         * to the same menu.
         */
        private static final String GROUP_ADJUST_SIZE = "com.norronia.ui.editors.groupAdjustSize"; //$NON-NLS-1$

        private static final String GROUP_BAD_WORD_FILTER = "com.norronia.ui.editors.groupBadWordFilter"; //$NON-NLS-1$

        private static final String GROUP_ORDER = "com.norronia.ui.editors.groupOrder"; //$NON-NLS-1$

        private static final String GROUP_STYLE = "com.norronia.ui.editors.groupStyle"; //$NON-NLS-1$

        private static final String GROUP_TEXT = "com.norronia.ui.editors.groupText"; //$NON-NLS-1$

        private static final String GROUP_VALIDATION = "com.norronia.ui.editors.groupValidation"; //$NON-NLS-1$

        /**
         * The editor.
         */
        final LayoutEditor editor;

        /**
         * Constructs a context menu provider with the given <code>editor</code>
         * and edit part <code>viewer</code>.
         * 
         * @param editor the editor
         * @param viewer the edit part viewer
         */
        public ContextMenuProvider(LayoutEditor editor, EditPartViewer viewer) {
            super(viewer);
            // Kept so the menu can read the registry and the text viewer each time it is rebuilt,
            // rather than caching actions.
            this.editor = editor;
        }

        /**
         * Builds the context menu.
         * 
         * @param menu the menu manager
         */
        public void buildContextMenu(IMenuManager menu) {
            // GEF's ContextMenuProvider empties the menu before each showing and calls this again,
            // so the enablement checks below always see the current selection.
            Assert.isLegal(menu != null,
                    "The argument \"menu\" cannot be null"); //$NON-NLS-1$
            // The standard GEF groups must exist before the appendToGroup calls below, because
            // JFace throws IllegalArgumentException when asked to append to a group it cannot
            // find.
            GEFActionConstants.addStandardActionGroups(menu);
            // The order of these separators fixes the order in which the custom groups appear
            // below the standard ones: style, validation, filter, text, order, then size.
            menu.add(new Separator(GROUP_STYLE));
            menu.add(new Separator(GROUP_VALIDATION));
            menu.add(new Separator(GROUP_BAD_WORD_FILTER));
            menu.add(new Separator(GROUP_TEXT));
            menu.add(new Separator(GROUP_ORDER));
            menu.add(new Separator(GROUP_ADJUST_SIZE));
            // Cut, copy, paste, undo, redo and delete are always added, so when they do not apply
            // they show greyed out rather than disappearing.
            menu.appendToGroup(
                    GEFActionConstants.GROUP_COPY,
                    editor.getActionRegistry().getAction(ActionFactory.CUT.getId()));
            menu.appendToGroup(
                    GEFActionConstants.GROUP_COPY,
                    editor.getActionRegistry().getAction(
                            ActionFactory.COPY.getId()));
            menu.appendToGroup(
                    GEFActionConstants.GROUP_COPY,
                    editor.getActionRegistry().getAction(
                            ActionFactory.PASTE.getId()));
            menu.appendToGroup(
                    GEFActionConstants.GROUP_UNDO,
                    editor.getActionRegistry().getAction(
                            ActionFactory.UNDO.getId()));
            menu.appendToGroup(
                    GEFActionConstants.GROUP_UNDO,
                    editor.getActionRegistry().getAction(
                            ActionFactory.REDO.getId()));
            menu.appendToGroup(
                    GEFActionConstants.GROUP_EDIT,
                    editor.getActionRegistry().getAction(
                            ActionFactory.DELETE.getId()));

            // border
            IAction action = editor.getActionRegistry().getAction(
                    BorderAction.ID);
            // From here on, an action is added only if it is enabled. A selection the action
            // cannot handle therefore shows no entry at all, not a disabled one.
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_STYLE, action);
            }

            // font
            action = editor.getActionRegistry().getAction(FontAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_STYLE, action);
            }

            // no validation
            action = editor.getActionRegistry().getAction(
                    NoValidationAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_VALIDATION, action);
            }

            // required
            action = editor.getActionRegistry().getAction(RequiredAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_VALIDATION, action);
            }

            // bad-word filter
            action = editor.getActionRegistry().getAction(
                    BadWordFilterAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_BAD_WORD_FILTER, action);
            }

            // validation
            action = editor.getActionRegistry().getAction(ValidationAction.ID);
            // The validation action is appended to GROUP_BAD_WORD_FILTER, so it is listed right
            // after the bad-word filter entry and not beside the required and no-validation
            // entries.
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_BAD_WORD_FILTER, action);
            }

            // alignment, list type and hyperlink
            if (editor.getTextViewer().isTextSelected()) {
                menu.appendToGroup(GROUP_TEXT, createAlignmentMenu());
                menu.appendToGroup(GROUP_TEXT, createListTypeMenu());
                menu.appendToGroup(GROUP_TEXT,
                        editor.getActionRegistry().getAction(
                                HyperlinkAction.ID));
            }

            // bring to front
            action = editor.getActionRegistry().getAction(
                    BringToFrontAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_ORDER, action);
            }

            // move to back
            action = editor.getActionRegistry().getAction(MoveToBackAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_ORDER, action);
            }

            // adjust size
            action = editor.getActionRegistry().getAction(AdjustSizeAction.ID);
            if (action.isEnabled()) {
                menu.appendToGroup(GROUP_ADJUST_SIZE, action);
            }
        }

        /**
         * Create the alignment menu.
         * 
         * @return menu manager
         */
        private IMenuManager createAlignmentMenu() {
            // The "Paragraph" submenu always holds the three alignment actions in left, center,
            // right order.
            IMenuManager menu = new MenuManager("Paragraph"); //$NON-NLS-1$
            menu.add(editor.getActionRegistry().getAction(
                    LeftAlignmentAction.ID));
            menu.add(editor.getActionRegistry().getAction(
                    CenterAlignmentAction.ID));
            menu.add(editor.getActionRegistry().getAction(
                    RightAlignmentAction.ID));
            return menu;
        }

        /**
         * Create list type menu.
         * 
         * @return menu manager
         */
        private IMenuManager createListTypeMenu() {
            // In a JFace menu label, "&&" shows a single ampersand instead of marking a mnemonic,
            // so the entry reads "Bullets & numbering".
            IMenuManager menu = new MenuManager(
                    "Bullets && numbering"); //$NON-NLS-1$
            menu.add(editor.getActionRegistry().getAction(NoneListAction.ID));
            menu.add(editor.getActionRegistry().getAction(
                    UnorderedListAction.ID));
            menu.add(editor.getActionRegistry().getAction(
                    OrderedListAction.ID));
            return menu;
        }
    }

    /**
     * <code>GridLayer</code> defines grid layer.
     * 
     */
    static class GridLayer extends org.eclipse.gef.editparts.GridLayer {

        /**
         * The layout editor.
         */
        final LayoutEditor editor;

        /**
         * Constructs a grid layer.
         * 
         * @param editor the layout editor
         */
        GridLayer(LayoutEditor editor) {
            // The editor reference is stored for later use; paintGrid below reads only the
            // inherited grid fields.
            this.editor = editor;
        }

        /* (non-Javadoc)
         * 
         * @see org.eclipse.gef.editparts.GridLayer#paintGrid(org.eclipse.draw2d.Graphics) */
        protected void paintGrid(Graphics g) {
            // Draws the grid as single dots rather than lines. First it moves the inherited origin
            // by whole grid steps to the first grid point at or just after the clip's left and top
            // edges, so only visible points are drawn. Example: origin.x 0, gridX 10, clip x 25
            // steps to 10, 20, 30 and stops at 30. Origin.x 50 with the same clip steps back to
            // 40, then 30. Since origin moves only in whole steps, the dot pattern stays in the
            // same place across repaints.
            Rectangle bounds = g.getClip(Rectangle.SINGLETON);
            if (origin.x >= bounds.x) {
                while (origin.x - gridX >= bounds.x) {
                    origin.x -= gridX;
                }
            } else {
                while (origin.x < bounds.x) {
                    origin.x += gridX;
                }
            }
            if (origin.y >= bounds.y) {
                while (origin.y - gridY >= bounds.y) {
                    origin.y -= gridY;
                }
            } else {
                while (origin.y < bounds.y) {
                    origin.y += gridY;
                }
            }
            // Walks columns from left to right and, in each column, points from top to bottom,
            // stopping at the clip's right and bottom edges. A clip 25 wide starting at 30 with
            // gridX 10 gives columns 30, 40 and 50.
            for (int x = origin.x; x < bounds.x + bounds.width; x += gridX) {
                for (int y = origin.y; y < bounds.y + bounds.height; y += gridY) {
                    g.drawPoint(x, y);
                }
            }
        }
    }

    /**
     * The preference store.
     */
    static IPreferenceStore preferenceStore = ApplicationPlugin.getDefault().getPreferenceStore();

    /**
     * The color of the sash background.
     */
    private static final Color SASH_BACKGROUND_COLOR = new Color(null, 191,
            203, 207);

    /**
     * A minimum pixel height for the graphical viewer, kept package-visible so other classes of
     * this package can read it.
     */
    static final int MIN_GRAPHICAL_VIEWER_HEIGHT = 64;

    /**
     * Finds all edit parts of the given <code>viewer</code>.
     * 
     * @param viewer the graphical viewer
     * @return list of edit parts
     * @throws IllegalArgumentException if <code>viewer</code> is <b>null</b>
     */
    private static List getEditParts(GraphicalViewer viewer) {
        // validate argument(s)
        Assert.isLegal(viewer != null,
                "The argument \"viewer\" cannot be null"); //$NON-NLS-1$
        // The registry size is only a capacity hint. The order of the list comes from
        // traversePartTree starting at the viewer's contents, and findAndSelect depends on that
        // order.
        List result = new ArrayList(viewer.getEditPartRegistry().size());
        traversePartTree(viewer.getContents(), result);
        return result;
    }

    /**
     * Traverse the part tree of the given <code>part</code>. Traversal is
     * pre-order.
     * 
     * @param part the part
     * @param result list of edit parts
     * @throws IllegalArgumentException if <code>part</code> or
     * <code>result</code> is <b>null</b>
     */
    private static void traversePartTree(EditPart part, List result) {
        // validate argument(s)
        Assert.isLegal(part != null, "The argument \"part\" cannot be null"); //$NON-NLS-1$
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null"); //$NON-NLS-1$
        // The parent is added before its children, which gives pre-order. A form with blocks A and
        // B, where A has child a1, yields form, A, a1, B.
        result.add(part);
        Iterator iterator = part.getChildren().iterator();
        while (iterator.hasNext()) {
            traversePartTree((EditPart) iterator.next(), result);
        }
    }

    /**
     * The form.
     */
    private Form form;

    /**
     * The form editor.
     */
    private com.norronia.ui.editors.FormEditor formEditor;

    /**
     * The form pane.
     */
    Composite formPane;

    /**
     * The formPane listener.
     */
    private ControlListener formPaneListener = new FormPaneResizeListener(this);

    /**
     * The property panel.
     */
    private IPropertyPanel propertyPanel;

    /**
     * The property panel listener.
     */
    private PropertyChangeListener propertyPanelListener = new PropertyChangeListener() {

        /* (non-Javadoc)
         * 
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
        public void propertyChange(PropertyChangeEvent event) {
            // Runs when the panel fires its "expanded" property (hooked in hookPropertyPanel). It
            // first saves the new state so the next editor opens the same way. It then re-attaches
            // the sash's bottom edge at a negative offset from 100%: when expanded, the stored
            // panel height is used, so a value of 200 puts the sash 200 pixels above the pane's
            // bottom; when collapsed, the panel control's preferred height is used.
            boolean expanded = getPropertyPanel().isExpanded();
            preferenceStore.setValue(
                    "com.norronia.ui.preferencespropertyPanel.expanded", expanded); //$NON-NLS-1$
            if (expanded) {
                sashFormData.bottom = new FormAttachment(100,
                        -preferenceStore.getInt("com.norronia.ui.preferencespropertyPanel.height")); //$NON-NLS-1$
            } else {
                sashFormData.bottom = new FormAttachment(100,
                        -getPropertyPanel().getControl().computeSize(
                                SWT.DEFAULT, SWT.DEFAULT).y);
            }
            // A FormLayout does not pick up changed FormData until it is laid out again. Without
            // this call, the sash and the panels would stay where they were.
            formPane.layout();
        }
    };

    /**
     * The sash separating the graphical viewer and the property panel.
     */
    Sash sash;

    /**
     * The sash layout data.
     */
    FormData sashFormData;

    /**
     * The sash listener.
     */
    private SelectionListener sashListener = new SashDragListener(this);

    /**
     * The spell-checking target.
     */
    private SpellCheckingTarget spellCheckingTarget = new SpellCheckingTarget();

    /**
     * The tree viewer.
     */
    private TreeViewer treeViewer;

    /**
     * Constructs a layout editor with the given <code>formEditor</code>.
     * 
     * @param formEditor the form editor
     * @throws IllegalArgumentException if <code>formEditor</code> is <b>null</b>
     */
    public LayoutEditor(FormEditor formEditor) {
        // validate argument(s)
        Assert.isLegal(formEditor != null,
                "The argument \"formEditor\" cannot be null"); //$NON-NLS-1$
        // Stored so selectionChanged can tell whether a selection event comes from the hosting
        // form editor and whether this page is its active one.
        this.formEditor = formEditor;
        // Each layout editor gets its own edit domain, so its viewers, tools and undo history are
        // separate from those of other editors.
        setEditDomain(new DefaultEditDomain(this));
        // The domain's default stack is replaced before any viewer or action uses it.
        // commandStackChanged, doSave and all model edits here work on this stack.
        getEditDomain().setCommandStack(new CommandStack());
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#canCopy() */
    public boolean canCopy() {
        // True when a visible, text-like control inside this editor's pane has a non-empty
        // selection, or when the viewer's model selection can be copied.
        if (canCopyControl() || canCopyModel()) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#canCut() */
    public boolean canCut() {
        // The control side reuses the copy test, because any control that can copy can also cut.
        // The model side also requires that the matching delete or remove command can execute.
        if (canCopyControl() || canCutModel()) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperationTarget#canDoOperation() */
    public boolean canDoOperation(OperationType operationType) {
        // Unknown operation types are reported as not possible.
        if (OperationType.COPY.equals(operationType)) {
            return canCopy();
        } else if (OperationType.CUT.equals(operationType)) {
            return canCut();
        } else if (OperationType.PASTE.equals(operationType)) {
            return canPaste();
        }
        return false;
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#canPaste() */
    public boolean canPaste() {
        // Paste is always offered; pasteModel ignores clipboard contents it cannot use for the
        // current selection.
        return true;
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.text.IFindReplaceTarget#canPerformFind() */
    public boolean canPerformFind() {
        // Looks only at the direct children of the form's edit part, while findAndSelect searches
        // the whole pre-order tree.
        List children = getGraphicalViewer().getContents().getChildren();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof ITextEditPart) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#commandStackChanged(java.util.EventObject) */
    public void commandStackChanged(EventObject eventObject) {
        // Firing PROP_DIRTY after every stack change makes the workbench ask again for the dirty
        // state, which GEF's GraphicalEditor takes from the command stack.
        super.commandStackChanged(eventObject);
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#copy() */
    public void copy() {
        // The focused control is checked first. When a field or combo has focus, its text is
        // copied and not the selected blocks; only a focus outside these widget types falls
        // through to copyModel.
        Control control = getSite().getShell().getDisplay().getFocusControl();
        if (control instanceof CCombo) {
            CCombo combo = (CCombo) control;
            combo.copy();
        } else if (control instanceof Combo) {
            Combo combo = (Combo) control;
            combo.copy();
        } else if (control instanceof Spinner) {
            Spinner spinner = (Spinner) control;
            spinner.copy();
        } else if (control instanceof StyledText) {
            StyledText styledText = (StyledText) control;
            styledText.copy();
        } else if (control instanceof Text) {
            Text text = (Text) control;
            text.copy();
        } else {
            copyModel();
        }
        // The clipboard has just changed, so the paste action's enablement is refreshed at once
        // rather than waiting for the next selection event.
        List list = Collections.singletonList(getActionRegistry().getAction(
                PasteAction.ID));
        updateActions(list);
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite) */
    public void createPartControl(Composite parent) {
        // Builds the pane from top to bottom: palette, separator line, graphical viewer, sash and
        // property panel. The FormData set after creation places each one against its neighbours.
        formPane = new Composite(parent, SWT.NO_BACKGROUND);
        formPane.setLayout(new FormLayout());
        formPane.addControlListener(formPaneListener);
        createPaletteViewer(formPane);
        Label separator = new Label(formPane, SWT.SEPARATOR | SWT.HORIZONTAL);
        createGraphicalViewer(formPane);
        sash = new Sash(formPane, SWT.HORIZONTAL);
        sash.setBackground(SASH_BACKGROUND_COLOR);
        sash.addSelectionListener(sashListener);
        createPropertyPanel(formPane);
        FormData formData;

        // The palette spans the full width at the top and keeps its preferred height, since it has
        // no bottom attachment.
        formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.top = new FormAttachment(0, 0);
        getPaletteViewer().getControl().setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.top = new FormAttachment(
                getPaletteViewer().getControl(), 0);
        separator.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.top = new FormAttachment(separator, 0);
        // The viewer fills the space between the separator and the sash, so moving the sash grows
        // or shrinks the viewer and not the palette.
        formData.bottom = new FormAttachment(sash, 0);
        getGraphicalViewer().getControl().setLayoutData(formData);

        sashFormData = new FormData();
        sashFormData.left = new FormAttachment(0, 0);
        sashFormData.right = new FormAttachment(100, 0);
        // Uses the same rule as the panel listener: a saved height when expanded, the control's
        // preferred height when collapsed, both measured up from the pane's bottom edge.
        if (getPropertyPanel().isExpanded()) {
            sashFormData.bottom = new FormAttachment(100,
                    -preferenceStore.getInt("com.norronia.ui.preferencespropertyPanel.height")); //$NON-NLS-1$
        } else {
            sashFormData.bottom = new FormAttachment(100,
                    -propertyPanel.getControl().computeSize(
                            SWT.DEFAULT, SWT.DEFAULT).y);
        }
        sash.setLayoutData(sashFormData);

        formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        // The property panel takes everything from the sash to the bottom, so its height always
        // follows the sash.
        formData.top = new FormAttachment(sash, 0);
        formData.bottom = new FormAttachment(100, 0);
        getPropertyPanel().getControl().setLayoutData(formData);
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#cut() */
    public void cut() {
        // Uses the same focus dispatch as copy, falling back to cutModel; unlike copy, it does not
        // refresh the paste action itself.
        Control control = getSite().getShell().getDisplay().getFocusControl();
        if (control instanceof CCombo) {
            CCombo combo = (CCombo) control;
            combo.cut();
        } else if (control instanceof Combo) {
            Combo combo = (Combo) control;
            combo.cut();
        } else if (control instanceof Spinner) {
            Spinner spinner = (Spinner) control;
            spinner.cut();
        } else if (control instanceof StyledText) {
            StyledText styledText = (StyledText) control;
            styledText.cut();
        } else if (control instanceof Text) {
            Text text = (Text) control;
            text.cut();
        } else {
            cutModel();
        }
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperationTarget#doOperation(com.norronia.ui.operation.OperationType) */
    public void doOperation(OperationType operationType) {
        // Delegates to copy, cut or paste; any other operation type is ignored.
        if (OperationType.COPY.equals(operationType)) {
            copy();
        } else if (OperationType.CUT.equals(operationType)) {
            cut();
        } else if (OperationType.PASTE.equals(operationType)) {
            paste();
        }
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor) */
    public void doSave(IProgressMonitor monitor) {
        // Only marks the command stack's save point, which makes the stack and the editor report
        // not dirty. No form data is written by this method.
        getCommandStack().markSaveLocation();
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#doSaveAs() */
    public void doSaveAs() {
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.text.IFindReplaceTarget#findAndSelect(java.lang.String,
     *      boolean, boolean, boolean) */
    public boolean findAndSelect(String findString, boolean forwardSearch,
            boolean caseSensitive, boolean wholeWord) {
        // validate argument(s)
        Assert.isLegal(StringUtils.isNotEmpty(findString),
                "The argument \"findString\" cannot be empty"); //$NON-NLS-1$

        // Chooses the part and the location where the search starts. A text selection gives both;
        // otherwise the first selected edit part is used, and then the viewer's contents.
        TextViewer textViewer = getTextViewer();
        TextSelection selection;
        EditPart targetPart = null;
        TextLocation startLocation = null;
        if (textViewer.isTextSelected()) {
            selection = textViewer.getTextSelection();
            targetPart = selection.getTargetPart();
            startLocation = selection.getStartLocation();
            TextLocation endLocation = selection.getEndLocation();
            // A forward search starts at the end of a non-empty selection, so the current match is
            // not found again. Example: with offsets 4 to 7 selected, the search begins at 7. A
            // backward search keeps the start location.
            if (forwardSearch && !startLocation.equals(endLocation)) {
                startLocation = endLocation;
            }
        } else {
            List parts = textViewer.getSelectedEditParts();
            if (CollectionUtils.isNotEmpty(parts)) {
                targetPart = (EditPart) parts.get(0);
            }
        }
        if (targetPart == null) {
            targetPart = textViewer.getContents();
        }

        List parts = getEditParts(textViewer);
        int partCount = parts.size();
        int startIndex;
        // The start index is the target's place in the pre-order list from getEditParts, so parts
        // are searched in form tree order.
        if (targetPart != null) {
            startIndex = parts.indexOf(targetPart);
        } else {
            if (forwardSearch) {
                startIndex = 0;
            } else {
                startIndex = partCount - 1;
            }
        }
        // Searches from the start part to the last part, then wraps from the first part through
        // the start part again. Example: parts [form, A, B] starting at A are searched in the
        // order A (from the cursor), B, form, A (whole part). The second pass over A can find
        // matches before the cursor.
        if (forwardSearch) {
            for (int i = startIndex; i < partCount; i++) {
                if (findAndSelect((EditPart) parts.get(i), startLocation,
                        findString, forwardSearch, caseSensitive, wholeWord)) {
                    return true;
                }
                // Only the first part searched uses the start location; every later part,
                // including the start part on the wrap-around pass, is searched without one.
                startLocation = null;
            }
            for (int i = 0; i <= startIndex; i++) {
                if (findAndSelect((EditPart) parts.get(i), startLocation,
                        findString, forwardSearch, caseSensitive, wholeWord)) {
                    return true;
                }
                startLocation = null;
            }
        } else {
            // The backward search mirrors the forward one: from the start part down to the first
            // part, then from the last part down to the start part.
            for (int i = startIndex; i >= 0; i--) {
                if (findAndSelect((EditPart) parts.get(i), startLocation,
                        findString, forwardSearch, caseSensitive, wholeWord)) {
                    return true;
                }
                startLocation = null;
            }
            for (int i = partCount - 1; i >= startIndex; i--) {
                if (findAndSelect((EditPart) parts.get(i), startLocation,
                        findString, forwardSearch, caseSensitive, wholeWord)) {
                    return true;
                }
                startLocation = null;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class) */
    public Object getAdapter(Class adapterType) {
        // Adapters let the workbench and other views reach this page's form, outline, properties,
        // spell checker and palette.
        if (adapterType == Form.class) {
            return form;
        }
        if (adapterType == IContentOutlinePage.class) {
            // A new outline page is made for each request, but every one shares the tree viewer
            // that getTreeViewer creates once.
            return new ContentOutlinePage(getTreeViewer());
        }
        if (adapterType == IPropertySheetPage.class) {
            // Each property sheet page wraps the same property panel that is embedded under the
            // sash.
            return new PropertyPage(getPropertyPanel());
        }
        if (adapterType == ISpellCheckingTarget.class) {
            return spellCheckingTarget;
        }
        if (adapterType == PaletteViewer.class) {
            return getPaletteViewer();
        }
        return super.getAdapter(adapterType);
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.text.IFindReplaceTarget#getSelection() */
    public TextSelection getSelection() {
        // getTextViewer only casts the graphical viewer, so this returns null until
        // createPartControl has created it.
        TextViewer textViewer = getTextViewer();
        return textViewer == null ? null : textViewer.getTextSelection();
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.text.IFindReplaceTarget#getSelectionText() */
    public String getSelectionText() {
        TextSelection textSelection = getSelection();
        return textSelection == null ? null : TextUtils.getSelectionText(textSelection);
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#init(org.eclipse.ui.IEditorSite,
     *      org.eclipse.ui.IEditorInput) */
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        // GEF's GraphicalEditor.init sets the site and input and fills the action registry through
        // createActions. The lookups below depend on that having already happened.
        super.init(site, input);
        // The form comes from the editor input's adapter. If the input cannot supply one, the
        // assertion fails and the editor does not open.
        this.form = (Form) input.getAdapter(Form.class);
        Assert.isNotNull(form);
        // Each workbench action slot (undo, redo, copy, cut, paste, delete, select all, find) is
        // routed to this editor's matching registered action and registered with the key-binding
        // service so its shortcut works.
        IActionBars actionBars = site.getActionBars();
        ActionRegistry actionRegistry = getActionRegistry();
        IKeyBindingService keyBindingService = site.getKeyBindingService();
        IAction action = actionRegistry.getAction(ActionFactory.UNDO.getId());
        actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.REDO.getId());
        actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.COPY.getId());
        actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.CUT.getId());
        actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.PASTE.getId());
        actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.DELETE.getId());
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), action);
        keyBindingService.registerAction(actionRegistry.getAction(ActionFactory.PASTE.getId()));
        action = actionRegistry.getAction(ActionFactory.SELECT_ALL.getId());
        actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(),
                action);
        keyBindingService.registerAction(action);
        action = actionRegistry.getAction(ActionFactory.FIND.getId());
        actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), action);
        keyBindingService.registerAction(action);
        // Spell checking uses this application's own ActionFactory id, not a workbench one, but it
        // is wired up the same way.
        action = actionRegistry.getAction(com.norronia.ui.actions.ActionFactory.SPELL_CHECKING.getId());
        actionBars.setGlobalActionHandler(
                com.norronia.ui.actions.ActionFactory.SPELL_CHECKING.getId(), action);
        keyBindingService.registerAction(action);
    }

    public boolean isEditable() {
        // The layout page always reports that it can be edited.
        return true;
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed() */
    public boolean isSaveAsAllowed() {
        // Save As is not offered for this page.
        return false;
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.operation.IOperation#paste() */
    public void paste() {
        // Uses the same focus dispatch as copy and cut; only a focus outside the listed widget
        // types pastes into the model.
        Control control = getSite().getShell().getDisplay().getFocusControl();
        if (control instanceof CCombo) {
            CCombo combo = (CCombo) control;
            combo.paste();
        } else if (control instanceof Combo) {
            Combo combo = (Combo) control;
            combo.paste();
        } else if (control instanceof Spinner) {
            Spinner spinner = (Spinner) control;
            spinner.paste();
        } else if (control instanceof StyledText) {
            StyledText styledText = (StyledText) control;
            styledText.paste();
        } else if (control instanceof Text) {
            Text text = (Text) control;
            text.paste();
        } else {
            pasteModel();
        }
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.text.IFindReplaceTarget#replaceSelection(java.lang.String) */
    public void replaceSelection(String replaceText) {
        // Replaces the current text selection with replaceText as one undoable TextCommand.
        // replaceText records its edits in that command and returns the selection that becomes the
        // command's end selection.
        FlowSelection textSelection = new FlowSelection(getSelection());
        FlowBlock block = textSelection.getFlowBlock();
        TextCommand command = new TextCommand(textSelection);
        command.setEndSelection(FlowUtils.replaceText(
                textSelection.getStartLocation(),
                textSelection.getEndLocation(), replaceText, command));
        // Resizing the block goes into the same command, so a single undo reverts both the text
        // and the size. The block's edit part, taken from the registry, acts as the size provider.
        AdjustBlockSizeCommand cmd = new AdjustBlockSizeCommand(block, (ISizeProvider) getGraphicalViewer().getEditPartRegistry().get(
                block), false, true, false);
        command.add(cmd);
        // The text viewer belongs to this editor's edit domain, so this is the same stack that
        // getCommandStack returns.
        getTextViewer().getEditDomain().getCommandStack().execute(command);
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
     *      org.eclipse.jface.viewers.ISelection) */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Reacts only to selections from the hosting form editor, and only while this page is its
        // active editor, so a hidden layout page does not refresh its actions or panel.
        if (part == formEditor && this == formEditor.getActiveEditor()) {
            updateActions(getSelectionActions());
            getPropertyPanel().selectionChanged(part,
                    selection);
            // The property panel's contents may change size with the new selection, so the pane is
            // laid out again.
            formPane.layout();
        }
    }

    /* (non-Javadoc)
     * 
     * @see com.norronia.ui.editors.IEditorValidator#validate() */
    public boolean validate() {
        // validate
        // field-name
        List fields = FieldUtils.findFields(form);
        // Each field is checked in the order FieldUtils.findFields returns. The first failure
        // stops validation: that field is selected and revealed, the error dialog is queued, and
        // false is returned.
        List fieldNames = new ArrayList(fields.size());
        Iterator iterator = fields.iterator();
        while (iterator.hasNext()) {
            IField field = (IField) iterator.next();
            String name = field.getName();
            String message;
            if (StringUtils.isEmpty(name)) {
                message = "Please specify a valid field name (must start with a letter, contain letters and digits only and be 32 characters long at most) for the selected field."; //$NON-NLS-1$
            } else if (!FieldUtils.isValidName(name)) {
                message = MessageFormat.format(
                        "The field name ''{0}'' is not valid. Please specify a valid field name (must starts with a letter, contains letters, digits or underscores only, ends with a letter or digit, and be {1} characters long at most) for the selected field.", //$NON-NLS-1$
                        new String[] { name,
                                String.valueOf(FieldUtils.FIELD_NAME_MAX_LENGTH) });
            } else if (FieldUtils.isReservedName(name)) {
                message = MessageFormat.format(
                        "The field name ''{0}'' is reserved. Please specify another field name for the selected field.", //$NON-NLS-1$
                        new String[] { name });
            } else {
                // The first field with a given name passes and its name is recorded; any later
                // field with the same name fails. Example: fields "email", "name", "email" fail on
                // the third one.
                if (!fieldNames.contains(name)) {
                    fieldNames.add(name);
                    continue;
                }
                message = MessageFormat.format(
                        "The field name ''{0}'' is already used. Please specify another field name for the selected field.", //$NON-NLS-1$
                        new String[] { name });
            }
            GraphicalViewer viewer = getGraphicalViewer();
            EditPart editPart = (EditPart) viewer.getEditPartRegistry().get(
                    field);
            viewer.select(editPart);
            viewer.reveal(editPart);
            // The dialog is queued to run later on the UI thread, so validate returns false before
            // the error dialog appears.
            DisplayUtils.asyncExec(new Runnable() {

                /* (non-Javadoc)
                 * 
                 * @see java.lang.Runnable#run() */

                public void run() {
                    MessageDialog.openError(getSite().getShell(),
                            Platform.getProduct().getName(), message);
                }
            });
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer() */
    protected void configureGraphicalViewer() {
        // Installs a root edit part that takes this editor, and a TextSelectionManager so the
        // viewer's selection can be a TextSelection as well as a list of parts.
        super.configureGraphicalViewer();
        getGraphicalViewer().setRootEditPart(new GridRootEditPart(this));
        getGraphicalViewer().setSelectionManager(new TextSelectionManager());
        // Snapping to other shapes and to the grid is on, and the grid is visible, which is
        // painted by the dot grid above.
        getGraphicalViewer().setProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED,
                Boolean.TRUE);
        getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_ENABLED,
                Boolean.TRUE);
        getGraphicalViewer().setProperty(
                SnapToGrid.PROPERTY_GRID_VISIBLE, Boolean.TRUE);
        getGraphicalViewer().setContextMenu(
                new ContextMenuProvider(this, getGraphicalViewer()));
        // Registering the menu with the site lets other plug-ins add to this viewer's context
        // menu.
        getSite().registerContextMenu(getGraphicalViewer().getContextMenu(),
                getGraphicalViewer());
        // The Delete key runs the registered delete action. GraphicalViewerKeyHandler handles
        // navigation keys and passes any key it does not handle to this parent handler.
        KeyHandler keyHandler = new KeyHandler();
        keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), getActionRegistry().getAction(
                ActionFactory.DELETE.getId()));
        getGraphicalViewer().setKeyHandler(
                new GraphicalViewerKeyHandler(getGraphicalViewer()).setParent(keyHandler));
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithPalette#configurePaletteViewer() */
    protected void configurePaletteViewer() {
        super.configurePaletteViewer();
        // The palette's edit parts come from this application's factory rather than GEF's default
        // one.
        getPaletteViewer().setEditPartFactory(new PaletteEditPartFactory());
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#createActions() */
    protected void createActions() {
        // Each action is both registered and listed as a selection action, so selectionChanged
        // refreshes its enablement. The context menu depends on that state when it decides which
        // enabled-only entries to show.
        super.createActions();
        getActionRegistry().registerAction(new CopyAction(this));
        getSelectionActions().add(CopyAction.ID);
        getActionRegistry().registerAction(new CutAction(this));
        getSelectionActions().add(CutAction.ID);
        getActionRegistry().registerAction(new PasteAction(this));
        getSelectionActions().add(PasteAction.ID);
        getActionRegistry().registerAction(new FindAction(this));
        getSelectionActions().add(FindAction.ID);
        getActionRegistry().registerAction(new BorderAction(this));
        getSelectionActions().add(BorderAction.ID);
        getActionRegistry().registerAction(new NoValidationAction(this));
        getSelectionActions().add(NoValidationAction.ID);
        getActionRegistry().registerAction(new RequiredAction(this));
        getSelectionActions().add(RequiredAction.ID);
        getActionRegistry().registerAction(new BadWordFilterAction(this));
        getSelectionActions().add(BadWordFilterAction.ID);
        getActionRegistry().registerAction(new ValidationAction(this));
        getSelectionActions().add(ValidationAction.ID);
        getActionRegistry().registerAction(new FontAction(this));
        getSelectionActions().add(FontAction.ID);
        getActionRegistry().registerAction(new AdjustSizeAction(this));
        getSelectionActions().add(AdjustSizeAction.ID);
        getActionRegistry().registerAction(new LeftAlignmentAction(this));
        getSelectionActions().add(LeftAlignmentAction.ID);
        getActionRegistry().registerAction(new CenterAlignmentAction(this));
        getSelectionActions().add(CenterAlignmentAction.ID);
        getActionRegistry().registerAction(new RightAlignmentAction(this));
        getSelectionActions().add(RightAlignmentAction.ID);
        getActionRegistry().registerAction(new NoneListAction(this));
        getSelectionActions().add(NoneListAction.ID);
        getActionRegistry().registerAction(new UnorderedListAction(this));
        getSelectionActions().add(UnorderedListAction.ID);
        getActionRegistry().registerAction(new OrderedListAction(this));
        getSelectionActions().add(OrderedListAction.ID);
        getActionRegistry().registerAction(new HyperlinkAction(this));
        getSelectionActions().add(HyperlinkAction.ID);
        getActionRegistry().registerAction(new SpellCheckingAction(this));
        getSelectionActions().add(SpellCheckingAction.ID);
        getActionRegistry().registerAction(new BringToFrontAction(this));
        getSelectionActions().add(BringToFrontAction.ID);
        getActionRegistry().registerAction(new MoveToBackAction(this));
        getSelectionActions().add(MoveToBackAction.ID);
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#createGraphicalViewer(org.eclipse.swt.widgets.Composite) */
    protected void createGraphicalViewer(Composite parent) {
        // A TextViewer replaces GEF's default viewer; getTextViewer's cast and all text search and
        // selection handling depend on this. The rest follows GEF's usual creation sequence.
        GraphicalViewer viewer = new TextViewer();
        viewer.createControl(parent);
        setGraphicalViewer(viewer);
        configureGraphicalViewer();
        hookGraphicalViewer();
        // initializeGraphicalViewer sets the form as contents, so the form must already have been
        // set by init.
        initializeGraphicalViewer();
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithPalette#createPaletteViewer(org.eclipse.swt.widgets.Composite) */
    protected void createPaletteViewer(Composite parent) {
        // The palette viewer is built from this editor and goes through the usual configure, hook
        // and initialize steps.
        PaletteViewer paletteViewer = new GradientPaletteViewer(this);
        setPaletteViewer(paletteViewer);
        paletteViewer.createControl(parent);
        configurePaletteViewer();
        hookPaletteViewer();
        initializePaletteViewer();
    }

    /* (non-Javadoc)
     * Overridden so that the listeners of this package can reach the viewer.
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#getGraphicalViewer() */
    protected GraphicalViewer getGraphicalViewer() {
        return super.getGraphicalViewer();
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithPalette#getPaletteRoot() */
    protected PaletteRoot getPaletteRoot() {
        // getPaletteRoot cannot throw checked exceptions, so a missing model class becomes a
        // NoClassDefFoundError instead.
        try {
            return createPaletteRoot();
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates the palette; its entries look their model classes up by name.
     * 
     * @return the palette root
     * @throws ClassNotFoundException if a model class of an entry is missing
     */
    private PaletteRoot createPaletteRoot() throws ClassNotFoundException {
        // Builds seven groups of entries separated by separators, in display order: selection
        // tool, text inputs, check and radio, lists, image, file and button, text and labels, then
        // shapes.
        PaletteRoot paletteRoot = new PaletteRoot();

        // create selection tool
        SelectionToolEntry selectionToolEntry = new SelectionToolEntry();

        // add first group
        PaletteGroup group = new PaletteGroup(StringUtils.EMPTY);
        group.add(selectionToolEntry);
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add second group
        group = new PaletteGroup(StringUtils.EMPTY);
        group.add(new TextFieldEntry());
        group.add(new HiddenEntry());
        group.add(new TextAreaEntry());
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add third group
        group = new PaletteGroup(StringUtils.EMPTY);
        group.add(new CheckBoxEntry());
        group.add(new RadioGroupEntry());
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add fourth group
        group = new PaletteGroup(StringUtils.EMPTY);
        group.add(new ListBoxEntry());
        group.add(new ComboBoxEntry());
        group.add(new JumpMenuEntry());
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add fifth group
        group = new PaletteGroup(StringUtils.EMPTY);
        group.add(new ImageBlockEntry());
        group.add(new FileFieldEntry());
        group.add(new ButtonEntry());
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add sixth group
        group = new PaletteGroup(StringUtils.EMPTY);
        group.add(new TextEntry());
        group.add(new LabelEntry());
        group.add(new FieldSetEntry());
        paletteRoot.add(group);
        paletteRoot.add(new PaletteSeparator());

        // add seventh group
        group = new PaletteGroup(StringUtils.EMPTY);
        // A PaletteStack shows one shape entry at a time, with the other shapes in its drop-down.
        PaletteStack stack = new PaletteStack(null, null, null);
        stack.add(new RectangleEntry());
        stack.add(new EllipseEntry());
        stack.add(new RoundedRectangleEntry());
        stack.add(new PolylineEntry());
        group.add(stack);
        paletteRoot.add(group);
        // The selection tool is the default entry, so the palette returns to it when no other tool
        // is active.
        paletteRoot.setDefaultEntry(selectionToolEntry);
        return paletteRoot;
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#hookGraphicalViewer() */
    protected void hookGraphicalViewer() {
        super.hookGraphicalViewer();
        // The spell-checking target needs the viewer once it has been hooked into the editor;
        // without this, the adapter returned by getAdapter would have no viewer.
        spellCheckingTarget.setViewer(getTextViewer());
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#initializeGraphicalViewer() */
    protected void initializeGraphicalViewer() {
        // The part factory turns the form and its blocks into edit parts, and the drop listener
        // accepts template drags. Together with the palette's drag source, this lets entries be
        // dragged onto the form.
        getGraphicalViewer().setEditPartFactory(new ModelPartFactory());
        getGraphicalViewer().setContents(form);
        getGraphicalViewer().addDropTargetListener(
                new TemplateTransferDropTargetListener(getGraphicalViewer()));
    }

    /* (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithPalette#initializePaletteViewer() */
    protected void initializePaletteViewer() {
        super.initializePaletteViewer();
        // List layout shows each palette entry with its label, one per row.
        getPaletteViewer().getPaletteViewerPreferences().setLayoutSetting(
                PaletteViewerPreferences.LAYOUT_LIST);
        getPaletteViewer().addDragSourceListener(
                new TemplateTransferDragSourceListener(getPaletteViewer()));
    }

    /**
     * Tests whether the controls can copy.
     * 
     * @return true if the controls can copy; false otherwise
     */
    private boolean canCopyControl() {
        // Only a visible control inside this editor's pane counts, so focus in another view or
        // dialog never enables copy here.
        Control control = getSite().getShell().getDisplay().getFocusControl();
        if (WidgetUtils.isVisualized(control)
                && ControlUtils.contains(formPane, control)) {
            // A selection Point holds start and end offsets, so equal values mean nothing is
            // selected; for example, (3, 3) gives false and (3, 8) gives true. A focused Spinner
            // is always treated as copyable.
            if (control instanceof CCombo) {
                CCombo combo = (CCombo) control;
                Point point = combo.getSelection();
                return point.x != point.y;
            } else if (control instanceof Combo) {
                Combo combo = (Combo) control;
                Point point = combo.getSelection();
                return point.x != point.y;
            } else if (control instanceof Spinner) {
                return true;
            } else if (control instanceof StyledText) {
                StyledText styledText = (StyledText) control;
                Point point = styledText.getSelection();
                return point.x != point.y;
            } else if (control instanceof Text) {
                Text text = (Text) control;
                Point point = text.getSelection();
                return point.x != point.y;
            }
        }
        return false;
    }

    /**
     * Tests whether the model can copy.
     * 
     * @return true if the model can copy; false otherwise
     */
    private boolean canCopyModel() {
        // A text selection can be copied when it is not empty. A structured selection can be
        // copied only when every selected part's model is an IBlock; an empty structured selection
        // passes the loop and yields true.
        ISelection selection = getGraphicalViewer().getSelection();
        if (selection instanceof TextSelection) {
            TextSelection textSelection = (TextSelection) selection;
            TextLocation startLocation = textSelection.getStartLocation();
            TextLocation endLocation = textSelection.getEndLocation();
            return !startLocation.equals(endLocation);
        } else if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            List parts = structuredSelection.toList();
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                EditPart part = (EditPart) iterator.next();
                if (!(part.getModel() instanceof IBlock)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Tests whether the model can cut.
     * 
     * @return true if the model can cut; false otherwise
     */
    private boolean canCutModel() {
        // Asks each edit part for the command that cut would run, without executing it. A null or
        // non-executable command for any part means the selection cannot be cut.
        if (canCopyModel()) {
            ISelection selection = getGraphicalViewer().getSelection();
            if (selection instanceof TextSelection) {
                TextSelection textSelection = (TextSelection) selection;
                EditPart editPart = textSelection.getTargetPart();
                Command command = editPart.getCommand(new TextRequest(
                        TextRequestType.REMOVE_SELECTION, textSelection));
                if (command == null || !command.canExecute()) {
                    return false;
                }
            } else if (selection instanceof IStructuredSelection) {
                IStructuredSelection structuredSelection = (IStructuredSelection) selection;
                List parts = structuredSelection.toList();
                GroupRequest request = new GroupRequest(RequestConstants.REQ_DELETE);
                request.setEditParts(parts);
                Iterator iterator = parts.iterator();
                while (iterator.hasNext()) {
                    EditPart part = (EditPart) iterator.next();
                    Command command = part.getCommand(request);
                    if (command == null || !command.canExecute()) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the model.
     */
    private void copyModel() {
        // A selection that is not a TextSelection is treated as a structured selection of block
        // parts, which canCopyModel has checked. Each block is stored as a copy, so later edits to
        // the form do not change what is on the clipboard.
        Map contentsMap = new HashMap();
        ISelection selection = getGraphicalViewer().getSelection();
        if (!(selection instanceof TextSelection)) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            List parts = structuredSelection.toList();
            List models = new ArrayList(parts.size());
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                EditPart part = (EditPart) iterator.next();
                IBlock model = (IBlock) part.getModel();
                models.add(model.getCopy());
            }
            Object[] contents = models.toArray(new IBlock[models.size()]);
            contentsMap.put(ObjectTransfer.INSTANCE, contents);
        } else {
            // A text selection copies the flows between the two text locations as model objects,
            // and also the plain selected text so other applications can paste it.
            TextSelection textSelection = (TextSelection) selection;
            TextLocation startLocation = textSelection.getStartLocation();
            TextLocation endLocation = textSelection.getEndLocation();
            ITextEditPart startPart = startLocation.getPart();
            ITextEditPart endPart = endLocation.getPart();
            TextFlow startFlow = (TextFlow) startPart.getModel();
            TextFlow endFlow = (TextFlow) endPart.getModel();
            List flows = FlowUtils.copyFlows(new FlowLocation(startFlow,
                    startLocation.getOffset()), new FlowLocation(endFlow,
                    endLocation.getOffset()));
            Object[] contents = flows.toArray(new IFlow[flows.size()]);
            contentsMap.put(ObjectTransfer.INSTANCE, contents);
            contentsMap.put(TextTransfer.getInstance(),
                    TextUtils.getSelectionText(textSelection));
        }
        // All formats in the map are set on the clipboard in one call.
        ClipboardUtils.setContents(
                contentsMap,
                getSite().getShell().getDisplay());
    }

    /**
     * Create the property panel.
     * 
     * @param parent the parent composite
     */
    private void createPropertyPanel(Composite parent) {
        IPropertyPanel propertyPanel = new ModelPropertyPanel();
        // The expanded state is restored from the preference store before the control is created,
        // so the first layout in createPartControl matches it.
        propertyPanel.setExpanded(preferenceStore.getBoolean("com.norronia.ui.preferencespropertyPanel.expanded")); //$NON-NLS-1$
        propertyPanel.createControl(parent, SWT.NONE);
        setPropertyPanel(propertyPanel);
        // The panel is stored before it is hooked, because the listener reads it through
        // getPropertyPanel.
        hookPropertyPanel();
    }

    /**
     * Cut the model.
     */
    private void cutModel() {
        // The selection is copied first and then removed. All removal commands go into one
        // compound command, so one undo restores everything that was cut.
        copyModel();
        CompoundCommand compoundCommand = new CompoundCommand();
        ISelection selection = getGraphicalViewer().getSelection();
        if (!(selection instanceof TextSelection)) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            List parts = structuredSelection.toList();
            GroupRequest request = new GroupRequest(RequestConstants.REQ_DELETE);
            request.setEditParts(parts);
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                EditPart part = (EditPart) iterator.next();
                compoundCommand.add(part.getCommand(request));
            }
        } else {
            TextSelection textSelection = (TextSelection) selection;
            EditPart editPart = textSelection.getTargetPart();
            Command command = editPart.getCommand(new TextRequest(
                    TextRequestType.REMOVE_SELECTION, textSelection));
            compoundCommand.add(command);
        }
        // GEF's unwrap returns the only command when there is just one, so the stack does not get
        // a needless wrapper.
        getCommandStack().execute(compoundCommand.unwrap());
    }

    /**
     * Finds and selects text on the given <code>editPart</code> using the
     * given parameters.
     * 
     * @param editPart the edit part
     * @param startLocation the start location
     * @param findString the find string
     * @param forwardSearch the forwardSearch indicator
     * @param caseSensitive the case sensitive indicator
     * @param wholeWord the whole word indicator
     * 
     * @return true if found and selected; false otherwise
     */
    private boolean findAndSelect(EditPart editPart,
            TextLocation startLocation, String findString,
            boolean forwardSearch, boolean caseSensitive, boolean wholeWord) {
        // Parts without an IFindAdapter are skipped. A match becomes the viewer's selection, which
        // highlights it and lets the next search continue from there.
        IFindAdapter adapter = (IFindAdapter) editPart.getAdapter(IFindAdapter.class);
        if (adapter != null) {
            TextSelection selection = adapter.find(startLocation, findString,
                    forwardSearch, caseSensitive, wholeWord);
            if (selection != null) {
                getTextViewer().setSelection(selection);
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether there is a block on the same axis of given
     * <code>point</code>.
     * 
     * @param point the point
     * 
     * @return true if there is block on the same axis; false otherwise
     */
    private boolean findBlockOnAxis(com.norronia.core.model.graphics.Point point) {
        // True when any block's top-left corner has exactly the point's x or exactly its y; nearby
        // values do not count.
        double x = point.getX();
        double y = point.getY();
        Iterator iterator = form.getBlocks().iterator();
        while (iterator.hasNext()) {
            IBlock block = (IBlock) iterator.next();
            com.norronia.core.model.graphics.Point location = block.getBounds().getLocation();
            if (location.getX() == x || location.getY() == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the property panel.
     * 
     * @return property panel
     */
    final IPropertyPanel getPropertyPanel() {
        return propertyPanel;
    }

    /**
     * Returns the text viewer.
     * 
     * @return text viewer
     */
    private TextViewer getTextViewer() {
        // The cast holds because createGraphicalViewer always installs a TextViewer.
        return (TextViewer) getGraphicalViewer();
    }

    /**
     * Returns the tree viewer.
     * 
     * @return tree viewer
     */
    private TreeViewer getTreeViewer() {
        // Created once on first request and then reused. Adding it to the edit domain lets it
        // share this editor's command stack with the graphical viewer.
        if (treeViewer == null) {
            treeViewer = new TreeViewer();
            treeViewer.setEditPartFactory(new ModelTreePartFactory());
            treeViewer.setContents(form);
            getEditDomain().addViewer(treeViewer);
        }
        return treeViewer;
    }

    /**
     * Hooks the property panel.
     */
    private void hookPropertyPanel() {
        // Only the "expanded" property is listened to; other panel changes do not move the sash.
        getPropertyPanel().addPropertyChangeListener(
                "expanded", propertyPanelListener); //$NON-NLS-1$
    }

    /**
     * Paste the given <code>blocks</code>.
     * 
     * @param selection the structured selection
     * @param blocks the list of blocks
     */
    private void pasteBlocks(IStructuredSelection selection, List blocks) {
        // Finds the smallest x and y over all pasted blocks, which is the top-left corner of the
        // group. Each list entry is replaced by a fresh copy, so the same clipboard contents can
        // be pasted again as new blocks.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        int blockCount = blocks.size();
        for (int i = 0; i < blockCount; i++) {
            IBlock block = (IBlock) blocks.get(i);
            com.norronia.core.model.graphics.Point location = block.getBounds().getLocation();
            float x = location.getX();
            if (x < minX) {
                minX = x;
            }
            float y = location.getY();
            if (y < minY) {
                minY = y;
            }
            blocks.set(i, block.getCopy());
        }
        // The paste target is the viewer's current view location; the grid size is taken as a
        // step.
        com.norronia.core.model.graphics.Point location = GraphicsUtils.toPoint(
                EditPartViewerUtils.getViewLocation(getGraphicalViewer()));
        Dimension offset = GraphicsUtils.toDimension(
                EditPartViewerUtils.getGridSize(getGraphicalViewer()));
        while (findBlockOnAxis(location.translate(offset.getWidth(),
                offset.getHeight()))) {
        }
        // Subtracting the group's corner gives one translation for all blocks, which keeps their
        // relative positions. Example: blocks at (40,60) and (100,80) with view location (10,10)
        // give a delta of (-30,-50) and land at (10,10) and (70,30).
        location = location.translate(-minX, -minY);
        // The compound command is given both the previous selection and a selection of the pasted
        // blocks.
        CompoundSelectionCommand compoundSelectionCommand = new CompoundSelectionCommand(
                new BlockSelection(selection), new BlockSelection(blocks));
        for (int i = 0; i < blockCount; i++) {
            IBlock block = (IBlock) blocks.get(i);
            // Each block is added to the form and then given its translated bounds, both inside
            // one undoable command.
            compoundSelectionCommand.add(new AddBlockCommand(form, block));
            compoundSelectionCommand.add(new SetPropertyCommand(block,
                    "bounds", block.getBounds().translate( //$NON-NLS-1$
                            location)));
        }
        getCommandStack().execute(compoundSelectionCommand.unwrap());
    }

    /**
     * Paste the given <code>contents</code>.
     * 
     * @param selection the text selection
     * @param contents the list of flows
     */
    private void pasteFlows(TextSelection selection, List contents) {
        // Replaces the text between the selection's start and end with the clipboard flows. The
        // end selection lies in the same flow block, at the location that replaceFlows returns.
        FlowSelection textSelection = new FlowSelection(selection);
        TextCommand command = new TextCommand(textSelection);
        FlowLocation startLocation = textSelection.getStartLocation();
        FlowLocation endLocation = textSelection.getEndLocation();
        TextFlow startFlow = (TextFlow) startLocation.getFlow();
        TextFlow endFlow = (TextFlow) endLocation.getFlow();
        FlowBlock block = startFlow.getFlowBlock();
        command.setEndSelection(new FlowSelection(block, FlowUtils.replaceFlows(new FlowLocation(
                startFlow, startLocation.getOffset()), new FlowLocation(
                endFlow, endLocation.getOffset()), contents, command)));
        // Block resizing is part of the same command, so undo reverts both the text and the size.
        AdjustBlockSizeCommand adjustSizeCommand = new AdjustBlockSizeCommand(
                block, (ISizeProvider) getGraphicalViewer().getEditPartRegistry().get(
                        block), false, true, false);
        command.add(adjustSizeCommand);
        getCommandStack().execute(command.unwrap());
    }

    /**
     * Paste the model.
     */
    private void pasteModel() {
        // Model objects on the clipboard take precedence. Plain text is used only when no object
        // array is present and text is selected.
        Object contents = ClipboardUtils.getContents(
                ObjectTransfer.INSTANCE, getSite().getShell().getDisplay());
        if (contents instanceof IModelObject[]) {
            List list = Arrays.asList((IModelObject[]) contents);
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            // The cast needs the viewer's selection to be structured; the text branch below is
            // taken when that selection is also a TextSelection.
            IStructuredSelection selection = (IStructuredSelection) getGraphicalViewer().getSelection();
            if (selection instanceof TextSelection) {
                // Under a text selection, flows from the clipboard are pasted into the text. If
                // there are none, any blocks are still pasted onto the form.
                List contentList = (List) CollectionUtils.select(list,
                        InstanceofPredicate.getInstance(IFlow.class));
                if (CollectionUtils.isNotEmpty(contentList)) {
                    pasteFlows((TextSelection) selection, contentList);
                    return;
                }
            }
            List contentList = (List) CollectionUtils.select(list,
                    InstanceofPredicate.getInstance(IBlock.class));
            if (CollectionUtils.isNotEmpty(contentList)) {
                pasteBlocks(selection, contentList);
            }
        } else {
            if (getTextViewer().isTextSelected()) {
                contents = ClipboardUtils.getContents(
                        TextTransfer.getInstance(),
                        getSite().getShell().getDisplay());
                if (contents instanceof String) {
                    pasteText(getTextViewer().getTextSelection(),
                            (String) contents);
                }
            }
        }
    }

    /**
     * Paste text.
     * 
     * @param selection the selection
     * @param string the string
     */
    private void pasteText(TextSelection selection, String string) {
        // Tabs are removed before anything else; a string that is empty after that pastes nothing.
        string = StringUtils.remove(string, "\t"); //$NON-NLS-1$
        if (StringUtils.isEmpty(string)) {
            return;
        }
        List lines = new ArrayList();
        BufferedReader bufferedReader = new BufferedReader(new StringReader(
                string));
        try {
            String line;
            // readLine splits on \n, \r or \r\n and drops the terminator, so "a\nb" gives two
            // lines and "a\n" gives one. An open StringReader is not expected to raise the
            // IOException caught here.
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException exception) {
        }
        int lineCount = lines.size();
        // Several lines become one paragraph each, holding a single text flow, and are pasted as
        // flows. A single line is inserted inline instead.
        if (lineCount > 1) {
            List flows = new ArrayList(lineCount);
            for (int i = 0; i < lineCount; i++) {
                Paragraph paragraph = new Paragraph();
                paragraph.addFlow(new TextFlow((String) lines.get(i)));
                flows.add(paragraph);
            }
            pasteFlows(selection, flows);
        } else {
            FlowSelection textSelection = new FlowSelection(selection);
            FlowBlock block = textSelection.getFlowBlock();
            TextCommand command = new TextCommand(textSelection);
            FlowLocation startLocation = textSelection.getStartLocation();
            FlowLocation endLocation = textSelection.getEndLocation();
            // An empty selection inserts the text at the caret. A range is overwritten, and either
            // way the command's end selection is the location the helper returns.
            if (startLocation.equals(endLocation)) {
                TextFlow flow = (TextFlow) startLocation.getFlow();
                command.setEndSelection(new FlowSelection(block, FlowUtils.insertText(flow,
                        startLocation.getOffset(), string, command)));
            } else {
                command.setEndSelection(new FlowSelection(block, FlowUtils.overwriteText(
                        startLocation, endLocation, string, command)));
            }
            AdjustBlockSizeCommand adjustBlockSizeCommand = new AdjustBlockSizeCommand(
                    block, (ISizeProvider) getGraphicalViewer().getEditPartRegistry().get(
                            block), false, true, false);
            command.add(adjustBlockSizeCommand);
            // The command is executed as it is, not unwrapped as in pasteFlows; the resize is
            // still part of the same undo step.
            getCommandStack().execute(command);
        }
    }

    /**
     * Sets the property panel.
     * 
     * @param propertyPanel the property panel
     */
    private void setPropertyPanel(IPropertyPanel propertyPanel) {
        this.propertyPanel = propertyPanel;
    }
}
