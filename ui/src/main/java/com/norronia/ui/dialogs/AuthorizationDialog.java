/*
 * A title-area dialog that collects a user name, a password and a remember-password flag. Each
 * value has a field that seeds its widget when createDialogArea builds it. Modify and selection
 * listeners then copy each edit back into that field, so the getters stay valid after the dialog
 * closes. The setters write to the widget while it is shown and to the field otherwise, so callers
 * may call them before or after opening.
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.controls.Spacer;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AuthorizationDialog extends TitleAreaDialog implements IDialogConstants {
	// Variables
	private String message;
	/**
	 * After the text widget exists, this mirrors it through the modify listener; it stays null if
	 * never set before opening.
	 */
	private String password;
	private Text passwordText;
	boolean rememberPassword;
	Button rememberPasswordButton;
	private String title;
	private String userName;
	private Text userNameText;

	/**
	 * Kept in fields because the title area they fill exists only once createContents has run.
	 */
	public AuthorizationDialog(final Shell parentShell, String newTitle, String newMessage) {
		super(parentShell);
		
		title = newTitle;
		message = newMessage;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	/**
	 * When the widget is shown, setText fires the modify listener, which updates the field; a null
	 * argument becomes "" there. Otherwise the value waits in the field until createDialogArea
	 * loads it.
	 */
	public void setPassword(String newValue) {
		if (WidgetUtils.isVisualized(passwordText)) {
			passwordText.setText(StringUtils.defaultString(newValue));
		}
		else {
			password = newValue;
		}
	}

	/**
	 * While the check box is shown, the value goes to the widget; otherwise it is stored for
	 * createDialogArea to apply.
	 */
	public void setRememberPassword(boolean newValue) {
		if (WidgetUtils.isVisualized(rememberPasswordButton)) {
			rememberPasswordButton.setSelection(newValue);
		}
		else {
			rememberPassword = newValue;
		}
	}

	public void setUserName(String newValue) {
		if (WidgetUtils.isVisualized(userNameText)) {
			userNameText.setText(StringUtils.defaultString(newValue));
		}
		else {
			userName = newValue;
		}
	}

	/*
	 * @see Window#configureShell(Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText("Authorization");
	}

	/*
	 * @see Window#createContents(Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {
		Control contents = super.createContents(parent);

		// Must come after super.createContents, which builds the title area these calls write
		// into.
		setTitle(title);
		setMessage(message);

		return contents;
	}

	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		Composite panel = new Composite(dialogArea, SWT.NONE);
		panel.setLayoutData(
			new GridData(GridData.FILL_BOTH));
		// Two columns, so each label sits left of its control.
		panel.setLayout(
			LayoutUtils.createGridLayout(
				/* numColumns = */ 2,
				/* makeColumnsEqualWidth = */ false,
				/* marginWidth = */ convertHorizontalDLUsToPixels(7),
				/* marginHeight = */ convertVerticalDLUsToPixels(7),
				/* horizontalSpacing = */ convertHorizontalDLUsToPixels(4),
				/* verticalSpacing = */ convertVerticalDLUsToPixels(4)));
		
		Label userNameLabel = new Label(panel, SWT.LEFT);
		userNameLabel.setText("&User name:");
		
		userNameText = new Text(panel, SWT.BORDER | SWT.SINGLE);
		// defaultString turns a null field into "", since SWT rejects null text. The listener is
		// attached afterward, so this initial value does not pass back through it.
		userNameText.setText(StringUtils.defaultString(userName));
		userNameText.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		userNameText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					userName = userNameText.getText();
				}
			});
		userNameText.addFocusListener(
			new FocusListener()
			{
				// Selecting all on focus lets typing replace the whole existing value.
				public void focusGained(FocusEvent e) { userNameText.selectAll(); }
				public void focusLost(FocusEvent e)   { userNameText.clearSelection(); }
			});

		Label passwordLabel = new Label(panel, SWT.LEFT);
		passwordLabel.setText("&Password:");

		passwordText = new Text(panel, SWT.BORDER | SWT.SINGLE);
		// Masks the typed characters while the field still holds the plain text.
		passwordText.setEchoChar('*');
		passwordText.setText(StringUtils.defaultString(password));
		passwordText.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		passwordText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					password = passwordText.getText();
				}
			});
		passwordText.addFocusListener(
			new FocusListener()
			{
				public void focusGained(FocusEvent e) { passwordText.selectAll(); }
				public void focusLost(FocusEvent e)   { passwordText.clearSelection(); }
			});

		new Spacer(panel, SWT.NONE);
		
		rememberPasswordButton = new Button(panel, SWT.CHECK);
		rememberPasswordButton.setSelection(rememberPassword);
		rememberPasswordButton.setText("&Remember password");
		rememberPasswordButton.addSelectionListener(
			new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					rememberPassword = rememberPasswordButton.getSelection();
				}
			});
		
		// A known user name, for example one remembered from earlier, sends focus straight to the
		// password; a blank or null name focuses the user name field.
		if (StringUtils.isBlank(userName)) {
			userNameText.setFocus();
		}
		else {
			passwordText.setFocus();
		}

		return dialogArea;
	}
}
