/*
 * Builds the menu bar of the application's workbench window. The base class's fillActionBars calls
 * makeActions first, which creates every action once per window and registers it. fillMenuBar then
 * builds the File, Edit, Insert, Tools and Help menus from those fields, so the menu builders rely
 * on makeActions having run. The Open, Open Recent and Preview in Browser submenus are dynamic:
 * each empties itself every time it is shown, and a listener refills it from the open editors, the
 * recent file list or the configured browsers.
 */
package com.norronia.ui;

import com.norronia.ui.actions.ActionFactory;
import com.norronia.ui.actions.OpenEditorAction;
import com.norronia.ui.actions.OpenRecentFileAction;
import com.norronia.ui.actions.PreviewInBrowserAction;
import com.norronia.ui.browser.BrowserManager;
import com.norronia.ui.browser.IBrowser;
import com.norronia.ui.util.RecentFileManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Each field holds one action instance made in makeActions. The same instance is placed in a menu,
 * so its enablement and label are whatever that action keeps in step with the window.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor implements
		IApplicationConstants {

	// Application Level Actions
	private IAction newAction;
	private IAction openFileAction;
	private IAction closeAction;
	private IAction closeAllAction;
	private IAction saveAction;
	private IAction saveAsAction;
	private IAction printAction;
	private IAction importPDFAction;
	private IAction mergeFormAction;
	private IAction quitAction;
	private IAction undoAction;
	private IAction redoAction;
	private IAction cutAction;
	private IAction copyAction;
	private IAction pasteAction;
	private IAction deleteAction;
	private IAction selectAllAction;
	private IAction findAction;
	private IAction spellCheckingAction;
	private IAction preferencesAction;
	private IAction aboutAction;
	private IAction introAction;
	private IAction helpTopicsAction;
	private IAction tutorialsAction;
	private IAction forumsAction;
	private IAction registerSoftwareAction;
	private IAction insertImageAction;
	private IAction insertTextAction;
	private IAction insertEllipseAction;
	private IAction insertRoundedRectangleAction;
	private IAction insertFieldSetAction;
	private IAction insertLabelAction;
	private IAction editBrowserListAction;
	private IAction updateSoftwareAction;
	private IAction insertTextFieldAction;
	private IAction insertHiddenAction;
	private IAction insertTextAreaAction;
	private IAction insertRectangleAction;
	private IAction insertLineAction;
	private IAction insertCheckBoxAction;
	private IAction insertRadioGroupAction;
	private IAction insertListBoxAction;
	private IAction insertComboBoxAction;
	private IAction insertJumpMenuAction;
	private IAction insertFileFieldAction;
	private IAction insertButtonAction;

	/**
	 * The configurer is kept by the base class, and the dynamic menus later reach it through
	 * getActionBarConfigurer to find the current window.
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}
	
	/**
	 * The order of the adds is the left-to-right order in the menu bar. Each create method builds
	 * a new manager tree from the action fields set in makeActions.
	 */
	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createInsertMenu());
		menuBar.add(createToolsMenu());		
		menuBar.add(createHelpMenu());
	}
	
	/**
	 * The simple name ActionFactory refers to the application's own factory. Eclipse's factory of
	 * the same name is written with its full package, as for CLOSE_ALL and PRINT below. Each
	 * action is passed to register right after it is created, so the base class binds its keys and
	 * disposes of it with the advisor.
	 */
	@Override
	protected void makeActions(IWorkbenchWindow window) {
		newAction = ActionFactory.NEW.create(window);
		register(newAction);

		openFileAction = ActionFactory.OPEN_FILE.create(window);
		register(openFileAction);

		closeAction = ActionFactory.CLOSE.create(window);
		register(closeAction);

		// CLOSE_ALL, PRINT, QUIT, the editing actions, ABOUT and INTRO come from the Eclipse
		// factory, not the application's.
		closeAllAction = org.eclipse.ui.actions.ActionFactory.CLOSE_ALL
				.create(window);
		register(closeAllAction);

		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);

		saveAsAction = ActionFactory.SAVE_AS.create(window);
		register(saveAsAction);

		printAction = org.eclipse.ui.actions.ActionFactory.PRINT.create(window);
		register(printAction);
		
		importPDFAction = ActionFactory.IMPORT_PDF.create(window);
		register(importPDFAction);
		
		mergeFormAction = ActionFactory.MERGE_FORM.create(window);
		register(mergeFormAction);
		
		editBrowserListAction = ActionFactory.EDIT_BROWSER_LIST.create(window);
		register(editBrowserListAction);
		
		quitAction = org.eclipse.ui.actions.ActionFactory.QUIT.create(window);
		register(quitAction);

		undoAction = org.eclipse.ui.actions.ActionFactory.UNDO.create(window);
		register(undoAction);

		redoAction = org.eclipse.ui.actions.ActionFactory.REDO.create(window);
		register(redoAction);

		cutAction = org.eclipse.ui.actions.ActionFactory.CUT.create(window);
		register(cutAction);

		copyAction = org.eclipse.ui.actions.ActionFactory.COPY.create(window);
		register(copyAction);

		pasteAction = org.eclipse.ui.actions.ActionFactory.PASTE.create(window);
		register(pasteAction);

		deleteAction = org.eclipse.ui.actions.ActionFactory.DELETE
				.create(window);
		register(deleteAction);

		selectAllAction = org.eclipse.ui.actions.ActionFactory.SELECT_ALL
				.create(window);
		register(selectAllAction);

		findAction = org.eclipse.ui.actions.ActionFactory.FIND.create(window);
		register(findAction);

		spellCheckingAction = ActionFactory.SPELL_CHECKING.create(window);
		register(spellCheckingAction);
		
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);

		// These insert actions are spread over the Insert menu and its Form Fields and Autoshapes
		// submenus. A field created here but never added to a menu is reachable only through its
		// registered key binding.
		insertImageAction = ActionFactory.INSERT_IMAGE.create(window);
		register(insertImageAction);
			
		insertTextAction = ActionFactory.INSERT_TEXT.create(window);
		register(insertTextAction);
		
		insertLabelAction = ActionFactory.INSERT_LABEL.create(window);
		register(insertLabelAction);
		
		insertFieldSetAction = ActionFactory.INSERT_FIELD_SET.create(window);
		register(insertFieldSetAction);
		
		insertRectangleAction = ActionFactory.INSERT_RECTANGLE.create(window);
		register(insertRectangleAction);
		
		insertEllipseAction = ActionFactory.INSERT_ELLIPSE.create(window);
		register(insertEllipseAction);

		insertRoundedRectangleAction = ActionFactory.INSERT_ROUNDED_RECTANGLE.create(window);
		register(insertRoundedRectangleAction);
		
		insertLineAction = ActionFactory.INSERT_LINE.create(window);
		register(insertLineAction);
		
		insertTextFieldAction = ActionFactory.INSERT_TEXT_FIELD.create(window);
		register(insertTextFieldAction);
		
		insertHiddenAction = ActionFactory.INSERT_HIDDEN.create(window);
		register(insertHiddenAction);
		
		insertTextAreaAction = ActionFactory.INSERT_TEXT_AREA.create(window);
		register(insertTextAreaAction);
		
		insertCheckBoxAction = ActionFactory.INSERT_CHECK_BOX.create(window);
		register(insertCheckBoxAction);

		insertRadioGroupAction = ActionFactory.INSERT_RADIO_GROUP.create(window);
		register(insertRadioGroupAction);
		
		insertListBoxAction = ActionFactory.INSERT_LIST_BOX.create(window);
		register(insertListBoxAction);
		
		insertComboBoxAction = ActionFactory.INSERT_COMBO_BOX.create(window);
		register(insertComboBoxAction);
		
		insertJumpMenuAction = ActionFactory.INSERT_JUMP_MENU.create(window);
		register(insertJumpMenuAction);
		
		insertFileFieldAction = ActionFactory.INSERT_FILE_FIELD.create(window);
		register(insertFileFieldAction);
		
		insertButtonAction = ActionFactory.INSERT_BUTTON.create(window);
		register(insertButtonAction);
				
		updateSoftwareAction = ActionFactory.UPDATE_SOFTWARE.create(window);
		register(updateSoftwareAction);

		aboutAction = org.eclipse.ui.actions.ActionFactory.ABOUT
				.create(window);
		register(aboutAction);

		introAction = org.eclipse.ui.actions.ActionFactory.INTRO.create(window);
		register(introAction);
		
		helpTopicsAction = ActionFactory.HELP_TOPICS.create(window);
		register(helpTopicsAction);
		
		tutorialsAction = ActionFactory.TUTORIALS.create(window);
		register(tutorialsAction);
		
		forumsAction = ActionFactory.FORUMS.create(window);
		register(forumsAction);		

		registerSoftwareAction = ActionFactory.REGISTER_SOFTWARE.create(window);
		register(registerSoftwareAction);
	}
	
	/**
	 * The id "autoshapes" lets contributions find this submenu by path under "insert".
	 */
	private IMenuManager createAutoshapesMenu() {
		IMenuManager menu = new MenuManager("&Autoshapes", "autoshapes");
		menu.add(insertRectangleAction);
		menu.add(insertEllipseAction);
		menu.add(insertRoundedRectangleAction);
		menu.add(insertLineAction);
		return menu;
	}

	private IMenuManager createEditMenu() {
		IMenuManager menu = new MenuManager("&Edit", "edit");

		menu.add(undoAction);
		menu.add(redoAction);
		// Separators only group items visually. They carry no group names, so contributions cannot
		// target the slots between them.
		menu.add(new Separator());
		menu.add(cutAction);
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.add(new Separator());
		menu.add(deleteAction);
		menu.add(selectAllAction);
		menu.add(new Separator());
		menu.add(findAction);
		menu.add(new Separator());
		menu.add(preferencesAction);
		
		return menu;
	}

	/**
	 * The three dynamic submenus are made once here. Their contents are rebuilt each time they are
	 * shown, not when the File menu is created.
	 */
	private IMenuManager createFileMenu() {
		IMenuManager menu = new MenuManager("&File", "file");

		menu.add(newAction);
		menu.add(createOpenMenu());
		menu.add(createOpenRecentMenu());
		menu.add(closeAction);
		menu.add(closeAllAction);
		menu.add(new Separator());
		menu.add(saveAction);
		menu.add(saveAsAction);
		menu.add(new Separator());
		menu.add(printAction);
		menu.add(new Separator());
		menu.add(createImportMenu());
		menu.add(mergeFormAction);
		menu.add(new Separator());
		menu.add(createPreviewInBrowserMenu());
		menu.add(new Separator());
		menu.add(quitAction);

		// today's workbench asks the Open Recent menu whether it is visible
		// only when the File menu is rebuilt
		menu.addMenuListener(new IMenuListener() {
			// Marking the File menu dirty before it appears makes the manager update its children,
			// which calls the isVisible override in createOpenRecentMenu again and shows or hides
			// Open Recent to match the current list.
			public void menuAboutToShow(IMenuManager menu) {
				menu.markDirty();
			}
		});

		return menu;
	}
	
	/**
	 * The submenu groups text inputs, choice controls, list-style controls, then file field and
	 * button, with a separator between each group.
	 */
	private IMenuManager createFormFieldsMenu() {
		IMenuManager menu = new MenuManager("Form &Fields", "formFields");
		
		menu.add(insertTextFieldAction);
		menu.add(insertHiddenAction);
		menu.add(insertTextAreaAction);
		menu.add(new Separator());
		menu.add(insertCheckBoxAction);
		menu.add(insertRadioGroupAction);
		menu.add(new Separator());
		menu.add(insertListBoxAction);
		menu.add(insertComboBoxAction);
		menu.add(insertJumpMenuAction);
		menu.add(new Separator());
		menu.add(insertFileFieldAction);
		menu.add(insertButtonAction);
		
		return menu;
	}

	private IMenuManager createHelpMenu() {
		IMenuManager menu = new MenuManager("&Help", "help");

		menu.add(introAction);
		menu.add(new Separator());
		menu.add(helpTopicsAction);
		menu.add(new Separator());
		menu.add(createOnlineHelpMenu());
		menu.add(new Separator());
		menu.add(registerSoftwareAction);
		menu.add(new Separator());
		menu.add(aboutAction);

		return menu;
	}

	private IMenuManager createImportMenu() {
		// This submenu is created without an id, so it cannot be found by a contribution path,
		// unlike most menus here.
		IMenuManager menu = new MenuManager("&Import");
		menu.add(importPDFAction);
		return menu;
	}

	private IMenuManager createInsertMenu() {
		IMenuManager menu = new MenuManager("&Insert", "insert");

		menu.add(createFormFieldsMenu());
		menu.add(createAutoshapesMenu());		
		
		menu.add(insertFieldSetAction);
		menu.add(insertLabelAction);
		menu.add(insertTextAction);
		menu.add(insertImageAction);

		return menu;
	}
	
	private IMenuManager createOnlineHelpMenu() {
		// The id contains a slash, so a lookup by path that splits on "/" would not find it as a
		// single segment.
		IMenuManager menu = new MenuManager("&Online Help", "help/onlineHelp");
		
		menu.add(tutorialsAction);		
		menu.add(forumsAction);
		
		return menu;
	}
		
	/**
	 * With setRemoveAllWhenShown the item list is empty until the menu opens. The default
	 * visibility check, which looks for visible items, could therefore hide it, so isVisible is
	 * forced to true.
	 */
	private IMenuManager createOpenMenu() {
		IMenuManager menu = new MenuManager("&Open", "open") {
			public boolean isVisible() {
				return true;
			}
		};
		
		// Force the menu contents to be auto-generated each time the menu
		// is about to be displayed.
		menu.setRemoveAllWhenShown(true);

		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menu) {
				
				// Add application actions to this menu.
				menu.add(openFileAction);
				// Open File and this separator are added on every showing, even when no editors
				// follow.
				menu.add(new Separator());
				
				// Add part actions to this menu.
				
				IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
				IWorkbenchPage activePage = window.getActivePage();
				// With no active page, the menu shows only Open File and the separator.
				if (activePage == null) {
					return;
				}
				IEditorReference[] editors = activePage.getEditorReferences();

				// Each editor gets its 1-based position as the second argument, so the third
				// editor reference is passed 3.
				for (int i = 0; i < editors.length; i++) {
					// getEditor(false) does not restore an editor that has not been created yet,
					// and returns null in that case. That null is passed on to OpenEditorAction as
					// is.
					menu.add(new OpenEditorAction(window, i + 1, editors[i]
							.getEditor(false)));
				}
			}
		});

		return menu;
	}
	
	private IMenuManager createOpenRecentMenu() {
		
		// The manager is looked up once, when the File menu is built, and captured by both
		// anonymous classes. Later changes to its list are seen through this same instance.
		final RecentFileManager recentFileManager = ApplicationPlugin.getDefault().getRecentFileManager();
		
		IMenuManager menu = new MenuManager("Open Recen&t", "openRecent") {
			public boolean isVisible() {
				// The submenu is hidden while no recent files are recorded. The File menu's dirty
				// marking is what gets this checked again.
				return !recentFileManager.isEmpty();
			}
		};
		
		// Force the menu contents to be auto-generated each time the menu
		// is about to be displayed.
		menu.setRemoveAllWhenShown(true);

		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menu) {
				
				IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
				
				// The raw List is read by index and each element is cast to String, so any element
				// of another type throws ClassCastException while the menu is being shown.
				List fileNames = recentFileManager.getFileNames();
				// Entries keep the manager's order, each numbered from 1. For example, with two
				// files the second gets number 2.
				for (int i = 0; i < fileNames.size(); i++) {
					menu.add(new OpenRecentFileAction(window, i + 1, (String)fileNames.get(i)));
				}
			}
		});

		return menu;
	}	
	
	private IMenuManager createPreviewInBrowserMenu() {
		
		// No id is given, and the menu is always visible, because its items exist only while it is
		// shown.
		IMenuManager menu = new MenuManager("P&review in Browser") {
			public boolean isVisible() {
				return true;
			}
		};
		
		// Force the menu contents to be auto-generated each time the menu
		// is about to be displayed.
		menu.setRemoveAllWhenShown(true);

		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menu) {
				
				// Unlike the recent file manager, the browser manager is fetched anew on every
				// showing.
				BrowserManager browserManager = ApplicationPlugin.getDefault().getBrowserManager();			
				IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
				
				// One preview action is added per configured browser, in the iteration order of
				// the collection. Each element is cast to IBrowser.
				Iterator iter = browserManager.getBrowsers().iterator();
				while (iter.hasNext()) {
					menu.add(new PreviewInBrowserAction(window, (IBrowser)iter.next()));
				}
				
				// The separator and the edit-list action are added even when there are no
				// browsers, so the menu then holds just those two items.
				menu.add(new Separator());
				menu.add(editBrowserListAction);
			}
		});

		return menu;
	}

	/**
	 * Both entries are plain actions made in makeActions. The menu has no separators and no
	 * dynamic content.
	 */
	private IMenuManager createToolsMenu() {
		IMenuManager menu = new MenuManager("&Tools", "tools");
		
		menu.add(spellCheckingAction);
		menu.add(updateSoftwareAction);
				
		return menu;
	}
}
