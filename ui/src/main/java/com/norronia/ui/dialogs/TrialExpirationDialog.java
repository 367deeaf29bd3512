/*
 * Shows the trial dialog with a logo, the days left in the trial and three actions laid out inside
 * the dialog area instead of the standard button bar. Continue, and closing the window, end the
 * dialog through okPressed. Unlock opens RegisterSoftwareDialog and closes this dialog with OK
 * only if registration returns OK. Buy Now opens the purchase page in an external browser and
 * leaves this dialog open.
 */
package com.norronia.ui.dialogs;

import com.ibm.icu.text.MessageFormat;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.util.LayoutUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class TrialExpirationDialog extends Dialog implements IApplicationConstants, IDialogConstants
{

  public TrialExpirationDialog(IShellProvider parentShell)
  {
    super(parentShell);
  }

  public TrialExpirationDialog(Shell shell)
  {
    super(shell);
  }

  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText("Trial Expiration");
    // Closing the window runs the same path as Continue, so a close is handled as continuing the
    // trial.
    newShell.addShellListener(new ShellAdapter()
    {
      @Override
      public void shellClosed(ShellEvent e)
      {
        continuePressed();
      }
    });
  }

  protected Control createButtonBar(Composite parent)
  {
    // Replaces the standard bar with a spacer, so the three buttons built in createDialogArea are
    // the only actions.
    return new Spacer(parent, SWT.NONE);
  }

  protected void createButtonsForButtonBar(Composite parent)
  {
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite dialogArea = (Composite) super.createDialogArea(parent);

    dialogArea.setLayout(LayoutUtils.createGridLayout(convertHorizontalDLUsToPixels(7),
      convertVerticalDLUsToPixels(7), convertHorizontalDLUsToPixels(4), convertVerticalDLUsToPixels(8)));

    Label logoLabel = new Label(dialogArea, SWT.CENTER);
    logoLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_LOGO"));
    logoLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

    Label seperatorLabel = new Label(dialogArea, SWT.HORIZONTAL | SWT.SEPARATOR);
    seperatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    Label messageLabel = new Label(dialogArea, SWT.CENTER);
    // The day count comes from the plugin and the 30 is fixed text, e.g. a count of 12 reads "12
    // Day(s) Left of your 30 Day Trial".
    messageLabel.setText(MessageFormat.format("{0} Day(s) Left of your 30 Day Trial",
      new Object[] {new Integer(ApplicationPlugin.getDefault().getDaysTillTrialExpiration())}));
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    final Composite buttonBar = new Composite(dialogArea, SWT.NONE);
    buttonBar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    // Two columns pair each icon label with its button, so the three actions stack as rows.
    buttonBar.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
      convertHorizontalDLUsToPixels(4), convertVerticalDLUsToPixels(4)));

    Label continueIconLabel = new Label(buttonBar, SWT.LEFT);
    continueIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_CONTINUE_ICON"));
    continueIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

    Button continueButton = new Button(buttonBar, SWT.LEFT | SWT.PUSH);
    continueButton.setImage(ApplicationImages.getImage("IMG_TRIAL_CONTINUE"));
    continueButton.setText("&Continue Trial");
    continueButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        continuePressed();
      }
    });
    GridData continueButtonGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // The width is at least 61 dialog units, or the button's preferred width plus 4 pixels if that
    // is wider. The same rule on all three buttons gives them a common minimum width.
    continueButtonGridData.widthHint = Math.max(convertHorizontalDLUsToPixels(61),
      continueButton.computeSize(-1, -1, true).x + 4);
    continueButton.setLayoutData(continueButtonGridData);

    Label unlockIconLabel = new Label(buttonBar, SWT.LEFT);
    unlockIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_UNLOCK_ICON"));
    unlockIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

    Button unlockButton = new Button(buttonBar, SWT.LEFT | SWT.PUSH);
    unlockButton.setImage(ApplicationImages.getImage("IMG_TRIAL_UNLOCK"));
    unlockButton.setText("&Unlock");
    unlockButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        unlockPressed();
      }
    });
    GridData unlockButtonGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    unlockButtonGridData.widthHint = Math.max(convertHorizontalDLUsToPixels(61),
      unlockButton.computeSize(-1, -1, true).x + 4);
    unlockButton.setLayoutData(unlockButtonGridData);

    Label buyIconLabel = new Label(buttonBar, SWT.LEFT);
    buyIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_BUY_ICON"));
    buyIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

    Button buyButton = new Button(buttonBar, SWT.LEFT | SWT.PUSH);
    buyButton.setImage(ApplicationImages.getImage("IMG_TRIAL_BUY"));
    buyButton.setText("&Buy Now");
    buyButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        buyPressed();
      }
    });
    GridData buyButtonGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    buyButtonGridData.widthHint = Math.max(convertHorizontalDLUsToPixels(61),
      buyButton.computeSize(-1, -1, true).x + 4);
    buyButton.setLayoutData(buyButtonGridData);
    // Enter activates Continue, and focus starts there.
    getShell().setDefaultButton(continueButton);
    continueButton.setFocus();

    return dialogArea;
  }

  /**
   * Opens the purchase page the same way RegisterSoftwareDialog does; errors are logged and shown,
   * and the dialog stays open either way.
   */
  final void buyPressed()
  {
    try
    {
      IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
      browser.openURL(new URL("http://www.vendor.example/buy"));
    }
    catch (PartInitException e)
    {
      ApplicationPlugin.getDefault().log(e);
      ErrorDialog.openError(getShell(), Platform.getProduct().getName(), e.getLocalizedMessage(), e.getStatus());
    }
    catch (MalformedURLException e)
    {
      // not possible
      throw new RuntimeException(e);
    }
  }

  final void continuePressed()
  {
    // Closes with the OK return code, the same result a successful unlock gives.
    okPressed();
  }

  final void unlockPressed()
  {
    // Opened modally on this dialog's shell; a cancelled registration leaves the trial dialog
    // open.
    final Dialog dialog = new RegisterSoftwareDialog(getShell());
    if (dialog.open() == Window.OK)
    {
      okPressed();
    }
  }
}
