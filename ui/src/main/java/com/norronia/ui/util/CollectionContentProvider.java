package com.norronia.ui.util;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * A content provider for viewers whose input is a <code>java.util.Collection</code>:
 * the elements are those of the collection, in its iteration order.
 * <p>
 * JFace's <code>ArrayContentProvider</code> does this already (it also takes arrays).
 * </p>
 */
public class CollectionContentProvider extends ArrayContentProvider {
}
