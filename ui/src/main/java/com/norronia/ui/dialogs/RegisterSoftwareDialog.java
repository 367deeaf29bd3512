/*
 * Shows a modal dialog where the user types a four-group serial number after a fixed prefix and
 * activates it through the application's license manager. Four text boxes each hold one group.
 * Their key, modify and verify listeners uppercase the input and move focus between boxes as they
 * fill or empty. A pasted full serial is split across all four boxes, and OK is enabled only when
 * the joined serial matches the pattern. Pressing OK runs activation as a cancelable background
 * task and closes the dialog only if it succeeds. Buy opens a purchase page in an external
 * browser.
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.util.FontUtils;
import com.norronia.ui.util.LayoutUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class RegisterSoftwareDialog extends TitleAreaDialog
  implements IApplicationConstants, IDialogConstants
{

  /**
   * CLIENT_ID is the first id JFace leaves for client buttons, so Buy cannot clash with OK or
   * Cancel; buttonPressed sends it to buyPressed instead of closing the dialog.
   */
  private static final int BUY_ID = IDialogConstants.CLIENT_ID;

  /**
   * A full serial is the literal prefix, a hyphen, four digits, then three hyphen-separated groups
   * of four digits or capital letters: 24 characters in all. Lowercase input matches only because
   * handleTextVerify uppercases it first.
   */
  private static Pattern serialNumberPattern =
    Pattern.compile("SEAG-\\d{4}-(\\d|[A-Z]){4}-(\\d|[A-Z]){4}-(\\d|[A-Z]){4}");

  /**
   * One box per group after the fixed prefix; array order is both the order of groups in the
   * serial and the order in which focus moves.
   */
  private Text[] texts = new Text[4];

  public RegisterSoftwareDialog(Shell parentShell)
  {
    super(parentShell);
  }

  protected void buttonPressed(int buttonId)
  {
    if (buttonId == BUY_ID)
    {
      buyPressed();
    } else
    {
      super.buttonPressed(buttonId);
    }
  }

  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText("Register Software");
  }

  protected void createButtonsForButtonBar(Composite parent)
  {
    // Created before super adds OK and Cancel, so Buy comes first in the bar; passing false keeps
    // Enter bound to OK.
    createButton(parent, BUY_ID, "&Buy", false);
    super.createButtonsForButtonBar(parent);
  }

  protected Control createContents(Composite parent)
  {
    Control contents = super.createContents(parent);
    setTitle("Register Software");
    setMessage("In the boxes below, type your 20-character Serial Number.");
    // Must follow super.createContents, since the OK button does not exist before it; OK starts
    // disabled because the boxes are empty.
    getButton(OK).setEnabled(false);
    return contents;
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite dialogArea = (Composite) super.createDialogArea(parent);
    final Composite panel = new Composite(dialogArea, SWT.NONE);
    panel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

    // Ten columns fit everything on one row: the caption, the prefix label, then a hyphen and a
    // box for each of the four groups (2 + 4 × 2 = 10).
    panel.setLayout(LayoutUtils.createGridLayout(10, false, convertHorizontalDLUsToPixels(7),
      convertVerticalDLUsToPixels(7), convertHorizontalDLUsToPixels(4), convertVerticalDLUsToPixels(4)));

    createLabel(panel, SWT.LEFT, "&Serial Number:");

    createLabel(panel, SWT.LEFT, "SEAG");

    for (int i = 0; i < texts.length; i++)
    {
      createLabel(panel, SWT.LEFT, "-");

      texts[i] = createText(panel, SWT.LEFT | SWT.BORDER | SWT.SINGLE, 4);
      texts[i].setLayoutData(new GridData(computeTextWidth(texts[i]), -1));
      // All four boxes share the same handlers, which find the sending box by its position in
      // texts.
      texts[i].addKeyListener(new KeyAdapter()
      {
        @Override
        public void keyPressed(KeyEvent e)
        {
          handleTextKeyPressed(e);
        }
      });
      texts[i].addModifyListener(new ModifyListener()
      {
        @Override
        public void modifyText(ModifyEvent e)
        {
          handleTextModify(e);
        }
      });
      texts[i].addVerifyListener(new VerifyListener()
      {
        @Override
        public void verifyText(VerifyEvent e)
        {
          handleTextVerify(e);
        }
      });
    }

    return dialogArea;
  }

  @Override
  protected void okPressed()
  {
    // Read here on the UI thread, because the runnable below runs on another thread and SWT
    // widgets may only be read on the UI thread.
    final String serialNumber = getSerialNumber();

    try
    {
      // fork true runs activation off the UI thread under the window's progress monitor;
      // cancelable true lets the user cancel, which arrives here as InterruptedException.
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(
        true, true, new IRunnableWithProgress()
        {
          public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
          {
            try
            {
              ApplicationPlugin.getDefault().getLicenseManager().activate(
                serialNumber, monitor);
            }
            catch (CoreException ce)
            {
              // Wrapping carries the checked CoreException out through run's signature; it is
              // unwrapped in the catch below.
              throw new InvocationTargetException(ce);
            }
          }
        });
    }
    catch (InvocationTargetException ite)
    {
      // The cause is logged and its message shown in the title area, and the return keeps the
      // dialog open so the serial can be corrected and retried.
      Throwable cause = ite.getCause();
      ApplicationPlugin.getDefault().log(cause);
      setErrorMessage(cause.getMessage());
      return;
    }
    catch (InterruptedException ie)
    {
      // A cancelled activation leaves the dialog open with no error message.
      return;
    }

    // Reached only when activation returned normally; closes the dialog with the OK return code.
    super.okPressed();
  }

  private void buyPressed()
  {
    try
    {
      IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
      browser.openURL(new URL("http://www.vendor.example/buy"));
    }
    catch (PartInitException e)
    {
      ApplicationPlugin.getDefault().log(e);
      // Failure to open the browser is logged and reported under the product's name; the dialog
      // itself stays open.
      ErrorDialog.openError(getShell(), Platform.getProduct().getName(), e.getLocalizedMessage(), e.getStatus());
    }
    catch (MalformedURLException e)
    {
      // not possible
      throw new RuntimeException(e);
    }
  }

  private int computeTextWidth(Text text)
  {
    // With a limit of 4 this measures "WWWW" in the box's font, using a wide glyph so any four
    // allowed characters fit.
    return FontUtils.getTextWidth(StringUtils.repeat("W", text.getTextLimit()), text.getFont());
  }

  private Label createLabel(Composite parent, int style, String text)
  {
    Label label = new Label(parent, style);
    label.setText(text);
    return label;
  }

  private Text createText(Composite parent, int style, int textLimit)
  {
    final Text text = new Text(parent, style);
    text.setTextLimit(textLimit);
    // Selecting everything on focus means typing after an automatic focus move replaces a full box
    // instead of being blocked by its limit.
    text.addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
        ((Text) e.widget).selectAll();
      }
    });
    return text;
  }

  private String getSerialNumber()
  {
    String[] args = new String[texts.length];
    for (int i = 0, length = args.length; i < length; ++i)
    {
      args[i] = texts[i].getText();
    }

    // Empty boxes leave empty groups, e.g. "SEAG----", which fails the pattern and keeps OK
    // disabled.
    return MessageFormat.format("SEAG-{0}-{1}-{2}-{3}", args);
  }

  final void handleTextKeyPressed(KeyEvent event)
  {
    Text text = (Text) event.widget;
    int textIndex = ArrayUtils.indexOf(texts, text);

    switch (event.keyCode)
    {
      case SWT.ARROW_LEFT:
        // Left arrow at caret 0 jumps to the previous box; the first box has none, so it stays.
        if (textIndex > 0 && text.getCaretPosition() == 0)
        {
          texts[textIndex - 1].setFocus();
        }
        break;

      case SWT.ARROW_RIGHT:
        // Right arrow at the end of the text jumps to the next box; the last box stays.
        if (textIndex < texts.length - 1 && text.getCaretPosition() == text.getCharCount())
        {
          texts[textIndex + 1].setFocus();
        }
        break;
    }
  }

  private void handleTextModify(ModifyEvent event)
  {
    Text text = (Text) event.widget;
    int textIndex = ArrayUtils.indexOf(texts, text);
    int textLength = text.getText().length();
    // Emptying a box moves back and filling it to its limit moves forward, so 16 typed characters
    // run across all four boxes; box 0 never moves back and box 3 never moves forward.
    if (textIndex > 0 && textLength == 0)
    {
      texts[textIndex - 1].setFocus();
    } else if (textIndex < texts.length - 1 && textLength == text.getTextLimit())
    {
      texts[textIndex + 1].setFocus();
    }

    // Checked again on every change, including the setText calls made when a paste is split.
    getButton(OK).setEnabled(serialNumberPattern.matcher(getSerialNumber()).matches());
  }

  private void handleTextVerify(VerifyEvent event)
  {
    // event.text is what SWT will insert, so uppercasing it here stores only capital letters, as
    // the pattern requires.
    event.text = StringUtils.upperCase(event.text);

    // a complete pasted serial number is split across all fields
    Matcher matcher = serialNumberPattern.matcher(event.text);
    // A typed character or partial paste does not match and is inserted normally. For a full
    // serial, the substrings skip the 5-character prefix plus hyphen and each later hyphen: 5–9,
    // 10–14, 15–19, 20–24.
    if (matcher.matches())
    {
      texts[0].setText(event.text.substring(5, 9));
      texts[1].setText(event.text.substring(10, 14));
      texts[2].setText(event.text.substring(15, 19));
      texts[3].setText(event.text.substring(20, 24));

      texts[3].setFocus();
      // The caret is placed after the last character, so the pasted groups are not left selected.
      texts[3].setSelection(texts[3].getCharCount(), texts[3].getCharCount());

      // Cancels inserting the whole pasted string into the box that received it, which would also
      // overflow its four-character limit.
      event.doit = false;
    }
  }
}
