package com.norronia.core.model;

/**
 * Represents a visitor walking a tree of {@link IModelObject}s.
 * 
 * @see IModelObject#accept(IModelVisitor)
 */
public interface IModelVisitor {

	/**
	 * Visits the given model object.
	 * 
	 * @param object the object being walked. Never <code>null</code>.
	 * @return <code>true</code> to visit the children of the object, or
	 * 		<code>false</code> to skip them.
	 */
	public boolean visit(IModelObject object);

}
