/*
 * Sets a named bean property through commons-beanutils, recording the old value at the first
 * execution so undo can restore it. Consecutive sets of the same property on the same bean
 * instance can be joined: the joined command takes the newest value but keeps the first old value,
 * so one undo reverts a whole series. Reflection failures are rethrown as unchecked exceptions.
 */
package com.norronia.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class SetPropertyCommand extends Command implements IJoinableCommand {
    private Object bean;
    private String propertyName;
    private Object newValue;
    private Object oldValue;
    private boolean joined;
    /**
     * This defaults to true, so a command joins an earlier one only after setStartCommand(false)
     * has been called on it.
     */
    private boolean startCommand = true;

    public SetPropertyCommand(Object bean, String propertyName, Object value) {
        Assert.isLegal(bean != null, "The argument \"bean\" cannot be null");
        Assert.isLegal(StringUtils.isNotBlank(propertyName), "The argument \"propertyName\" cannot be blank");

        this.bean = bean;
        this.propertyName = propertyName;
        newValue = value;
    }

    /**
     * The label becomes, for example, "Set Name" for the property label "Name".
     */
    public SetPropertyCommand(Object bean, String propertyName, Object value, String propertyLabel) {
        this(bean, propertyName, value);
        Assert.isLegal(StringUtils.isNotBlank(propertyLabel), "The argument \"propertyLabel\" cannot be blank");
        setLabel(MessageFormat.format("Set {0}", propertyLabel));
    }

    public boolean canJoin(IJoinableCommand command) {
        if (command instanceof SetPropertyCommand) {
            SetPropertyCommand propertyCommand = (SetPropertyCommand) command;
            // The bean is compared by identity, and the property name is compared by equals.
            return !propertyCommand.isStartCommand() && bean == propertyCommand.bean
                    && propertyName.equals(propertyCommand.propertyName);
        }

        return false;
    }

    @Override
    public void execute() {
        // For example, a start command changes "a" to "ab" and records "a". A joined command then
        // sets "abc", and undo still restores "a".
        if (!joined) {
            oldValue = getPropertyValue();
        }

        setPropertyValue(newValue);
    }

    public boolean isStartCommand() {
        return startCommand;
    }

    /**
     * Only the newer value is taken over. The cast needs a SetPropertyCommand, which canJoin
     * ensures.
     */
    public Command join(IJoinableCommand command) {
        newValue = ((SetPropertyCommand) command).newValue;
        joined = true;
        return this;
    }

    public void setStartCommand(boolean startCommand) {
        this.startCommand = startCommand;
    }

    @Override
    public void undo() {
        setPropertyValue(oldValue);
    }

    /**
     * Unchecked exceptions pass through unchanged, a failure inside the getter is unwrapped to its
     * cause, and other reflection errors are wrapped.
     */
    private Object getPropertyValue() {
        try {
            return PropertyUtils.getProperty(bean, propertyName);
        }

        catch (RuntimeException e) {
            throw e;
        }

        catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }

        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This uses the same exception handling as getPropertyValue, but applies it to the setter.
     */
    private void setPropertyValue(Object value) {
        try {
            PropertyUtils.setProperty(bean, propertyName, value);
        }

        catch (RuntimeException e) {
            throw e;
        }

        catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }

        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
