package com.norronia.ui.properties;

import com.norronia.core.model.AbstractOptionField;
import com.norronia.core.model.IOptionField;
import com.norronia.core.model.IOptionSource;
import com.norronia.core.model.ListOptions;
import com.norronia.core.model.Option;
import com.norronia.core.model.options.CountryOptions;
import com.norronia.core.model.options.DayOptions;
import com.norronia.core.model.options.MonthOptions;
import com.norronia.core.model.options.StateOptions;
import com.norronia.core.model.options.WeekDayOptions;
import com.norronia.core.model.options.YearOptions;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.dialogs.OptionItem;
import com.norronia.ui.properties.dialogs.OptionListDialog;
import com.norronia.ui.util.WidgetUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A property editor of which property value is an instance of
 * {@link IOptionSource}.
 */
public class OptionsPropertyEditor extends AbstractModelObjectPropertyEditor
{
    /** A label provider for predefined options */
    protected static final ILabelProvider labelProvider = new LabelProvider()
    {
        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element)
        {
            // A null element gets no label rather than the default text.
            if (element == null)
            {
                return null;
            }
            // Elements must be Class objects; anything else fails with a ClassCastException.
            Class type = (Class)element;
            // The test is true when the element is the listed class or one of its supertypes. A
            // shared supertype would therefore match the first branch that fits, so the order of
            // these checks matters.
            if (type.isAssignableFrom(DayOptions.class))
            {
                return "Days";
            }
            else if (type.isAssignableFrom(WeekDayOptions.class))
            {
                return "Week Days";
            }
            else if (type.isAssignableFrom(MonthOptions.class))
            {
                return "Months";
            }
            else if (type.isAssignableFrom(YearOptions.class))
            {
                return "Years";
            }
            else if (type.isAssignableFrom(StateOptions.class))
            {
                return "States";
            }
            else if (type.isAssignableFrom(CountryOptions.class))
            {
                return "Countries";
            }
            // Classes not listed above fall back to the default LabelProvider text.
            return super.getText(element);
        }
    };

    /** Types of options considered as predefined */
    protected static final Class[] predefinedOptions = {
        DayOptions.class,
        WeekDayOptions.class,
        MonthOptions.class,
        YearOptions.class,
        StateOptions.class,
        CountryOptions.class
    };

    private String dialogTitle;
    private Button itemsButton;

    /** Listener for a click on items button */
    private Listener itemsListener = new Listener()
    {
        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
         */
        public void handleEvent(Event event)
        {
            OptionsPropertyEditor.this.open(getControl().getShell());
        }
    };

    private ISizeProvider sizeProvider;

    /**
     * Creates an options' property editor.
     * @param optionField - an option field model object instance whose options
     *            source is the edited property.
     * @param sizeProvider - a size provider
     * @param commandStack - a command stack for registration of commands
     *            corresponding to operations of the editor
     * @param propertyLabel - a label for property
     * @param dialogTitle - a title for property selection dialog
     */
    public OptionsPropertyEditor(IOptionField optionField, ISizeProvider sizeProvider, CommandStack commandStack,
        String propertyLabel, String dialogTitle)
    {
        super(optionField, "source", commandStack, propertyLabel);
        // Checked at construction so that a field whose "source" property has another type fails
        // here rather than when the dialog's result is applied.
        Assert.isTrue(IOptionSource.class.isAssignableFrom(getPropertyType()),
            MessageFormat.format("The property \"{0}\" must have {1} type",
                new Object[] { getPropertyName(), IOptionSource.class.getName() }));
        Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");
        this.sizeProvider = sizeProvider;
        this.dialogTitle = dialogTitle;
    }

    /**
     * Opens the property dialog.
     * @param parentShell - a parent shell that is intended to be used on the
     *            dialog creation
     */
    public void open(Shell parentShell)
    {
        OptionListDialog optionsDialog =
            createOptionsDialog(parentShell, getOptionField().getSource(), this.dialogTitle);
        // This is the shared static array, so changing its contents affects every editor of this
        // class.
        optionsDialog.setPredefinedOptions(getPredefinedOptions());
        optionsDialog.setPredefinedLabelProvider(getPredefinedLabelProvider());

        // If the dialog is cancelled, nothing is changed and no command is put on the stack.
        if (optionsDialog.open() != Window.OK)
        {
            return;
        }
        // For a property label "Options", this gives "Set Options".
        Command command =
            createCommand(optionsDialog, MessageFormat.format("Set {0}",
                (Object[])new String[] { getPropertyLabel() }));
        // A null command means the source is unchanged, so nothing is executed or added to the
        // undo history.
        if (null != command)
        {
            getCommandStack().execute(command);
        }
    }

    /**
     * Creates a command that corresponds to an operation of the opened dialog,
     * this method is called after the dialog is opened.
     * @param optionsDialog - an opened options dialog
     * @param label - a label for command
     * @return if the dialog returns a source, a command that sets the property
     *         to that source, or null if the source is unchanged; otherwise a
     *         command that sets the options of the dialog list, accompanied by
     *         a command for block size adjustment
     */
    protected Command createCommand(OptionListDialog optionsDialog, String label)
    {
        IOptionSource source = optionsDialog.getSource();

        if (null != source)
        {
            // This is an identity check: only the very same source instance counts as unchanged.
            if (getOptionField().getSource() == source)
            {
                return null;
            }
            else
            {
                return new SetPropertyCommand(getBean(), getPropertyName(), source,
                    getPropertyLabel());
            }
        }
        else
        {
            List newOptionItems = optionsDialog.getOptionItems();
            List options = new ArrayList();

            for (int i = 0; i < newOptionItems.size(); i++)
            {
                OptionItem optionItem = (OptionItem)newOptionItems.get(i);
                Option option = optionItem.getOption();

                // An item whose label and value still match its Option (null-safe comparison)
                // keeps that Option instance. Only new or edited items get a new Option.
                if ((null == option) || !StringUtils.equals(option.getLabel(), optionItem.getLabel())
                    || !StringUtils.equals(option.getValue(), optionItem.getValue()))
                {
                    option = new Option(optionItem.getLabel(), optionItem.getValue());
                    // The new Option is stored back on the item, so a later call sees a match and
                    // reuses it.
                    optionItem.setOption(option);
                }
                options.add(option);
            }
            // Setting the list and resizing the block are grouped, so they execute and undo as a
            // single step on the command stack.
            CompoundCommand command = new CompoundCommand();

            command.add(new SetPropertyCommand(getBean(), getPropertyName(), new ListOptions(options),
                label));
            command.add(new AdjustBlockSizeCommand(getOptionField(), this.sizeProvider, true, true, false,
                true));

            return command;
        }
    }

    protected Control createContents(Composite parent, int style)
    {
        this.itemsButton = PropertyUtils.createButton(parent, SWT.PUSH, "&Items...", getToolkit());
        // The dialog opens on both a click and a default selection of the button.
        WidgetUtils.hook(this.itemsButton, new int[] { SWT.Selection, SWT.DefaultSelection }, this.itemsListener);

        return this.itemsButton;
    }

    /**
     * Creates an options dialog.
     * @param shell - a parent shell for dialog
     * @param source - an initial source for the dialog
     * @param dialogTitle - a dialog title
     * @return an options dialog
     */
    protected OptionListDialog createOptionsDialog(Shell shell, IOptionSource source, String dialogTitle)
    {
        return new OptionListDialog(shell, source, dialogTitle);
    }

    /**
     * Gets an option field model object instance.
     * @return an option field model object instance
     */
    protected AbstractOptionField getOptionField()
    {
        // The constructor accepts any IOptionField, but this cast requires the model object to be
        // an AbstractOptionField.
        return (AbstractOptionField)getModelObject();
    }

    /**
     * Gets a label provider for a list of predefined options.
     * @return a label provider for a list of predefined options
     */
    protected ILabelProvider getPredefinedLabelProvider()
    {
        return labelProvider;
    }

    /**
     * Gets a list of predefined options that is used for creation of predefined
     * sources.
     * @return a list of predefined options
     */
    protected Class[] getPredefinedOptions()
    {
        return predefinedOptions;
    }
}
