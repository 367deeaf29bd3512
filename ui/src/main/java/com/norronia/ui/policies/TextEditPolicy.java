/*
 * Turns text edits inside flow blocks into undoable commands. Each supported edit builds a
 * TextCommand whose start selection is where the edit begins. It then calls a FlowUtils operation,
 * passing the command in, and uses the returned location as the end selection. Last, it adds an
 * AdjustBlockSizeCommand for the block's edit part. Single-offset edits take the block from the
 * TextFlow model, while range edits take the first block of the converted selection. Indent and
 * unindent produce no command.
 */
package com.norronia.ui.policies;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.ISelectionCommand;
import com.norronia.ui.commands.TextCommand;
import com.norronia.ui.model.FlowLocation;
import com.norronia.ui.model.FlowSelection;
import com.norronia.ui.model.FlowUtils;
import com.norronia.ui.parts.FlowBlockPart;
import com.norronia.ui.text.AbstractTextEditPolicy;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.TextSelection;

import org.eclipse.gef.EditPartViewer;

public class TextEditPolicy extends AbstractTextEditPolicy {
	protected ISelectionCommand createBackspaceCommand(ITextEditPart editPart, int offset) {
		TextFlow flow = (TextFlow) editPart.getModel();
		FlowBlock flowBlock = flow.getFlowBlock();
		TextCommand command = new TextCommand(new FlowSelection(flowBlock, new FlowLocation(flow, offset)));
		// The FlowUtils call is made while the command is being built and receives it, so the end
		// location is fixed as soon as the command is returned.
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.backspaceText(flow, offset, command)));
		// The size adjustment is added after the text edit, so it comes later in the command than
		// the change to the text.
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(editPart.getViewer(), flowBlock), false, true, false));
		return command;
	}
	
	protected ISelectionCommand createDeleteCommand(ITextEditPart editPart, int offset) {
		TextFlow flow = (TextFlow) editPart.getModel();
		FlowBlock flowBlock = flow.getFlowBlock();
		TextCommand command = new TextCommand(new FlowSelection(flowBlock, new FlowLocation(flow, offset)));
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.deleteText(flow, offset, command)));
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(editPart.getViewer(), flowBlock), false, true, false));
		return command;
	}
	
	/**
	 * Returns null on every call, and the same holds for unindent, so no indent command is ever
	 * produced here.
	 */
	protected ISelectionCommand createIndentCommand(ITextEditPart editPart, int offset) {
		return null;
	}
	
	protected ISelectionCommand createInsertCommand(ITextEditPart editPart, int offset, String text) {
		TextFlow flow = (TextFlow) editPart.getModel();
		FlowBlock flowBlock = flow.getFlowBlock();
		TextCommand command = new TextCommand(new FlowSelection(flowBlock, new FlowLocation(flow, offset)));
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.insertText(flow, offset, text, command)));
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(editPart.getViewer(), flowBlock), false, true, false));
		return command;
	}
	
	protected ISelectionCommand createNewLineCommand(ITextEditPart editPart, int offset) {
		TextFlow flow = (TextFlow) editPart.getModel();
		FlowBlock flowBlock = flow.getFlowBlock();
		TextCommand command = new TextCommand(new FlowSelection(flowBlock, new FlowLocation(flow, offset)));
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.newLine(flow, offset, command)));
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(editPart.getViewer(), flowBlock), false, true, false));
		return command;
	}

	protected ISelectionCommand createOverwriteCommand(TextSelection selection, String text) {
		// Converts the viewer's text selection into flow locations; the start and end locations
		// are what overwriteText replaces with the new text.
		FlowSelection flowSelection = new FlowSelection(selection);
		TextCommand command = new TextCommand(flowSelection);
		// The cast requires the selection's first block to be a FlowBlock; the end selection and
		// the size adjustment are both tied to that one block.
		FlowBlock flowBlock = (FlowBlock) flowSelection.getFirstBlock();
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.overwriteText(flowSelection.getStartLocation(), flowSelection.getEndLocation(), text, command)));
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(selection.getTargetPart().getViewer(), flowBlock), false, true, false));
		return command;
	}

	protected ISelectionCommand createRemoveSelectionCommand(TextSelection selection) {
		FlowSelection flowSelection = new FlowSelection(selection);
		TextCommand command = new TextCommand(flowSelection);
		FlowBlock flowBlock = (FlowBlock) flowSelection.getFirstBlock();
		command.setEndSelection(new FlowSelection(flowBlock, FlowUtils.removeText(flowSelection.getStartLocation(), flowSelection.getEndLocation(), command)));
		command.add(new AdjustBlockSizeCommand(flowBlock, getFlowBlockPart(selection.getTargetPart().getViewer(), flowBlock), false, true, false));
		return command;
	}
	
	protected ISelectionCommand createUnindentCommand(ITextEditPart editPart, int offset) {
		return null;
	}
	
	/**
	 * Looks up the part the viewer has registered for the block model; the result is null if that
	 * viewer has no part for the block, and the cast assumes a FlowBlockPart.
	 */
	private FlowBlockPart getFlowBlockPart(EditPartViewer editPartViewer, FlowBlock flowBlock) {
		return (FlowBlockPart) editPartViewer.getEditPartRegistry().get(flowBlock);
	}
}
