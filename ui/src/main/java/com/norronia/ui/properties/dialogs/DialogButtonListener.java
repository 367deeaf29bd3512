package com.norronia.ui.properties.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DialogButtonListener extends SelectionAdapter {

	final BorderDialog dialog;

	/**
	 * Constructs the SelectionListener for the given BorderDialog
	 *
	 * @param dialog_ - The dialog for which this listener is being created
	 */
	DialogButtonListener(BorderDialog dialog_) {
		this.dialog = dialog_;
	}

	@SuppressWarnings("synthetic-access")
	public void widgetSelected(SelectionEvent event) {
		// Each button's data must hold an Integer id. Any other data fails this cast, and null
		// data throws.
		this.dialog.buttonPressed(((Integer)event.widget.getData()).intValue());
	}

}
