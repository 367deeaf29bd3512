/*
 * Builds an editor header: a tips panel and a "Show Tips" check box, with a row of five toggle
 * image buttons below them that act as tabs between tiled background strips. A tab press goes from
 * the draw2d ButtonGroup through ButtonGroupListener into TabBar's "selection" event and then to
 * tabBarListener. That listener first swaps the visible tip, then re-fires the same old and new
 * indices from the panel's own property support. A boolean preference decides whether tips are
 * visible: the check box writes it, and the preference-store listener reads it back to show or
 * hide the tips and the check box. createContent hooks up all listeners and handleDispose unhooks
 * them.
 */
package com.norronia.ui.editors;

import com.norronia.ui.ApplicationImages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.common.AbstractVisualObject;
import com.norronia.ui.figures.HeaderFigure;
import com.norronia.ui.figures.ImageButton;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.ButtonGroup;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.CheckBox;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Selection lives only in the TabBar's button group; getSelection and setSelection delegate there,
 * and tabBarListener keeps the tips panel in step.
 */
class NavigationPanel extends AbstractVisualObject
{
  public static final String PROP_SELECTION = "selection";

  /**
   * Places a left cap image, five toggle buttons and a right cap at fixed x offsets, and reports
   * the selected button's position as an int "selection" property, -1 when none is selected.
   */
  static class TabBar extends Figure
  {
    public static final String PROP_SELECTION = "selection";

    /**
     * Field initializers below run before this body, so items, buttonGroup and buttonGroupListener
     * already exist here. Offsets: left cap at 0, buttons at 4, 126, 248, 370 and 492, each 122
     * apart, then 614 + 4 = 618 for the right cap. A width and height of -1 let XYLayout use each
     * figure's preferred size.
     */
    private TabBar()
    {
      setLayoutManager(new XYLayout());

      int x = 0;

      // Add left tab bar background image.
      add(new ImageFigure(
        ApplicationImages.getImage("IMG_TAB_BACKGROUND_LEFT")),
        new Rectangle(x, 0, -1, -1));
      x += 4;

      for (int i = 0; i < items.length; i++)
      {
        ButtonModel model;
        Clickable button = createButton(items[i]);

        add(button, new Rectangle(x, 0, -1, -1));
        model = button.getModel();
        // Joining the group makes the toggles mutually exclusive and adds each model to the
        // group's element list in insertion order, which is the order indexOf relies on.
        model.setGroup(buttonGroup);
        model.setUserData(new Integer(i));

        x += 122;
      }

      // Add right tab bar background image.
      x += 4;
      add(new ImageFigure(
        ApplicationImages.getImage("IMG_TAB_BACKGROUND_RIGHT")),
        new Rectangle(x, 0, -1, -1));

      // Listen to button group for buttons being pressed.
      buttonGroup.addPropertyChangeListener(buttonGroupListener);
    }

    /**
     * Shared with ButtonGroupListener, which reads its elements to turn models into indices.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    private PropertyChangeListener buttonGroupListener =
      new ButtonGroupListener(this);
    private TabItem[] items = {
      new TabItem(
        ApplicationImages.getImage("IMG_TAB_FORM_LAYOUT"),
        ApplicationImages.getImage("IMG_TAB_FORM_LAYOUT_ROLLOVERED"),
        ApplicationImages.getImage("IMG_TAB_FORM_LAYOUT_SELECTED")),
      new TabItem(
        ApplicationImages.getImage("IMG_TAB_CODE_EDITOR"),
        ApplicationImages.getImage("IMG_TAB_CODE_EDITOR_ROLLOVERED"),
        ApplicationImages.getImage("IMG_TAB_CODE_EDITOR_SELECTED")),
      new TabItem(
        ApplicationImages.getImage("IMG_TAB_FORM_PREVIEW"),
        ApplicationImages.getImage("IMG_TAB_FORM_PREVIEW_ROLLOVERED"),
        ApplicationImages.getImage("IMG_TAB_FORM_PREVIEW_SELECTED")),
      new TabItem(
        ApplicationImages.getImage("IMG_TAB_ADMIN_MODULE"),
        ApplicationImages.getImage("IMG_TAB_ADMIN_MODULE_ROLLOVERED"),
        ApplicationImages.getImage("IMG_TAB_ADMIN_MODULE_SELECTED")),
      new TabItem(
        ApplicationImages.getImage("IMG_TAB_PUBLISH"),
        ApplicationImages.getImage("IMG_TAB_PUBLISH_ROLLOVERED"),
        ApplicationImages.getImage("IMG_TAB_PUBLISH_SELECTED"))};

    /**
     * Package-visible so ButtonGroupListener can fire the int "selection" property on this bar's
     * behalf.
     */
    PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
      propertySupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName,
      PropertyChangeListener listener)
    {
      propertySupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Returns the selected model's position in the group's element list, or -1 when no button is
     * selected or the group is empty.
     */
    public int getSelection()
    {
      ButtonModel button;
      List buttons;

      button = buttonGroup.getSelected();
      if (button == null)
        return -1;

      buttons = buttonGroup.getElements();
      if (CollectionUtils.isEmpty(buttons))
        return -1;

      return buttons.indexOf(button);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
      propertySupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName,
      PropertyChangeListener listener)
    {
      propertySupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * index must lie within 0..4; -1 or any other out-of-range value makes List.get throw
     * IndexOutOfBoundsException. Reselecting the current button sends no "selection" event, since
     * old and new indices match.
     */
    public void setSelection(int index)
    {
      buttonGroup.setSelected((ButtonModel) buttonGroup.getElements()
        .get(index));
    }

    /**
     * Toggle style keeps the button selected after a click. Focus is disabled so clicking a tab
     * does not take keyboard focus.
     */
    private Clickable createButton(TabItem item)
    {
      ImageButton button = new ImageButton(Clickable.STYLE_TOGGLE);

      button.setFocusTraversable(false);
      button.setRequestFocusEnabled(false);

      button.setImage(item.getImage());
      button.setRolloveredImage(item.getRolloveredImage());
      button.setSelectedImage(item.getSelectedImage());

      return button;
    }
  }

  /**
   * Fills the space beside the tab bar by tiling one background image horizontally. Its preferred
   * height is the image's height and its preferred width is whatever width hint the layout passes.
   */
  private static class TabBarExtension extends Figure
  {
    private static Image IMG_BACKGROUND = ApplicationImages
      .getImage("IMG_TAB_BACKGROUND");

    public Dimension getPreferredSize(int wHint, int hHint)
    {
      return new Dimension(wHint, IMG_BACKGROUND.getBounds().height);
    }

    protected void paintFigure(Graphics graphics)
    {
      // Tiles from the client area's left edge in steps of the image width. For example, a
      // 300-pixel area with a 64-pixel image draws at 0, 64, 128, 192 and 256. pushState/popState
      // undo the translate so later painting is not shifted.
      Rectangle clientArea = getClientArea();
      int width = IMG_BACKGROUND.getBounds().width;

      graphics.pushState();
      graphics.translate(clientArea.x, clientArea.y);
      for (int i = 0; i < clientArea.width; i += width)
        graphics.drawImage(IMG_BACKGROUND, i, 0);

      graphics.popState();
    }
  }

  /**
   * Holds the normal, rollover and selected images of one tab; if any of them is null,
   * Assert.isLegal makes the constructor throw IllegalArgumentException.
   */
  private static class TabItem
  {
    private Image image;
    private Image rolloveredImage;
    private Image selectedImage;

    public TabItem(Image image, Image rolloveredImage, Image selectedImage)
    {
      Assert.isLegal(image != null,
        "The argument \"image\" cannot be null");
      Assert.isLegal(rolloveredImage != null,
        "The argument \"rolloveredImage\" cannot be null");
      Assert.isLegal(selectedImage != null,
        "The argument \"selectedImage\" cannot be null");

      this.image = image;
      this.rolloveredImage = rolloveredImage;
      this.selectedImage = selectedImage;
    }

    public Image getImage()
    {
      return image;
    }

    public Image getRolloveredImage()
    {
      return rolloveredImage;
    }

    public Image getSelectedImage()
    {
      return selectedImage;
    }
  }

  /**
   * Stacks every tip page in the same area with StackLayout and makes at most one visible: the
   * page at selection.
   */
  private static class TipsPanel extends Figure
  {
    private TipsPanel()
    {
      setBorder(new MarginBorder(8, 8, 4, 8));
      setLayoutManager(new StackLayout());
    }

    /**
     * -1 means no page is selected, so none is shown.
     */
    private int selection = -1;
    private boolean showTips = true;
    private FlowPage[] tips;

    public int getSelection()
    {
      return selection;
    }

    public FlowPage[] getTips()
    {
      return tips;
    }

    public boolean isShowTips()
    {
      return showTips;
    }

    /**
     * Hides the old page before showing the new one. index must be -1 or a valid position in tips,
     * because any other value indexes the array directly.
     */
    public void setSelection(int index)
    {
      // Short circuit
      if (index == selection)
        return;

      if (selection >= 0)
        tips[selection].setVisible(false);

      selection = index;

      if (selection >= 0)
        tips[selection].setVisible(showTips);
    }

    /**
     * Only the selected page changes visibility; the others are already hidden.
     */
    public void setShowTips(boolean showTips)
    {
      // Short circuit
      if (showTips == this.showTips)
        return;

      this.showTips = showTips;

      if (selection >= 0)
        tips[selection].setVisible(showTips);
    }

    /**
     * ObjectUtils.equals compares arrays by identity here, so only the same array (or null twice)
     * short-circuits. Old pages are removed before new ones are added, and each new page starts
     * visible only if its index equals the current selection.
     */
    public void setTips(FlowPage[] tips)
    {
      // Short circuit
      if (ObjectUtils.equals(tips, this.tips))
        return;

      if (!ArrayUtils.isEmpty(this.tips))
      {
        for (int i = 0; i < this.tips.length; i++)
          remove(this.tips[i]);
      }

      this.tips = tips;

      if (!ArrayUtils.isEmpty(this.tips))
      {
        for (int i = 0; i < this.tips.length; i++)
        {
          FlowPage tip = this.tips[i];

          tip.setVisible(i == selection);
          add(tip);
        }
      }
    }
  }

  /**
   * The colour and fonts are created once with a null device and shared by the tip text of every
   * instance.
   */
  private static final Color LIGHT_TEXT_COLOR = new Color(null, 255, 133, 0);
  /**
   * Static, so one preference store and the key "com.norronia.ui.preferencesshowTips" drive every
   * panel. Toggling tips in one panel reaches every panel whose listener is attached.
   */
  private static IPreferenceStore preferenceStore =
    ApplicationPlugin.getDefault().getPreferenceStore();
  private static final Font TAHOMA_10_FONT = new Font(null, "Tahoma",
    10, SWT.NORMAL);
  private static final Font TAHOMA_10_BOLD_FONT = new Font(null, "Tahoma",
    10, SWT.BOLD);
  
  private IPropertyChangeListener preferenceStoreListener =
    new IPropertyChangeListener()
  {
    public void propertyChange(PropertyChangeEvent event)
    {
      handlePreferenceStoreChange(event);
    }
  };
  
  private PropertyChangeSupport propertySupport =
    new PropertyChangeSupport(this);
  private CheckBox showTipsCheckBox = new CheckBox("Show Tips");
  private ActionListener showTipsCheckBoxActionListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent event)
    {
      handleShowTipsCheckBoxActionPerformed(event);
    }
  };
  private TabBar tabBar = new TabBar();
  /**
   * Updates the visible tip before re-firing, so this panel's listeners already see the matching
   * tip shown. Old and new values are the Integer indices from ButtonGroupListener, with -1
   * meaning none.
   */
  private PropertyChangeListener tabBarListener =
    new PropertyChangeListener()
  {
    public void propertyChange(java.beans.PropertyChangeEvent event)
    {
      updateTipsPanel();
      propertySupport.firePropertyChange(PROP_SELECTION, event.getOldValue(),
        event.getNewValue());
    }
  };
  private TipsPanel tipsPanel = new TipsPanel();

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName,
    PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(propertyName, listener);
  }

  public int getSelection()
  {
    return tabBar.getSelection();
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String propertyName,
    PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(propertyName, listener);
  }

  public void setSelection(int selection)
  {
    tabBar.setSelection(selection);
  }

  /*
   * (non-Javadoc)
   * @see com.norronia.ui.common.AbstractVisualObject#
   * createContent(org.eclipse.swt.widgets.Composite, int)
   */
  protected Control createContent(Composite parent, int style)
  {
    // Builds a two-column grid. Row one holds the tips panel, which grabs the spare width, and the
    // check box; row two holds the tab panel, spanning both columns. Scroll bars are off and the
    // viewport tracks the canvas size, so the contents fill the visible area instead of scrolling.
    FigureCanvas canvas = new FigureCanvas(parent, style);
    canvas.setScrollBarVisibility(FigureCanvas.NEVER); 

    Viewport viewport = canvas.getViewport();

    viewport.setContentsTracksWidth(true);
    viewport.setContentsTracksHeight(true);

    Figure contents = new HeaderFigure();
    GridLayout layout = new GridLayout(2, false);

    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    contents.setLayoutManager(layout);

    // showTips is read once here; later changes arrive through preferenceStoreListener.
    boolean showTips = preferenceStore.getBoolean(
      "com.norronia.ui.preferencesshowTips");

    // setTips runs while selection is still -1, so every page starts hidden; setShowTips then only
    // records the flag until a tab is selected.
    tipsPanel.setTips(createTips());
    tipsPanel.setShowTips(showTips);
    contents.add(tipsPanel, new GridData(GridData.FILL_HORIZONTAL));
    showTipsCheckBox.setBorder(new MarginBorder(8, 8, 4, 8));
    // The check box is shown and enabled only while tips are on and then starts checked, so
    // clicking it can only switch tips off.
    showTipsCheckBox.setEnabled(showTips);
    showTipsCheckBox.setFocusTraversable(false);
    showTipsCheckBox.setRequestFocusEnabled(false);
    showTipsCheckBox.setSelected(showTips);
    showTipsCheckBox.setVisible(showTips);
    contents.add(showTipsCheckBox, new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL));

    Figure tabPanel = new Figure();
    GridLayout tabLayout = new GridLayout(3, false);

    tabLayout.marginWidth = 0;
    tabLayout.marginHeight = 1;
    tabLayout.horizontalSpacing = 0;
    tabLayout.verticalSpacing = 0;
    tabPanel.setLayoutManager(tabLayout);

    // Both extensions grab horizontal space and share whatever width the tab bar leaves, while the
    // tab bar keeps its preferred size between them.
    tabPanel.add(new TabBarExtension(), new GridData(GridData.FILL_HORIZONTAL));
    tabPanel.add(tabBar);
    tabPanel.add(new TabBarExtension(), new GridData(GridData.FILL_HORIZONTAL));

    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

    gridData.horizontalSpan = 2;
    contents.add(tabPanel, gridData);
    canvas.setContents(contents);

    // Add listeners.
    showTipsCheckBox.addActionListener(showTipsCheckBoxActionListener);
    // Listeners are attached only after the figures are built. The tab bar listener filters on
    // "selection", the same string ButtonGroupListener fires.
    tabBar.addPropertyChangeListener(TabBar.PROP_SELECTION, tabBarListener);
    preferenceStore.addPropertyChangeListener(preferenceStoreListener);

    return canvas;
  }

  /*
   * (non-Javadoc)
   * @see com.norronia.ui.common.AbstractVisualObject#
   * handleDispose(org.eclipse.swt.events.DisposeEvent)
   */
  protected void handleDispose(DisposeEvent event)
  {
    // Detaches the three listeners added in createContent; otherwise the static preference store
    // would keep calling into this panel after disposal.
    showTipsCheckBox.removeActionListener(showTipsCheckBoxActionListener);
    tabBar.removePropertyChangeListener(TabBar.PROP_SELECTION, tabBarListener);
    preferenceStore.removePropertyChangeListener(preferenceStoreListener);
  }

  private TextFlow createTextFlow(String text, Font font)
  {
    TextFlow textFlow = new TextFlow(text);

    textFlow.setFont(font);

    return textFlow;
  }

  private TextFlow createTextFlow(String text, Font font, Color foregroundColor)
  {
    TextFlow textFlow = new TextFlow(text);

    textFlow.setFont(font);
    textFlow.setForegroundColor(foregroundColor);

    return textFlow;
  }

  /**
   * Returns five pages in tab order, because a tab's index is used directly as an index into this
   * array. Adding a tab needs a matching page at the same position.
   */
  private FlowPage[] createTips()
  {
    ArrayList result = new ArrayList(5);
    FlowPage formLayoutTip = new FlowPage();

    formLayoutTip.add(createTextFlow(
      "Step 1: Form Layout", TAHOMA_10_BOLD_FONT, LIGHT_TEXT_COLOR));
    formLayoutTip.add(createTextFlow("  Click and drop form elements onto " +
      "the grid to create your online form.  Assign important " +
      "attributes to your elements such as font, color, background, " +
      "and more.", TAHOMA_10_FONT));
    result.add(formLayoutTip);

    FlowPage codeEditorTip = new FlowPage();

    codeEditorTip.add(createTextFlow(
      "Step 2: Code Editor", TAHOMA_10_BOLD_FONT, LIGHT_TEXT_COLOR));
    codeEditorTip.add(createTextFlow("  Edit code behind the form.  If " +
      "you are not comfortable with editing code, you can simply skip " +
      "this step by clicking the ", TAHOMA_10_FONT));
    codeEditorTip.add(createTextFlow("Next >", TAHOMA_10_BOLD_FONT,
      LIGHT_TEXT_COLOR));
    codeEditorTip.add(createTextFlow(" button or the tab for ",
      TAHOMA_10_FONT));
    codeEditorTip.add(createTextFlow("Step 3", TAHOMA_10_BOLD_FONT,
      LIGHT_TEXT_COLOR));
    codeEditorTip.add(createTextFlow(".", TAHOMA_10_FONT));
    result.add(codeEditorTip);

    FlowPage formPreviewTip = new FlowPage();

    formPreviewTip.add(createTextFlow("Step 3: Form Preview",
      TAHOMA_10_BOLD_FONT, LIGHT_TEXT_COLOR));
    formPreviewTip.add(createTextFlow("  Get a flavor for how your " +
      "form will look when published.  Form Preview represents a wide " +
      "range of browsers.  Or, preview your form in a specific browser " +
      "in ", TAHOMA_10_FONT));
    formPreviewTip.add(createTextFlow("File > Preview in Browser",
      TAHOMA_10_BOLD_FONT, LIGHT_TEXT_COLOR));
    formPreviewTip.add(createTextFlow(".", TAHOMA_10_FONT));
    result.add(formPreviewTip);

    FlowPage adminModuleTip = new FlowPage();

    adminModuleTip.add(createTextFlow("Step 4: Admin Module",
      TAHOMA_10_BOLD_FONT, LIGHT_TEXT_COLOR));
    adminModuleTip.add(createTextFlow("  Create the web-based Admin Page " +
      "that you will use to search the data you collect.  A mock-up " +
      "provides a preview of how the Admin Page will look when published.",
      TAHOMA_10_FONT));
    result.add(adminModuleTip);

    // Built by hand with the same font and colour pattern that createTextFlow applies.
    FlowPage publishTip = new FlowPage();
    TextFlow publishTitle = new TextFlow("Step 5: Publish");

    publishTitle.setFont(TAHOMA_10_BOLD_FONT);
    publishTitle.setForegroundColor(LIGHT_TEXT_COLOR);
    publishTip.add(publishTitle);

    TextFlow publishBody = new TextFlow("  Send your form and other " +
      "files created by SeaGreen to your website via FTP.  Enter the " +
      "connection and database information for your website's " +
      "server and click ");

    publishBody.setFont(TAHOMA_10_FONT);
    publishTip.add(publishBody);

    TextFlow connectText = new TextFlow("Connect");

    connectText.setFont(TAHOMA_10_BOLD_FONT);
    connectText.setForegroundColor(LIGHT_TEXT_COLOR);
    publishTip.add(connectText);

    TextFlow thenText = new TextFlow(" then ");

    thenText.setFont(TAHOMA_10_FONT);
    publishTip.add(thenText);

    TextFlow publishWordText = new TextFlow("Publish");

    publishWordText.setFont(TAHOMA_10_BOLD_FONT);
    publishWordText.setForegroundColor(LIGHT_TEXT_COLOR);
    publishTip.add(publishWordText);

    TextFlow periodText = new TextFlow(".");

    periodText.setFont(TAHOMA_10_FONT);
    publishTip.add(periodText);
    result.add(publishTip);

    return (FlowPage[]) result.toArray(new FlowPage[result.size()]);
  }

  /**
   * Reacts only to the show-tips key and applies the stored value to the tips panel and the check
   * box together, keeping them in step whatever set the preference.
   */
  private void handlePreferenceStoreChange(PropertyChangeEvent event)
  {
    String property = event.getProperty();

    if ("com.norronia.ui.preferencesshowTips".equals(property))
    {
      boolean showTips = preferenceStore.getBoolean(
        "com.norronia.ui.preferencesshowTips");

      tipsPanel.setShowTips(showTips);
      showTipsCheckBox.setEnabled(showTips);
      showTipsCheckBox.setSelected(showTips);
      showTipsCheckBox.setVisible(showTips);
    }
  }

  /**
   * Writes the check box state to the store instead of acting directly. The store's change
   * notification then reaches handlePreferenceStoreChange, which updates the tips and the check
   * box.
   */
  private void handleShowTipsCheckBoxActionPerformed(ActionEvent event)
  {
    preferenceStore.setValue("com.norronia.ui.preferencesshowTips",
      showTipsCheckBox.isSelected());
  }

  private void updateTipsPanel()
  {
    // Copies the tab bar's index, -1 when nothing is selected, into the tips panel.
    tipsPanel.setSelection(tabBar.getSelection());
  }
}
