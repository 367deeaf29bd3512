package com.norronia.core.model.shapes;

import com.norronia.core.model.AbstractShape;
import com.norronia.core.model.IFontMetrics;
import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <code>Polyline</code> represents a polyline graphic shape.
 */
public final class Polyline extends AbstractShape {

    /**
     * <code>PROP_END_ARROW</code> is the name of the <code>endArrow</code>
     * property.
     */
    public static final String PROP_END_ARROW = "endArrow";
    /**
     * <code>PROP_POINTS</code> is the name of the <code>points</code> property.
     */
    public static final String PROP_POINTS = "points";
    /**
     * <code>PROP_START_ARROW</code> is the name of the <code>startArrow</code>
     * property.
     */
    public static final String PROP_START_ARROW = "startArrow";

    /**
     * computeSize always returns this shared zero-size Dimension, whatever the metrics.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(0f);

    private static final long serialVersionUID = 1L;

    private boolean endArrow;
    private boolean startArrow;

    /* point collection control begin */

    private List points;

    /**
     * Adds the <code>Point</code> specified.
     * 
     * @param point The <code>Point</code> to be added.
     * @throws <code>IllegalArgumentException</code> if
     *             <code>point == null</code>.
     */
    public void addPoint( Point point ) {
        addPoint(point, getPointCount());
    }

    /**
     * Adds the <code>Point</code> at <code>index</code>.
     * 
     * @param point The <code>Point</code> to be added.
     * @throws <code>IllegalArgumentException</code> if
     *             <code>point == null</code>.
     */
    public void addPoint( Point point, int index ) {
        Assert.isLegal(point != null,
                "The argument \"point\" cannot be null");
        // points is null whenever there are no points. It is created on the first add and dropped
        // by removePoint when the last point goes.
        if( points == null ) {
            points = new ArrayList();
        }
        // index must be in 0..getPointCount(), otherwise the List throws
        // IndexOutOfBoundsException.
        points.add(index, point);
        // The old value is null and the new one is a live unmodifiable view of the list, so
        // listeners also see later changes through it.
        getPropertyChangeSupport().firePropertyChange(PROP_POINTS, null,
                getPoints());
    }

    /*
     * @see com.norronia.core.model.AbstractBlock#clone()
     */
    public Object clone() {
        Polyline result = (Polyline) super.clone();
        result.setStartArrow(isStartArrow());
        result.setEndArrow(isEndArrow());
        // Adds the same Point objects to the copy; the points themselves are not copied.
        for( Iterator it = getPoints().iterator(); it.hasNext(); ) {
            result.addPoint((Point) it.next());
        }
        return result;
    }

    /*
     * @see com.norronia.core.model.AbstractShape#computeSize(
     *      com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize( IFontMetrics metrics ) {
        return DEFAULT_SIZE;
    }

    /**
     * Returns the last <code>Point</code>.
     * 
     * @return The last <code>Point</code>, or <code>null</code> if none.
     */
    public Point getEnd() {
        return isEmpty() ? null : (Point) points.get(points.size() - 1);
    }

    /**
     * Returns the <code>Point</code> at <code>index</code>.
     * 
     * @param index The point's index.
     * @return The <code>Point</code> at <code>index</code>.
     */
    public Point getPoint( int index ) {
        // An empty polyline returns null for any index. Otherwise an out-of-range index throws
        // IndexOutOfBoundsException.
        return isEmpty() ? null : (Point) points.get(index);
    }

    /**
     * Returns points count.
     * 
     * @return Points count.
     */
    public int getPointCount() {
        return isEmpty() ? 0 : points.size();
    }

    /**
     * Returns an unmodifiable <code>List</code> containing all points.
     * 
     * @return An unmodifiable <code>List</code> containing all points.
     */
    public List getPoints() {
        // A view, not a copy: it reflects later edits of the list but cannot be used to change it.
        return Collections.unmodifiableList(isEmpty() ? Collections.EMPTY_LIST
                : points);
    }

    /**
     * Returns the first <code>Point</code>.
     * 
     * @return The first <code>Point</code>, or <code>null</code> if none.
     */
    public Point getStart() {
        return isEmpty() ? null : (Point) points.get(0);
    }

    /**
     * Test if points <code>List</code> is empty.
     * 
     * @return <code>true</code> if points <code>List</code> is empty.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(points);
    }

    /**
     * Test if end arrow indicator is set.
     * 
     * @return <code>true</code> if end arrow indicator set is set.
     */
    public boolean isEndArrow() {
        return endArrow;
    }

    /**
     * Test if start arrow indicator is set.
     * 
     * @return <code>true</code> if start arrow indicator is set.
     */
    public boolean isStartArrow() {
        return startArrow;
    }

    /**
     * Removes the <code>Point</code> at <code>index</code>.
     * <p>
     * This operation has no effect if the <code>List</code> is empty.
     */
    public void removePoint( int index ) {
        // When empty, returns without checking index. Otherwise an out-of-range index throws from
        // List.remove.
        if( isEmpty() ) {
            return;
        }
        points.remove(index);
        // Setting the list back to null keeps the rule that no points means points is null.
        if( points.isEmpty() ) {
            points = null;
        }
        getPropertyChangeSupport().firePropertyChange(PROP_POINTS, null,
                getPoints());
    }

    /* point collection control end */

    /**
     * Sets the polyline end <code>Point</code>.
     * <p>
     * This operation will add a <code>Point</code> if the
     * <code>List</code> contains less than two elements.
     * 
     * @param point The end <code>Point</code>.
     * @throws <code>IllegalArgumentException</code> if
     *             <code>point == null</code>.
     */
    public void setEnd( Point point ) {
        Assert.isLegal(point != null,
                "The argument \"point\" cannot be null");
        int pointCount = getPointCount();
        // With no points, the end becomes the only point and so is also the start. With one point,
        // it is appended as the second.
        if( pointCount < 2 ) {
            addPoint(point);
        } else {
            setPoint(point, pointCount - 1);
        }
    }

    /**
     * Sets the end arrow indicator.
     * 
     * @param value The end arrow indicator.
     * @see #PROP_END_ARROW
     */
    public void setEndArrow( boolean value ) {
        if( value == endArrow ) {
            return;
        }
        boolean oldValue = endArrow;
        endArrow = value;
        getPropertyChangeSupport().firePropertyChange(PROP_END_ARROW, oldValue,
                endArrow);
    }

    /**
     * Sets the <code>Point</code> at <code>index</code>.
     * 
     * @param point The <code>Point</code> to be added.
     * @throws <code>IllegalArgumentException</code> if
     *             <code>point == null</code>.
     * @throws <code>IndexOutOfBoundsException</code> if
     *             <code>index < 0 || index >= size()</code>.
     */
    public void setPoint( Point point, int index ) {
        Assert.isLegal(point != null,
                "The argument \"point\" cannot be null");
        // On an empty polyline this appends, so only index 0 works there; any other index throws
        // IndexOutOfBoundsException.
        if( isEmpty() ) {
            addPoint(point, index);
            return;
        }
        points.set(index, point);
        getPropertyChangeSupport().firePropertyChange(PROP_POINTS, null,
                getPoints());
    }

    /**
     * Sets the points <code>List</code>.
     * 
     * @param points The points <code>List</code>.
     */
    public void setPoints( List points ) {
        // The list is kept as given, not copied, so later addPoint and removePoint calls change
        // the caller's list. Lists are compared with List.equals, so a list with the same points
        // is not adopted. An empty list counts as no points.
        if( ObjectUtils.equals(points, this.points) ) {
            return;
        }
        // Taken before the swap, as a view of the old list.
        List oldValue = getPoints();
        this.points = points;
        getPropertyChangeSupport().firePropertyChange(PROP_POINTS, oldValue,
                getPoints());
    }

    /**
     * Sets the polyline start <code>Point</code>.
     * <p>
     * This operation will add a <code>Point</code> if the
     * <code>List</code> is empty.
     * 
     * @param point The start <code>Point</code>.
     * @throws <code>IllegalArgumentException</code> if
     *             <code>point == null</code>.
     */
    public void setStart( Point point ) {
        Assert.isLegal(point != null,
                "The argument \"point\" cannot be null");
        if( CollectionUtils.isEmpty(points) ) {
            addPoint(point);
        } else {
            setPoint(point, 0);
        }
    }

    /**
     * Sets the start arrow indicator.
     * 
     * @param value The start arrow indicator.
     * @see #PROP_START_ARROW
     */
    public void setStartArrow( boolean value ) {
        if( value == startArrow ) {
            return;
        }
        boolean oldValue = startArrow;
        startArrow = value;
        getPropertyChangeSupport().firePropertyChange(PROP_START_ARROW,
                oldValue, startArrow);
    }

}
