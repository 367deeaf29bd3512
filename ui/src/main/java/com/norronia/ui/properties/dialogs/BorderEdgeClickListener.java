package com.norronia.ui.properties.dialogs;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;

/**
 * On a press, finds which edge of the clicked figure's bounds was hit. Button 3 resets that edge
 * to its default and any other button edits it. A press that hits no edge matches no case in
 * either switch.
 */
final class BorderEdgeClickListener implements MouseListener {

	final BorderDialog.BorderEditorFigure figure;

	/**
	 * Constructs the listener for the given BorderEditorFigure
	 *
	 * @param figure_ - The figure for which this listener will listen
	 */
	BorderEdgeClickListener(BorderDialog.BorderEditorFigure figure_) {
		this.figure = figure_;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseListener#mouseDoubleClicked(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseDoubleClicked(MouseEvent me) {}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseListener#mousePressed(org.eclipse.draw2d.MouseEvent)
	 */
	@SuppressWarnings("synthetic-access")
	public void mousePressed(MouseEvent me) {
		// determine which part of the border has been clicked
		int position = this.figure.borderDialog.getRectanglePosition(((IFigure)me.getSource()).getBounds(), new Point(me.x, me.y));
		// Reset path: it returns early, so updateButtonsState below runs only after an edit.
		// loadDefaultBorderEdge is called even when no edge matched.
		if (me.button == 3) {
			// this is a 'reset' command
			// get the appropriate default value
			switch(position) {
				case PositionConstants.TOP: {
					this.figure.borderDialog.setDefaultBorderEdge(this.figure.borderDialog.getNewBorder().getTop());
					break;
				}
				case PositionConstants.BOTTOM: {
					this.figure.borderDialog.setDefaultBorderEdge(this.figure.borderDialog.getNewBorder().getBottom());
					break;
				}
				case PositionConstants.LEFT: {
					this.figure.borderDialog.setDefaultBorderEdge(this.figure.borderDialog.getNewBorder().getLeft());
					break;
				}
				case PositionConstants.RIGHT: {
					this.figure.borderDialog.setDefaultBorderEdge(this.figure.borderDialog.getNewBorder().getRight());
					break;
				}
				default:
					// nullop
			}
			// load the default edge
			this.figure.borderDialog.loadDefaultBorderEdge();
			// return - nothing else to do
			return;
		}
		// handle button down/left edit
		switch(position) {
			case PositionConstants.TOP: {
				this.figure.borderDialog.handleTop();
				break;
			}
			case PositionConstants.BOTTOM: {
				this.figure.borderDialog.handleBottom();
				break;
			}
			case PositionConstants.LEFT: {
				this.figure.borderDialog.handleLeft();
				break;
			}
			case PositionConstants.RIGHT: {
				this.figure.borderDialog.handleRight();
				break;
			}
			default:
				// null op
		}
		// handle the change
		this.figure.borderDialog.updateButtonsState();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.MouseListener#mouseReleased(org.eclipse.draw2d.MouseEvent)
	 */
	public void mouseReleased(MouseEvent me) {}

}
