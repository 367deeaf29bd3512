package com.norronia.core.model;

/**
 * Represents a field displayed as a button with a label.
 */
public interface IButton extends IField, ILabelable, ITabable {

}
