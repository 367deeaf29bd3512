package com.norronia.core.model.shapes;

/**
 * <code>RoundedRectangle</code> represents a rounded  rectangle graphic shape.
 */
public final class RoundedRectangle extends Rectangle {

    /**
     * <code>PROP_CORNER_RADIUS</code> is the name of the
     * <code>cornerRadius</code> property.
     */
    public static final String PROP_CORNER_RADIUS = "cornerRadius";

    private static final long serialVersionUID = 1L;

    private float cornerRadius;

    /*
     * @see com.norronia.core.model.shapes.Rectangle#clone()
     */
    public Object clone() {
        RoundedRectangle result = (RoundedRectangle) super.clone();
        // The radius is set through the setter; no event fires if the clone already holds the same
        // value.
        result.setCornerRadius(getCornerRadius());
        return result;
    }

    /**
     * Returns corner radius.
     * 
     * @return Corner radius.
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Sets corner radius.
     * 
     * @param cornerRadius Corner radius.
     * @see #PROP_CORNER_RADIUS
     */
    public void setCornerRadius( float cornerRadius ) {
        // An exact float comparison means that only a real change notifies listeners.
        if( cornerRadius == this.cornerRadius ) {
            return;
        }
        // The old value is captured before assignment so the event carries both; both are boxed as
        // Float for the event API.
        float oldValue = this.cornerRadius;
        this.cornerRadius = cornerRadius;
        getPropertyChangeSupport().firePropertyChange(PROP_CORNER_RADIUS,
                new Float(oldValue), new Float(this.cornerRadius));
    }

}
