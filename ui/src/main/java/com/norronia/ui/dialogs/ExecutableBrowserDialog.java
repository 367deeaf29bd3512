/*
 * Adds or edits an ExecutableBrowser's name, application path and parameters in a title-area
 * dialog. The one-argument constructor starts from a new browser and the two-argument one edits a
 * given browser. The text fields are seeded from that browser before their listeners are attached.
 * Each edit then reruns validation, shows the first error in the title area and enables OK only
 * when the name is not blank and the application path exists. OK starts disabled. Only okPressed
 * copies the texts back into the browser that getBrowser returns, so a cancel leaves it unchanged.
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.browser.ExecutableBrowser;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.util.LayoutUtils;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExecutableBrowserDialog extends TitleAreaDialog {
	// Variables
	private Text applicationText;
	/**
	 * The object being edited; it is written only when OK is pressed.
	 */
	private ExecutableBrowser browser;
	private Text nameText;
	private Text parametersText;
	/**
	 * Used both as the window text and as the title-area heading.
	 */
	private String title;

	/**
	 * Construct a new instance.
	 */
	public ExecutableBrowserDialog(final Shell parentShell)
	{
		super(parentShell);

		browser = new ExecutableBrowser();
		title =  "Add Browser";
	}

	/**
	 * Construct a new instance.
	 */
	public ExecutableBrowserDialog(
		final Shell parentShell,
		final ExecutableBrowser theBrowser)
	{
		super(parentShell);
		// Assert.isLegal throws IllegalArgumentException when the condition is false.
		Assert.isLegal(theBrowser != null, "The argument \"browser\" cannot be null");

		browser = theBrowser;
		title =  "Edit Browser";
	}

	// Accessing
	
	/**
	 * Answer the browser.
	 */
	public ExecutableBrowser getBrowser()
	{
		return browser;
	}

	// Opening
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/**
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(final Composite parent)
	{
		Control contents = super.createContents(parent);

		setTitle(title);
		setMessage("Please enter the name and application of the Web browser.");
		// super.createContents has already built the button bar, so getButton returns the OK
		// button here. No modify event has fired yet, so OK stays disabled until a field is
		// edited, even when editing a browser whose values are already valid.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		
		return contents;
	}

	/**
	 * Create the top level control for this dialog.
	 */
	protected Control createDialogArea(final Composite parent)
	{
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		//*****************************
		// Main panel
		//*****************************

		Composite container = new Composite(dialogArea, SWT.NULL);
		container.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		// Three columns: label, text field, and a third column used by the Browse button; the name
		// and parameter fields span the last two.
		container.setLayout(
			LayoutUtils.createGridLayout(
				3, // numColumns
				false, // makeColumnsEqualWidth
				convertHorizontalDLUsToPixels(7), // marginWidth
				convertVerticalDLUsToPixels(7), // marginHeight
				convertHorizontalDLUsToPixels(4), // horizontalSpacing
				convertVerticalDLUsToPixels(4))); //verticalSpacing

		Label nameLabel = new Label(container, SWT.LEFT);
		nameLabel.setText("&Name:");
		
		nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// Set before the listener is added. A modify event fired now would call getButton before
		// the button bar exists.
		nameText.setText(StringUtils.defaultString(browser.getName()));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		nameText.setLayoutData(gridData);
		nameText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					nameModified();
				}
			});

		Label applicationLabel = new Label(container, SWT.LEFT);
		applicationLabel.setText("&Application:");
		
		applicationText = new Text(container, SWT.BORDER | SWT.SINGLE);
		applicationText.setText(StringUtils.defaultString(browser.getApplication()));
		applicationText.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));
		applicationText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					applicationModified();
				}
			});

		Button browse = new Button(container, SWT.PUSH);
		browse.setText("B&rowse...");
		// FILL_VERTICAL stretches the button to the row height, and the width hint keeps it at 61
		// dialog units wide.
		gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = convertHorizontalDLUsToPixels(61);
		browse.setLayoutData(
			gridData);
		browse.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					browsePressed();
				}
			});

		Label parametersLabel = new Label(container, SWT.LEFT);
		parametersLabel.setText("&Parameters:");
		
		parametersText = new Text(container, SWT.BORDER | SWT.SINGLE);
		parametersText.setText(StringUtils.defaultString(browser.getParameters()));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		parametersText.setLayoutData(gridData);
		parametersText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent event) {
					nameModified();
				}
			});
		
		new Spacer(container, SWT.NONE);
		
		Label example = new Label(container, SWT.LEFT | SWT.WRAP);
		// Only guidance text; this dialog does no substitution of the placeholder.
		example.setText("Example: -url %URL%\n(Use %URL% to include the URL)");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		example.setLayoutData(
			gridData);
		
		return dialogArea;
	}

	/**
	 * Notification the user has selected the ok button.
	 */
	@Override
	protected void okPressed()
	{
		// The browser is updated only here, so cancelling the dialog leaves the passed-in browser
		// unchanged.
		browser.setName(nameText.getText());
		browser.setApplication(applicationText.getText());
		browser.setParameters(parametersText.getText());
		
		super.okPressed();
	}

	// Events

	private void applicationModified()
	{
		// Checks the application first and then the name, so only one error shows at a time. For
		// example, with a blank name and a missing file, typing in this field shows "The
		// application does not exist."
		String message = validateApplication();
		
		if (message == null) {
			message = validateName();
		}
		
		setErrorMessage(message);
		
		Button okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(message == null);
	}

	final void browsePressed() {
		// The filter lists only .exe files. open returns null when the user cancels, which leaves
		// the field unchanged.
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterNames(new String[]{  "Executable Files" });
		dialog.setFilterExtensions(new String[] {"*.exe"});
		String filename = dialog.open();
		if (filename != null) {
			// setText fires the application modify listener, so the chosen file is validated at
			// once.
			applicationText.setText(filename);
		}
	}

	private void nameModified()
	{
		// Mirror of applicationModified with the order reversed, so the name error wins when both
		// checks fail.
		String message = validateName();
		
		if (message == null) {
			message = validateApplication();
		}
		
		setErrorMessage(message);
		
		Button okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(message == null);
	}

	private String validateApplication()
	{
		String message = null;
		
		String application = applicationText.getText();
		// isBlank treats null, "" and whitespace-only text alike.
		if (StringUtils.isBlank(application)) {
			message = "The application cannot be blank.";
		}
		else if (!new File(application).exists()) {
			message =  "The application does not exist.";
		}
		
		return message;
	}

	private String validateName()
	{
		String message = null;
		
		if (StringUtils.isBlank(nameText.getText())) {
			message = "The name cannot be blank.";
		}
		
		return message;
	}
}
