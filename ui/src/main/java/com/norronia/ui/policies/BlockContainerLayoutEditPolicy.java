/*
 * Turns GEF create, add, move, resize, clone and orphan requests on a block container into model
 * commands, and draws the drag and drop feedback for them. Constraint rectangles from the
 * framework become model bounds through BlockUtils.convertBounds, and polylines are handled
 * through their points instead of their bounds. getTargetEditPart decides whether this host takes
 * a request at all, by checking that the region being dropped lies wholly inside the host. Two
 * fields hold state across calls: a lazily built outline that lives until
 * eraseLayoutTargetFeedback, and the type of the last change-bounds request, used to flag the
 * first command of each run of same-type commands.
 */
package com.norronia.ui.policies;

import com.norronia.core.model.Hidden;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;
import com.norronia.ui.commands.AddBlockCommand;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.RemoveBlockCommand;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.model.BlockUtils;
import com.norronia.ui.model.DeferredSizeProvider;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.tools.PolylineCreateRequest;
import com.norronia.ui.util.GraphicsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class BlockContainerLayoutEditPolicy extends XYLayoutEditPolicy {
	/**
	 * Dotted outline around the host while it is a layout target. It is null whenever no such
	 * feedback is shown, is built on first show and is dropped on erase.
	 */
	private IFigure layoutTargetFeedback;

	@Override
	public EditPart getTargetEditPart(Request request) {
		Assert.isLegal(request != null, 
				"The argument \"request\" cannot be null");
		EditPart host = getHost();
		if (!(host.getModel() instanceof IBlock))
			return super.getTargetEditPart(request);

		// Compute the bounds in absolute coordinates
		PrecisionRectangle targetBounds = null;
		Object type = request.getType();
		if (REQ_CREATE.equals(type)) {
			CreateRequest req = (CreateRequest)request;
			targetBounds = new PrecisionRectangle();
			targetBounds.setLocation(req.getLocation());
			Dimension size = req.getSize();
			if (size != null)
				targetBounds.setSize(req.getSize());
		} else if ("add children".equals(type) || REQ_MOVE.equals(type) ||
				REQ_CLONE.equals(type)) {
			ChangeBoundsRequest req = (ChangeBoundsRequest)request;
			Point delta = req.getMoveDelta();
			List children = req.getEditParts();
			for (Iterator it = children.iterator(); it.hasNext();) {
				GraphicalEditPart child = (GraphicalEditPart)it.next();
				IFigure childFigure = child.getFigure();
				Rectangle bounds = childFigure.getBounds().getCopy();
				bounds.translate(delta);
				childFigure.translateToAbsolute(bounds);
				if (targetBounds == null)
					targetBounds = new PrecisionRectangle(bounds);
				else
					targetBounds.union(bounds);
			}
		} else {
			return null;
		}
		// a drag that started on no block moves nothing
		if (targetBounds == null)
			return null;

		// Compute this figures bounds in absolute coordinates
		IFigure figure = getHostFigure();
		// The client area is copied, so the translations below leave the figure's own rectangle
		// untouched, and is then brought into the same absolute space as targetBounds.
		Rectangle bounds = figure.getClientArea().getCopy();
		figure.translateToParent(bounds);
		figure.translateToAbsolute(bounds);
		// Partial overlap is refused as well, so this host only claims drops that fit entirely.
		if (bounds.contains(targetBounds))
			return host;
		else
			return null;
	}

	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		Assert.isLegal(child != null, "The argument \"child\" cannot be null");
		IBlockContainer parent = (IBlockContainer)getHost().getModel();
		CompoundCommand command = new CompoundCommand();
		IBlock childBlock = (IBlock)child.getModel();
		command.add(new SetPropertyCommand(childBlock, "bounds", 
				BlockUtils.convertBounds(childBlock, (Rectangle)constraint)));
		command.add(new AddBlockCommand(parent, childBlock));
		return command;
	}

	/**
	 * Type of the request that built the last change-constraint command, compared with each new
	 * one to mark where a new run of edits starts.
	 */
	private Object previousChangeBoundsRequestType;
	/**
	 * Handles move and resize of children. A new position with negative x or y is refused, e.g.
	 * dragging a block to x = -3 gives an unexecutable command. Polylines are moved through their
	 * points, other blocks through converted bounds, and a host that provides sizes is then asked
	 * to fit its content. Other request types go to the superclass.
	 */
	protected Command createChangeConstraintCommand(
			ChangeBoundsRequest request, EditPart child, Object constraint) {
		Assert.isLegal(request != null, "The argument \"request\" cannot be null");
		Assert.isLegal(child != null, "The argument \"child\" cannot be null");
		Object reqType = request.getType();

		Rectangle bounds = (Rectangle)constraint;
		if ((REQ_MOVE_CHILDREN.equals(reqType) ||
				REQ_RESIZE_CHILDREN.equals(reqType))) {
			// Make sure that the bounds don't go negative
			if (bounds.x < 0 || bounds.y < 0)
				return UnexecutableCommand.INSTANCE;
			
			// Polylines are moved by translating their points
			Object model = child.getModel();
			SetPropertyCommand command;
			if (model instanceof com.norronia.core.model.shapes.Polyline) {
				com.norronia.core.model.shapes.Polyline polyline = 
					(com.norronia.core.model.shapes.Polyline)model;
				ArrayList points = new ArrayList(polyline.getPointCount());
				com.norronia.core.model.graphics.Point delta = GraphicsUtils
						.toPoint(request.getMoveDelta());
				// Each point is shifted by the move delta only, e.g. (4,7) with delta (2,-1)
				// becomes (6,6). Any size change in the request plays no part for polylines.
				for (int i = 0; i < polyline.getPointCount(); i++)
					points.add(polyline.getPoint(i).getCopy().translate(delta));
				command = new SetPropertyCommand(polyline, 
						"points", points);
			} else {
				IBlock block = (IBlock)model;
				command = new SetPropertyCommand(block, "bounds", 
						BlockUtils.convertBounds(block, bounds));
			}
			// The start flag is true only when the request type differs from the last one, e.g.
			// move, move, resize gives true, false, true.
			command.setStartCommand(!ObjectUtils.equals(reqType, previousChangeBoundsRequestType));
			previousChangeBoundsRequestType = reqType;
			CompoundCommand changeBoundsCommand = new CompoundCommand();
			changeBoundsCommand.add(command);
			EditPart host = getHost();
			// When the host edit part can report sizes and its model is a block, an
			// AdjustBlockSizeCommand for the host runs after the child's change.
			if (host instanceof ISizeProvider) {
				Object hostModel = host.getModel();
				if (hostModel instanceof IBlock)
					changeBoundsCommand.add(new AdjustBlockSizeCommand((IBlock)hostModel, (ISizeProvider)host, true, true, true, true));
			}
			// unwrap returns the single child command directly when only one was added.
			return changeBoundsCommand.unwrap();
		}
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return UnexecutableCommand.INSTANCE;
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// Keeps any primary drag policy the child already has, and falls back to
		// BlockResizableEditPolicy otherwise.
		EditPolicy primaryPolicy = child.getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE);
		if (primaryPolicy == null)
			primaryPolicy = new BlockResizableEditPolicy();
		return primaryPolicy;
	}

	protected Command createCloneCommand(EditPart child, Object constraint) {
		// The copy is added to the host first and only then given bounds from the constraint,
		// which is the reverse of the order in createAddCommand.
		IBlock block = (IBlock)((IBlock)child.getModel()).clone();
		CompoundCommand command = new CompoundCommand();
		IBlockContainer host = (IBlockContainer)getHost().getModel();
		command.add(new AddBlockCommand(host, block));
		command.add(new SetPropertyCommand(block, "bounds", 
				BlockUtils.convertBounds(block, (Rectangle)constraint)));
		return command;
	}
	
	protected Command createCreateCommand(CreateRequest req, Object constraint) {
		// Only requests whose new object type is a Class assignable to IBlock get a command;
		// everything else is unexecutable. Polylines get two points from the drag, Hidden blocks
		// get the default size at the drop point, and other blocks get the converted rectangle. A
		// container created with a dragged size also takes in the existing siblings that lie
		// inside it.
		Assert.isLegal(req != null, "The argument \"request\" cannot be null");
		// If the request isn't for an IBlock, don't allow
		Object newObjectType = req.getNewObjectType();
		if (newObjectType instanceof Class) {
			Class newType = (Class)newObjectType;
			
			if (IBlock.class.isAssignableFrom(newType)) {
				GraphicalEditPart host = (GraphicalEditPart)getHost();
				IBlockContainer container = (IBlockContainer)host.getModel();
				IBlock block = (IBlock)req.getNewObject();
				Rectangle rect = (Rectangle)constraint;
				CompoundCommand command = new CompoundCommand();
			
				AddBlockCommand addCommand = new AddBlockCommand(container, block);
				command.add(addCommand);
				if (block instanceof com.norronia.core.model.shapes.Polyline) {
					ArrayList points = new ArrayList(2);
					// The request must be a PolylineCreateRequest whenever the new block is a
					// Polyline; its start and end locations become the two points.
					points.add(GraphicsUtils.toPoint(
							((PolylineCreateRequest)req).getStartLocation()));
					points.add(GraphicsUtils.toPoint(
							((PolylineCreateRequest)req).getEndLocation()));
					command.add(new SetPropertyCommand(block, "points", points));
				} else if (block instanceof Hidden) { 
					// Hidden blocks keep the default size at the drop location
					command.add(new SetPropertyCommand(block, "bounds",
									new com.norronia.core.model.graphics.Rectangle(
											GraphicsUtils.toPoint(rect.getLocation()), 
											com.norronia.core.model.graphics.Dimension.DEFAULT)));
				} else {
					command.add(new SetPropertyCommand(block, "bounds", 
							BlockUtils.convertBounds(block, rect)));
					if (block instanceof IBlockContainer) {
						Dimension size = req.getSize();
						// A plain click without a drag has a null or empty size, so the new
						// container is added without taking in any children.
						if (size == null || size.isEmpty())
							return command.unwrap();
						
						IBlockContainer containerBlock = (IBlockContainer)block;
						// Move existing children lying inside the new container into it
						boolean addedChildren = false;
						List children = host.getChildren();
						for (Iterator it = children.iterator(); it.hasNext();) {
							GraphicalEditPart childPart = (GraphicalEditPart)it.next();
							IBlock childBlock = (IBlock)childPart.getModel();
							Rectangle childBounds = childPart.getFigure().getBounds();
							// Only children lying wholly inside the drawn rectangle move. Their
							// bounds are rebased onto the new container's origin, e.g. with rect
							// at (100,50), a child at (120,70,30,10) becomes (20,20,30,10).
							if (rect.contains(childBounds)) {
								// For each captured child, the commands run in this order: remove
								// it from the host, set its rebased bounds, add it to the new
								// container.
								command.add(new RemoveBlockCommand(childBlock));
								command.add(new SetPropertyCommand(childBlock, 
										"bounds", 
										BlockUtils.convertBounds(
												childBlock,
												childBounds.getTranslated(-rect.x, -rect.y))));
								command.add(new AddBlockCommand(containerBlock, childBlock));
								addedChildren = true;
							}
						}
						
						// Let the new container adjust its size to the moved children
						if (addedChildren) {
							// The new container's size is adjusted through a DeferredSizeProvider
							// built from the viewer and the new block, not through the host edit
							// part.
							AdjustBlockSizeCommand adjustSizeCommand = 
								new AdjustBlockSizeCommand(block, new DeferredSizeProvider(getHost().getViewer(), block));
							command.add(adjustSizeCommand);
						}
					}
				}
				return command.unwrap();
			}
		}
		return UnexecutableCommand.INSTANCE; 
	}	

	/**
	 * Polyline creation gets a dotted line. Everything else gets a dotted rectangle filled with
	 * the button colour. Both are added to the feedback layer before being returned.
	 */
	protected IFigure createSizeOnDropFeedback(CreateRequest createRequest) {
		if (createRequest instanceof PolylineCreateRequest) {
			org.eclipse.draw2d.Polyline feedback = new org.eclipse.draw2d.Polyline();
			feedback.setLineWidth(1);
			feedback.setLineStyle(Graphics.LINE_DOT);
			addFeedback(feedback);
			return feedback;
		} else {
			RectangleFigure feedback = new RectangleFigure() {
				@Override
				public void paint(Graphics graphics) {
					// Alpha 128 paints the rectangle about half transparent, so what lies under
					// the drop area stays visible.
					graphics.setAlpha(128);
					super.paint(graphics);
				}
			};
			feedback.setBackgroundColor(ColorConstants.button);
			feedback.setLineWidth(1);
			feedback.setLineStyle(Graphics.LINE_DOT);
			feedback.setForegroundColor(ColorConstants.black);
			addFeedback(feedback);
			return feedback;
		}
	}
	
	private IFigure getLayoutTargetFeedback(Request request) {
		// Built once and reused by every later show call until eraseLayoutTargetFeedback clears
		// it.
		if (layoutTargetFeedback == null)
			layoutTargetFeedback = createLayoutTargetFeedback(request);
		return layoutTargetFeedback;
	}

	@Override
	protected void eraseLayoutTargetFeedback(Request request) {
		if (layoutTargetFeedback != null) {
			removeFeedback(layoutTargetFeedback);
			// Clearing the field makes the next show build a new figure, because the old one was
			// removed from the layer.
			layoutTargetFeedback = null;
		}
	}

	@Override
	protected Command getCloneCommand(ChangeBoundsRequest request) {
		// Builds one clone command per selected part from that part's constraint in model terms,
		// and combines them into one.
		CompoundCommand command = new CompoundCommand();
		List children = request.getEditParts();
	
		for (Iterator it = children.iterator(); it.hasNext();) {
			GraphicalEditPart child = (GraphicalEditPart)it.next();
			command.add(createCloneCommand(child, 
					translateToModelConstraint(getConstraintFor(request, child))));
		}
	
		return command.unwrap();
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		// Hands the request and its model constraint to createCreateCommand, which does the type
		// checks.
		return createCreateCommand(request, 
				translateToModelConstraint(getConstraintFor(request)));
	}

	@Override
	protected Command getOrphanChildrenCommand(Request request) {
		// The request must be a GroupRequest. Each orphaned child's block gets its own
		// RemoveBlockCommand.
		Assert.isLegal(request != null, "The argument \"request\" cannot be null");
		CompoundCommand command = new CompoundCommand();
		List children = ((GroupRequest)request).getEditParts();
	
		for (Iterator it = children.iterator(); it.hasNext();) {
			EditPart child = (EditPart)it.next();
			command.add(new RemoveBlockCommand((IBlock)child.getModel()));
		}
	
		return command.unwrap();
	}

	@Override
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
		CompoundCommand command = new CompoundCommand();
		List children = request.getEditParts();
	
		for (int i = 0; i < children.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart)children.get(i);
			Rectangle childSize = (Rectangle)getConstraintFor(request, child);
			Rectangle neededSize = new Rectangle();			
			if (child.getModel() instanceof IBlockContainer) {
				List contents = child.getChildren();
				for (Iterator it = contents.iterator(); it.hasNext();) {
					GraphicalEditPart container = (GraphicalEditPart)it.next();
					neededSize.union(container.getFigure().getBounds());
				}
			}

			IFigure childFigure = child.getFigure();
			neededSize.expand(childFigure.getInsets());
			childFigure.translateToParent(neededSize);
			
			Command childCommand = null;
			// Both width and height must fit; if either is too small, the child gets an
			// unexecutable command, which blocks the whole compound.
			if ((neededSize.width <= childSize.width) &&
					(neededSize.height <= childSize.height)) {
				childCommand = createChangeConstraintCommand(request, child, 
						translateToModelConstraint(childSize));
			} else {
				childCommand = UnexecutableCommand.INSTANCE;
			}
			command.add(childCommand);
		}
	
		return command.unwrap();
	}

	@Override
	protected void showLayoutTargetFeedback(Request request) {
		EditPart host = getHost();
		if (!(host.getModel() instanceof IBlock))
			return;
		
		IFigure parentFigure = getHostFigure();
		Rectangle relBounds = parentFigure.getBounds().getCopy();
		parentFigure.translateToAbsolute(relBounds);
		IFigure layoutFeedback = getLayoutTargetFeedback(request);
		layoutFeedback.translateToRelative(relBounds);
		layoutFeedback.setBounds(relBounds.expand(5, 5));
	}

	@Override
	protected void showSizeOnDropFeedback(CreateRequest request) {
		// For polyline creation, the dotted line follows the request's current start and end
		// points. Other requests use the superclass's rectangle feedback.
		if (request instanceof PolylineCreateRequest) {
			PolylineCreateRequest polyRequest = (PolylineCreateRequest)request;
			org.eclipse.draw2d.Polyline feedback = 
				(org.eclipse.draw2d.Polyline)getSizeOnDropFeedback(request);
			feedback.setStart(polyRequest.getStartLocation().getCopy());
			feedback.setEnd(polyRequest.getEndLocation().getCopy());
		} else {
			super.showSizeOnDropFeedback(request);
		}
	}

	private IFigure createLayoutTargetFeedback(Request request) {
		// Unfilled, black and dotted, so the host's content shows through the outline.
		RectangleFigure layoutFeedback = new RectangleFigure();
		layoutFeedback.setFill(false);
		layoutFeedback.setForegroundColor(ColorConstants.black);
		layoutFeedback.setLineStyle(Graphics.LINE_DOT);
		addFeedback(layoutFeedback);
		return layoutFeedback;
	}
}
