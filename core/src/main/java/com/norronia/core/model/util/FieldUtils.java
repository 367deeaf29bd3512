package com.norronia.core.model.util;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.IField;
import com.norronia.core.model.Label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <code>FieldUtils</code> is a utility class  for business logic operations on
 * an <code>IField</code>.
 * <p>
 * This class cannot be instantiated.
 */
public class FieldUtils {

    /**
     * <code>FIELD_NAME_MAX_LENGTH</code> is maximum size of a field name.
     */
    public static final int FIELD_NAME_MAX_LENGTH = 32;

    /**
     * Accepts one letter, or 2 to 32 characters that start with a letter, end with a letter or
     * digit and may hold digits and underscores between. For example, "a", "x_1" and "Total2"
     * match, but "a_", "_a" and "1a" do not. The {0,30} bound plus the two end characters gives
     * 32, so it must change together with FIELD_NAME_MAX_LENGTH.
     */
    private static Pattern FIELD_NAME_PATTERN = Pattern
            .compile("([a-zA-Z])|([a-zA-Z][a-zA-Z_0-9]{0,30}[a-zA-Z0-9])");
    /**
     * Kept lowercase because isReservedName compares ignoring case, so "ID" and "Date" are
     * reserved as well.
     */
    private static String[] RESERVED_FIELD_NAMES = { "id", "date" };

    /**
     * Finds field for ID specified.
     * 
     * @param parent Parent <code>IBlockContainer</code>.
     * @param id ID to search for.
     * @return <code>IField</code> found using ID specified.
     * @throws IllegalArgumentException if <code>parent == null</code> or
     *             <code>StringUtils.isBlank(id) == true</code>.
     */
    public static IField findFieldById( IBlockContainer parent, String id ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(StringUtils.isNotBlank(id),
                "The argument \"id\" cannot be blank");
        // Searches depth-first in block order and returns the first match. A field inside an
        // earlier nested container wins over a later field at this level. Returns null when no
        // field has the ID.
        for( Iterator it = parent.getBlocks().iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            if( block instanceof IField ) {
                IField field = (IField) block;
                if( id.equals(field.getId()) ) {
                    return field;
                }
            } else if( block instanceof IBlockContainer ) {
                IField field = findFieldById((IBlockContainer) block, id);
                if( field != null ) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Finds field label specified.
     * 
     * @param parent Parent <code>IBlockContainer</code>.
     * @param field <code>IField</code> to search with.
     * @return <code>Label</code> found for the field.
     * @throws IllegalArgumentException if <code>parent == null</code> or
     *             <code>field == null</code>.
     */
    public static Label findFieldLabel( IBlockContainer parent, IField field ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(field != null,
                "The argument \"field\" cannot be null");
        // Labels are matched with equals on their field, depth-first in block order. The first
        // match is returned, or null if there is none.
        for( Iterator it = parent.getBlocks().iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            if( block instanceof Label ) {
                Label label = (Label) block;
                if( field.equals(label.getField()) ) {
                    return label;
                }
            } else if( block instanceof IBlockContainer ) {
                Label result = findFieldLabel((IBlockContainer) block, field);
                if( result != null ) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @return <code>List</code> containing all fields in
     *         <code>IBlockContainer</code>.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static List findFields( IBlockContainer parent ) {
        return findFields(parent, new ArrayList());
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @return <code>List</code> containing all fields in
     *         <code>IBlockContainer</code>.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static List findFields( IBlockContainer parent,
            Comparator comparator ) {
        return findFields(parent, comparator, new ArrayList());
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param comparator The <code>Comparator</code> specified.
     * @param result The <code>List</code> containing all fields in
     *            <code>IBlockContainer</code>.
     * @return The <code>List</code> specified.
     * @throws IllegalArgumentException if <code>parent == null</code>,
     *             <code>comparator == null</code> or <code>result == null</code>
     */
    public static List findFields( IBlockContainer parent,
            Comparator comparator, List result ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(comparator != null,
                "The argument \"comparator\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");
        // Sorts a copy, so the container's own block list keeps its order. Each nested container
        // is sorted by the same comparator, so the order holds per level, not globally. If the top
        // level sorts as field a, container c, field b, the result is a, then c's fields, then b.
        List blocks = new ArrayList(parent.getBlocks());
        Collections.sort(blocks, comparator);
        for( Iterator it = blocks.iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            // An IField is never searched as a container, and containers themselves are never
            // added.
            if( block instanceof IField ) {
                result.add(block);
            } else if( block instanceof IBlockContainer ) {
                findFields((IBlockContainer) block, comparator, result);
            }
        }
        return result;
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param result The <code>List</code> containing all fields in
     *            <code>IBlockContainer</code>.
     * @return The <code>List</code> specified.
     * @throws IllegalArgumentException if <code>parent == null</code> or
     *             <code>result == null</code>
     */
    public static List findFields( IBlockContainer parent, List result ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");
        // Appends to result without clearing it or removing duplicates, so reusing one list across
        // calls accumulates fields.
        for( Iterator it = parent.getBlocks().iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            if( block instanceof IField ) {
                result.add(block);
            } else if( block instanceof IBlockContainer ) {
                findFields((IBlockContainer) block, result);
            }
        }
        return result;
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param predicate The <code>Predicate</code> specified.
     * @return <code>List</code> containing all fields in
     *         <code>IBlockContainer</code>.
     * @throws IllegalArgumentException if <code>parent == null</code> or
     *             <code>predicate == null</code>.
     */
    public static List findFields( IBlockContainer parent, Predicate predicate ) {
        return findFields(parent, predicate, new ArrayList());
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @return <code>List</code> containing all fields in
     *         <code>IBlockContainer</code>.
     * @throws IllegalArgumentException if <code>parent == null</code>,
     *             <code>predicate == null</code> or <code>result == null</code>.
     */
    public static List findFields( IBlockContainer parent,
            Predicate predicate, List result ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(predicate != null,
                "The argument \"predicate\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");
        List blocks = new ArrayList(parent.getBlocks());
        for( Iterator it = blocks.iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            // A field that fails the predicate falls through to the container test, so if it is
            // also a container its fields are still searched.
            if( block instanceof IField && predicate.evaluate(block) ) {
                result.add(block);
            } else if( block instanceof IBlockContainer ) {
                findFields((IBlockContainer) block, predicate, result);
            }
        }
        return result;
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified using name
     * specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param name The field name to search for.
     * @return <code>List</code> containing all fields in
     *         <code>IBlockContainer</code> searched for using field name
     *         specified. The <code>List</code> is empty if no fields found.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static List findFieldsByName( IBlockContainer parent, String name ) {
        return findFieldsByName(parent, name, new ArrayList());
    }

    /**
     * Finds all fields in <code>IBlockContainer</code> specified using name
     * specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param name The field name to search for.
     * @param result The <code>List</code> containing all fields in
     *            <code>IBlockContainer</code>.
     * @return <code>List</code> specified containing all fields in
     *         <code>IBlockContainer</code> searched for using field name
     *         specified. The <code>List</code> is empty if no fields found.
     * @throws IllegalArgumentException if <code>parent == null</code> or
     *             <code>result == null</code>.
     */
    public static List findFieldsByName( IBlockContainer parent, String name,
            List result ) {
        Assert.isLegal(parent != null,
                "The argument \"parent\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");
        // A null name is allowed here and matches only fields whose name is null.
        for( Iterator it = parent.getBlocks().iterator(); it.hasNext(); ) {
            IBlock block = (IBlock) it.next();
            if( block instanceof IField ) {
                IField field = (IField) block;
                if( StringUtils.equals(name, field.getName()) ) {
                    result.add(field);
                }
            } else if( block instanceof IBlockContainer ) {
                findFieldsByName((IBlockContainer) block, name, result);
            }
        }
        return result;
    }

    /**
     * Returns number of fields in <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @return Number of fields in <code>IBlockContainer</code> specified.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static int getFieldCount( IBlockContainer parent ) {
        // Counts fields at every nesting depth, not only the direct children of parent.
        return findFields(parent).size();
    }

    /**
     * Returns number of fields contained in <code>IBlockContainer</code>
     * specified using name specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param name The field name to search for.
     * @return Number of fields contained in <code>IBlockContainer</code>
     *         searched for using field name specified.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static int getFieldCountByName( IBlockContainer parent, String name ) {
        return findFieldsByName(parent, name).size();
    }

    /**
     * Tests if <code>name</code> is used internally by the system.
     * <p>
     * Includes "ID" and "Date", compared ignoring case.
     * 
     * @param name The field name specified.
     */
    public static boolean isReservedName( String name ) {
        // A null name returns false, because equalsIgnoreCase(null) is false.
        for( int i = 0; i < RESERVED_FIELD_NAMES.length; i++ ) {
            if( RESERVED_FIELD_NAMES[i].equalsIgnoreCase(name) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests if <code>name</code> is a unique field name in
     * <code>IBlockContainer</code> specified.
     * 
     * @param parent The <code>IBlockContainer</code> specified.
     * @param name The field name specified.
     * @return <code>true</code> if no field within <code>parent</code>
     *         has <code>name</code>.
     * @throws IllegalArgumentException if <code>parent == null</code>.
     */
    public static boolean isUniqueName( IBlockContainer parent, String name ) {
        // The name counts as unique only if no field at any depth below parent carries it. This
        // comparison is case-sensitive, unlike isReservedName.
        if( getFieldCountByName(parent, name) == 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Tests if <code>name</code> is valid field name.
     * 
     * @param name The field name specified.
     * @throws IllegalArgumentException if <code>name == null</code>.
     */
    public static boolean isValidName( String name ) {
        Assert.isLegal(name != null,
                "The argument \"name\" cannot be null");
        // matches() requires the whole string to fit the pattern, so an empty name is invalid.
        return FIELD_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Resolves label text for field specified, which by default is the field
     * name.
     * 
     * @return Resolved label text.
     */
    public static String resolveFieldLabel( IBlockContainer parent,
            IField field ) {
        // Falls back to the field name when no label exists or its text is blank. A null parent or
        // field fails in findFieldLabel with IllegalArgumentException.
        Label label = findFieldLabel(parent, field);
        if( label != null ) {
            String labelText = FlowUtils.getText(label);
            if( StringUtils.isNotBlank(labelText) ) {
                return labelText;
            }
        }
        return field.getName();
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private FieldUtils() {
        super();
    }

}
