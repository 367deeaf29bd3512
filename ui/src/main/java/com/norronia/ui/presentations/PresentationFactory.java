/*
 * Supplies the workbench with one presentation class for both editor and view stacks, so every
 * stack shows only its selected part without tabs.
 */
package com.norronia.ui.presentations;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.presentations.IStackPresentationSite;
import org.eclipse.ui.presentations.WorkbenchPresentationFactory;

/**
 * Presentation factory producing {@link StackPresentation} instances for both editors and views.
 * 
 */
public class PresentationFactory extends WorkbenchPresentationFactory {

	@Override
    public org.eclipse.ui.presentations.StackPresentation createEditorPresentation(
			Composite parent, 
			IStackPresentationSite stackSite) {
		// Each call builds a new presentation that creates its own ViewForm under the given
		// parent.
		return new com.norronia.ui.presentations.StackPresentation(parent, stackSite);
	}

	@Override
    public org.eclipse.ui.presentations.StackPresentation createViewPresentation(
			Composite parent, 
			IStackPresentationSite stackSite) {
		// Views get the same class as editors.
		return new com.norronia.ui.presentations.StackPresentation(parent, stackSite);
	}

}
