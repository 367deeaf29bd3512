/*
 * Drives the spell checker one error at a time and lets the user ignore, add or replace each
 * flagged word. initSpellChecking() loads the main and user dictionaries, attaches the target,
 * registers a listener that records the latest SpellCheckEvent and its context text, and runs the
 * first check. Each action button calls one method on the current event and then
 * nextCheckWithUpdateState(), which checks again, refreshes text, variants and buttons, and closes
 * the dialog once nothing is left. hasNext holds whether the last check stopped on an error.
 */
package com.norronia.ui.spellchecking;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SpellCheckingDialog extends Dialog {
    /**
     * Ids for the five action buttons, offsets from CLIENT_ID so they stay apart from standard ids
     * such as CLOSE_ID.
     */
    private static final int ADD_ID = IDialogConstants.CLIENT_ID + 2;
    /**
     * Width left free at the right edge for the button columns beside the text and the variant
     * list.
     */
    private static final int BUTTONS_WIDTH = 80;
    private static final int IGNORE_ALL_ID = IDialogConstants.CLIENT_ID + 1;
    private static final int IGNORE_ID = IDialogConstants.CLIENT_ID;
    private static final int REPLACE_ALL_ID = IDialogConstants.CLIENT_ID + 4;
    private static final int REPLACE_ID = IDialogConstants.CLIENT_ID + 3;
    private static final int TEXT_HEIGHT = 15;

    private Button addButton;
    /**
     * Action buttons by id, so getButton() can find buttons that were not made in the button bar.
     */
    private HashMap buttons = new HashMap();
    /**
     * Latest error reported by the checker's listener; null until the first one.
     */
    protected SpellCheckEvent event;
    private boolean hasNext = false;
    private Button ignoreAllButton;
    private Button ignoreButton;
    private Button replaceAllButton;
    private Button replaceButton;
    private SpellChecking spellChecker;
    private ISpellCheckingTarget target;
    /**
     * Context text last reported by the listener, shown in the word viewer.
     */
    String text;
    private List variantEditor;
    private TextViewer wordEditor;

    public SpellCheckingDialog(Shell parentShell) {
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * The id stored on the widget lets one listener route any action button to buttonPressed(),
     * the same dispatch the bar's Close button uses.
     */
    private void addButton(final Button button, int id) {
        button.setData(new Integer(id));

        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                int buttonId = ((Integer) event.widget.getData()).intValue();
                buttonPressed(buttonId);
            }
        });

        buttons.put(new Integer(id), button);
    }

    /**
     * Unknown ids do nothing, since super.buttonPressed() is not called.
     */
    protected void buttonPressed(int buttonId) {
        switch (buttonId) {
        case IDialogConstants.CLOSE_ID:
            close();
            return;
        case IGNORE_ID:
            performIgnore();
            return;
        case IGNORE_ALL_ID:
            performIgnoreAll();
            return;
        case ADD_ID:
            performAdd();
            return;
        case REPLACE_ID:
            performReplace();
            return;
        case REPLACE_ALL_ID:
            performReplaceAll();
            return;
        default:
            return;
        }
    }

    public boolean close() {
        // An event still at action -1 is cancelled and the checker stopped before the shell goes;
        // both null guards allow closing before initSpellChecking() ran or after it failed.
        if (event != null && event.getAction() == -1)
            event.cancel();

        if (spellChecker != null)
            spellChecker.stop();

        return super.close();
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Spell Checking");
    }

    public void create() {
        super.create();
        // Enter triggers Ignore; the button exists only once super.create() has built the dialog
        // area.
        getShell().setDefaultButton(ignoreButton);
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Only Close goes in the standard bar; the action buttons sit beside the text and the
        // list.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    /**
     * FormLayout in two halves: caption, word viewer and ignore buttons above 50 percent of the
     * height, caption, variant list and replace buttons below, each text column ending
     * BUTTONS_WIDTH pixels short of the right edge where its button panel attaches.
     */
    private void createContent(Composite parent) {
        Label label = PropertyUtils.createLabel(parent, SWT.NONE, "Text:"); //$NON-NLS-1$
        FormData formData = new FormData();
        formData.top = new FormAttachment();
        formData.left = new FormAttachment();
        formData.right = new FormAttachment(100, -BUTTONS_WIDTH);
        formData.height = TEXT_HEIGHT;
        label.setLayoutData(formData);

        wordEditor = new TextViewer(parent, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP
            | SWT.MULTI);
        wordEditor.setDocument(new Document());
        formData = new FormData();
        formData.top = new FormAttachment(label);
        formData.left = new FormAttachment();
        formData.right = new FormAttachment(100, -BUTTONS_WIDTH);
        formData.bottom = new FormAttachment(50);
        wordEditor.getTextWidget().setLayoutData(formData);

        Composite ignoreButtons = createIgnoreButtons(parent);
        FormData ignoreButtonsData = new FormData();
        ignoreButtonsData.top = new FormAttachment(label);
        ignoreButtonsData.left = new FormAttachment(wordEditor.getTextWidget());
        ignoreButtonsData.right = new FormAttachment(100);
        ignoreButtonsData.bottom = new FormAttachment(50);
        ignoreButtons.setLayoutData(ignoreButtonsData);

        label = PropertyUtils.createLabel(parent, SWT.NONE, "Variants:"); //$NON-NLS-1$
        FormData variantFormData = new FormData();
        variantFormData.top = new FormAttachment(wordEditor.getTextWidget());
        variantFormData.left = new FormAttachment();
        variantFormData.right = new FormAttachment(100, -BUTTONS_WIDTH);
        variantFormData.height = TEXT_HEIGHT;
        label.setLayoutData(variantFormData);

        variantEditor = new List(parent, SWT.BORDER);
        variantFormData = new FormData();
        variantFormData.top = new FormAttachment(label);
        variantFormData.left = new FormAttachment();
        variantFormData.right = new FormAttachment(100, -BUTTONS_WIDTH);
        variantFormData.bottom = new FormAttachment(100);
        variantEditor.setLayoutData(variantFormData);
        // A Modify event from the list re-evaluates the replace buttons, which depend on a
        // selected variant.
        WidgetUtils.hook(variantEditor, SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                updateButtonState();
            }
        });

        Composite replaceButtons = createReplaceButtons(parent);
        FormData replaceButtonsData = new FormData();
        replaceButtonsData.top = new FormAttachment(label);
        replaceButtonsData.left = new FormAttachment(variantEditor);
        replaceButtonsData.right = new FormAttachment(100);
        replaceButtonsData.bottom = new FormAttachment(100);
        replaceButtons.setLayoutData(replaceButtonsData);
    }

    /**
     * Fills the widgets at once from event, text and hasNext, so they show the first error only if
     * initSpellChecking() ran before the dialog was created; that method does not refresh widgets
     * itself.
     */
    protected Control createDialogArea(Composite parent) {
        final Composite dialogArea = new Composite(parent, SWT.NONE);
        dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        dialogArea.setLayout(LayoutUtils.createFormLayout(LayoutConstants.getMargins().x,
            0, 0, LayoutConstants.getMargins().y,
            0, 0, LayoutConstants.getSpacing().x));
        Dialog.applyDialogFont(dialogArea);
        createContent(dialogArea);
        updateText();
        updateButtonState();
        return dialogArea;
    }

    private Composite createIgnoreButtons(Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(LayoutUtils.createGridLayout(0, 0, 0, LayoutConstants.getSpacing().y));

        ignoreButton = PropertyUtils.createButton(panel, SWT.PUSH, "&Ignore"); //$NON-NLS-1$
        ignoreButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton(ignoreButton, IGNORE_ID);

        ignoreAllButton = PropertyUtils.createButton(panel, SWT.PUSH, "I&gnore All"); //$NON-NLS-1$
        ignoreAllButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton(ignoreAllButton, IGNORE_ALL_ID);

        addButton = PropertyUtils.createButton(panel, SWT.PUSH, "&Add"); //$NON-NLS-1$
        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton(addButton, ADD_ID);

        return panel;
    }

    private Composite createReplaceButtons(Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(LayoutUtils.createGridLayout(0, 0, 0, LayoutConstants.getSpacing().y));

        replaceButton = PropertyUtils.createButton(panel, SWT.PUSH, "&Replace"); //$NON-NLS-1$
        replaceButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton(replaceButton, REPLACE_ID);

        replaceAllButton = PropertyUtils.createButton(panel, SWT.PUSH, "R&eplace All"); //$NON-NLS-1$
        replaceAllButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton(replaceAllButton, REPLACE_ALL_ID);

        return panel;
    }

    /**
     * Looks in the own map first because the action buttons were not made with createButton(),
     * whose map the base lookup reads.
     */
    protected Button getButton(int id) {
        Button button = (Button) buttons.get(new Integer(id));

        if (button != null)
            return button;
        else
            return super.getButton(id);
    }

    /**
     * Bounds live in a "bounds" subsection of this dialog's own section, created on first use.
     */
    protected IDialogSettings getDialogBoundsSettings() {
        IDialogSettings settings = getDialogSettings();
        String sectionName = "bounds";
        IDialogSettings section = settings.getSection(sectionName);

        if (section == null)
            section = settings.addNewSection(sectionName);

        return section;
    }

    protected int getDialogBoundsStrategy() {
        // Only the location is restored; the size starts from getInitialSize(), 450 by 300 pixels.
        return DIALOG_PERSISTLOCATION;
    }

    private IDialogSettings getDialogSettings() {
        // Keyed by the runtime class name, so a subclass gets a section of its own.
        IDialogSettings settings = ApplicationPlugin.getDefault().getDialogSettings();
        String name = getClass().getName();
        IDialogSettings section = settings.getSection(name);

        if (section == null)
            section = settings.addNewSection(name);

        return section;
    }

    protected Point getInitialSize() {
        return new Point(450, 300);
    }

    /**
     * Returns true only when there is an error to show; a load failure, a setup failure or a text
     * with no errors gives false, each reported in a message box.
     */
    public boolean initSpellChecking() {
        try {
            String dictionaries = ApplicationPlugin.getDefault()
                .getEntryLocation("dict/english.0");
            File userDictionaryFile = ApplicationPlugin.getDefault().getUserDictionaryLocation()
                .toFile();

            // An empty user dictionary is created on first use so the checker is given an existing
            // file.
            if (!userDictionaryFile.exists())
                userDictionaryFile.createNewFile();

            spellChecker = SpellChecking.getInstance(dictionaries, userDictionaryFile);
        } catch (IOException e) {
            // Load failures close the dialog; spellChecker stays unset, which close() tolerates.
            MessageDialog.openError(getShell(), Platform.getProduct().getName(), e.getMessage());
            close();
            return false;
        } catch (SpellLoadDictionaryException e) {
            MessageDialog.openError(getShell(), Platform.getProduct().getName(), e.getMessage());
            close();
            return false;
        }

        try {
            spellChecker.setTarget(target);
            // The listener only records what the checker reports; the dialog reads event and text
            // after each check.
            SpellChecking.SpellCheckerListener listener = spellChecker.new SpellCheckerListener() {
                public void handleActivateNext() {
                }

                public void handleSpellingError(SpellCheckEvent event) {
                    SpellCheckingDialog.this.event = event;
                }

                public void handleTextChanged(String text) {
                    SpellCheckingDialog.this.text = text;
                }
            };
            spellChecker.setListener(listener);
        } catch (Exception e) {
            // Unlike load failures, the dialog is not closed here; the checker is stopped and the
            // caller gets false.
            MessageDialog.openError(getShell(), Platform.getProduct().getName(), e.getMessage());
            spellChecker.stop();
            return false;
        }

        // The first check runs now, so the caller knows before opening whether any error exists.
        nextCheck();
        if (hasNext)
            return true;
        else {
            MessageDialog.openInformation(getShell(), Platform.getProduct().getName(),
                "Spell Checking is complete.");
            return false;
        }
    }

    private void nextCheck() {
        // Negated: a false result from check() leaves an error to show.
        hasNext = !spellChecker.check();
    }

    /**
     * Order matters: the check updates event and text, updateText() fills the variants and
     * preselects one, and only then can updateButtonState() see that selection.
     */
    private void nextCheckWithUpdateState() {
        nextCheck();
        updateText();
        updateButtonState();

        // Closing here also stops the checker through close().
        if (!hasNext) {
            MessageDialog.openInformation(getShell(), Platform.getProduct().getName(),
                "Spell Checking is complete.");
            close();
        }
    }

    private void performAdd() {
        event.addToDictionary(event.getInvalidWord());
        nextCheckWithUpdateState();
    }

    private void performIgnore() {
        // false ignores this occurrence only; the true in performIgnoreAll() ignores the word from
        // then on.
        event.ignoreWord(false);
        nextCheckWithUpdateState();
    }

    private void performIgnoreAll() {
        event.ignoreWord(true);
        nextCheckWithUpdateState();
    }

    private void performReplace() {
        // Index 0 exists when reached through the button, which updateButtonState() enables only
        // with a selected variant; false replaces this occurrence, the true in performReplaceAll()
        // every one.
        event.replaceWord(variantEditor.getSelection()[0], false);
        nextCheckWithUpdateState();
    }

    private void performReplaceAll() {
        event.replaceWord(variantEditor.getSelection()[0], true);
        nextCheckWithUpdateState();
    }

    private void selectWord(int start, int length) {
        // Colours the flagged word red: the range is its position in the context text and its
        // length, e.g. position 4 with "teh" colours characters 4 to 6.
        wordEditor.setTextColor(new Color(DisplayUtils.getDisplay(), 255, 0, 0), start, length,
            false);
    }

    public void setTarget(ISpellCheckingTarget target) {
        this.target = target;
    }

    private void updateButtonState() {
        // With no event or no remaining error every action is disabled, leaving only Close.
        ignoreButton.setEnabled(event != null && hasNext);
        ignoreAllButton.setEnabled(event != null && hasNext);
        addButton.setEnabled(event != null && hasNext);
        // Replace also needs a chosen variant, since performReplace() reads the first selection.
        replaceButton.setEnabled(event != null && hasNext && variantEditor.getSelectionCount() > 0);
        replaceAllButton
            .setEnabled(event != null && hasNext && variantEditor.getSelectionCount() > 0);
    }

    private void updateText() {
        wordEditor.getDocument().set(text);

        if (event != null && hasNext)
            selectWord(event.getWordContextPosition(), event.getInvalidWord().length());

        // Rebuilt for every check; suggestions keep the checker's order and the first is
        // preselected so Replace is enabled by default.
        variantEditor.removeAll();

        if (event != null && hasNext) {
            java.util.List suggestions = event.getSuggestions();
            Iterator iter = suggestions.iterator();

            while (iter.hasNext()) {
                Word suggestion = (Word) iter.next();
                variantEditor.add(suggestion.getWord());
            }

            if (variantEditor.getItemCount() > 0)
                variantEditor.select(0);
        }
    }
}
