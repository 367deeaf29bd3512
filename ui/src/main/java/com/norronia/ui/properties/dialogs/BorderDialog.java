/*
 * Runs a modal JFace dialog for editing a four-sided Border on a working copy of the caller's
 * Border. The right-hand Line group (style list, width spinner, colour button) edits only
 * defaultBorderEdge, a template edge. Template edits reach the Border only when a side toggle or
 * the Outline preset copies the template onto an edge. A draw2d canvas shows the working Border,
 * and the side toggles are re-synced with it after each button action. The caller reads the result
 * with getNewBorder() and uses isChanged() to tell whether any edge was set.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.BorderStyle;
import com.norronia.core.model.graphics.Color;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.borders.BlockBorder;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.controls.Spinner;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.util.HashMap;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class BorderDialog extends TrayDialog {

    /**
     * Draw2d preview figure: a StackLayout panel whose only child is painted with a BlockBorder
     * built from the dialog's working Border, surrounded by the dotted corner marks of
     * EditorInsetsBorder; mouse events on it go to BorderEdgeClickListener.
     */
    static class BorderEditorFigure extends Panel {
        final BorderDialog borderDialog;

        public BorderEditorFigure(final BorderDialog dialog) {
            borderDialog = dialog;
            setBorder(new EditorInsetsBorder(dialog));
            setLayoutManager(new StackLayout());

            final Panel borderFigure = new Panel();
            borderFigure.setBorder(new BlockBorder(dialog.getNewBorder()));
            add(borderFigure);

            addMouseListener(new BorderEdgeClickListener(this));
        }
    }

    /**
     * Reserves a BORDER_SPACING margin on every side and paints dotted corner marks in that
     * margin, outlining where the inner border area begins.
     */
    private static class EditorInsetsBorder extends AbstractBorder {
        final BorderDialog borderDialog;

        private EditorInsetsBorder(BorderDialog dialog) {
            borderDialog = dialog;
        }

        public Insets getInsets(IFigure figure) {
            return new Insets(BORDER_SPACING);
        }

        /**
         * Each corner mark is two dotted lines of INSET_LENGTH pixels that start one pixel outside
         * the inner corner and run outward, one vertical and one horizontal; pushState/popState
         * keep the colour, line style and width changes from leaking into later painting of the
         * figure.
         */
        public void paint(IFigure figure, Graphics graphics, Insets insets) {
            org.eclipse.draw2d.geometry.Rectangle rectangle = getPaintRectangle(figure, insets);

            graphics.pushState();
            org.eclipse.draw2d.geometry.Point topLeft = rectangle.getTopLeft().translate(BORDER_SPACING, BORDER_SPACING);
            // Draw2d's bottom and right coordinates lie one past the last pixel, hence the extra
            // -1; e.g. a rectangle at x 0, width 100 puts the right-hand marks at x 100 - 15 - 1 =
            // 84.
            org.eclipse.draw2d.geometry.Point bottomLeft = rectangle.getBottomLeft().translate(BORDER_SPACING,
                BORDER_SPACING * -1 - 1);
            org.eclipse.draw2d.geometry.Point bottomRight = rectangle.getBottomRight().translate(BORDER_SPACING * -1 - 1,
                BORDER_SPACING * -1 - 1);
            org.eclipse.draw2d.geometry.Point topRight = rectangle.getTopRight().translate(BORDER_SPACING * -1 - 1,
                BORDER_SPACING);

            graphics.setForegroundColor(ColorConstants.black);
            graphics.setLineStyle(Graphics.LINE_DOT);
            graphics.setLineWidth(1);

            /* Draw the TOP left corner */
            graphics.drawLine(topLeft.getTranslated(0, -1 * INSET_LENGTH), topLeft.getTranslated(0, -1));
            graphics.drawLine(topLeft.getTranslated(-1 * INSET_LENGTH, 0), topLeft.getTranslated(-1, 0));

            /* Draw the TOP right corner */
            graphics.drawLine(topRight.getTranslated(0, -1 * INSET_LENGTH), topRight.getTranslated(0, -1));
            graphics.drawLine(topRight.getTranslated(1, 0), topRight.getTranslated(INSET_LENGTH, 0));

            /* Draw the BOTTOM left corner */
            graphics.drawLine(bottomLeft.getTranslated(0, 1), bottomLeft.getTranslated(0, INSET_LENGTH));
            graphics.drawLine(bottomLeft.getTranslated(-1 * INSET_LENGTH, 0), bottomLeft.getTranslated(-1, 0));

            /* Draw the BOTTOM right corner */
            graphics.drawLine(bottomRight.getTranslated(0, 1), bottomRight.getTranslated(0, INSET_LENGTH));
            graphics.drawLine(bottomRight.getTranslated(1, 0), bottomRight.getTranslated(INSET_LENGTH, 0));

            graphics.popState();
        }
    }

    /**
     * Width in pixels of the preview margin; also the inset returned by EditorInsetsBorder.
     */
    private static final int BORDER_SPACING = 15;

    /**
     * Ids of the side and preset toggle buttons; buttonPressed dispatches on them, and any other
     * id goes to the standard Dialog handling.
     */
    private static final int BUTTON_ALL = 23;
    private static final int BUTTON_BOTTOM = 27;
    private static final int BUTTON_LEFT = 24;
    private static final int BUTTON_NONE = 22;
    private static final int BUTTON_RIGHT = 26;
    private static final int BUTTON_TOP = 25;

    private static final Image IMAGE_BORDER_ALL = ApplicationImages.getImage("IMG_BORDER_ALL");
    private static final Image IMAGE_BORDER_BOTTOM = ApplicationImages.getImage("IMG_BORDER_BOTTOM");
    private static final Image IMAGE_BORDER_LEFT = ApplicationImages.getImage("IMG_BORDER_LEFT");
    private static final Image IMAGE_BORDER_NONE = ApplicationImages.getImage("IMG_BORDER_NONE");
    private static final Image IMAGE_BORDER_RIGHT = ApplicationImages.getImage("IMG_BORDER_RIGHT");
    private static final Image IMAGE_BORDER_TOP = ApplicationImages.getImage("IMG_BORDER_TOP");

    /**
     * Length in pixels of each dotted corner mark, which must stay below BORDER_SPACING so the
     * marks fit inside the margin.
     */
    private static final int INSET_LENGTH = 9;

    /**
     * Captions shown in the style list; the list's selection handler and loadDefaultBorderEdge map
     * between these exact strings and BorderStyle values, so a renamed caption must be changed in
     * both.
     */
    private static final String LINE_STYLE_CAPTION_DASHED = "Dashed";
    private static final String LINE_STYLE_CAPTION_DOTTED = "Dotted";
    private static final String LINE_STYLE_CAPTION_DOUBLE = "Double";
    private static final String LINE_STYLE_CAPTION_GROOVE = "Groove";
    private static final String LINE_STYLE_CAPTION_INSET = "Inset";
    private static final String LINE_STYLE_CAPTION_OUTSET = "Outset";
    private static final String LINE_STYLE_CAPTION_RIDGE = "Ridge";
    private static final String LINE_STYLE_CAPTION_SOLID = "Solid";

    /**
     * Working copy that the dialog edits in place through its setters; the caller's Border object
     * is not the one modified.
     */
    private Border border;
    private BorderEditorFigure borderEditorFigure;
    /**
     * Maps Integer button id to the toggle Button created for it, so getButton can find the image
     * buttons before falling back to the dialog's own buttons.
     */
    private HashMap buttons = new HashMap();
    /**
     * Set by every edge change (side toggles and presets) but not by edits to the template style,
     * width or colour alone.
     */
    private boolean changed = false;
    private Button colorButton;
    /**
     * Template edge holding the Line group's current style, width and colour; it is replaced by a
     * new BorderEdge on each edit, and copies of it are what the toggles write into the Border.
     */
    private BorderEdge defaultBorderEdge;

    private Spinner lineWidthEdit;

    private List styleList;

    public BorderDialog(Shell parentShell, Border border) {
        super(parentShell);

        // The template is seeded from the top edge: a missing top becomes SOLID width 1 with no
        // colour, and a NONE top becomes SOLID with width at least 1.
        this.border = getBorderCopy(border);
        setDefaultBorderEdge(this.border.getTop());
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * Tags the button with its id both as widget data and as a map key, so the id can be recovered
     * from the widget and the widget from the id.
     */
    private void addButton(Button button, int id) {
        button.setData(new Integer(id));
        button.addSelectionListener(new DialogButtonListener(this));

        buttons.put(new Integer(id), button);
    }

    /**
     * Method declared on Dialog.
     */
    protected void buttonPressed(int buttonId) {
        // Each image-button branch edits the working Border, then falls through to
        // updateButtonsState so the toggle selections match the edges again.
        if (BUTTON_ALL == buttonId) {
            setBordersVisible(true);
        } else if (BUTTON_NONE == buttonId) {
            setBordersVisible(false);
        } else if (BUTTON_LEFT == buttonId) {
            handleLeft();
        } else if (BUTTON_TOP == buttonId) {
            handleTop();
        } else if (BUTTON_RIGHT == buttonId) {
            handleRight();
        } else if (BUTTON_BOTTOM == buttonId) {
            handleBottom();
        } else {
            // Dialog buttons skip the toggle resync and are handled entirely by the superclass.
            super.buttonPressed(buttonId);
            return;
        }

        updateButtonsState();
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setMinimumSize(330, 300);
        newShell.setText("Border");
    }

    /**
     * Four-column grid: the top button sits at column 1, row 1 and the preview spans columns 2 to
     * 4 over rows 1 to 3; a vertical spacer fills column 1 of row 2, the bottom button takes
     * column 1 of row 3, and row 4 holds spacer, left button, stretching spacer, right button.
     */
    private void createBorder(Composite parent) {
        parent.setLayout(LayoutUtils.createGridLayout(4, false, LayoutConstants.getMargins().x,
            LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x,
            LayoutConstants.getSpacing().y));

        Button button = createImageButton(parent, BUTTON_TOP, null, IMAGE_BORDER_TOP);
        button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));

        Composite composite = new Composite(parent, SWT.NO_FOCUS);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.verticalSpan = 3;
        data.horizontalSpan = 3;
        composite.setLayoutData(data);
        createBorderEditor(composite);

        Spacer spacer = new Spacer(parent, SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.FILL_VERTICAL));

        button = createImageButton(parent, BUTTON_BOTTOM, null, IMAGE_BORDER_BOTTOM);
        button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_END));

        spacer = new Spacer(parent, SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));

        button = createImageButton(parent, BUTTON_LEFT, null, IMAGE_BORDER_LEFT);
        button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

        spacer = new Spacer(parent, SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        button = createImageButton(parent, BUTTON_RIGHT, null, IMAGE_BORDER_RIGHT);
        button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER));
    }

    /**
     * Hosts the draw2d figure on an SWT canvas through a LightweightSystem; borderEditorFigure is
     * kept for the repaint calls that follow every edge change.
     */
    private void createBorderEditor(Composite parent) {
        parent.setLayout(new FillLayout());
        Canvas canvas = new Canvas(parent, SWT.BORDER);
        canvas.setBackground(ColorConstants.listBackground);
        LightweightSystem lws = new LightweightSystem(canvas);
        borderEditorFigure = new BorderEditorFigure(this);
        lws.setContents(borderEditorFigure);
    }

    private void createBorders(Composite parent) {
        parent.setLayout(LayoutUtils.createGridLayout(0, 0, 0, 0));

        Group group = PropertyUtils.createGroup(parent, "Presets");
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createPresets(group);

        group = PropertyUtils.createGroup(parent, "Border");
        group.setLayoutData(new GridData(GridData.FILL_BOTH));
        createBorder(group);
    }

    /**
     * Builds a colour swatch button plus a drop-down arrow whose menu offers Select... (same
     * action as clicking the swatch) and None (clears the template colour).
     */
    private void createColor(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("&Color:");
        label.setLayoutData(new GridData(GridData.BEGINNING));

        final Composite colorComposite = new Composite(parent, SWT.NONE);
        colorComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        colorComposite.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, 0, 0));

        colorButton = PropertyUtils.createButton(colorComposite, SWT.PUSH, "");
        colorButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));

        Button menuButton = new Button(colorComposite, SWT.ARROW | SWT.DOWN);
        menuButton.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        final Menu menu = new Menu(colorComposite);

        MenuItem menuItem = new MenuItem(menu, SWT.NONE);
        menuItem.setText("Select...");
        menu.setDefaultItem(menuItem);

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem noneMenuItem = new MenuItem(menu, SWT.NONE);
        noneMenuItem.setText("None");

        colorComposite.setMenu(menu);
        // Shows the menu at a point computed from the swatch button's bounds, converted to display
        // coordinates.
        menuButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Rectangle rect = colorButton.getBounds();
                Point pt = new Point(rect.x, rect.y + rect.height);
                pt = colorButton.toDisplay(pt);
                menu.setLocation(pt.x, pt.y);
                menu.setVisible(true);
            }
        });

        // Opens the system colour picker seeded with the template colour, or black when it has
        // none; a cancelled picker returns null and leaves the template unchanged.
        Listener selectColorListener = new Listener() {
            public void handleEvent(Event event) {
                ColorDialog dialog = new ColorDialog(getShell());

                Color color = defaultBorderEdge.getColor();

                if (color == null) {
                    color = new Color(0, 0, 0);
                }

                dialog.setRGB(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
                RGB rgb = dialog.open();

                if (rgb != null) {
                    // Only the template receives the colour; edges already in the Border keep
                    // theirs until a side is toggled or Outline is pressed.
                    defaultBorderEdge = new BorderEdge(defaultBorderEdge.getStyle(), defaultBorderEdge.getWidth(), new Color(rgb.red,
                        rgb.green, rgb.blue));
                    updateColorButton();
                }
            }
        };

        Listener clearColorListener = new Listener() {
            public void handleEvent(Event event) {
                defaultBorderEdge = new BorderEdge(defaultBorderEdge.getStyle(), defaultBorderEdge.getWidth(), null);
                updateColorButton();
            }
        };

        WidgetUtils.hook(colorButton, new int[] { SWT.Selection, SWT.DefaultSelection }, selectColorListener);
        WidgetUtils.hook(menuItem, SWT.Selection, selectColorListener);
        WidgetUtils.hook(noneMenuItem, SWT.Selection, clearColorListener);
    }

    /**
     * Must run after super.createContents, because that call builds the style list, spinner,
     * colour button and toggles that loadDefaultBorderEdge and updateButtonsState write into.
     */
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        loadDefaultBorderEdge();
        updateButtonsState();
        return control;
    }

    /**
     * @see Dialog#createDialogArea(Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // Two-column sash: the Presets and Border groups fill the left column, and the Line group
        // fills the right column vertically.
        Composite composite = (Composite) super.createDialogArea(parent);
        Composite sash = new Composite(composite, SWT.NONE);
        sash.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x, 0);

        sash.setLayout(layout);
        Composite panel = new Composite(sash, SWT.NONE);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        createBorders(panel);
        panel = new Composite(sash, SWT.NONE);
        panel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL));
        createLine(panel);
        return composite;
    }

    /**
     * All image buttons are flat toggles, so their pressed state can show whether a side is on;
     * the caption is optional and the side buttons pass none.
     */
    private Button createImageButton(Composite parent, int id, String text, Image image) {
        Button button = new Button(parent, SWT.TOGGLE | SWT.FLAT);
        button.setImage(image);

        if (text != null) {
            button.setText(text);
        }

        button.setAlignment(SWT.CENTER);
        button.setFont(JFaceResources.getDialogFont());
        addButton(button, id);

        return button;
    }

    /**
     * Style, width and colour rows share one two-column grid; the style label and list each span
     * both columns.
     */
    private void createLine(Composite parent) {
        parent.setLayout(new FillLayout());
        Group group = PropertyUtils.createGroup(parent, "Line");
        group.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x, LayoutConstants
            .getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
        createStyle(group);
        createLineWidth(group);
        createColor(group);
    }

    private void createLineWidth(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("&Width:");
        label.setLayoutData(new GridData(GridData.BEGINNING));

        // Spinner range is 1 to 100 with a whole-number format; every Modify event rebuilds the
        // template with the spinner's value, keeping style and colour.
        lineWidthEdit = new Spinner(parent, SWT.BORDER);
        lineWidthEdit.setMinimum(1.0F);
        lineWidthEdit.setMaximum(100);
        lineWidthEdit.setFormat("#####0");
        lineWidthEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        WidgetUtils.hook(lineWidthEdit, SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                defaultBorderEdge = new BorderEdge(defaultBorderEdge.getStyle(), lineWidthEdit.getValue(), defaultBorderEdge
                    .getColor());
            }
        });
    }

    /**
     * Spacers in the first and last columns take the spare width, centring the None and Outline
     * buttons between them.
     */
    private void createPresets(Composite parent) {
        GridLayout layout = LayoutUtils.createGridLayout(4, false, 0, LayoutConstants.getMargins().y, LayoutConstants
            .getSpacing().x, LayoutConstants.getSpacing().y);
        parent.setLayout(layout);

        Spacer spacer = new Spacer(parent, SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button button = createImageButton(parent, BUTTON_NONE, "&None", IMAGE_BORDER_NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        button.setLayoutData(data);

        button = createImageButton(parent, BUTTON_ALL, "&Outline", IMAGE_BORDER_ALL);
        data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        button.setLayoutData(data);

        spacer = new Spacer(parent, SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    private void createStyle(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("&Style:");

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);

        // The list order here is display order only; selection is matched by caption text, not
        // index.
        styleList = new List(parent, SWT.V_SCROLL | SWT.BORDER);
        styleList.add(LINE_STYLE_CAPTION_DOTTED);
        styleList.add(LINE_STYLE_CAPTION_DASHED);
        styleList.add(LINE_STYLE_CAPTION_SOLID);
        styleList.add(LINE_STYLE_CAPTION_DOUBLE);
        styleList.add(LINE_STYLE_CAPTION_GROOVE);
        styleList.add(LINE_STYLE_CAPTION_RIDGE);
        styleList.add(LINE_STYLE_CAPTION_INSET);
        styleList.add(LINE_STYLE_CAPTION_OUTSET);

        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        styleList.setLayoutData(gridData);

        // An empty selection is ignored; a caption not matched below would leave newStyle at NONE.
        WidgetUtils.hook(styleList, SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (styleList.getSelection().length == 0) {
                    return;
                }

                String text = styleList.getSelection()[0];
                BorderStyle newStyle = BorderStyle.NONE;

                if (text.equals(LINE_STYLE_CAPTION_DOTTED)) {
                    newStyle = BorderStyle.DOTTED;
                } else if (text.equals(LINE_STYLE_CAPTION_DASHED)) {
                    newStyle = BorderStyle.DASHED;
                } else if (text.equals(LINE_STYLE_CAPTION_SOLID)) {
                    newStyle = BorderStyle.SOLID;
                } else if (text.equals(LINE_STYLE_CAPTION_DOUBLE)) {
                    newStyle = BorderStyle.DOUBLE;
                } else if (text.equals(LINE_STYLE_CAPTION_GROOVE)) {
                    newStyle = BorderStyle.GROOVE;
                } else if (text.equals(LINE_STYLE_CAPTION_RIDGE)) {
                    newStyle = BorderStyle.RIDGE;
                } else if (text.equals(LINE_STYLE_CAPTION_INSET)) {
                    newStyle = BorderStyle.INSET;
                } else if (text.equals(LINE_STYLE_CAPTION_OUTSET)) {
                    newStyle = BorderStyle.OUTSET;
                }

                // The width is raised to at least the chosen style's own width and never lowered,
                // e.g. current width 1 with a style whose getWidth() is 3 gives 3; the spinner is
                // then updated to show it.
                defaultBorderEdge = new BorderEdge(newStyle, Math.max(newStyle.getWidth(), defaultBorderEdge.getWidth()),
                    defaultBorderEdge.getColor());

                updateLineWidth();
            }
        });
    }

    /**
     * Builds a new Border from the caller's four edges so that the dialog's setters replace edges
     * in its own Border instance only.
     */
    private Border getBorderCopy(Border border) {
        return new Border(border.getLeft(), border.getTop(), border.getRight(), border.getBottom());
    }

    /**
     * Returns null for a null edge; otherwise copies the colour, raises the width to at least
     * minWidth (callers pass -1 to keep it as is), and substitutes style for NONE when a style is
     * given.
     */
    private BorderEdge getBorderEdgeCopy(BorderEdge edge, BorderStyle style, float minWidth) {
        if (edge == null) {
            return null;
        }

        Color color = edge.getColor();

        if (color != null) {
            color = new Color(color.getRed(), color.getGreen(), color.getBlue());
        }

        float width = Math.max(minWidth, edge.getWidth());
        BorderStyle edgeStyle = edge.getStyle();

        if (edgeStyle == BorderStyle.NONE && style != null) {
            edgeStyle = style;
        }

        return new BorderEdge(edgeStyle, width, color);
    }

    /**
     * Decides what a side toggle writes: a hidden edge becomes a copy of the template; a visible
     * edge identical to the template (same colour or both uncoloured, same width, same style)
     * becomes NO_EDGE; a visible edge that differs stays visible and is restyled to the template.
     */
    private BorderEdge getBorderEdgeInvertedVisibility(BorderEdge edge) {
        boolean visible = edge.getStyle() != BorderStyle.NONE;

        // E.g. a visible SOLID width 2 edge with template SOLID width 1 fails the width test, so
        // visible stays true and the click applies width 1 instead of hiding the side.
        if (!visible
                || ((visible)
                        && ((edge.getColor() == null && defaultBorderEdge.getColor() == null)
                                || (edge.getColor() != null && defaultBorderEdge.getColor() != null
                                        && edge.getColor().getRed() == defaultBorderEdge.getColor().getRed()
                                        && edge.getColor().getGreen() == defaultBorderEdge.getColor().getGreen()
                                        && edge.getColor().getBlue() == defaultBorderEdge.getColor().getBlue()))
                        && (edge.getWidth() == defaultBorderEdge.getWidth())
                        && (edge.getStyle() == defaultBorderEdge.getStyle()))) {
            visible = !visible;
        }

        if (visible) {
            return getBorderEdgeCopy(defaultBorderEdge, null, -1);
        }

        return BorderEdge.NO_EDGE;
    }

    /**
     * Returns the image button registered with the given id, or otherwise
     * the dialog button created when <code>createButton</code> was
     * called with the given id.
     * 
     * @param id
     *            the id of the button to look for
     * @return the button for the given id
     */
    protected Button getButton(int id) {
        Button button = (Button) buttons.get(new Integer(id));

        if (button != null) {
            return button;
        }

        return super.getButton(id);
    }

    /**
     * Default size of 500 by 400 pixels, above the 330 by 300 minimum set in configureShell.
     */
    protected Point getInitialSize() {
        return new Point(500, 400);
    }

    /**
     * Returns the border representing user defined border.
     * 
     * @return Border
     */
    public Border getNewBorder() {
        // Same instance handed to BlockBorder in the preview figure and mutated by the toggle
        // handlers.
        return border;
    }

    /**
     * Splits the rectangle along both diagonals into four triangles and names the side whose
     * triangle holds the point; width must be non-zero since it is a divisor, and integer division
     * truncates.
     */
    final int getRectanglePosition(org.eclipse.draw2d.geometry.Rectangle rectangle, org.eclipse.draw2d.geometry.Point point) {
        int delta1 = point.x - rectangle.getTopLeft().x;
        int delta2 = rectangle.getBottomLeft().y - point.y;
        // Height above the bottom of the diagonal running from bottom-left to top-right at the
        // point's x offset; delta2 is the point's own height above the bottom.
        int value = (delta1) * rectangle.height / rectangle.width;

        if (delta2 > value) {
            /* TOP LEFT TRIANGLE */
            value = Math.round((rectangle.height - (delta1) * rectangle.height / rectangle.width));

            // Points lying exactly on a diagonal fail the strict comparisons and fall to LEFT or
            // BOTTOM.
            if (delta2 > value) {
                /* TOP SIDE OF RECTANGLE */
                return PositionConstants.TOP;
            } else {
                /* LEFT SIDE OF RECTANGLE */
                return PositionConstants.LEFT;
            }
        } else {
            /* BOTTOM RIGHT TRIANGLE */
            value = Math.round((rectangle.height - (delta1) * rectangle.height / rectangle.width));

            if (delta2 > value) {
                /* RIGHT SIDE OF RECTANGLE */
                return PositionConstants.RIGHT;
            } else {
                /* BOTTOM SIDE OF RECTANGLE */
                return PositionConstants.BOTTOM;
            }
        }
    }

    /**
     * Each side handler inverts one edge with the toggle rules, repaints the preview and marks the
     * dialog changed; buttonPressed then resyncs the toggles.
     */
    final void handleBottom() {
        getNewBorder().setBottom(getBorderEdgeInvertedVisibility(getNewBorder().getBottom()));
        borderEditorFigure.repaint();
        changed = true;
    }

    final void handleLeft() {
        getNewBorder().setLeft(getBorderEdgeInvertedVisibility(getNewBorder().getLeft()));
        borderEditorFigure.repaint();
        changed = true;
    }

    final void handleRight() {
        getNewBorder().setRight(getBorderEdgeInvertedVisibility(getNewBorder().getRight()));
        borderEditorFigure.repaint();
        changed = true;
    }

    final void handleTop() {
        getNewBorder().setTop(getBorderEdgeInvertedVisibility(getNewBorder().getTop()));
        borderEditorFigure.repaint();
        changed = true;
    }

    /**
     * Returns a boolean denoting if user has changed this dialog or not.
     * 
     * @return whether the dialog has been changed
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Selects the caption matching the template style; NONE matches no caption and leaves the list
     * selection as it is. The swatch and spinner are refreshed after it.
     */
    final void loadDefaultBorderEdge() {
        if (defaultBorderEdge.getStyle() == BorderStyle.DASHED) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_DASHED));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.DOTTED) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_DOTTED));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.SOLID) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_SOLID));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.DOUBLE) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_DOUBLE));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.GROOVE) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_GROOVE));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.INSET) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_INSET));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.OUTSET) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_OUTSET));
        } else if (defaultBorderEdge.getStyle() == BorderStyle.RIDGE) {
            styleList.select(styleList.indexOf(LINE_STYLE_CAPTION_RIDGE));
        }

        updateColorButton();
        updateLineWidth();
    }

    /**
     * Outline gives all four sides separate copies of the template; None sets each side to
     * NO_EDGE.
     */
    private void setBordersVisible(boolean visible) {
        if (visible) {
            getNewBorder().setLeft(getBorderEdgeCopy(defaultBorderEdge, null, -1));
            getNewBorder().setTop(getBorderEdgeCopy(defaultBorderEdge, null, -1));
            getNewBorder().setRight(getBorderEdgeCopy(defaultBorderEdge, null, -1));
            getNewBorder().setBottom(getBorderEdgeCopy(defaultBorderEdge, null, -1));
        } else {
            getNewBorder().setLeft(BorderEdge.NO_EDGE);
            getNewBorder().setTop(BorderEdge.NO_EDGE);
            getNewBorder().setRight(BorderEdge.NO_EDGE);
            getNewBorder().setBottom(BorderEdge.NO_EDGE);
        }

        borderEditorFigure.repaint();
        changed = true;
    }

    /**
     * Falls back to SOLID width 1 with no colour when there is no edge, and otherwise forces a
     * visible style and a width of at least 1.
     */
    final void setDefaultBorderEdge(BorderEdge edge) {
        if (edge == null) {
            defaultBorderEdge = new BorderEdge(BorderStyle.SOLID, 1, null);
        } else {
            defaultBorderEdge = getBorderEdgeCopy(edge, BorderStyle.SOLID, 1);
        }
    }

    /**
     * Preset buttons are never left pressed, while each side toggle shows whether its edge is
     * visible; all four edges must be non-null here.
     */
    final void updateButtonsState() {
        getButton(BUTTON_NONE).setSelection(false);
        getButton(BUTTON_ALL).setSelection(false);
        getButton(BUTTON_LEFT).setSelection((getNewBorder().getLeft().getStyle() != BorderStyle.NONE));
        getButton(BUTTON_TOP).setSelection((getNewBorder().getTop().getStyle() != BorderStyle.NONE));
        getButton(BUTTON_RIGHT).setSelection((getNewBorder().getRight().getStyle() != BorderStyle.NONE));
        getButton(BUTTON_BOTTOM).setSelection((getNewBorder().getBottom().getStyle() != BorderStyle.NONE));
    }

    /**
     * Renders a 32x10 swatch of the template colour, or an empty swatch in the button's background
     * colour when the template has none.
     */
    private void updateColorButton() {
        Color color = defaultBorderEdge.getColor();

        if (color != null) {
            colorButton.setImage(PropertyUtils.createColorImage(getShell().getDisplay(), new org.eclipse.swt.graphics.Color(getShell()
                .getDisplay(), color.getRed(), color.getGreen(), color.getBlue()), 32, 10));
        } else {
            colorButton.setImage(PropertyUtils.createEmptyColorImage(getShell().getDisplay(), colorButton.getBackground(), 32, 10));
        }
    }

    private void updateLineWidth() {
        lineWidthEdit.setValue(defaultBorderEdge.getWidth());
    }

}
