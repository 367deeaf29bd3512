/*
 * Gives one named factory constant per workbench command in this editor. Each constant's create
 * method first checks that the window is not null, then builds a new action bound to that window.
 * It then stamps the action with the constant's id string, so contributions that refer to the
 * action by id can find it. Every constant follows these three steps except SPELL_CHECKING. That
 * one returns a RetargetAction that tracks the active part instead of a concrete action.
 */
package com.norronia.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Several constants here, such as CLOSE, NEW, SAVE, SAVE_AS and PREFERENCES, have the same names
 * as fields of the Eclipse superclass. Through this class those names reach the fields declared
 * here. IWorkbenchAction is the interface nested in the superclass; it is inherited as a member
 * type, so it is used by its simple name without an import.
 */
public abstract class ActionFactory extends org.eclipse.ui.actions.ActionFactory {
	/**
	 * Creates a new instance of the receiving action with the given id.
	 * 
	 * @param actionId
	 *            the id
	 */
	protected ActionFactory(String actionId) {
		// The superclass keeps actionId and returns it from getId(). Every create method below
		// reads it back to label its action.
		super(actionId);
	}

	/**
	 * create builds a new CloseAction on each call, so actions made for two windows are separate
	 * objects, both with the id "close".
	 */
	public static final ActionFactory CLOSE = new ActionFactory("close") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			// Assert.isLegal throws IllegalArgumentException with this message when the condition
			// is false. A null window therefore never reaches the action constructor.
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new CloseAction(window);
			// Without this step the action keeps whatever id its own class assigns, and any lookup
			// by the factory's id would miss it.
			action.setId(getId());
			// A new object is returned on each call; the factory caches nothing.
			return action;
		}
	};

	/**
	 * The id string passed here is exactly what getId() returns, so "editBrowserList" becomes the
	 * id of every EditBrowserListAction built by this constant.
	 */
	public static final ActionFactory EDIT_BROWSER_LIST = new ActionFactory("editBrowserList") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new EditBrowserListAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory FORUMS = new ActionFactory("forums") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new ForumsAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The id "helpTopics" and the class HelpTopicsAction are paired only here. Changing either one
	 * alone breaks lookups that expect them to match.
	 */
	public static final ActionFactory HELP_TOPICS = new ActionFactory("helpTopics") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new HelpTopicsAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The id keeps the capitals of PDF as written, "importPDF". A lookup must use that exact case
	 * because id strings are compared as given.
	 */
	public static final ActionFactory IMPORT_PDF = new ActionFactory("importPDF") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new ImportPDFAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The INSERT_ constants from here through INSERT_TEXT_FIELD each pair one camelCase id with
	 * one insert action class. Apart from that pair they run the same check, build and setId
	 * steps.
	 */
	public static final ActionFactory INSERT_BUTTON = new ActionFactory("insertButton") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertButtonAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_CHECK_BOX = new ActionFactory("insertCheckBox") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertCheckBoxAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_COMBO_BOX = new ActionFactory("insertComboBox") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertComboBoxAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The shape inserts, INSERT_ELLIPSE, INSERT_LINE, INSERT_RECTANGLE and
	 * INSERT_ROUNDED_RECTANGLE, use the same steps as the form field inserts. The factory treats
	 * shapes and fields alike.
	 */
	public static final ActionFactory INSERT_ELLIPSE = new ActionFactory("insertEllipse") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertEllipseAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_FIELD_SET = new ActionFactory("insertFieldSet") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertFieldSetAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_FILE_FIELD = new ActionFactory("insertFileField") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertFileFieldAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_HIDDEN = new ActionFactory("insertHidden") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertHiddenAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_IMAGE = new ActionFactory("insertImage") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertImageAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The id "insertJumpMenu" is passed to the superclass constructor and copied onto each new
	 * InsertJumpMenuAction at the setId step.
	 */
	public static final ActionFactory INSERT_JUMP_MENU = new ActionFactory("insertJumpMenu") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertJumpMenuAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_LABEL = new ActionFactory("insertLabel") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertLabelAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_LINE = new ActionFactory("insertLine") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertLineAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_LIST_BOX = new ActionFactory("insertListBox") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertListBoxAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_RADIO_GROUP = new ActionFactory("insertRadioGroup") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertRadioGroupAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_RECTANGLE = new ActionFactory("insertRectangle") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertRectangleAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_ROUNDED_RECTANGLE = new ActionFactory("insertRoundedRectangle") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertRoundedRectangleAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * INSERT_TEXT, INSERT_TEXT_AREA and INSERT_TEXT_FIELD have distinct ids, "insertText",
	 * "insertTextArea" and "insertTextField". Each builds a different class.
	 */
	public static final ActionFactory INSERT_TEXT = new ActionFactory("insertText") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertTextAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_TEXT_AREA = new ActionFactory("insertTextArea") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertTextAreaAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory INSERT_TEXT_FIELD = new ActionFactory("insertTextField") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new InsertTextFieldAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * The id "mergeForm" pairs with MergeFormAction; as with the others, each call to create gives
	 * a new instance.
	 */
	public static final ActionFactory MERGE_FORM = new ActionFactory("mergeForm") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new MergeFormAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * This NEW and the superclass's NEW are two different fields. Code that names
	 * ActionFactory.NEW through this class gets a NewAction stamped "new".
	 */
	public static final ActionFactory NEW = new ActionFactory("new") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new NewAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory OPEN_FILE = new ActionFactory("openFile") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new OpenFileAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * Unlike most constants, the class built here, OpenPreferencesAction, does not match the
	 * constant's name. A lookup must go by the id "preferences", not by the class name.
	 */
	public static final ActionFactory PREFERENCES = new ActionFactory("preferences") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new OpenPreferencesAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory REGISTER_SOFTWARE = new ActionFactory("registerSoftware") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new RegisterSoftwareAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * SAVE and SAVE_AS build separate classes with the ids "save" and "saveAs". Each window gets
	 * its own pair when both are created.
	 */
	public static final ActionFactory SAVE = new ActionFactory("save") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new SaveAction(window);
			action.setId(getId());
			return action;
		}
	};

	public static final ActionFactory SAVE_AS = new ActionFactory("saveAs") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new SaveAsAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * This is the only constant that does not build a concrete action bound to the window. The
	 * action it returns does nothing on its own until the active part supplies a handler for the
	 * id "spellChecking".
	 */
	public static final ActionFactory SPELL_CHECKING = new ActionFactory("spellChecking") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			// RetargetAction takes the id from its constructor, so no setId call follows. The menu
			// label is the fixed text given here rather than one supplied by the active part.
			RetargetAction action = new RetargetAction(getId(), "Spell Checking...");
			// Registering with the window's part service is what lets the action switch to the
			// handler the newly active part registers for this id. Skipping this call leaves the
			// action disabled for good.
			window.getPartService().addPartListener(action);
			// RetargetAction implements IWorkbenchAction through its Eclipse base classes, so it
			// can be returned here without a cast.
			return action;
		}
	};

	/**
	 * "tutorials" is the id; like FORUMS and HELP_TOPICS, the action built here takes only the
	 * window.
	 */
	public static final ActionFactory TUTORIALS = new ActionFactory("tutorials") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new TutorialsAction(window);
			action.setId(getId());
			return action;
		}
	};

	/**
	 * This is the last constant. Adding a new command means adding another constant in the same
	 * shape with its own unique id string.
	 */
	public static final ActionFactory UPDATE_SOFTWARE = new ActionFactory("updateSoftware") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			Assert.isLegal(window != null, "The argument \"window\" cannot be null"); //$NON-NLS-1$
			IWorkbenchAction action = new UpdateSoftwareAction(window);
			action.setId(getId());
			// The window check and setId step are needed so the action's id matches the
			// constant's, as with every other non-retarget constant.
			return action;
		}
	};
}
