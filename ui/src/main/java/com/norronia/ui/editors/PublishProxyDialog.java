package com.norronia.ui.editors;

import com.norronia.core.model.PublishSettings;
import com.norronia.core.net.ProxyType;
import com.norronia.ui.util.HostnameValidator;
import com.norronia.ui.util.LayoutUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the proxy the form is published through: its type (HTTP or SOCKS5),
 * host and port, kept in the {@link PublishSettings} when OK is pressed.
 */
public class PublishProxyDialog extends TitleAreaDialog {
	
	/**
	 * Highest TCP port; its length also sets the port field's text limit to five characters.
	 */
	private static final int MAX_PORT = 65535;
	
	/**
	 * Order of the type combo entries; okPressed maps the selected index back through this array,
	 * so the two must stay in step.
	 */
	private static final ProxyType[] PROXY_TYPES = new ProxyType[] { ProxyType.HTTP, ProxyType.SOCKS5 };
	
	private String message;
	
	private Text proxyHostText;
	
	private Text proxyPortText;
	
	private Combo proxyTypeCombo;
	
	private PublishSettings publishSettings;
	
	private String title;
	
	/**
	 * Creates the dialog.
	 * 
	 * @param parentShell the parent shell
	 * @param publishSettings the publish settings whose proxy is edited
	 * @param title the title of the dialog
	 * @param message the message of the dialog
	 */
	public PublishProxyDialog(Shell parentShell, PublishSettings publishSettings, String title, String message) {
		super(parentShell);
		Assert.isLegal(publishSettings != null, "The argument \"publishSettings\" cannot be null");
		this.publishSettings = publishSettings;
		this.title = title;
		this.message = message;
	}
	
	/** {@inheritDoc} */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	/** {@inheritDoc} */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		setTitle(title);
		setMessage(message);
		// Runs once the buttons exist, so OK starts enabled only if the stored host and port
		// already pass validation.
		getButton(IDialogConstants.OK_ID).setEnabled(validate() == null);
		return contents;
	}
	
	/** {@inheritDoc} */
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		Composite panel = new Composite(dialogArea, SWT.NONE);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setLayout(LayoutUtils.createGridLayout(2, false, convertHorizontalDLUsToPixels(7),
				convertVerticalDLUsToPixels(7), convertHorizontalDLUsToPixels(4), convertVerticalDLUsToPixels(4)));
		ModifyListener modifyListener = new ModifyListener() {
			
			public void modifyText(ModifyEvent event) {
				handleModify();
			}
			
		};
		
		Label proxyTypeLabel = new Label(panel, SWT.LEFT);
		proxyTypeLabel.setText("&Type:");
		proxyTypeCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (int i = 0; i < PROXY_TYPES.length; i++) {
			proxyTypeCombo.add(PROXY_TYPES[i].getName());
			// Preselects the stored type by identity.
			if (PROXY_TYPES[i] == publishSettings.getProxyType()) {
				proxyTypeCombo.select(i);
			}
		}
		proxyTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label proxyHostLabel = new Label(panel, SWT.LEFT);
		proxyHostLabel.setText("&Host:");
		proxyHostText = new Text(panel, SWT.BORDER | SWT.SINGLE);
		proxyHostText.setText(StringUtils.defaultString(publishSettings.getProxyHost()));
		proxyHostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyHostText.addModifyListener(modifyListener);
		
		Label proxyPortLabel = new Label(panel, SWT.LEFT);
		proxyPortLabel.setText("&Port:");
		proxyPortText = new Text(panel, SWT.BORDER | SWT.SINGLE);
		// Five characters is the length of "65535"; values such as 99999 still fit and are
		// rejected by validate.
		proxyPortText.setTextLimit(String.valueOf(MAX_PORT).length());
		// A port of zero or less counts as unset and leaves the field empty, which keeps OK
		// disabled until a port is typed.
		if (publishSettings.getProxyPort() > 0) {
			proxyPortText.setText(String.valueOf(publishSettings.getProxyPort()));
		}
		proxyPortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		proxyPortText.addModifyListener(modifyListener);
		
		proxyHostText.setFocus();
		return dialogArea;
	}
	
	/**
	 * Keeps the proxy type, host and port in the publish settings.
	 */
	protected void okPressed() {
		publishSettings.setProxyType(PROXY_TYPES[proxyTypeCombo.getSelectionIndex()]);
		publishSettings.setProxyHost(proxyHostText.getText());
		// OK is enabled only while validate has accepted the port text, so it parses here.
		publishSettings.setProxyPort(Integer.parseInt(proxyPortText.getText()));
		super.okPressed();
	}
	
	/**
	 * Shows the first error in the title area and enables OK only when there is none.
	 */
	private void handleModify() {
		String errorMessage = validate();
		setErrorMessage(errorMessage);
		getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
	}
	
	/**
	 * Returns the message for the first invalid field, host before port, or null when both are
	 * acceptable.
	 */
	private String validate() {
		String proxyHost = proxyHostText.getText();
		if (StringUtils.isBlank(proxyHost) || !HostnameValidator.INSTANCE.validate(proxyHost).isValid()) {
			return "Please specify a valid host name of the proxy server.";
		}
		// Empty or non-numeric text gives 0, e.g. "abc", and so fails the range check below.
		int proxyPort = NumberUtils.toInt(proxyPortText.getText());
		if (proxyPort < 1 || proxyPort > MAX_PORT) {
			return "Please specify a port of the proxy server between 1 and 65535.";
		}
		return null;
	}
	
}
