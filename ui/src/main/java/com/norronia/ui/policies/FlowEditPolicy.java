/*
 * Sends create and selection requests aimed at this host to the nearest ancestor part whose model
 * is an IBlock; any other request type gets null.
 */
package com.norronia.ui.policies;

import com.norronia.core.model.IBlock;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class FlowEditPolicy extends AbstractEditPolicy {
	public EditPart getTargetEditPart(Request request) {
		Assert.isLegal(request != null, "The argument \"request\" cannot be null"); //$NON-NLS-1$
		Object type = request.getType();
		if (RequestConstants.REQ_CREATE.equals(type) || RequestConstants.REQ_SELECTION.equals(type)) {
			EditPart owner = getHost();
			// The search starts at the parent, so the host itself is never returned, and the
			// method returns null when no ancestor holds a block.
			while ((owner = owner.getParent()) != null)
				if (owner.getModel() instanceof IBlock)
					return owner;
		}
		return null;
	}
}
