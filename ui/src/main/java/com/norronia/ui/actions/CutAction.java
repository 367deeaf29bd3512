/*
 * A cut action that reports the cut operation kind to its operation base class, with the workbench
 * cut id, label and icons.
 */
package com.norronia.ui.actions;

import com.norronia.ui.operation.OperationType;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class CutAction extends AbstractOperationAction {
	public static final String ID = ActionFactory.CUT.getId();

	/**
	 * Constructor for CutAction.
	 * 
	 * @param part
	 */
	public CutAction(IWorkbenchPart part) {
		super(part);

		// Eager enablement calculation keeps the cut icon's enabled state in step with selection
		// changes.
		setLazyEnablementCalculation(false);
	}

	protected OperationType getOperationType() {
		return OperationType.CUT;
	}

	protected void init() {
		setId(ID);
		setText("Cut");

		ISharedImages sharedImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setImageDescriptor(sharedImages.getImageDescriptor("IMG_TOOL_CUT"));
		setDisabledImageDescriptor(sharedImages
				.getImageDescriptor("IMG_TOOL_CUT_DISABLED"));
	}
}
