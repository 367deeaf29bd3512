package com.norronia.ui.presentations;

import com.norronia.ui.util.WidgetUtils;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.StackDropResult;

/**
 * {@code StackPresentation} that shows only the selected part. This implementation does not provide any part tabs.
 * 
 */
public class StackPresentation extends org.eclipse.ui.presentations.StackPresentation {

	/**
	 * The part most recently selected in this presentation, {@code null} until a part is selected.
	 */
	private IPresentablePart selectedPart;

	/**
	 * The control of this presentation.
	 */
	private ViewForm viewForm;

	/**
	 * Constructs an instance of {@code StackPresentation} using the given arguments.
	 * 
	 * @param parent
	 *        The composite control to hold this presentation.
	 * @param stackSite
	 *        The presentation site.
	 */
	public StackPresentation(Composite parent, IStackPresentationSite stackSite) {
		super(stackSite);
		viewForm = new ViewForm(parent, SWT.FLAT);
	}

	@Override
    public void addPart(IPresentablePart newPart, Object cookie) {
	}

	@Override
    public Point computeMinimumSize() {
		// -1 is SWT.DEFAULT on both axes, so the minimum is the ViewForm's natural size with no
		// hint.
		return getControl().computeSize(-1, -1);
	}

	@Override
    public int computePreferredSize(boolean width, int availableParallel, int availablePerpendicular,
			int preferredResult) {
		// An unbounded preferred result is passed through unchanged unless the stack is minimized.
		if (preferredResult == Integer.MAX_VALUE && getSite().getState() != IStackPresentationSite.STATE_MINIMIZED)
			return Integer.MAX_VALUE;
		int minSize = 0;
		if (width) {
			// Integer.MAX_VALUE means the other axis has no limit, so it is turned into
			// SWT.DEFAULT rather than passed as a huge hint.
			int heightHint = availablePerpendicular == Integer.MAX_VALUE ? -1 : availablePerpendicular;
			minSize = getControl().computeSize(-1, heightHint).x;
		} else {
			int widthHint = availablePerpendicular == Integer.MAX_VALUE ? -1 : availablePerpendicular;
			minSize = getControl().computeSize(widthHint, -1).y;
		}
		// A minimized stack reports only what its control needs and ignores preferredResult.
		if (getSite().getState() == IStackPresentationSite.STATE_MINIMIZED)
			return minSize;
		// Never smaller than the control needs; for example, minSize 40 and preferredResult 25
		// give 40.
		return Math.max(minSize, preferredResult);
	}

	@Override
    public void dispose() {
		getControl().dispose();
	}

	@Override
    public StackDropResult dragOver(Control currentControl, Point location) {
		return null;
	}

	@Override
    public Control getControl() {
		return viewForm;
	}

	@Override
    public Control[] getTabList(IPresentablePart part) {
		Assert.isLegal(part != null, "The argument \"part\" cannot be null");
		return new Control[] { part.getControl() };
	}

	@Override
    public void removePart(IPresentablePart oldPart) {
		Assert.isLegal(oldPart != null, "The argument \"oldPart\" cannot be null");
		oldPart.setVisible(false);
	}

	@Override
    public void selectPart(IPresentablePart toSelect) {
		Assert.isLegal(toSelect != null, "The argument \"toSelect\" cannot be null");
		// Reselecting the current part returns early, so its bounds are not recomputed here;
		// setBounds() does that on resize.
		if (toSelect == selectedPart)
			return;
		toSelect.setVisible(true);
		Control control = toSelect.getControl();
		setContent(control);
		// Raises the selected control to the top of its siblings' z-order.
		control.moveAbove(null);
		selectedPart = toSelect;
	}

	@Override
    public void setActive(int newState) {
	}

	@Override
    public void setBounds(Rectangle bounds) {
		getControl().setBounds(bounds);
		// This local takes the site's selected part and shadows the field.
		IPresentablePart selectedPart = getSite().getSelectedPart();
		if (selectedPart != null)
			setContent(selectedPart.getControl());
	}

	@Override
    public void setState(int state) {
	}

	@Override
    public void setVisible(boolean isVisible) {
		getControl().setVisible(isVisible);
		IPresentablePart selectedPart = this.getSite().getSelectedPart();
		if (selectedPart != null)
			selectedPart.getControl().setVisible(isVisible);
	}

	@Override
    public void showPaneMenu() {
	}

	@Override
    public void showSystemMenu() {
	}

	/**
	 * Sets the bounds of the specified {@code content} to be the same as the client area of the composite control of this
	 * presentation.
	 * <p />
	 * <strong>Note</strong> that argument {@code content} must be visualized.
	 * </p>
	 * 
	 * @param content
	 *        The content to be resized, {@link WidgetUtils#isVisualized(Widget) visualized}.
	 */
	private void setContent(Control content) {
		// Bounds are in the ViewForm's parent coordinates. The form's origin is shifted by its
		// client-area origin and the client-area size is used. For example, bounds (10,20,60,40)
		// with client area (1,1,50,30) give (11,21,50,30).
		Assert.isLegal(WidgetUtils.isVisualized(content), "The argument \"content\" must be visualized");
		Rectangle bounds = viewForm.getBounds();
		Rectangle clientArea = viewForm.getClientArea();
		bounds.x += clientArea.x;
		bounds.y += clientArea.y;
		bounds.width = clientArea.width;
		bounds.height = clientArea.height;
		content.setBounds(bounds);
	}

}
