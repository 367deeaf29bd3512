/*
 * Presents a find/replace panel that drives an IFindReplaceTarget. The buttons route through
 * buttonPressed to performSearch, performReplaceSelection and performReplaceAll, each of which
 * calls the target and reports in a status label. The target is shared state: updateState fills
 * and enables the widgets from its selection when it is set or the contents are built, and
 * updateButtonState re-derives the button enablement after each edit or action. Find and replace
 * histories, direction and options are read from a per-class dialog settings section while the
 * widgets are built, and close writes them back before the shell goes away.
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.text.IFindReplaceTarget;
import com.norronia.ui.text.TextSelection;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.text.MessageFormat;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FindReplaceDialog extends Dialog
{
  /**
   * Button ids start at 1024, the value of IDialogConstants.CLIENT_ID for custom buttons, so
   * buttonPressed can tell them apart from standard ids such as CLOSE_ID.
   */
  private static final int FIND_ID            = 1024;
  private static final int REPLACE_ALL_ID     = 1025;
  private static final int REPLACE_FIND_ID    = 1026;
  private static final int REPLACE_ID         = 1027;
  /**
   * Keys under this dialog's settings section; close writes each one and the create methods read
   * them back when the widgets are built.
   */
  private static final String SETTING_CASE_SENSITIVE = "caseSensitive";
  private static final String SETTING_FIND_HISTORY   = "findHistory";
  private static final String SETTING_REPLACE_HISTORY= "replaceHistory";
  private static final String SETTING_SEARCH_BACKWARD= "searchBackward";
  private static final String SETTING_WHOLE_WORD     = "wholeWord";

  private Button backwardButton;
  private Button caseSensitiveButton;
  private Button findButton;
  private Combo findCombo;
  private Label findLabel;
  private Button forwardButton;
  private Button replaceAllButton;
  private Button replaceButton;
  private Combo replaceCombo;
  private Button replaceFindButton;
  private Label replaceLabel;
  private Label statusLabel;
  /**
   * Text component being searched; while it is null, updateState disables every input and button.
   */
  private IFindReplaceTarget target;

  private Button wholeWordButton;
  
  public FindReplaceDialog( IShellProvider parentShell )
  {
    super( parentShell );
    
    // The field is still null here, so setTarget sees an equal value and returns; a target has to
    // be supplied by a later setTarget call.
    setTarget(target);
  }
  
  public FindReplaceDialog( Shell parentShell )
  {
    super( parentShell );
    
    setTarget(target);
  }
  
  public void create()
  {
    // super.create builds the contents, so findButton exists only after this call; making it the
    // default lets Enter run a search.
    super.create();
    
    Shell shell = getShell();
    shell.setDefaultButton(findButton);
  }
  
  public IFindReplaceTarget getTarget()
  {
    return target;
  }
  
  public void setTarget( IFindReplaceTarget target )
  {
    // Equal targets return early, so re-setting the same target does not overwrite what the user
    // typed in the find field.
    if( ObjectUtils.equals(target, this.target) )
      return;
    
    this.target = target;
    
    Shell shell = getShell();
    // updateState touches the widgets, so it runs only when WidgetUtils reports the shell
    // visualized; otherwise createContents calls it once the widgets are built.
    if( WidgetUtils.isVisualized(shell) )
      updateState();
  }
  
  protected void buttonPressed( int buttonId )
  {
    // Each action updates the combo histories after it runs, so the text just used moves to the
    // top of its drop-down list. Replace/Find replaces first and then searches, so the next match
    // is selected and ready for the following press.
    switch( buttonId )
    {
      case FIND_ID:
      {
        performSearch();
        updateHistory(findCombo);
      }
      break;
      
      case REPLACE_FIND_ID:
      {
        performReplaceSelection();
        performSearch();
        updateHistory(findCombo);
        updateHistory(replaceCombo);
      }
      break;
      
      case REPLACE_ID:
      {
        performReplaceSelection();
        updateHistory(findCombo);
        updateHistory(replaceCombo);
      }
      break;
      
      case REPLACE_ALL_ID:
      {
        performReplaceAll();
        updateHistory(findCombo);
        updateHistory(replaceCombo);
      }
      break;
      
      case IDialogConstants.CLOSE_ID:
      {
        close();
      }
      break;
      
      default:
      {
        //ignore
      }
      break;
    }
  }
  
  public boolean close()
  {
    // Values are read from the widgets before super.close, which disposes the shell and with it
    // these controls.
    IDialogSettings dialogSettings = getDialogSettings();
    dialogSettings.put(SETTING_FIND_HISTORY, findCombo.getItems());
    dialogSettings.put(SETTING_REPLACE_HISTORY, replaceCombo.getItems());
    dialogSettings.put(SETTING_SEARCH_BACKWARD, backwardButton.getSelection());
    dialogSettings.put(SETTING_CASE_SENSITIVE, caseSensitiveButton.getSelection());
    dialogSettings.put(SETTING_WHOLE_WORD, wholeWordButton.getSelection());
    
    return super.close();
  }
  
  protected void configureShell( Shell shell )
  {
    super.configureShell(shell);
    shell.setText("Find/Replace");
  }
  
  protected Control createButtonBar( Composite parent )
  {
    Composite buttonBar = new Composite(parent,SWT.NONE);
    buttonBar.setLayout(LayoutUtils.createGridLayout(0,0,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING)));
    buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    buttonBar.setFont(parent.getFont());
    
    createButtonsForButtonBar(buttonBar);
    
    return buttonBar;
  }
  
  protected void createButtonsForButtonBar( Composite parent )
  {
    Composite composite = new Composite(parent,SWT.NONE);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    GridLayout layout = LayoutUtils.createGridLayout(0,convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING),convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    composite.setLayout(layout);
    
    // Find and Replace/Find share one equal-width row, and Replace and Replace All share another.
    // The status label and Close sit in a separate panel added straight to the button bar, so the
    // label can stretch beside Close.
    Composite composite2 = createButtonPanel(composite,0,true);
    findButton = createButton(composite2,FIND_ID,"Fi&nd",false);
    replaceFindButton = createButton(composite2,REPLACE_FIND_ID,"Replace/Fin&d",false);
    
    Composite composite3 = createButtonPanel(composite,0,true);
    replaceButton = createButton(composite3,REPLACE_ID,"&Replace",false);
    replaceAllButton = createButton(composite3,REPLACE_ALL_ID,"Replace &All",false);
    
    Composite composite4 = createButtonPanel(parent,1,false);
    
    this.statusLabel = new Label(composite4,SWT.LEFT);
    this.statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_CENTER));
    // Close uses the standard CLOSE_ID, which buttonPressed maps to close() and so to the settings
    // save.
    Button button = createButton(composite4,IDialogConstants.CLOSE_ID,IDialogConstants.CLOSE_LABEL,false);
    button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL));
  }
  
  protected Control createContents( Composite parent )
  {
    Composite composite = new Composite(parent,SWT.NONE);
    Dialog.applyDialogFont(composite);
    // initializeDialogUnits must run before the convert...DLUsToPixels calls below, because those
    // conversions depend on the font metrics it records.
    initializeDialogUnits(composite);
    
    GridLayout layout = LayoutUtils.createGridLayout(convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN),convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    composite.setLayout(layout);
    
    // Contents are built here instead of by super.createContents, so the dialogArea and buttonBar
    // fields inherited from Dialog are assigned by hand.
    this.dialogArea = createDialogArea(composite);
    this.buttonBar = createButtonBar(composite);
    
    // Runs last because it touches widgets from both the dialog area and the button bar.
    updateState();
    
    return composite;
  }
  
  protected Control createDialogArea( Composite parent )
  {
    Composite composite = new Composite(parent,SWT.NONE);
    composite.setLayout(LayoutUtils.createGridLayout(0,0,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING)));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    Dialog.applyDialogFont(composite);

    Control topPane = createInputPanel(composite);
    topPane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    Control middlePane = createConfigPanel(composite);
    middlePane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    return composite;
  }
  
  protected IDialogSettings getDialogBoundsSettings()
  {
    IDialogSettings dialogSettings = getDialogSettings();
    // Window bounds are kept in a "bounds" subsection of this dialog's own section, which is
    // created on first use.
    IDialogSettings settings = dialogSettings.getSection("bounds");
    if( settings == null )
      settings = dialogSettings.addNewSection("bounds");
    
    return settings;
  }
  
  protected int getDialogBoundsStrategy()
  {
    // Only the position is remembered between openings; the size is computed again each time.
    return DIALOG_PERSISTLOCATION;
  }
  
  protected void setButtonLayoutData( Button button )
  {
    // Buttons fill their grid cell instead of taking the default button width, so the buttons in
    // an equal-width panel line up.
    button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
  }
  
  private Composite createButtonPanel( Composite parent, int numColumns, boolean makeColumnsEqualWidth )
  {
    Composite buttonPanel = new Composite(parent,SWT.NONE);
    buttonPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    GridLayout layout = LayoutUtils.createGridLayout(numColumns,makeColumnsEqualWidth,0,0,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    buttonPanel.setLayout(layout);
    
    return buttonPanel;
  }

  private Control createConfigPanel( Composite parent )
  {
    Composite configPanel = new Composite(parent,SWT.NONE);
    
    GridLayout layout = LayoutUtils.createGridLayout(2,true,0,0,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    configPanel.setLayout(layout);
    
    Control directionGroup = createDirectionGroup(configPanel);
    directionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    Control optionGroup = createOptionsGroup(configPanel);
    optionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    return configPanel;
  }
  
  private Control createDirectionGroup( Composite parent )
  {
    Group group = new Group(parent,SWT.SHADOW_ETCHED_IN);
    group.setText("Direction");
    
    GridLayout layout = LayoutUtils.createGridLayout(convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING),convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    group.setLayout(layout);
    
    IDialogSettings dialogSettings = getDialogSettings();
    // getBoolean yields false when no value was stored, so a first run starts with Forward
    // selected.
    boolean searchBackward = dialogSettings.getBoolean(SETTING_SEARCH_BACKWARD);
    
    this.forwardButton = new Button(group,SWT.RADIO);
    this.forwardButton.setText("F&orward");
    this.forwardButton.setSelection(!searchBackward);
    
    this.backwardButton = new Button(group,SWT.RADIO);
    this.backwardButton.setText("&Backward");
    this.backwardButton.setSelection(searchBackward);
    
    return group;
  }
  
  private Control createInputPanel( Composite parent )
  {
    Composite inputPanel = new Composite(parent,SWT.NONE);
    
    GridLayout layout = LayoutUtils.createGridLayout(2,false,0,0,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    inputPanel.setLayout(layout);
    
    IDialogSettings dialogSettings = getDialogSettings();
    
    this.findLabel = new Label(inputPanel,SWT.LEFT);
    this.findLabel.setText("&Find:");
    this.findLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
    
    this.findCombo = new Combo(inputPanel,SWT.DROP_DOWN);
    this.findCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    this.findCombo.addModifyListener(new ModifyListener(){
      public void modifyText( ModifyEvent event )
      {
        // Every keystroke in the find field re-derives which buttons and options may be enabled.
        updateButtonState();
      }
    });
    
    // The history is the one saved by close. ArrayUtils.isEmpty also covers a null array on the
    // first run. Items are added in stored order, so the most recent entry stays at index 0.
    String[] previousFindText = dialogSettings.getArray(SETTING_FIND_HISTORY);
    if( !ArrayUtils.isEmpty(previousFindText) )
    {
      for( int i = 0; i < previousFindText.length; i++ )
        this.findCombo.add(previousFindText[i]);
    }
    
    this.replaceLabel = new Label(inputPanel,SWT.LEFT);
    this.replaceLabel.setText("Re&place with:");
    this.replaceLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
    
    this.replaceCombo = new Combo(inputPanel,SWT.DROP_DOWN);
    this.replaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    String[] previousReplaceText = dialogSettings.getArray(SETTING_REPLACE_HISTORY);
    if( !ArrayUtils.isEmpty(previousReplaceText) )
    {
      for( int i = 0; i < previousReplaceText.length; i++ )
        this.replaceCombo.add(previousReplaceText[i]);
    }
    
    return inputPanel;
  }
  
  private Control createOptionsGroup( Composite parent )
  {
    Group optionsGroup = new Group(parent,SWT.SHADOW_ETCHED_IN);
    optionsGroup.setText("Options");
    
    GridLayout layout = LayoutUtils.createGridLayout(convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING),convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    optionsGroup.setLayout(layout);
    
    IDialogSettings dialogSettings = getDialogSettings();
    
    this.caseSensitiveButton = new Button(optionsGroup,SWT.CHECK);
    this.caseSensitiveButton.setText("&Case Sensitive");
    this.caseSensitiveButton.setSelection(dialogSettings.getBoolean(SETTING_CASE_SENSITIVE));

    this.wholeWordButton = new Button(optionsGroup,SWT.CHECK);
    this.wholeWordButton.setText("&Whole Word");
    this.wholeWordButton.setSelection(dialogSettings.getBoolean(SETTING_WHOLE_WORD));
    
    return optionsGroup;
  }

  private IDialogSettings getDialogSettings()
  {
    IDialogSettings temp = ApplicationPlugin.getDefault().getDialogSettings();
    // The section is named after the runtime class, so a subclass keeps its settings apart from
    // this class.
    IDialogSettings settings = temp.getSection(this.getClass().getName());
    if( settings == null )
      settings = temp.addNewSection(this.getClass().getName());

    return settings;
  }
  
  private void performReplaceAll()
  {
    String findText = this.findCombo.getText();
    if( StringUtils.isEmpty(findText) )
      return;
    
    try
    {
      String replaceText = this.replaceCombo.getText();
      // count the matches up to the first one found again, as the search wraps round the form
      int number = 0;
      TextSelection first = null;
      // Example with matches at A, B and C: the search selects A (first becomes A, number 1), then
      // B (2), then C (3), then wraps to A, which equals first and ends the loop with number 3.
      // The loop also stops as soon as a search fails, which leaves number at 0 when nothing
      // matches.
      while( this.target.findAndSelect(findText,this.forwardButton.getSelection(),this.caseSensitiveButton.getSelection(),this.wholeWordButton.getSelection()) && !ObjectUtils.equals(first,this.target.getSelection()) )
      {
        if( first == null )
          first = this.target.getSelection();
        number += 1;
      }
      // Replacing happens in a second pass of number rounds; each round finds the next match with
      // the same options and replaces that selection.
      for( int i = 0; i < number; i++ )
      {
        this.target.findAndSelect(findText,this.forwardButton.getSelection(),this.caseSensitiveButton.getSelection(),this.wholeWordButton.getSelection());
        this.target.replaceSelection(replaceText);
      }
        
      // The status uses the plural message above one, the singular message for exactly one, and
      // reports nothing found for zero.
      if( number > 1 )
        statusMessage(MessageFormat.format("{0} matches replaced",new Integer(number)));
      else if( number == 1 )
        statusMessage("1 match replaced");
      else
        statusMessage("String Not Found");
      
      updateButtonState();
    }
    catch( PatternSyntaxException e )
    {
      // findAndSelect can throw PatternSyntaxException. It is logged and its message is shown in
      // the error colour instead of escaping the button handler.
      ApplicationPlugin.getDefault().log(e);
      
      statusError(e.getLocalizedMessage());
    }
  }

  private void performReplaceSelection()
  {
    // The current selection is replaced without checking it again; updateButtonState only enables
    // the replace buttons while the selection text equals the find text.
    String replaceText = this.replaceCombo.getText();
    this.target.replaceSelection(replaceText);
    updateButtonState();
    // Focus returns to the Find button, so Enter, as the default button, continues the search.
    this.findButton.setFocus();
  }

  private void performSearch()
  {
    String findText = this.findCombo.getText();
    if( StringUtils.isEmpty(findText) )
      return;
    
    try
    {
      boolean found = this.target.findAndSelect(findText,this.forwardButton.getSelection(),this.caseSensitiveButton.getSelection(),this.wholeWordButton.getSelection());
      // An empty status on success clears any earlier "String Not Found" or error text.
      if( found )
        statusMessage("");
      else
        statusMessage("String Not Found");
      
      updateButtonState();
    }
    catch( PatternSyntaxException e )
    {
      ApplicationPlugin.getDefault().log(e);
      
      statusError(e.getLocalizedMessage());
    }
  }
  
  private void statusError( String message )
  {
    statusMessage(true,message);
  }
  
  private void statusMessage( boolean error, String message )
  {
    // A null foreground returns the label to its default colour, so a normal message after an
    // error no longer shows in the error colour.
    Color color = error ? JFaceColors.getErrorText(statusLabel.getDisplay()) : null;
    statusLabel.setForeground(color);
    statusLabel.setText(message);
  }

  private void statusMessage( String message )
  {
    statusMessage(false,message);
  }
  
  private void updateButtonState()
  {
    String findText = findCombo.getText();
    // findEmpty is true when the find field has text, and that branch is the one that enables the
    // buttons.
    boolean findEmpty = StringUtils.isNotEmpty(findText);
    if( findEmpty )
    {
      // Whole Word is offered only for letters and digits. "foo1" enables it, while "foo bar" or
      // "a-b" disable it, because isAlphanumeric rejects spaces and punctuation.
      wholeWordButton.setEnabled(StringUtils.isAlphanumeric(findText));
      findButton.setEnabled(true);
      
      boolean editable = target.isEditable();
      // Replace and Replace/Find need the current selection to equal the find text exactly, case
      // included. Replace All needs only an editable target, because it does its own searching.
      boolean selected = findText.equals(target.getSelectionText());
      replaceButton.setEnabled(editable && selected);
      replaceFindButton.setEnabled(editable && selected);
      replaceAllButton.setEnabled(editable);
    }
    else
    {
      wholeWordButton.setEnabled(false);
      findButton.setEnabled(false);
      replaceButton.setEnabled(false);
      replaceFindButton.setEnabled(false);
      replaceAllButton.setEnabled(false);
    }
  }
  
  private void updateHistory( Combo toolTip )
  {
    String text = toolTip.getText();
    if( StringUtils.isEmpty(text) )
      return;

    // Moves the used text to the front. With items [a, b, c] and text c, index 2 is removed and c
    // is added again at 0, giving [c, a, b]. A text already at index 0 is left as is, and a new
    // text (index -1) is inserted at the front. The list has no size limit.
    int oldIndex = toolTip.indexOf(text);
    if( oldIndex > 0 )
      toolTip.remove(oldIndex);
    else if( oldIndex == 0 )
      return;
    
    toolTip.add(text,0);
  }
  
  private void updateState()
  {
    if( this.target != null )
    {
      this.findLabel.setEnabled(true);
      this.findCombo.setEnabled(true);
      String selectionText = this.target.getSelectionText();
      // The find field is seeded with the target's current selection, or emptied when there is
      // none.
      this.findCombo.setText(StringUtils.defaultString(selectionText));
      
      boolean editable = this.target.isEditable();
      this.replaceLabel.setEnabled(editable);
      this.replaceCombo.setEnabled(editable);
      
      this.forwardButton.setEnabled(true);
      this.backwardButton.setEnabled(true);
      this.caseSensitiveButton.setEnabled(true);
      
      boolean findEmpty = StringUtils.isNotEmpty(selectionText);
      // Unlike updateButtonState, the replace buttons here need only editability, because the find
      // text was just set to the selection text and so matches it.
      if( findEmpty )
      {
        wholeWordButton.setEnabled(StringUtils.isAlphanumeric(selectionText));
        findButton.setEnabled(true);
        replaceButton.setEnabled(editable);
        replaceFindButton.setEnabled(editable);
        replaceAllButton.setEnabled(editable);
      }
      else
      {
        wholeWordButton.setEnabled(false);
        findButton.setEnabled(false);
        replaceButton.setEnabled(false);
        replaceFindButton.setEnabled(false);
        replaceAllButton.setEnabled(false);
      }
    }
    else
    {
      // Without a target, every input and button is disabled.
      this.findLabel.setEnabled(false);
      this.findCombo.setEnabled(false);
      this.replaceLabel.setEnabled(false);
      this.replaceCombo.setEnabled(false);
      this.forwardButton.setEnabled(false);
      this.backwardButton.setEnabled(false);
      this.caseSensitiveButton.setEnabled(false);
      wholeWordButton.setEnabled(false);
      findButton.setEnabled(false);
      replaceButton.setEnabled(false);
      replaceFindButton.setEnabled(false);
      replaceAllButton.setEnabled(false);
    }
  }
}
