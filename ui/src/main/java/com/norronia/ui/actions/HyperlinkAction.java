/*
 * Runs the hyperlink dialog and turns its result into one undoable edit. run first reads the
 * current text selection. If that selection touches an existing link, the dialog is pre-filled
 * from that link and the selection is widened to cover it. For a bare caret that is not in a link,
 * the selection is widened to the nearest word instead. The selection is shown, and then the
 * dialog opens. On OK, a TextCommand is built that either edits the link's url and target or
 * inserts a new link, then resizes the enclosing FlowBlock, and is executed on the command stack.
 * calculateEnabled gates the action to selections within one paragraph that touch at most one link
 * part.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Hyperlink;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.commands.TextCommand;
import com.norronia.ui.dialogs.HyperlinkDialog;
import com.norronia.ui.model.FlowSelection;
import com.norronia.ui.model.FlowUtils;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextSelection;
import com.norronia.ui.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;

public class HyperlinkAction extends AbstractTextAction
{
    /**
     * The action ID is the fully qualified class name; init registers it.
     */
    public static final String ID = HyperlinkAction.class.getName();
    
    public HyperlinkAction(IWorkbenchPart part)
    {
        super(part);    
    }

    public void run()
    {
        // The original selection is kept so that it can be restored on cancel, and it also seeds
        // the TextCommand's starting state.
        TextSelection originalSelection = getTextSelection();
        TextSelection endSelection = originalSelection;
        HyperlinkDialog dialog = new HyperlinkDialog(getWorkbenchPart().getSite().getShell());
        // This stays null unless an existing Hyperlink is found; later, null means a new link is
        // inserted instead of editing url and target.
        Hyperlink link = null;
        
        // If we have a range of text selected, gather some initial 
        // info about the Hyperlink.
        TextLocation startLocation = originalSelection.getStartLocation();
        TextLocation endLocation = originalSelection.getEndLocation();
        if (!startLocation.equals(endLocation))
        {
            ITextEditPart startPart = startLocation.getPart();
            ITextEditPart endPart = endLocation.getPart();
            List parts = TextUtils.getPartsBetweenInclusive(startPart, endPart);
            // The loop stops at the first part with a Hyperlink ancestor, so only one link is ever
            // edited even if several are reached.
            for (Iterator it = parts.iterator(); it.hasNext();)
            {
                ITextEditPart part = (ITextEditPart)it.next();
                ITextEditPart parentPart = 
                    TextUtils.findParent(part, Hyperlink.class);
                if (parentPart != null)
                {
                    link = (Hyperlink)parentPart.getModel();
                    // The displayed link text comes from the part's String adapter, not from the
                    // model.
                    dialog.setText((String)parentPart.getAdapter(String.class));
                    dialog.setUrl(link.getUrl());
                    dialog.setTarget(link.getTarget());
                    List children = parentPart.getChildren();
                    // A link with no children leaves endSelection as the original range.
                    if (CollectionUtils.isNotEmpty(children))
                    {
                        ITextEditPart childStart = (ITextEditPart)children.get(0);
                        ITextEditPart childEnd = 
                            (ITextEditPart)children.get(children.size() - 1);
                        // The selection spans the whole link, from offset 0 of its first child to
                        // the full length of its last child; with children of lengths 4 and 6, it
                        // runs from (first, 0) to (last, 6).
                        endSelection = new TextSelection(originalSelection.getTargetPart(),
                            new TextLocation(childStart, 0),
                            new TextLocation(childEnd, childEnd.getLength()));
                    }
                    break;
                }
            }
        }
        // Otherwise, try to expand the point location to the nearest word 
        // boundaries (the selection is only replaced if that yields
        // non-blank text).
        else
        {
            ITextEditPart part = startLocation.getPart();
            ITextEditPart hyperPart = 
                TextUtils.findParent(part, Hyperlink.class);
            // A caret inside a link pre-fills the dialog but keeps the caret, so endSelection's
            // start still equals its end.
            if (hyperPart != null)
            {
                link = (Hyperlink)hyperPart.getModel();
                dialog.setText((String)hyperPart.getAdapter(String.class));
                dialog.setUrl(link.getUrl());
                dialog.setTarget(link.getTarget());
            }
            else
            {
                TextSelection expanded = 
                    TextUtils.expandToWordBoundaries(originalSelection);
                String text = TextUtils.getSelectionText(expanded);
                // Blank expansion text, for example a caret between spaces, keeps the caret
                // selection and leaves the dialog text unset.
                if (StringUtils.isNotBlank(text))
                {
                    endSelection = expanded;
                    dialog.setText(text);
                }
            }
        }
        
        // The selection the link will cover is shown before the dialog opens.
        getSelectionProvider().setSelection(endSelection);
        // Any result other than OK restores the original selection and builds no command.
        if (dialog.open() != Window.OK)
        {
            getSelectionProvider().setSelection(originalSelection);
            return;
        }
        
        // Create a command based on the original text selection and 
        // possibly modified selection.
        FlowSelection oldFlowSelection = new FlowSelection(originalSelection);
        FlowSelection newFlowSelection = new FlowSelection(endSelection);
        // This block is used for every end selection below and for the size adjustment.
        FlowBlock block = newFlowSelection.getFlowBlock();
        TextCommand command = new TextCommand(oldFlowSelection);
        // When editing an existing link, only url and target are applied; the dialog's text is
        // read only on the insertion path.
        if (link != null)
        {
            command.add(new SetPropertyCommand(link, "url", dialog.getUrl()));
            command.add(new SetPropertyCommand(link, "target", dialog.getTarget()));
            command.setEndSelection(
                new FlowSelection(block, newFlowSelection.getEndLocation()));
        }
        else
        {
            TextLocation ts = endSelection.getStartLocation();
            TextLocation te = endSelection.getEndLocation();
            // Equal ends mean a caret, so the dialog's text is inserted as a new link at that
            // point; otherwise the existing text between start and end becomes the link. In both
            // cases insertHyperlink receives the command, and its return location becomes the end
            // selection.
            if (ts.equals(te))
            {
                command.setEndSelection(
                    new FlowSelection(block,
                        FlowUtils.insertHyperlink(newFlowSelection.getStartLocation(),
                        dialog.getText(), dialog.getUrl(), dialog.getTarget(), command)));
            }
            else
            {
                command.setEndSelection(
                    new FlowSelection(block,
                        FlowUtils.insertHyperlink(
                            newFlowSelection.getStartLocation(), 
                            newFlowSelection.getEndLocation(),
                            dialog.getUrl(), dialog.getTarget(), command)));
            }
        }
        
        // Add an AdjustBlockSizeCommand for the enclosing FlowBlock to the
        // overall command chain.
        EditPart targetPart = endSelection.getTargetPart();
        // The viewer's registry maps the block model to its edit part, which is cast to
        // ISizeProvider for the resize command.
        ISizeProvider blockPart = 
            (ISizeProvider)targetPart.getViewer().getEditPartRegistry().get(block);
        
        // The resize is added after the link commands in the chain.
        command.add(
            new AdjustBlockSizeCommand(block, blockPart, false, true, false));
        
        // The combined command is executed on the command stack in a single call.
        getCommandStack().execute(command.unwrap());
    }

    protected boolean calculateEnabled()
    {
        TextSelection selection = getTextSelection();
        // With no selection the action stays disabled; run reads the selection without a null
        // check.
        if (selection == null)
        {
            return false;
        }
        
        // If the start/end selection locations refer to a point location, then 
        // we always enable the link creation.
        TextLocation start = selection.getStartLocation();
        TextLocation end = selection.getEndLocation();
        // A caret is always allowed: run then either edits the enclosing link or inserts a new
        // one.
        if (start.equals(end))
        {
            return true;
        }
        
        // We can't set a link across paragraphs.
        ITextEditPart startPart = start.getPart();
        ITextEditPart endPart = end.getPart();
        // Paragraphs are compared with equals on the parents of the start part and the end part.
        if (!TextUtils.getParagraph(startPart).equals(TextUtils.getParagraph(endPart)))
        {
            return false;
        }
        
        // If there is more than one link associated with the selection, disable
        // the dialog.
        int linkCount = 0;
        // Only parts whose own model is a Hyperlink are counted, unlike run, which looks for
        // Hyperlink ancestors. A range touching two link parts counts 2 and is disabled; zero or
        // one is enabled.
        List parts = TextUtils.getPartsBetweenInclusive(startPart, endPart);
        for (Iterator it = parts.iterator(); it.hasNext();)
        {
            EditPart part = (EditPart)it.next();
            Object model = part.getModel();
            if (model instanceof Hyperlink)
            {
                linkCount++;
            }
        }
        
        // This is equivalent to linkCount <= 1.
        return linkCount > 1 ? false : true;
    }

    protected void init()
    {
        setId(ID);
        setText("Hyperlink...");
    }
    
    /**
     * This provider is used both to show the widened selection and to restore the original one.
     */
    private ISelectionProvider getSelectionProvider()
    {
        return getWorkbenchPart().getSite().getSelectionProvider();
    }

}
