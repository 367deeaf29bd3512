/*
 * Displays an image block in the graphical editor. It decodes the model image's raw bytes into an
 * SWT image and shows it stretched in an ImageFigure, or shows a stock icon when the block has no
 * image. Both refreshVisuals and an "image" property change go through refreshFigureImage. That
 * method swaps the decoded image held in blockImage and disposes the previous one. A
 * spell-checking adapter exposes the block's description as its single checkable item.
 * createBlockFigure has to set imageFigure before any refresh, since refreshing writes to it.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.ImageBlock;
import com.norronia.core.model.graphics.Image;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.ImageFigure;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.ImageBlockEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

public class ImageBlockPart extends AbstractBlockPart {

    private ImageFigure imageFigure;
    /**
     * The decoded image currently on screen. This class creates it and disposes it when it is
     * replaced or when the model image is cleared.
     */
    private org.eclipse.swt.graphics.Image blockImage;
    /**
     * Offers the image description as the only text to check. setSelection ignores its arguments,
     * so nothing is highlighted in the figure.
     */
    private class ImageBlockSpellAdapter extends SpellCheckingAdapter {
        public ImageBlockSpellAdapter() {
            super(ImageBlockPart.this);
        }
        public Command createReplaceSelectionCommand(final String replacement) {
            return new SetPropertyCommand(getImageBlock(), "description", getText() , "Description");
        }
        public void setSelection(int index, int start, int length) {}
        /**
         * Builds a one-element array, so index 0 always refers to the description.
         */
        public void loadItems() {
            String[] items = new String[1];
            items[0] = getImageBlock().getDescription();
            setItems(items);
        }
    }

    /**
     * Created with the part, and the same instance is returned for every ISpellCheckingAdapter
     * request.
     */
    private ImageBlockSpellAdapter spellAdapter = new ImageBlockSpellAdapter();
    public ImageBlockPart(ImageBlock block) {
        super(block);
    }
    public Object getAdapter(Class adapter) {
        if (adapter == ISpellCheckingAdapter.class) {
            return spellAdapter;
        }
        return super.getAdapter(adapter);
    }
    /**
     * An "image" change rebuilds the SWT image before refreshFigure, so the figure repaints with
     * the new picture; other properties are left to the superclass.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        String property = evt.getPropertyName();
        if ("image".equals(property)) {
            refreshFigureImage();
            refreshFigure();
        }
    }

    protected IFigure createBlockFigure() {
        imageFigure = new ImageFigure();
        imageFigure.setStretch(true);
        return imageFigure;
    }

    protected IModelObjectEditor createModelObjectEditor() {
        return new ImageBlockEditor(getImageBlock(), this, getViewer().getEditDomain().getCommandStack());
    }

    protected final ImageBlock getImageBlock() {
        return (ImageBlock) getBlock();
    }

    protected Class getModelObjectClass() {
        return ImageBlock.class;
    }

    protected void refreshFigureImage() {
        Image image = getImageBlock().getImage();
        if (image != null) {
            try {
                // The old image is disposed only after the figure holds the new one, so the figure
                // never points at a disposed image. If decoding throws, blockImage and the figure
                // keep the previous picture.
                org.eclipse.swt.graphics.Image oldImage = blockImage;
                blockImage = new org.eclipse.swt.graphics.Image(null, new ByteArrayInputStream(image.getRawData()));
                imageFigure.setImage(blockImage);
                if (oldImage != null) {
                    oldImage.dispose();
                }

            } catch (SWTException e) {
            		// Only invalid image data opens an error dialog, titled with the product name.
            		// Other SWT errors fall through silently and leave the current image in place.
            		switch (e.code) {
            		case SWT.ERROR_INVALID_IMAGE:
            			MessageDialog.openError( getViewer().getControl().getShell(),  Platform.getProduct().getName(), e.getLocalizedMessage());
            			break;
            		}
            }
        } else {
            // With no model image, the shared application icon is shown and is not disposed here.
            // Only the decoded image is released, and the field is nulled so a later refresh
            // cannot dispose it twice.
            imageFigure.setImage(ApplicationImages.getImage("IMG_IMAGE_BLOCK")); //$NON-NLS-1$
            if (blockImage != null) {
                blockImage.dispose();
                blockImage = null;
            }
        }
    }

    /**
     * The image is updated before the superclass refresh, so full refreshes and "image" changes
     * share the same decode step.
     */
    protected void refreshVisuals() {
        refreshFigureImage();
        super.refreshVisuals();
    }
}
