package com.norronia.ui.text;

import com.norronia.ui.tools.BlockCreationTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.requests.CreationFactory;

/**
 * A slight extension of {@link BlockCreationTool} that, after performing the
 * creation operation, places the caret in the created object if its EditPart
 * implements {@link ITextEditPart}, and otherwise selects the EditPart.
 */
public class TextCreationTool extends BlockCreationTool {
	public TextCreationTool() {
		super();
	}

	public TextCreationTool(CreationFactory factory) {
		super(factory);
	}

	@Override
	protected void performCreation(int button) {
		EditPartViewer viewer = getCurrentViewer();

		executeCurrentCommand();

		selectAddedObject(viewer);
	}

	private void selectAddedObject(EditPartViewer viewer) {
		Object model = getCreateRequest().getNewObject();
		if (model != null && viewer != null) {
			// Flushing creates the edit part of the new model, so the registry lookup below finds
			// it.
			viewer.flush();
			Object editPart = viewer.getEditPartRegistry().get(model);
			if (editPart instanceof ITextEditPart) {
				// Place the caret at the text boundary
				ITextEditPart textPart = (ITextEditPart) editPart;
				// A backward text-boundary search puts the caret at the start of the text.
				SearchResult result = TextUtils.search(textPart,
						new SearchRequest(SearchRequestType.TEXT_BOUNDARY,
								false));
				TextLocation location = result.getLocation();
				if (location != null) {
					viewer.setSelection(new TextSelection(
							textPart, location));
					return;
				}
			}
			// Also reached when the text part yields no location; then the part itself is
			// selected.
			viewer.select((EditPart) editPart);
		}
	}
}
