package com.norronia.core.model;

/**
 * Represents an object that need to be identifier from other objects having similar definitions.
 *
 */
public interface IUnique {

    /**
     * Get the internal identifier of this object. The identifier must be unique from its parents.
     *
     * @return the identifier, can be <code>null</code> until it is set by its owner
     */
    public abstract String getId();
}
