/*
 * Makes an image, plus a text description of it, a block of a form. Each setter returns early when
 * the value is unchanged; otherwise it stores the value and fires a property change with the old
 * and new values. Cloning goes through these setters, and the block always reports the same
 * default size.
 */
package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Image;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Represents an image as a block in a form.
 *
 */
public final class ImageBlock extends AbstractBlock implements IImageable {

    /** Serial version UID. */
    private static final long serialVersionUID = 1l;

    /** Text description of the image. */
    private String description;

    /** The image. */
    private Image image;

    /**
     * @see com.norronia.core.model.AbstractBlock#clone()
     */
    public Object clone() {
        // Description and image are set again on the clone through the setters below, after the
        // superclass clone.
        ImageBlock result = (ImageBlock) super.clone();
        result.setDescription(getDescription());
        // Clone image
        Image image = getImage();
        if (image != null) {
            // The clone gets image.getCopy() rather than the field's reference; a null image
            // leaves the clone's image unset.
            result.setImage(image.getCopy());
        }
        return result;
    }

    /**
     * @see com.norronia.core.model.AbstractBlock#computeSize(com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize(IFontMetrics metrics) {
        // Metrics are ignored, so text or image never changes the reported size.
        return Dimension.DEFAULT;
    }

    /**
     * @see com.norronia.core.model.IImageable#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /**
     * @see com.norronia.core.model.IImageable#getImage()
     */
    public Image getImage() {
        return image;
    }

    /**
     * @see com.norronia.core.model.IImageable#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        // StringUtils.equals treats two nulls as equal, so clearing an already null description
        // fires nothing.
        if (StringUtils.equals(description, this.description)) {
            return;
        }
        String oldValue = this.description;
        this.description = description;
        getPropertyChangeSupport().firePropertyChange("description", oldValue, this.description);
    }

    /**
     * @see com.norronia.core.model.IImageable#setImage(com.norronia.core.model.graphics.Image)
     */
    public void setImage(Image image) {
        // ObjectUtils.equals compares null-safely with Image.equals, so an equal but different
        // instance is not stored.
        if (ObjectUtils.equals(image, this.image)) {
            return;
        }
        Image oldValue = this.image;
        this.image = image;
        getPropertyChangeSupport().firePropertyChange("image", oldValue, this.image);
    }
}
