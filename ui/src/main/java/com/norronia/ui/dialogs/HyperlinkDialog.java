/*
 * Collects a hyperlink's text, address and target window, validates them as the user types, and
 * enables OK only when both the text and the address pass. Values live in the fields: setters push
 * them into the widgets once those exist, the modify and selection handlers pull widget input
 * back, and the getters return them after the dialog closes. The target is stored as "_blank" or
 * "_self" and shown as "New Window" or "Same Window".
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class HyperlinkDialog extends TitleAreaDialog
{
  /**
   * Defaults to a new window, which matches combo index 0.
   */
  private String target = "_blank";
  private Combo targetCombo;
  private String text;
  private Text textText;
  private String url;
  private Text urlText;
  
  public HyperlinkDialog( Shell parentShell )
  {
    super(parentShell);
  }
  
  public String getTarget()
  {
    return target;
  }
  
  public String getText()
  {
    return text;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public void setTarget( String target )
  {
    if( StringUtils.equals(target,this.target) )
      return;
    
    this.target = target;
    
    // The widgets exist only after createDialogArea. Before that the value is only stored, and the
    // update methods apply it when the area is built.
    if( WidgetUtils.isVisualized(targetCombo) )
      updateTargetCombo();
  }
  
  public void setText( String text )
  {
    if( StringUtils.equals(text,this.text) )
      return;
    
    this.text = text;
    
    if( WidgetUtils.isVisualized(textText) )
      updateTextText();
  }
  
  public void setUrl( String url )
  {
    if( StringUtils.equals(url,this.url) )
      return;
    
    this.url = url;
    
    if( WidgetUtils.isVisualized(urlText) )
      updateUrlText();
  }
  
  protected void configureShell( Shell newShell )
  {
    super.configureShell(newShell);
    
    newShell.setText("Insert Hyperlink");
  }

  protected Control createContents( Composite parent )
  {
    Control contents = super.createContents(parent);
    setTitle("Insert Hyperlink");
    setMessage("Please enter attributes of the hyperlink.");
    
    // OK stays disabled until a modify or selection handler validates the input, even when the
    // text and address were preset.
    getButton(IDialogConstants.OK_ID).setEnabled(false);
    
    return contents;
  }

  protected Control createDialogArea( Composite parent )
  {
    Composite composite = (Composite)super.createDialogArea(parent);

    Composite composite2 = new Composite(composite,SWT.NONE);
    composite2.setLayoutData(new GridData(GridData.FILL_BOTH));

    GridLayout layout = LayoutUtils.createGridLayout(2,false,convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN),convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING));
    composite2.setLayout(layout);

    Label label = new Label(composite2,SWT.LEFT);
    label.setText("&Text:");

    textText = new Text(composite2,SWT.LEFT|SWT.SINGLE|SWT.BORDER);
    textText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The fields are filled before their listeners are added, so the initial fill runs no
    // validation.
    updateTextText();
    textText.addModifyListener(new ModifyListener(){
      public void modifyText( ModifyEvent event )
      {
        handleTextTextModified();
      }
    });

    Label label2 = new Label(composite2,SWT.LEFT);
    label2.setText("&Address:");

    urlText = new Text(composite2,SWT.LEFT|SWT.SINGLE|SWT.BORDER);
    urlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    updateUrlText();
    urlText.addModifyListener(new ModifyListener(){
      public void modifyText( ModifyEvent event )
      {
        handleUrlTextModified();
      }
    });

    Label label3 = new Label(composite2,SWT.LEFT);
    label3.setText("&Open In:");

    targetCombo = new Combo(composite2,SWT.READ_ONLY|SWT.DROP_DOWN|SWT.BORDER);
    targetCombo.add("New Window");
    targetCombo.add("Same Window");
    targetCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    updateTargetCombo();
    targetCombo.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected( SelectionEvent event )
      {
        handleTargetComboSelected();
      }
    });
    
    return composite;
  }

  final void handleTargetComboSelected()
  {
    // Index 0 maps to "_blank" and 1 to "_self"; any other index keeps the previous target.
    switch( targetCombo.getSelectionIndex() )
    {
      case 0:
      {
        target = "_blank";
      }
      break;
      
      case 1:
      {
        target = "_self";
      }
      break;
      
      default:
      {
        //ignore
      }
      break;
    }
    
    String message = null;
    // The text is checked only while its field is enabled, and updateTextText enables it only when
    // the text started empty.
    if( this.textText.isEnabled() )
      message = validateText(text);
    if( message == null )
      message = validateUrl(url);

    setErrorMessage(message);
    getButton(IDialogConstants.OK_ID).setEnabled(StringUtils.isEmpty(message));
  }
  
  private void handleTextTextModified()
  {
    text = this.textText.getText();
    
    String message = validateText(text);
    // The edited field's message comes first and then the other field's, so the error shown refers
    // to what is being typed. OK is enabled only when neither check yields a message.
    if( message == null )
      message = validateUrl(url);

    setErrorMessage(message);
    getButton(IDialogConstants.OK_ID).setEnabled(StringUtils.isEmpty(message));
  }

  private void handleUrlTextModified()
  {
    url = this.urlText.getText();
    
    String message = validateUrl(url);
    // The order here is reversed: the address is checked before the text.
    if( message == null )
      message = validateText(text);
    
    setErrorMessage(message);
    getButton(IDialogConstants.OK_ID).setEnabled(StringUtils.isEmpty(message));
  }

  private void updateTargetCombo()
  {
    // Any value other than "_self", including null or "_blank", shows as New Window.
    if( "_self".equals(target) )
      targetCombo.select(1);
    else
      targetCombo.select(0);
  }
  
  private void updateTextText()
  {
    textText.setText(StringUtils.defaultString(text));
    // Preset non-empty text locks the field, so text can be typed in only when it starts empty.
    // Setting text after creation applies this rule again.
    textText.setEnabled(StringUtils.isEmpty(text));
  }

  private void updateUrlText()
  {
    urlText.setText(StringUtils.defaultString(url));
  }
  
  private String validateText( String text )
  {
    if( StringUtils.isEmpty(text) )
      return "The text cannot be empty";
    else
      return null;
  }
  
  private String validateUrl( String url )
  {
    try
    {
      // The address must parse as a java.net.URL. A string without a protocol such as "http:"
      // fails, and the exception message becomes the error text.
      new URL(url);
      return null;
    }
    catch( MalformedURLException e )
    {
      return e.getLocalizedMessage();
    }
  }
}
