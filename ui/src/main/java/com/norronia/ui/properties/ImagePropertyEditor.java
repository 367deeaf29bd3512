/*
 * Lets the user pick an image file for an Image-typed property of a model object, or clear that
 * property. The selection path first decodes the file with SWT to check it is readable. It then
 * rereads the raw bytes into a new Image model value and applies it through the command helpers
 * inherited from the base editor. The push button and the arrow's pop-up menu share the same
 * listeners. The button face is refreshed from the property value whenever it changes.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.graphics.Image;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A property editor for image objects.
 *
 */
public class ImagePropertyEditor extends
		AbstractModelObjectPropertyEditor implements IApplicationConstants {

	/**
	 * One preference store is shared by every instance, fetched once when the class is loaded; it
	 * holds the flag that hides the image-size reminder.
	 */
	private static IPreferenceStore preferenceStore = ApplicationPlugin
			.getDefault().getPreferenceStore();

	private Listener selectImageListener = new Listener() {
		public void handleEvent(Event event) {
			FileDialog dialog = new FileDialog(ImagePropertyEditor.this
					.getControl().getShell(), SWT.OPEN);

			dialog.setFilterNames(new String[] { "Image Files" });
			dialog.setFilterExtensions(new String[] { "*.jpg;*.png;*.gif;*.ico;*.tiff;*.bmp" });
			// A null path means the dialog was cancelled, so nothing is changed.
			String path = dialog.open();

			if (path == null) {
				return;
			}

			try {
				// Decoding fails here with SWTException before any model change, so an unreadable
				// file never reaches the command stack.
				tryToLoadImage(path);

				{
					// The file is opened a second time because the check above closed its stream;
					// the model stores the raw file bytes, not the decoded SWT image.
					InputStream input = new FileInputStream(path);

					try {
						Image image = new Image(IOUtils
								.toByteArray(input));

						// The command runs only if the base editor accepts the new value.
						if (canExecuteCommand(image)) {
							executeCommand(image);
						}
					} catch (IOException e) {
						// ignore
					} finally {
						IOUtils.closeQuietly(input);
					}
				}

				// The reminder is skipped only when the stored flag equals "always", which the
				// dialog's toggle saves under the same key.
				if (!"always".equals(preferenceStore.getString("com.norronia.ui.preferences.doNotShowImageInfo"))) {
					MessageDialogWithToggle
							.openInformation(
									ImagePropertyEditor.this.getControl().getShell(),
									Platform.getProduct().getName(),
									"Remember: You are creating a web-based form. Your images should be 72 dpi with a file size of less than 500kb. Larger image sizes make for longer download times for your page.",
									"Don't show this info again", false,
									preferenceStore,
									"com.norronia.ui.preferences.doNotShowImageInfo"); //$NON-NLS-1$
				}
			} catch (FileNotFoundException e) {
				// Reached when the path does not name a readable file, either in the check or in
				// the second open.
				MessageDialog
						.openError(
								ImagePropertyEditor.this.getControl().getShell(),
								Platform.getProduct().getName(),
								MessageFormat
										.format(
												"The selected image file ''{0}'' does not exist.",
												new String[] { path }));
			} catch (SWTException e) {
				// Reached when SWT cannot decode the file's contents as an image.
				MessageDialog
						.openError(
								ImagePropertyEditor.this.getControl().getShell(),
								Platform.getProduct().getName(),
								MessageFormat
										.format(
												"{0} is unnable to load an image from the file ''{1}''.",
												new String[] {
														Platform.getProduct().getName(),
														path }));
			}
		}
	};

	private Listener clearImageListener = new Listener() {
		public void handleEvent(Event event) {
			// Passing null asks the base editor to clear the property, again only if it allows the
			// change.
			if (canExecuteCommand(null)) {
				executeCommand(null);
			}
		}
	};

	private Button imageButton;

	private Composite panel;

	/**
	 * Creates a new Image Property Editor.
	 * 
	 * @param modelObject
	 *            The model object whose property is to be edited.
	 * @param propertyName
	 *            The property name.
	 * @param commandStack
	 *            The command stack.
	 * @param propertyLabel
	 *            The property label.
	 */
	public ImagePropertyEditor(IModelObject modelObject, String propertyName,
			CommandStack commandStack, String propertyLabel) {
		super(modelObject, propertyName, commandStack, propertyLabel);

		// Fails at construction unless the edited property's type is Image or a subtype, so the
		// listeners can assume Image values.
		Assert
				.isTrue(
						Image.class.isAssignableFrom(getPropertyType()),
						MessageFormat
								.format(
										"The property \"{0}\" must have Image type",
										getPropertyName()));
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// The base handling runs first. The button is updated only when isVisualized holds, since
		// imageButton exists only after createContents.
		super.propertyChange(event);

		if (isVisualized()) {
			updateImageControl();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createContents(Composite parent, int style) {
		// create panel
		panel = PropertyUtils.createComposite(parent, getToolkit());
		panel.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, 0, 0));

		// create button
		imageButton = PropertyUtils.createButton(panel, SWT.PUSH, ""); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.widthHint = 80;
		imageButton.setLayoutData(gridData);

		// create popup arrow
		Button buttonArrow = PropertyUtils.createButton(panel,
				SWT.ARROW | SWT.DOWN, "", getToolkit()); //$NON-NLS-1$
		buttonArrow.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// create buttons' menu
		final Menu menu = new Menu(panel);
		final MenuItem menuItemSelect = new MenuItem(menu, SWT.NONE);
		menuItemSelect.setText("Select...");
		// Makes "Select..." the menu's default item, matching what a plain click on the image
		// button does.
		menu.setDefaultItem(menuItemSelect);
		new MenuItem(menu, SWT.SEPARATOR);
		final MenuItem menuItemNone = new MenuItem(menu, SWT.NONE);
		menuItemNone.setText("Clear");
		// The same menu also serves as the panel's context menu.
		panel.setMenu(menu);
		buttonArrow.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				Rectangle rect = imageButton.getBounds();
				// Takes the bottom-left corner of the button's bounds, so the menu opens just
				// below the button. It is converted with toDisplay because Menu.setLocation
				// expects display coordinates.
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = imageButton.toDisplay(pt);
				menu.setLocation(pt.x, pt.y);
				menu.setVisible(true);
			}

		});

		// update button
		updateImageControl();

		// Listeners are hooked after the first updateImageControl, so building the face fires no
		// selection.
		WidgetUtils.hook(imageButton, SWT.Selection, selectImageListener);
		WidgetUtils.hook(menuItemSelect, SWT.Selection, selectImageListener);
		WidgetUtils.hook(menuItemNone, SWT.Selection, clearImageListener);

		return panel;
	}

	/**
	 * Decodes the whole file only to prove SWT can read it; the loaded data is discarded. A
	 * missing file throws FileNotFoundException and bad data throws SWTException, both handled by
	 * the caller.
	 */
	private void tryToLoadImage(String path) throws FileNotFoundException,
			SWTException {
		InputStream input = new FileInputStream(path);

		try {
			new ImageLoader().load(input);
		} finally {
			// The stream is closed whether or not decoding succeeded.
			IOUtils.closeQuietly(input);
		}
	}

	private void updateImageControl() {
		// With no value, the button shows a blank 32 by 10 swatch in its own background colour.
		// Otherwise it shows the text "<Image>" and no picture.
		if (getPropertyValue() == null) {
			imageButton.setText("");
			imageButton.setImage(PropertyUtils.createEmptyColorImage(imageButton
					.getDisplay(), imageButton.getBackground(), 32, 10));
		} else {
			imageButton.setImage(null);
			imageButton
					.setText("<Image>"); //$NON-NLS-1$
		}
	}
}
