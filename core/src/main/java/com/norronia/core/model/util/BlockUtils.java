package com.norronia.core.model.util;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;

import org.eclipse.core.runtime.Assert;

/**
 * <code>BlockUtils</code> is  a utility class for  business logic operations on
 * <code>IBlock</code> types.
 * <p>
 * This class cannot be instantiated.
 */
public class BlockUtils {

    /**
     * Tests if <code>IBlockContainer</code> specified  is an ancestor of
     * <code>IBlock</code> specified.
     * <p>
     * Recursion is employed  such that <code>block</code>'s ancestors are
     * tested against <code>container</code> until an equal match is found,
     * or no more ancestors can be tested.
     * 
     * @param container The <code>IBlockContainer</code>.
     * @param block The <code>IBlock</code>.
     * @return <code>true</code> if <code>block</code> is a descendant of
     *         <code>container</code>.
     * @throws IllegalArgumentException if <code>container == null</code> or
     *             <code>block == null</code>.
     */
    public static boolean isAncestor( IBlockContainer container, IBlock block ) {
        Assert.isLegal(container != null,
                "The argument \"container\" cannot be null");
        Assert.isLegal(block != null,
                "The argument \"block\" cannot be null");
        // The search starts at the parent, so a block is never reported as its own ancestor.
        IBlockContainer parent = block.getParent();
        // A null parent never equals a non-null container, so a root block yields false here.
        if( container.equals(parent) ) {
            return true;
        }
        // The walk stops at a parent that is not itself a block, or at null, since instanceof is
        // false for null; the recursion depth equals the nesting depth.
        if( parent instanceof IBlock ) {
            return isAncestor(container, (IBlock) parent);
        }
        return false;
    }

    private BlockUtils() {
        super();
    }

}
