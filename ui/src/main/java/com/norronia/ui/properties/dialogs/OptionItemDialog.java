/*
 * Shows a resizable title-area dialog with single-line fields for an item's label and value. It
 * opens in add mode with a fresh empty OptionItem when given none, and in edit mode otherwise.
 * Each edit marks the dialog changed and reruns validation, which sets the error message and
 * enables OK only after an edit with no errors. On a valid OK the field texts are written into the
 * OptionItem, which callers read through getOptionItem.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.ui.util.IValidator;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.ValidatorResult;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OptionItemDialog extends TitleAreaDialog
{
	private Text labelText;
	private boolean optionChanged = false;
	private OptionItem optionItem;
	private String shellTitle;
	private String title;
	private Text valueText;
	private IValidator valueValidator;

	public OptionItemDialog(Shell parentShell)
	{
		this(parentShell, null, null);
	}

	public OptionItemDialog(Shell parentShell, IValidator valueValidator)
	{
		this(parentShell, null, valueValidator);
	}

	public OptionItemDialog(Shell parentShell, OptionItem optionItem)
	{
		this(parentShell, optionItem, null);
	}

	public OptionItemDialog(Shell parentShell, OptionItem optionItem, IValidator valueValidator)
	{
		super(parentShell);

		// Because a null item is replaced here and the field is not reassigned elsewhere,
		// getOptionItem never returns null.
		if(null == optionItem)
		{
			shellTitle = "Add Item"; //$NON-NLS-1$
			this.optionItem = new OptionItem();
		}
		else
		{
			shellTitle = "Edit Item"; //$NON-NLS-1$
			this.optionItem = optionItem;
		}

		title = "List Item"; //$NON-NLS-1$

		this.valueValidator = valueValidator;

		// Adds resizing to the default shell style rather than replacing it.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public OptionItem getOptionItem()
	{
		return optionItem;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TrayDialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(shellTitle);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent)
	{
		// The title is set after super.createContents, because that call builds the title area it
		// is shown in.
		Control contents = super.createContents(parent);

		// Set the title.
		setTitle(title);

		return contents;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(dialogArea, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns pair each label with its text field. The top margin is set separately and
		// the bottom margin is zeroed.
		GridLayout layout = LayoutUtils.createGridLayout(2, false,
				LayoutConstants.getMargins().x, 0, LayoutConstants.getSpacing().x,
				LayoutConstants.getSpacing().y);
		layout.marginTop = LayoutConstants.getMargins().y;
		layout.marginBottom = 0;
		composite.setLayout(layout);
		composite.setFont(parent.getFont());

		createEditors(composite);

		return dialogArea;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed()
	{
		// Validation runs again here because nothing runs it on open, so OK starts enabled.
		// Pressing it before any edit disables OK and returns, which keeps the dialog open.
		updateMessages();
		if (!getButton(IDialogConstants.OK_ID).getEnabled()) {
			return;
		}

		// Texts are copied into the item only on a valid OK, so Cancel leaves the item unchanged.
		getOptionItem().setLabel(labelText.getText());
		getOptionItem().setValue(valueText.getText());
		super.okPressed();
	}

	private void createEditors(Composite parent)
	{
		// label
		createLabel(parent, SWT.LEFT, "&Label:"); //$NON-NLS-1$
		labelText = createText(parent,
				SWT.SINGLE | SWT.BORDER,
				getOptionItem().getLabel());

		// value
		createLabel(parent, SWT.LEFT, "&Value:"); //$NON-NLS-1$
		valueText = createText(parent,
				SWT.SINGLE | SWT.BORDER,
				getOptionItem().getValue());
		// The value field accepts at most 256 characters.
		valueText.setTextLimit(256);
	}

	private final Label createLabel(Composite parent, int style, String text)
	{
		Label label = new Label(parent, style);
		label.setText(text);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		return label;
	}

	private final Text createText(Composite parent, int style, String value)
	{
		Text text = new Text(parent, style);
		// defaultString shows a null label or value as an empty field. The listener is added after
		// this, so the initial fill does not count as a change.
		text.setText(StringUtils.defaultString(value));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e)
			{
				// Any modification counts as a change, even one that restores the original text.
				optionChanged = true;
				updateMessages();
			}
		});

		return text;
	}

	private void updateMessages()
	{
		String errorMessage = "";	//$NON-NLS-1$

		// Messages are joined with newlines. For example, two empty fields give two lines, plus a
		// third if the validator rejects the empty value.
		if(StringUtils.isEmpty( this.labelText.getText() ))
		{
			errorMessage = "The item label cannot be blank."; //$NON-NLS-1$
		}
		if(StringUtils.isEmpty( this.valueText.getText() ))
		{
			if(StringUtils.isNotEmpty( errorMessage ))
			{
				errorMessage += "\n"; //$NON-NLS-1$
			}

			errorMessage += "The item value cannot be blank."; //$NON-NLS-1$
		}

		if(null != valueValidator)
		{
			// The validator checks only the value text, and it runs even when that text is empty.
			ValidatorResult result = valueValidator.validate(valueText.getText());

			if(!result.isValid())
			{
				if(StringUtils.isNotEmpty(errorMessage))
				{
					errorMessage += "\n"; //$NON-NLS-1$
				}

				errorMessage += result.getMessage();
			}
		}

		// An empty message clears the error area through null.
		if ( StringUtils.isEmpty( errorMessage ) )
			this.setErrorMessage( null );
		else
			this.setErrorMessage( errorMessage );

		/*
		 * Finally, update the button enable state.
		 */
		Button okButton = getButton( IDialogConstants.OK_ID );
		// getButton yields null if the button bar has not been created yet.
		if ( null != okButton )
		{
			// OK needs both at least one edit since opening and an empty error message.
			okButton.setEnabled( this.optionChanged && StringUtils.isEmpty( errorMessage ) );
		}
	}

}
