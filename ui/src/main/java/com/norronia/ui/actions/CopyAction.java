/*
 * A copy action that tells its operation base class it performs a copy, and sets its id, label and
 * the workbench copy icons.
 */
package com.norronia.ui.actions;

import com.norronia.ui.operation.OperationType;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class CopyAction extends AbstractOperationAction {
	public static final String ID = ActionFactory.COPY.getId();

	/**
	 * Constructor for CopyAction.
	 * 
	 * @param part
	 */
	public CopyAction(IWorkbenchPart part) {
		super(part);

		// Enablement is recomputed on each update rather than only when queried, so the enabled
		// and disabled icons follow the selection.
		setLazyEnablementCalculation(false);
	}

	protected OperationType getOperationType() {
		return OperationType.COPY;
	}

	protected void init() {
		setId(ID);
		setText("Copy");

		ISharedImages sharedImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setImageDescriptor(sharedImages.getImageDescriptor("IMG_TOOL_COPY"));
		setDisabledImageDescriptor(sharedImages
				.getImageDescriptor("IMG_TOOL_COPY_DISABLED"));
	}
}
