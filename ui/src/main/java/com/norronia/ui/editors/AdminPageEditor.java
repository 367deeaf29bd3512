/*
 * Builds an editor page where the user configures an admin page for a form: which searchable
 * fields act as search terms, login credentials, notification email settings and a thank-you
 * redirect URL. The editor reads an AdminPageSettings from its input in init and listens to it, so
 * every setter call made by the widgets marks the editor dirty. createPartControl lays out four
 * sections around a draw2d preview (AdministrationPageFigure) hosted on an SWT canvas. Each time
 * the editor gains focus, setFocus rebuilds the field map from the form and pushes it, together
 * with the stored settings, into the check list, the preview, the checkbox and the combo.
 */
package com.norronia.ui.editors;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.BorderStyle;
import com.norronia.core.model.IField;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.RadioGroup;
import com.norronia.core.model.util.BlockComparator;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.borders.BlockBorder;
import com.norronia.ui.borders.ShadowBorder;
import com.norronia.ui.controls.CheckListViewer;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.figures.ComboBox;
import com.norronia.ui.figures.TextField;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.CollectionContentProvider;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.GridLayout;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.text.BlockFlow;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * 
 * AdminPageEditor. Allows the user to pick what form elements will be displayed
 * on the admin page.
 * 
 */
public class AdminPageEditor extends EditorPart implements IApplicationConstants, PropertyChangeListener {
	
	/**
	 * AdministrationPageFigure.
	 */
	static class AdministrationPageFigure extends Panel {
		/**
		 * Instance variable: fieldsFigure.
		 */
		private Figure fieldsFigure;
		
		/**
		 * Instance variable: fieldsWithSubmitFigure.
		 */
		private Figure fieldsWithSubmitFigure;
		/**
		 * Back-reference to the owning editor, set once in the constructor.
		 */
		final AdminPageEditor editor;
		
		/**
		 * AdministrationPageFigure.
		 * 
		 * @param   parent -  
		 * @param   backgroundColor -  
		 */
		public AdministrationPageFigure(final AdminPageEditor editor, IFigure parent, Color backgroundColor) { //NOPMD 
			this.editor = editor;
			
			// Set border (including shadow)
			MarginBorder border = new MarginBorder(20);
			// CompoundBorder takes the outer border first, so the shadow is drawn outside and the
			// 20-pixel margin sits between the shadow and the content.
			setBorder(new CompoundBorder(new ShadowBorder(backgroundColor), border));
			
			// Title -- part 1. Centered text flow at the top.
			setLayoutManager(new BorderLayout());
			// The title uses a FlowPage with a centered BlockFlow so the two-line text wraps and
			// centers within the BorderLayout top region.
			FlowPage titlePage = new FlowPage();
			BlockFlow titleFlow = new BlockFlow();
			titleFlow.setHorizontalAligment(PositionConstants.CENTER);
			titleFlow.add(new TextFlow("Mock-Up\nAdministration Module"));
			titlePage.add(titleFlow);
			add(titlePage, BorderLayout.TOP);
			
			// Title -- part 2. Make font a bit larger and bold.
			if (parent.getFont() != null) {
				// Takes only the first FontData entry of the parent font and derives a font 3
				// points larger with the bold bit ORed into the original style; a parent height of
				// 9 gives 12.
				FontData fontData = parent.getFont().getFontData()[0];
				titlePage.setFont(new Font(DisplayUtils.getDisplay(),
				    fontData.getName(), fontData.getHeight() + 3, fontData.getStyle() | SWT.BOLD));
			} //end if block
			
			
			// Simple 2-column layout within an inner Figure.
			this.fieldsFigure = new Figure();
			// Two columns hold label/field pairs: each addItem call adds a label and then a field,
			// which fills one row.
			GridLayout gridLayout = new GridLayout(2);
			gridLayout.setHorizontalSpacing(10);
			gridLayout.setVerticalSpacing(10);
			gridLayout.setMarginWidth(0);
			gridLayout.setMarginTop(0);
			fieldsFigure.setLayoutManager(gridLayout);
			
			// Fields plus the submit button.
			this.fieldsWithSubmitFigure = new Figure();
			// One column stacks the fields grid above the submit button; the fields grid fills the
			// width and the button is right-aligned beneath it.
			gridLayout = new GridLayout(1);
			gridLayout.setMarginWidth(10);
			gridLayout.setVerticalSpacing(10);
			gridLayout.setMarginTop(20);
			fieldsWithSubmitFigure.setLayoutManager(gridLayout);
			this.fieldsWithSubmitFigure.add(fieldsFigure, new Integer(GridLayout.HORIZONTAL_ALIGN_FILL | GridLayout.VERTICAL_ALIGN_FILL));
			com.norronia.ui.figures.Button button = new com.norronia.ui.figures.Button("Submit");
			button.setBorder(new BlockBorder(new Border(new BorderEdge(BorderStyle.OUTSET))));
			this.fieldsWithSubmitFigure.add(button, new Integer(GridLayout.HORIZONTAL_ALIGN_RIGHT | GridLayout.VERTICAL_ALIGN_TOP));
			add(fieldsWithSubmitFigure, BorderLayout.CENTER);
		}
		
		/**
		 * Method: addItem.
		 * 
		 * 
		 * @param   text -  
		 * @param   isCombo -  
		 */
		public void addItem(String text, boolean isCombo) {
			// draw2d Labels shorten their text with an ellipsis when space is tight; returning the
			// full text here keeps the whole field label visible.
			org.eclipse.draw2d.Label labelFigure = new org.eclipse.draw2d.Label(text) {
				public String getSubStringText() {
					return getText();
				}
				
			};
			fieldsFigure.add(labelFigure, new Integer(GridLayout.HORIZONTAL_ALIGN_LEFT | GridLayout.VERTICAL_ALIGN_BOTTOM));
			Figure field;
			// RadioGroup fields are previewed as combo boxes, all others as text fields, both with
			// an inset border.
			if (isCombo) {
				field = new ComboBox();
			} else {
				field = new TextField();
			} //end if block	
			field.setBorder(new BlockBorder(new Border(new BorderEdge(BorderStyle.INSET))));
			fieldsFigure.add(field, new Integer(GridLayout.HORIZONTAL_ALIGN_FILL | GridLayout.VERTICAL_ALIGN_BOTTOM));
		}
		
		/**
		 * Method: clear.
		 */
		public void clear() {
			// Only the label/field grid is emptied; the title and submit button live in other
			// figures and survive repeated refreshes.
			fieldsFigure.removeAll();
		}
		
	}
	
	/**
	 * Instance variable: fieldLabelProvider.
	 */
	private LabelProvider fieldLabelProvider = new LabelProvider() {
		public String getText(Object element) {
			// Maps a field to its resolved label with every trailing colon removed, so "Email:"
			// and "Email::" both show as "Email". It reads the fields map, which setFocus fills
			// before any viewer input is set.
			return StringUtils.stripEnd((String)fields.get((IField) element), ":" );
		}
		
	};
	
	/**
	 * Instance variable: fields.
	 */
	Map fields;
	/**
	 * Instance variable: sendConfirmationButton.
	 */
	private Button sendConfirmationButton;
	
	/**
	 * Instance variable: settings.
	 */
	AdminPageSettings settings;
	/**
	 * Instance variable: chooseItems.
	 */
	CheckListViewer chooseItems;
	/**
	 * Instance variable: dirty.
	 */
	private boolean dirty;
	
	/**
	 * Instance variable: administrationPageFigure.
	 */
	private AdministrationPageFigure administrationPageFigure;
	/**
	 * Instance variable: confirmationEmailFieldViewer.
	 */
	private ComboViewer confirmationEmailFieldViewer;
	
	/**
	 * AdminPageEditor.
	 */
	public AdminPageEditor() {
		// Widgets are not built here; Eclipse calls init and then createPartControl, and
		// createPartControl reads settings, so that order is required.
		super();
	}
	
	/**
	 * createPartControl.
	 * 
	 * @param   parent composite 
	 */
	public void createPartControl(Composite parent) {
		// Create form and get body...
		FormToolkit toolkit = new FormToolkit(DisplayUtils.getDisplay());
		// The form body uses a FormLayout so columns can be attached by percentage and sections
		// can be chained to one another.
		Form form = toolkit.createForm(parent);
		form.getBody().setLayout(LayoutUtils.createFormLayout(LayoutConstants.getMargins().x,
		    LayoutConstants.getMargins().y));
		
		// Left column
		Section chooseItemsSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, "Search Terms", toolkit);
		chooseItemsSection.setDescription("Choose up to five search terms:");
		FormData formData = new FormData();
		formData.top = new FormAttachment();
		formData.left = new FormAttachment();
		// The left column spans from the left edge to 25% of the width and runs full height.
		formData.right = new FormAttachment(25);
		formData.bottom = new FormAttachment(100);
		chooseItemsSection.setLayoutData(formData);
		createChooseItems((Composite)chooseItemsSection.getClient(), toolkit);
		
		// Middle column
		Composite administrationPagePanel = PropertyUtils.createComposite(form.getBody(), toolkit);
		formData = new FormData();
		formData.top = new FormAttachment();
		// The middle column starts at the left section's right edge and ends at 75% of the width.
		formData.left = new FormAttachment(chooseItemsSection);
		formData.right = new FormAttachment(75);
		formData.bottom = new FormAttachment(100);
		administrationPagePanel.setLayoutData(formData);
		createAdministrationPage(administrationPagePanel, toolkit);
		
		// Right column
		Section loginInfoSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, "Login Info", toolkit);
		formData = new FormData();
		formData.top = new FormAttachment();
		// The right column holds three sections stacked by attaching each top to the previous
		// section's bottom.
		formData.left = new FormAttachment(administrationPagePanel);
		formData.right = new FormAttachment(100);
		loginInfoSection.setLayoutData(formData);
		createLoginInfo((Composite)loginInfoSection.getClient(), toolkit);
		
		Section notificationSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, 
		    "Form Submission Notification", toolkit);
		formData = new FormData();
		formData.left = new FormAttachment(administrationPagePanel);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(loginInfoSection);
		notificationSection.setLayoutData(formData);
		createNotificationInfo((Composite)notificationSection.getClient(), toolkit);
		Section thankYouPageSection = PropertyUtils.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED, 
		    "Thank You Page Redirect", toolkit);
		formData = new FormData();
		formData.left = new FormAttachment(administrationPagePanel);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(notificationSection);
		thankYouPageSection.setLayoutData(formData);
		createThankYouPageInfo((Composite)thankYouPageSection.getClient(), toolkit);
	}
	
	/**
	 * dispose.
	 */
	public void dispose() {
		// Removes the listener added in init so the settings object no longer calls back into a
		// disposed editor.
		settings.removePropertyChangeListener(this); //NOPMD
		super.dispose();
	}
	
	/**
	 * doSave.
	 * 
	 * @param   monitor -  
	 */
	public void doSave(IProgressMonitor monitor) {
		// Saving only clears the dirty flag; setDirty fires PROP_DIRTY only if the flag was set.
		setDirty(false);
	}
	
	/**
	 * Method: doSaveAs.
	 */
	public void doSaveAs() {
		
	}
	
	/**
	 * init.
	 * 
	 * @param   site editor site 
	 * @param   input editor input
	 * @throws PartInitException -  
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// The input must adapt to AdminPageSettings; Assert.isNotNull throws immediately
		// otherwise, so the widget builders can rely on settings being non-null.
		settings = (AdminPageSettings)input.getAdapter(AdminPageSettings.class);
		Assert.isNotNull(settings);
		// Registered here and removed in dispose; every property change on the settings is routed
		// to propertyChange.
		settings.addPropertyChangeListener(this); //NOPMD
	}
	
	/**
	 * isDirty.
	 * 
	 * @return   boolean 
	 */
	public boolean isDirty() {
		// Reflects the flag kept by setDirty, which any settings change sets and doSave clears.
		return dirty;
	}
	
	/**
	 * isSaveAsAllowed.
	 * 
	 * @return   boolean 
	 */
	public boolean isSaveAsAllowed() {
		// Returning false keeps Save As unavailable, so the empty doSaveAs body is not reached
		// through the normal Save As command.
		return false;
	}
	
	
	/**
	 * propertyChange.
	 * 
	 * @param   event property change event 
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Any settings property change marks the editor dirty, whatever the property; the text and
		// checkbox handlers write straight into settings, so each edit reaches here.
		setDirty(true);
	}
	
	/**
	 * setFocus.
	 */
	public void setFocus() {
		// The field map is rebuilt first because every refresh below reads it, for labels or as
		// viewer input. Doing this on each focus picks up form changes made since the editor last
		// had focus.
		fields = getFields();
		refreshChooseItems();
		refreshSelectedFields();
		refreshSendConfirmationButton();
		refreshConfirmationEmailFieldViewer();
		// Focus ends on the search-term check list after all widgets hold current data.
		chooseItems.getCheckList().setFocus();
	}
	
	/**
	 * Method: createAdministrationPage.
	 * 
	 * 
	 * @param   parent -  
	 * @param   toolkit -
	 */
	private void createAdministrationPage(Composite parent, FormToolkit toolkit) {
		parent.setLayout(LayoutUtils.createFillLayout(LayoutConstants.getMargins().x,
		    LayoutConstants.getMargins().y));
		// A plain SWT canvas is the host for draw2d: the LightweightSystem paints its figure tree
		// onto it.
		Canvas borderEditorCanvas = new Canvas(parent, SWT.NONE);
		borderEditorCanvas.setBackground(ColorConstants.listBackground);
		LightweightSystem lws = new LightweightSystem(borderEditorCanvas);
		// The root figure is passed as the parent so the title font can be derived from it, and
		// the panel background colors the shadow border.
		lws.setContents(administrationPageFigure = new AdministrationPageFigure(this, lws.getRootFigure(),
		    parent.getBackground()));
	}
	
	/**
	 * Method: createChooseItems.
	 * 
	 * 
	 * @param   parent -  
	 * @param   toolkit -
	 */
	private void createChooseItems(Composite parent, FormToolkit toolkit) { //NOPMD
		parent.setLayout(LayoutUtils.createGridLayout(0, 0, 
		    LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		PropertyUtils.createLabel(parent, SWT.NONE, "Choose search terms:", toolkit).setLayoutData(
		    new GridData(GridData.FILL_HORIZONTAL));
		// Input and selection are not set here; setFocus supplies them once the fields map exists.
		chooseItems = new CheckListViewer(parent, SWT.FLAT | SWT.WRAP);
		chooseItems.getCheckList().setLayoutData(
		    new GridData(GridData.FILL_BOTH));
		chooseItems.setContentProvider(new CollectionContentProvider());
		chooseItems.setLabelProvider(fieldLabelProvider);
		
		// The listener receives the editor so it can reach the editor's package-visible members
		// such as chooseItems and refreshSelectedFields.
		chooseItems.getCheckList().addSelectionListener(new SearchFieldSelectionListener(this));
		toolkit.adapt(chooseItems.getCheckList());
	}
	
	/**
	 * Method: createLoginInfo.
	 * 
	 * 
	 * @param   parent -  
	 * @param   toolkit -
	 */
	private void createLoginInfo(Composite parent, FormToolkit toolkit) {
		
		parent.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x,
		    LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		Label label = 
			PropertyUtils.createLabel(parent, SWT.WRAP,
		    "Create a username and password for access to the Administration Module on the web:", toolkit);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning both columns lets the wrapping instruction label use the full width above the
		// Username/Password rows.
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		
		label = PropertyUtils.createLabel(parent, SWT.NONE, "Username:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		final Text usernameEdit = PropertyUtils.createText(parent, SWT.NONE, settings.getUserName(), toolkit);
		usernameEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each keystroke copies the whole text into settings, which fires a property change and
		// marks the editor dirty.
		WidgetUtils.hook(usernameEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setUserName(usernameEdit.getText());
			}
		});
		
		label = PropertyUtils.createLabel(parent, SWT.NONE, "Password:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		// SWT.PASSWORD masks typed characters; the value is still stored as plain text in settings
		// through setPassword.
		final Text passwordEdit = PropertyUtils.createText(parent, SWT.PASSWORD, settings.getPassword(), toolkit);
		passwordEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		WidgetUtils.hook(passwordEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setPassword(passwordEdit.getText());
			}
		});
		// Form toolkit text fields draw their borders on the parent composite, so this call is
		// needed after all children exist.
		toolkit.paintBordersFor(parent);
	}
	
	/**
	 * Method: createNotificationInfo.
	 * 
	 * 
	 * @param   parent -  
	 * @param   toolkit -
	 */
	private void createNotificationInfo(Composite parent, FormToolkit toolkit) { //NOPMD
		
		parent.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x,
		    LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		// The width hint comes from the GridData spanning two columns with horizontal grab, so the
		// wrapped text fills the section width.
		PropertyUtils.createLabel(parent, SWT.WRAP,
		    "Configure your email notification settings. " + "Specify the email(s) and subject. "
		        + "Separate multiple emails with a comma:", toolkit).setLayoutData(
		    new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_FILL, true, false, 2, 1));
		
		Label label;
		
		//****** EMAILS
		label = PropertyUtils.createLabel(parent, SWT.NONE, "To:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		final Text notificationEmailEdit = PropertyUtils.createText(parent, SWT.NONE, 
		    settings.getNotificationEmail(), toolkit);
		notificationEmailEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Like the other text fields, the To value is written to settings on every modification
		// without validation of the comma-separated list.
		WidgetUtils.hook(notificationEmailEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setNotificationEmail(notificationEmailEdit.getText());
			}
		});
		
		
		label = PropertyUtils.createLabel(parent, SWT.NONE, "Cc:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		final Text notificationCcEdit = PropertyUtils.createText(parent, 
		    SWT.NONE, settings.getNotificationCc(), toolkit);
		notificationCcEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		WidgetUtils.hook(notificationCcEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setNotificationCc(notificationCcEdit.getText());
			}
		});
		
		
		//****** SUBJECT
		label = PropertyUtils.createLabel(parent, SWT.NONE, "Subject:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		final Text notificationSubjectEdit = PropertyUtils.createText(parent, SWT.NONE, 
		    settings.getNotificationSubject(), toolkit);
		notificationSubjectEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		WidgetUtils.hook(notificationSubjectEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setNotificationSubject(notificationSubjectEdit.getText());
			}
		});
		
		//******* SEND CONFIRMATION WIDGETS
		sendConfirmationButton = toolkit.createButton(parent, "Send confirmation email to user.", SWT.CHECK);
		sendConfirmationButton.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		sendConfirmationButton.setLayoutData(
		    new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_FILL, true, false, 2, 1));
		// The listener receives the editor; handleSendConfirmationButtonSelection is
		// package-visible and final for this kind of outside caller.
		sendConfirmationButton.addSelectionListener(new SendConfirmationListener(this));
		
		PropertyUtils.createLabel(parent, SWT.WRAP,
		    "Select the email field to which confirmation will be sent:", toolkit).setLayoutData(
		    new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_FILL, true, false, 2, 1));
		
		// The spacer occupies the first grid column so the combo lands in the second column,
		// aligned under the text fields.
		new Spacer(parent, SWT.NONE);
		confirmationEmailFieldViewer = new ComboViewer(new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY));
		confirmationEmailFieldViewer.setContentProvider(new CollectionContentProvider());
		confirmationEmailFieldViewer.setLabelProvider(fieldLabelProvider);
		// Only ITextField elements pass, so the combo lists the searchable text fields and never
		// radio groups or other field kinds.
		confirmationEmailFieldViewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return element instanceof ITextField;
			}
		});
		// Selection changes go to handleNotificationEmailFieldSelection, which stores the chosen
		// field or null in settings.
		confirmationEmailFieldViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				handleNotificationEmailFieldSelection(event);
			}
		});
		confirmationEmailFieldViewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		toolkit.adapt(confirmationEmailFieldViewer.getControl(), true, true);
		// Another spacer keeps the note label in the second column under the combo.
		new Spacer(parent, SWT.NONE);
		PropertyUtils.createLabel(parent, SWT.WRAP, 
		    "Note: Hidden fields will not be included in email.", toolkit).setLayoutData(
		    new GridData(GridData.FILL_HORIZONTAL));
		toolkit.paintBordersFor(parent);
	}
	
	/**
	 * Method: createThankYouPageInfo.
	 * 
	 * 
	 * @param   parent -  
	 * @param   toolkit -
	 */
	private void createThankYouPageInfo(Composite parent, FormToolkit toolkit) {
		
		// The same two-column grid as the other right-column sections, with the explanation
		// spanning both columns.
		parent.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x,
		    LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));
		Label label = 
			PropertyUtils.createLabel(parent, SWT.WRAP,
		    "Enter the web address for the Thank You page. If this box is left empty, "
		        + "the form will redirect back to a blank form after submission.", toolkit);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label = PropertyUtils.createLabel(parent, SWT.NONE, "URL:", toolkit);
		label.setLayoutData(new GridData(SWT.NONE));
		final Text thankYouPageUrlEdit = PropertyUtils.createText(parent, SWT.NONE, 
		    settings.getThankYouPageUrl(), toolkit);
		thankYouPageUrlEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// An empty URL is stored as-is; the label text states that an empty value redirects back
		// to a blank form.
		WidgetUtils.hook(thankYouPageUrlEdit, SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				settings.setThankYouPageUrl(thankYouPageUrlEdit.getText());
			}
		});
		toolkit.paintBordersFor(parent);
	}
	
	/**
	 * Method: getFields.
	 * 
	 * 
	 * @return   Map 
	 */
	private Map getFields() {
		// A LinkedHashMap keeps the order returned by findFields, sorted with BlockComparator, so
		// viewers and the preview list fields in that order.
		Map result = new LinkedHashMap();
		com.norronia.core.model.Form form = settings.getForm();
		List fields = FieldUtils.findFields(form, BlockComparator.INSTANCE);
		for (Iterator it = fields.iterator(); it.hasNext(); ) {
			IField field = (IField)it.next();
			// Only searchable fields are kept, so non-searchable fields never appear as search
			// terms or confirmation email choices.
			if (field.isSearchable()) {
				result.put(field, FieldUtils.resolveFieldLabel(form, field));
			}
		}
		return result;
	}
	
	/**
	 * Method: handleNotificationEmailFieldSelection.
	 * 
	 * 
	 * @param   event -  
	 */
	private void handleNotificationEmailFieldSelection(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		// An empty selection clears the confirmation field to null in settings rather than leaving
		// the previous choice.
		if (selection.isEmpty()) {
			settings.setConfirmationEmailField(null);
		} else {
			settings.setConfirmationEmailField((ITextField)selection.getFirstElement());
		}
	}
	
	/**
	 * Method: handleSendConfirmationButtonSelection.
	 */
	final void handleSendConfirmationButtonSelection() {
		// The checkbox state is written to settings and also enables or disables the combo, so the
		// email field can be picked only while confirmation is on.
		boolean sendConfirmationEmail = sendConfirmationButton.getSelection();
		settings.setSendConfirmation(sendConfirmationEmail);
		confirmationEmailFieldViewer.getControl().setEnabled(sendConfirmationEmail);
	}
	
	/**
	 * Method: refreshChooseItems.
	 */
	private void refreshChooseItems() {
		// Input is the key set of searchable fields; the check marks then mirror the stored search
		// fields, matched by field object.
		chooseItems.setInput(fields.keySet());
		chooseItems.setSelection(new StructuredSelection(settings.getSearchFields()));
	}
	
	/**
	 * refreshConfirmationEmailFieldViewer.
	 */
	private void refreshConfirmationEmailFieldViewer() {
		confirmationEmailFieldViewer.setInput(fields.keySet());
		ITextField confirmationEmailField = settings.getConfirmationEmailField();
		// A null stored field maps to an empty selection so the combo shows nothing chosen instead
		// of keeping a stale entry.
		if (confirmationEmailField != null) {
			confirmationEmailFieldViewer.setSelection(new StructuredSelection(confirmationEmailField));
		} else {
			confirmationEmailFieldViewer.setSelection(StructuredSelection.EMPTY);
		}
	}
	
	/**
	 * Method: refreshSelectedFields.
	 */
	final void refreshSelectedFields() {
		// The preview is rebuilt from scratch so removed or reordered search fields do not leave
		// old rows behind. Rows follow the order of settings.getSearchFields, not the form order.
		administrationPageFigure.clear();
		List searchFields = settings.getSearchFields();
		for (Iterator iter = searchFields.iterator(); iter.hasNext(); ) {
			IField field = (IField)iter.next();
			// The label comes from the fields map, so the preview text matches the resolved label,
			// trailing colons included.
			administrationPageFigure.addItem((String)fields.get(field), field instanceof RadioGroup);
		}
	}
	
	/**
	 * refreshSendConfirmationButton.
	 */
	private void refreshSendConfirmationButton() {
		boolean sendConfirmation = settings.getSendConfirmation();
		// Sets the checkbox from settings and applies the same enable rule as the click handler,
		// so the combo's state matches the stored flag on focus.
		sendConfirmationButton.setSelection(sendConfirmation);
		confirmationEmailFieldViewer.getControl().setEnabled(sendConfirmation);
	}
	
	/**
	 * setDirty.
	 * 
	 * @param   dirty boolean 
	 */
	private void setDirty(boolean dirty) {
		// Returning early on an unchanged value fires PROP_DIRTY only on real transitions; ten
		// edits in a row notify the workbench once.
		if (dirty == this.dirty) {
			return;
		}
		this.dirty = dirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
}
