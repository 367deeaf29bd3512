/*
 * Static helpers for a GEF text editor whose edit parts form a tree of ITextEditPart nodes: inline
 * parts nest inside non-inline (paragraph) parts, up to a topmost part whose parent is not an
 * ITextEditPart. One group of methods navigates that tree: parents, paragraphs, the topmost part,
 * next or previous parts by model class, first/last tests and the leaf parts between two parts.
 * Another group works on TextSelection values: caret location and placement, word expansion,
 * selected text, direction and emptiness. The search drivers are meant to be called from a part's
 * own search. They walk its children and pass the request up to the parent, toggling the request's
 * recursive flag so that children scan fully while only the original caller climbs.
 * searchSelection ties these together: it searches from the caret and builds the new selection,
 * re-searching by COLUMN when a result lands at offset 0 of a part that is not first in its
 * paragraph.
 */
package com.norronia.ui.text;

import com.ibm.icu.text.BreakIterator;
import com.norronia.ui.model.FlowLocation;
import com.norronia.ui.model.FlowSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.ToolUtilities;

public final class TextUtils {
    private TextUtils() {
        // empty
    }

    /**
     * Widens the selection outward using an ICU word BreakIterator run over each endpoint's
     * paragraph text. The start moves back to the preceding word boundary and the end moves
     * forward to the following one. Offsets are paragraph-relative (getOffset) and are mapped back
     * to locations through the same paragraph's getLocation. The new selection keeps the original
     * target part but is built with the three-argument constructor.
     */
    public static TextSelection expandToWordBoundaries(
            TextSelection selection) {
        Assert.isLegal(selection != null,
            "The argument \"selection\" cannot be null");
        TextLocation startLocation = selection.getStartLocation();
        TextLocation endLocation = selection.getEndLocation();
        ITextEditPart startPart = startLocation.getPart();
        ITextEditPart endPart = endLocation.getPart();
        // Word boundaries depend on the whole paragraph's text, so each endpoint is resolved to
        // its enclosing non-inline part rather than its own flow fragment.
        ITextEditPart startParagraph = getParagraph(startPart);
        ITextEditPart endParagraph = getParagraph(endPart);
        BreakIterator wordIterator = BreakIterator.getWordInstance();
        int startOffset = startParagraph.getOffset(
            startLocation);
        int endOffset = endParagraph.getOffset(endLocation);

        // compute start offset
        wordIterator.setText(startParagraph
            .getCharacterIterator());
        // preceding returns BreakIterator.DONE (-1) when no boundary lies before the offset, e.g.
        // at offset 0, and the start is then left unchanged. For "hello world" (boundaries 0, 5,
        // 6, 11), a start at offset 8 becomes 6.
        int preceding = wordIterator.preceding(startOffset);
        if (preceding >= 0) {
            startOffset = preceding;
        }

        // compute end offset
        wordIterator.setText(endParagraph
            .getCharacterIterator());
        // For "hello world", an end at offset 8 becomes 11; following(11) returns DONE at the end
        // of the text, so the end stays at 11.
        int following = wordIterator.following(endOffset);
        if (following >= 0) {
            endOffset = following;
        }

        // construct result
        return new TextSelection(selection.getTargetPart(),
            startParagraph.getLocation(startOffset),
            endParagraph.getLocation(endOffset));
    }

    /**
     * Climbs the ITextEditPart ancestors of textPart (textPart itself is never tested) and returns
     * the nearest one whose model is an instance of modelClass. The result is null once the chain
     * reaches a part whose parent is not an ITextEditPart.
     */
    public static ITextEditPart findParent(ITextEditPart textPart,
            Class modelClass) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        Assert.isLegal(modelClass != null,
            "The argument \"modelClass\" cannot be null");
        ITextEditPart parent = getParent(textPart);
        if (parent != null) {

            // check to see if this is the parent
            if (modelClass.isInstance(parent.getModel())) {
                return parent;
            }

            // recursively find ancestor
            return findParent(parent, modelClass);
        }

        // unable to find parent
        return null;
    }

    /**
     * The caret is the moving end: the end location for a forward selection, the start location
     * for a backward one.
     */
    public static TextLocation getCaretLocation(TextSelection selection) {
        Assert.isLegal(selection != null,
            "The argument \"selection\" cannot be null");
        if (selection.isForward()) {
            return selection.getEndLocation();
        } else {
            return selection.getStartLocation();
        }
    }

    /**
     * Computes the caret geometry at the caret end. A trailing selection draws the caret after the
     * preceding character, so the offset is decremented and trailing is passed on; e.g. trailing
     * at offset 4 asks the part for placement (3, true).
     */
    public static CaretInfo getCaretPlacement(TextSelection selection) {
        Assert.isLegal(selection != null,
            "The argument \"selection\" cannot be null");
        TextLocation location = getCaretLocation(selection);
        int offset = location.getOffset();
        boolean trailing = selection.isTrailing();
        if (trailing) {
            // At offset 0 there is no preceding character, so the caret falls back to leading
            // placement at offset 0.
            if (offset > 0) {
                offset--;
            } else {
                trailing = false;
            }
        }
        return location.getPart().getCaretPlacement(offset, trailing);
    }

    /**
     * Finds the next part in document order whose model is an instance of modelClass. It first
     * scans textPart's later siblings, descending into their subtrees through the private
     * overload. It then recurses on the parent so the parent's later siblings are scanned. With
     * inParagraph true, the climb stops at a non-inline parent, keeping the search inside the
     * paragraph. It returns null when nothing is found before the chain of ITextEditPart parents
     * ends.
     */
    public static ITextEditPart getNextPart(ITextEditPart textPart,
            Class modelClass, boolean inParagraph) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        Assert.isLegal(modelClass != null,
            "The argument \"modelClass\" cannot be null");

        // get parent
        ITextEditPart parent = getParent(textPart);
        if (parent == null) {
            return null;
        }

        // find children of the parent
        List children = parent.getChildren();
        int childCount = children.size();

        // lookup index of text part
        int index = children.indexOf(textPart);

        // first, check the rest of the children
        ITextEditPart result = null;
        // indexOf returns at most childCount - 1, so this test holds; when textPart is the last
        // child, index + 1 equals childCount and the overload's loop does not run.
        if (index < childCount) {
            result = getNextPart(parent, index + 1, modelClass,
                inParagraph);
        }

        // second, check the parent, if applicable
        if (result == null && (parent.isInline() || !inParagraph)) {
            result = getNextPart(parent, modelClass, inParagraph);
        }
        return result;
    }

    /**
     * Returns textPart itself if it is not inline; otherwise it returns its nearest non-inline
     * ancestor. The result is null if every ITextEditPart ancestor is inline.
     */
    public static ITextEditPart getParagraph(ITextEditPart textPart) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        ITextEditPart result = textPart;
        while (result != null && result.isInline()) {
            result = getParent(result);
        }
        return result;
    }

    /**
     * Returns null, rather than casting, when the parent is the viewer's root or a non-text part;
     * the navigation methods treat null as the top of the text tree.
     */
    public static ITextEditPart getParent(ITextEditPart textPart) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        EditPart parent = textPart.getParent();
        if (parent instanceof ITextEditPart) {
            return (ITextEditPart) parent;
        }
        return null;
    }

    /**
     * Collects the leaf parts (parts with no children) strictly between left and right, which are
     * expected in document order. The collection runs in three phases. First it climbs from left
     * to just below the common ancestor, adding the leaves of each level's right siblings. Next it
     * climbs from right the same way, adding the leaves of left siblings. Last it adds the leaves
     * of the common ancestor's children between the two branches. Leaves are appended in that
     * phase order, so right-side leaves come before middle ones in the list.
     */
    public static List getPartsBetweenExclusive(ITextEditPart left,
            ITextEditPart right) {
        Assert.isLegal(left != null, "The argument \"left\" cannot be null");
        Assert.isLegal(right != null, "The argument \"right\" cannot be null");
        // Identical parts have nothing between them; the shared empty list is immutable.
        if (left.equals(right)) {
            return Collections.EMPTY_LIST;
        }
        EditPart commonAncestor = ToolUtilities.findCommonAncestor(left,
            right);
        ArrayList result = new ArrayList();
        // If left is a direct child of the common ancestor, this loop does not run and left is
        // used unchanged below.
        ITextEditPart parent = (ITextEditPart) left.getParent();
        while (parent != commonAncestor) {
            List children = parent.getChildren();
            int index = children.indexOf(left) + 1;
            for (; index < children.size(); index++) {
                ITextEditPart part = (ITextEditPart) children.get(index);
                findLeafParts(part, result);
            }
            // After the loop, left is the ancestor of the original left that is a direct child of
            // commonAncestor; the middle phase needs its index.
            left = parent;
            parent = (ITextEditPart) parent.getParent();
        }
        // The same climb from the right side collects left siblings, leaving right as the branch
        // child of commonAncestor.
        parent = (ITextEditPart) right.getParent();
        while (parent != commonAncestor) {
            List children = parent.getChildren();
            int index = children.indexOf(right);
            for (int i = 0; i < index; i++) {
                ITextEditPart part = (ITextEditPart) children.get(i);
                findLeafParts(part, result);
            }
            right = parent;
            parent = (ITextEditPart) parent.getParent();
        }
        // Only children strictly between the two branches are added; e.g. branches at indices 1
        // and 4 add the leaves of children 2 and 3.
        List children = commonAncestor.getChildren();
        int leftIndex = children.indexOf(left);
        int rightIndex = children.indexOf(right);
        for (int i = leftIndex + 1; i < rightIndex; i++) {
            ITextEditPart part = (ITextEditPart) children.get(i);
            findLeafParts(part, result);
        }
        return result;
    }

    /**
     * Same three-phase walk as getPartsBetweenExclusive, but left and right themselves are added
     * as they are (not expanded into leaves). The resulting order is: left, its right-side leaves,
     * right, its left-side leaves, then the middle branches.
     */
    public static List getPartsBetweenInclusive(ITextEditPart left,
            ITextEditPart right) {
        Assert.isLegal(left != null, "The argument \"left\" cannot be null");
        Assert.isLegal(right != null, "The argument \"right\" cannot be null");
        // A single part yields an immutable one-element list.
        if (left.equals(right)) {
            return Collections.singletonList(left);
        }
        EditPart commonAncestor = ToolUtilities.findCommonAncestor(left,
            right);
        ArrayList result = new ArrayList();

        // find parents of left part under common ancestor and also add their
        // right siblings
        result.add(left);
        // Climb from left collecting leaves of later siblings at each level; afterwards left is
        // the branch child of commonAncestor.
        ITextEditPart parent = (ITextEditPart) left.getParent();
        while (parent != commonAncestor) {
            List children = parent.getChildren();
            int index = children.indexOf(left) + 1;
            for (; index < children.size(); index++) {
                ITextEditPart part = (ITextEditPart) children.get(index);
                findLeafParts(part, result);
            }
            left = parent;
            parent = (ITextEditPart) parent.getParent();
        }

        // find parents of right part under common ancestor and also add
        // their left siblings
        result.add(right);
        // Climb from right collecting leaves of earlier siblings; afterwards right is the branch
        // child of commonAncestor.
        parent = (ITextEditPart) right.getParent();
        while (parent != commonAncestor) {
            List children = parent.getChildren();
            int index = children.indexOf(right);
            for (int i = 0; i < index; i++) {
                ITextEditPart part = (ITextEditPart) children.get(i);
                findLeafParts(part, result);
            }
            right = parent;
            parent = (ITextEditPart) parent.getParent();
        }
        // Leaves of the children lying strictly between the two branches under the common
        // ancestor.
        List children = commonAncestor.getChildren();
        int leftIndex = children.indexOf(left);
        int rightIndex = children.indexOf(right);
        for (int i = leftIndex + 1; i < rightIndex; i++) {
            ITextEditPart part = (ITextEditPart) children.get(i);
            findLeafParts(part, result);
        }
        return result;
    }

    /**
     * Mirror of getNextPart in reverse document order: earlier siblings are scanned from nearest
     * to farthest, descending into each subtree from its last child. The climb to the parent
     * follows the same inParagraph rule.
     */
    public static ITextEditPart getPreviousPart(ITextEditPart textPart,
            Class modelClass, boolean inParagraph) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        Assert.isLegal(modelClass != null,
            "The argument \"modelClass\" cannot be null");

        // get parent
        ITextEditPart parent = getParent(textPart);
        if (parent == null) {
            return null;
        }

        // find children of the parent
        List children = parent.getChildren();

        // lookup index of text part
        int index = children.indexOf(textPart);

        // first, check the rest of the children
        ITextEditPart result = null;
        // Index 0 means no earlier sibling; -1 (not a child) also skips the sibling scan.
        if (index > 0) {
            result = getPreviousPart(parent, index - 1, modelClass,
                inParagraph);
        }

        // second, check the parent, if applicable
        if (result == null && (parent.isInline() || !inParagraph)) {
            result = getPreviousPart(parent, modelClass, inParagraph);
        }
        return result;
    }

    /**
     * Returns the characters between the start and end offsets. Both offsets are measured in the
     * target part, and the characters come from the sequence the target part supplies through
     * getAdapter(CharSequence). If the start offset exceeds the end, the loop appends nothing.
     * E.g. offsets 3 and 7 copy characters 3 to 6.
     */
    public static String getSelectionText(TextSelection selection) {
        Assert.isLegal(selection != null,
            "The argument \"selection\" cannot be null");
        ITextEditPart targetPart = selection.getTargetPart();
        int startOffset = targetPart.getOffset(selection
            .getStartLocation());
        int endOffset = targetPart.getOffset(selection
            .getEndLocation());
        if (startOffset == endOffset) {
            return ""; //$NON-NLS-1$
        }
        CharSequence chars = (CharSequence) targetPart
            .getAdapter(CharSequence.class);
        // The capacity is the whole sequence length, an upper bound on the copied range.
        StringBuffer buffer = new StringBuffer(chars.length());
        for (int i = startOffset; i < endOffset; i++) {
            buffer.append(chars.charAt(i));
        }
        return buffer.toString();
    }

    /**
     * Climbs to the topmost ITextEditPart, the one whose parent is not a text part;
     * toTextSelection uses this as the selection's target.
     */
    public static ITextEditPart getTargetEditPart(ITextEditPart textPart) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");
        ITextEditPart result = textPart;
        for (;;) {
            EditPart parent = result.getParent();
            if (!(parent instanceof ITextEditPart)) {
                return result;
            }
            result = (ITextEditPart) parent;
        }
    }

    public static ITextEditPart getTextEditPart(TextViewer textViewer,
            Object model) {
        Assert.isLegal(textViewer != null,
            "The argument \"textViewer\" cannot be null");
        // The registry maps model objects to edit parts, so this is null when no part is
        // registered for the model.
        return (ITextEditPart) textViewer
            .getEditPartRegistry().get(model);
    }

    public static boolean isEmpty(TextSelection selection) {
        Assert.isLegal(selection != null,
            "The argument \"textSelection\" cannot be null");
        // Emptiness depends only on equal endpoints; the trailing flag is ignored.
        return selection.getStartLocation().equals(selection.getEndLocation());
    }

    /**
     * True when no ancestor level has an earlier sibling. With inParagraph true, reaching a
     * non-inline parent ends the climb with true (first in the paragraph); otherwise the test
     * continues to the top of the text tree. A part with no text parent counts as first.
     */
    public static boolean isFirst(ITextEditPart textPart, boolean inParagraph) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");

        // get parent
        ITextEditPart parent = getParent(textPart);
        if (parent == null) {
            return true;
        }

        // test parent
        int index = parent.getChildren().indexOf(textPart);
        if (index > 0) {
            return false;
        }
        // The parent's inline flag decides whether it is a paragraph boundary for the inParagraph
        // test.
        if (!parent.isInline()) {
            if (inParagraph) {
                return true;
            }
        }

        // recurse
        return isFirst(parent, inParagraph);
    }

    /**
     * Tells whether start is at or before end in document order. Locations in the same part
     * compare offsets, and equal offsets count as forward. Otherwise both parts are lifted to
     * children of their common ancestor and their child indices are compared; e.g. start under
     * child 1 and end under child 3 gives true.
     */
    public static boolean isForward(TextLocation startLocation,
            TextLocation endLocation) {
        Assert.isLegal(startLocation != null,
            "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
            "The argument \"endLocation\" cannot be null");
        EditPart startPart = startLocation.getPart();
        EditPart endPart = endLocation.getPart();
        if (startPart.equals(endPart)) {
            if (startLocation.getOffset() <= endLocation.getOffset()) {
                return true;
            }
            return false;
        }
        EditPart commonAncestor = ToolUtilities.findCommonAncestor(startPart,
            endPart);
        // After these loops, startPart and endPart are children of commonAncestor whose indices
        // order the two locations.
        while (startPart.getParent() != commonAncestor) {
            startPart = startPart.getParent();
        }
        while (endPart.getParent() != commonAncestor) {
            endPart = endPart.getParent();
        }
        if (commonAncestor.getChildren().indexOf(startPart) < commonAncestor
            .getChildren().indexOf(endPart)) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of isFirst: true when no ancestor level has a later sibling, stopping at a non-inline
     * parent when inParagraph is true.
     */
    public static boolean isLast(ITextEditPart textPart, boolean inParagraph) {
        Assert.isLegal(textPart != null,
            "The argument \"textPart\" cannot be null");

        // get parent
        ITextEditPart parent = getParent(textPart);
        if (parent == null) {
            return true;
        }

        // test parent
        List children = parent.getChildren();
        int index = children.indexOf(textPart);
        // The last child has index size - 1; any lower index has a later sibling.
        if (index < children.size() - 1) {
            return false;
        }
        if (!parent.isInline()) {
            if (inParagraph) {
                return true;
            }
        }

        // recurse
        return isLast(parent, inParagraph);
    }

    /**
     * Creates a fresh result and lets the part run the request, which may in turn call the search
     * drivers below. The result is returned even when no location was found.
     */
    public static SearchResult search(ITextEditPart textPart,
            SearchRequest request) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        SearchResult result = new SearchResult();
        textPart.search(request, result);
        return result;
    }

    /**
     * Backward search driver. A non-recursive call means "continue before the reference part
     * inside me": it scans children before the reference child, then, if none matched, asks the
     * parent to continue with this part as the reference. A recursive call, which comes from an
     * ancestor descending, scans all children from the last one. It stops at the first child that
     * sets a location.
     */
    public static void searchBackward(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // save recursive indicator
        boolean recursive = request.isRecursive();

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // lookup next index based reference location
        int childIndex;
        TextLocation referenceLocation = request.getReferenceLocation();
        // No reference location, or a descending call, means every child is a candidate.
        if (referenceLocation == null || recursive) {
            childIndex = childCount - 1;
        } else {
            ITextEditPart referencePart = referenceLocation.getPart();
            // Starts at the child just before the reference part; if the reference part is not a
            // child, indexOf's -1 gives -2 and no child is scanned.
            childIndex = children.indexOf(referencePart) - 1;
        }

        // search backward through all children
        request.setRecursive(true);
        while (childIndex >= 0) {
            ITextEditPart childPart = (ITextEditPart) children
                .get(childIndex--);
            childPart.search(request, result);
            // Returning here skips the restore below, so the request stays recursive after a
            // match.
            if (result.getLocation() != null) {
                return;
            }
        }

        // reset recursive indicator
        request.setRecursive(recursive);

        // continue the search in the parent
        if (!recursive) {
            EditPart parent = textPart.getParent();
            if (parent instanceof ITextEditPart) {
                ITextEditPart parentPart = (ITextEditPart) parent;
                // A reference at offset 0 of this part makes the parent, when it resolves the
                // reference part to this child, continue with the siblings before it.
                request.setReferenceLocation(new TextLocation(textPart, 0));
                parentPart.search(request, result);
            }
        }
    }

    /**
     * Forward search driver mirroring searchBackward. It scans children after the reference child,
     * or all children from the first when there is no reference or the call is recursive, then
     * climbs to the parent.
     */
    public static void searchForward(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // save recursive indicator
        boolean recursive = request.isRecursive();

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // lookup next index based reference location
        int childIndex;
        TextLocation referenceLocation = request.getReferenceLocation();
        if (referenceLocation == null || recursive) {
            childIndex = 0;
        } else {
            ITextEditPart referencePart = referenceLocation.getPart();
            // Starts at the child just after the reference part; if the reference part is not a
            // child, -1 + 1 gives 0 and the scan covers all children.
            childIndex = children.indexOf(referencePart) + 1;
        }

        // search forward through all children
        request.setRecursive(true);
        while (childIndex < childCount) {
            ITextEditPart childPart = (ITextEditPart) children
                .get(childIndex++);
            childPart.search(request, result);
            if (result.getLocation() != null) {
                return;
            }
        }

        // reset recursive indicator
        request.setRecursive(recursive);

        // continue the search in the parent
        if (!recursive) {
            EditPart parent = textPart.getParent();
            if (parent instanceof ITextEditPart) {
                ITextEditPart parentPart = (ITextEditPart) parent;
                // A reference at this part's end offset (its length) makes the parent continue
                // with the siblings after this child.
                request.setReferenceLocation(new TextLocation(textPart,
                    textPart.getLength()));
                parentPart.search(request, result);
            }
        }
    }

    /**
     * Line-above driver. It is like searchBackward, but the reference child itself is rescanned
     * unless the reference sits at its offset 0. It also stops only on isBestMatch rather than on
     * the first location, so candidates from several children can be weighed in the shared result.
     */
    public static void searchLineAbove(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // save recursive indicator
        boolean recursive = request.isRecursive();

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // lookup next index based reference location
        int childIndex;
        TextLocation referenceLocation = request.getReferenceLocation();
        if (referenceLocation == null || recursive) {
            childIndex = childCount - 1;
        } else {
            ITextEditPart referencePart = referenceLocation.getPart();
            // E.g. a reference in child 2 at offset 5 starts the scan at child 2, while offset 0
            // starts it at child 1.
            childIndex = children.indexOf(referencePart);
            if (referenceLocation.getOffset() == 0) {
                childIndex--;
            }
        }

        // search backward through all children
        request.setRecursive(true);
        while (childIndex >= 0) {
            ITextEditPart childPart = (ITextEditPart) children
                .get(childIndex--);
            childPart.search(request, result);
            // A non-best match lets the scan and the climb continue with earlier parts.
            if (result.isBestMatch()) {
                return;
            }
        }

        // reset recursive indicator
        request.setRecursive(recursive);

        // continue the search in the parent
        if (!recursive) {
            EditPart parent = textPart.getParent();
            if (parent instanceof ITextEditPart) {
                ITextEditPart parentPart = (ITextEditPart) parent;
                // Offset 0 marks this part as the reference for the parent's continued upward
                // search.
                request.setReferenceLocation(new TextLocation(textPart, 0));
                parentPart.search(request, result);
            }
        }
    }

    /**
     * Line-below driver mirroring searchLineAbove. The reference child is rescanned unless the
     * reference sits at its end offset, and the scan stops only on a best match.
     */
    public static void searchLineBelow(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // save recursive indicator
        boolean recursive = request.isRecursive();

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // lookup next index based reference location
        int childIndex;
        TextLocation referenceLocation = request.getReferenceLocation();
        if (referenceLocation == null || recursive) {
            childIndex = 0;
        } else {
            ITextEditPart referencePart = referenceLocation.getPart();
            childIndex = children.indexOf(referencePart);
            // E.g. a reference in child 2 of length 10 at offset 10 starts at child 3; at offset 4
            // it starts at child 2.
            if (referenceLocation.getOffset() == referencePart.getLength()) {
                childIndex++;
            }
        }

        // search forward through all children
        request.setRecursive(true);
        while (childIndex < childCount) {
            ITextEditPart childPart = (ITextEditPart) children
                .get(childIndex++);
            childPart.search(request, result);
            if (result.isBestMatch()) {
                return;
            }
        }

        // reset recursive indicator
        request.setRecursive(recursive);

        // continue the search in the parent
        if (!recursive) {
            EditPart parent = textPart.getParent();
            if (parent instanceof ITextEditPart) {
                ITextEditPart parentPart = (ITextEditPart) parent;
                request.setReferenceLocation(new TextLocation(textPart,
                    textPart.getLength()));
                parentPart.search(request, result);
            }
        }
    }

    /**
     * Searches all children from the last one with recursive set and stops at the first location
     * found. It neither restores the flag nor climbs to the parent.
     */
    public static void searchLineEnd(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // search backward through all children
        request.setRecursive(true);
        for (int i = childCount - 1; i >= 0; i--) {
            ITextEditPart childPart = (ITextEditPart) children.get(i);
            childPart.search(request, result);
            if (result.getLocation() != null) {
                break;
            }
        }
    }

    /**
     * Searches all children from the first with recursive set and stops at the first location
     * found. It neither restores the flag nor climbs to the parent.
     */
    public static void searchLineStart(ITextEditPart textPart,
            SearchRequest request, SearchResult result) {
        Assert.isLegal(textPart != null,
            "The argument \"part\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");
        Assert.isLegal(result != null,
            "The argument \"result\" cannot be null");

        // find children
        List children = textPart.getChildren();
        int childCount = children.size();

        // search forward through all children
        request.setRecursive(true);
        for (int i = 0; i < childCount; i++) {
            ITextEditPart childPart = (ITextEditPart) children.get(i);
            childPart.search(request, result);
            if (result.getLocation() != null) {
                break;
            }
        }
    }

    /**
     * Runs the request from textPart. If the location found lies at offset 0 of a part that is not
     * first in its paragraph, it is replaced by the result of a COLUMN search from that location
     * in the request's direction. That second result may be null.
     */
    public static TextLocation searchLocation(ITextEditPart textPart,
            SearchRequest request) {
        SearchResult result = search(textPart, request);
        TextLocation location = result.getLocation();
        if (location != null && location.getOffset() == 0
            && !isFirst(location.getPart(), true)) {
            result = search(location.getPart(), new SearchRequest(
                SearchRequestType.COLUMN, request.isForward(), location));
            location = result.getLocation();
        }
        return location;
    }

    public static TextLocation searchLocation(TextViewer textViewer,
            Point location) {
        Assert.isLegal(textViewer != null,
            "The argument \"textViewer\" cannot be null");
        Assert.isLegal(location != null,
            "The argument \"location\" cannot be null");
        // Hit-tests the viewer at the point. Only a text part that accepts the caret is searched,
        // with a LOCATION request; anything else yields null.
        EditPart targetPart = textViewer
            .findObjectAt(location);
        if (targetPart instanceof ITextEditPart) {
            ITextEditPart textTarget = (ITextEditPart) targetPart;
            if (textTarget.acceptsCaret()) {
                return searchLocation(textTarget, new SearchRequest(
                    SearchRequestType.LOCATION, location));
            }
        }
        return null;
    }

    /**
     * Computes the selection after a caret move. With extend false, a non-empty selection moved by
     * COLUMN collapses to one end. Forward collapses to the end; backward collapses to the start,
     * adjusted at offset 0. In every other case the caret is searched and the selection collapses
     * to it. With extend true, the anchor stays fixed and the caret is searched from its own part;
     * the result is oriented by comparing anchor and caret. Null means a search ran off the start
     * or end of the text.
     */
    public static TextSelection searchSelection(TextSelection selection,
            SearchRequest request, boolean extend) {
        Assert.isLegal(selection != null,
            "The argument \"selection\" cannot be null");
        Assert.isLegal(request != null,
            "The argument \"request\" cannot be null");

        // get target part
        ITextEditPart targetPart = selection.getTargetPart();

        // perform caret move or caret extend based on selection
        if (extend) {

            // lookup original endpoints defining selection
            TextLocation caretLocation = getCaretLocation(selection);
            // The anchor is the fixed end: the opposite of the caret for a non-empty selection,
            // and the caret itself for an empty one.
            TextLocation anchorLocation;
            if (isEmpty(selection)) {
                anchorLocation = caretLocation;
            } else {
                if (selection.isForward()) {
                    anchorLocation = selection.getStartLocation();
                } else {
                    anchorLocation = selection.getEndLocation();
                }
            }

            // lookup next location based on caret
            caretLocation = search(caretLocation.getPart(), request)
                .getLocation();
            // Returning to the anchor yields an empty selection; otherwise the selection's
            // orientation is decided by which side of the anchor the caret is on.
            if (caretLocation == null) {
                // $NOTE reached beginning or end of part-set
                return null;
            }

            // check to see if we've advanced, or just now receded back to
            // our anchored position
            if (caretLocation.equals(anchorLocation)) {

                // resolve to empty selection
                return new TextSelection(targetPart, caretLocation);
            }

            // check to see if the caret has left the anchor to the right
            if (isForward(anchorLocation, caretLocation)) {

                // test to see if the new caret is trailing
                int caretOffset = caretLocation.getOffset();
                // A caret at offset 0 of a part that is not first in its paragraph is replaced
                // through a COLUMN search from there, so the trailing end is resolved in the
                // preceding part.
                if (caretOffset == 0) {

                    // test if the caret is maintained on the first visit
                    if (!isFirst(caretLocation.getPart(), true)) {

                        // resolve end trailing to extend through previous
                        // FlowPart
                        request = new SearchRequest(SearchRequestType.COLUMN,
                            request.isForward(), caretLocation);
                        // The same offset-0 adjustment as searchLocation, done inline so its null
                        // result can be checked before building the trailing selection.
                        SearchResult result = search(caretLocation.getPart(),
                            request);

                        // lookup native caret location
                        caretLocation = result.getLocation();

                        // check for lockout condition
                        if (caretLocation == null) {
                            // $NOTE reached beginning or end of part-set
                            return null;
                        }
                    }
                }

                // resolve to trailing end selection
                return new TextSelection(targetPart, anchorLocation,
                    caretLocation, true);
            }

            // resolve to leading end selection
            return new TextSelection(targetPart, caretLocation,
                anchorLocation, false);
        }

        // check for non-empty selection and column move request
        if (!isEmpty(selection)
            && SearchRequestType.COLUMN.equals(request.getType())) {

            // check for forward request
            if (request.isForward()) {

                // return the trailing end, even if it is already reached
                return new TextSelection(targetPart, selection
                    .getEndLocation());
            }

            // lookup leading end location
            TextLocation leadingLocation = selection.getStartLocation();

            // check first column
            int leadingOffset = leadingLocation.getOffset();
            // A backward collapse whose start sits at offset 0 of a non-first part is moved by a
            // COLUMN search before the caret is placed there.
            if (leadingOffset == 0) {

                // test if the caret is maintained on the first visit
                if (!isFirst(leadingLocation.getPart(), true)) {

                    // resolve start leading to extend through previous
                    // FlowPart
                    request = new SearchRequest(SearchRequestType.COLUMN,
                        request.isForward(), leadingLocation);
                    SearchResult result = search(leadingLocation.getPart(),
                        request);

                    // lookup native caret location
                    leadingLocation = result.getLocation();
                }
            }

            // resolve to position cursor at start leading end
            return new TextSelection(targetPart, leadingLocation);
        }

        // lookup next location based on caret
        TextLocation caretLocation = searchLocation(getCaretLocation(selection)
            .getPart(), request);

        // check to see if no location found
        if (caretLocation == null) {
            // $NOTE reached beginning or end of part-set
            return null;
        }

        // resolve to empty selection
        return new TextSelection(targetPart, caretLocation);
    }

    /**
     * Converts a model FlowLocation by looking up the edit part registered for its flow and
     * keeping its offset.
     */
    public static TextLocation toTextLocation(TextViewer textViewer,
            FlowLocation flowLocation) {
        ITextEditPart textPart = getTextEditPart(textViewer, flowLocation
            .getFlow());
        return new TextLocation(textPart, flowLocation.getOffset());
    }

    /**
     * Builds a TextSelection from both converted endpoints, targeting the topmost text ancestor of
     * the start part and carrying the flow selection's trailing flag.
     */
    public static TextSelection toTextSelection(TextViewer textViewer,
            FlowSelection flowSelection) {
        TextLocation startLocation = toTextLocation(textViewer, flowSelection
            .getStartLocation());
        return new TextSelection(getTargetEditPart(startLocation.getPart()),
            startLocation, toTextLocation(textViewer, flowSelection
                .getEndLocation()), flowSelection.isTrailing());
    }

    /**
     * Depth-first and in child order, appends only childless parts; a part with children is never
     * added itself.
     */
    private static void findLeafParts(ITextEditPart textPart, List result) {
        List children = textPart.getChildren();
        int childCount = children.size();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ITextEditPart childPart = (ITextEditPart) children.get(i);
                findLeafParts(childPart, result);
            }
        } else {
            result.add(textPart);
        }
    }

    /**
     * Scans children from the given index and returns the first whose model matches. A child that
     * does not match has its own subtree searched (pre-order) before the next sibling. E.g.
     * children [A, B, C] with only B matching and offset 0 return B unless something under A
     * matches first.
     */
    private static ITextEditPart getNextPart(ITextEditPart textPart,
            int offset, Class modelClass, boolean inParagraph) {
        List children = textPart.getChildren();
        int childCount = children.size();
        for (int i = offset; i < childCount; i++) {
            ITextEditPart childPart = (ITextEditPart) children.get(i);
            Object model = childPart.getModel();
            if (modelClass.isInstance(model)) {
                return childPart;
            }
            List grandChildren = childPart.getChildren();
            if (!grandChildren.isEmpty()) {
                childPart = getNextPart(childPart, 0, modelClass, inParagraph);
                if (childPart != null) {
                    return childPart;
                }
            }
        }
        return null;
    }

    /**
     * Reverse counterpart: scans children from the given index down to 0, testing each child
     * before searching its subtree from its last child. The caller passes index - 1 only when it
     * is at least 0.
     */
    private static ITextEditPart getPreviousPart(ITextEditPart textPart,
            int offset, Class modelClass, boolean inParagraph) {
        List children = textPart.getChildren();
        for (int i = offset; i >= 0; i--) {
            ITextEditPart childPart = (ITextEditPart) children.get(i);
            Object model = childPart.getModel();
            if (modelClass.isInstance(model)) {
                return childPart;
            }
            int childCount = childPart.getChildren().size();
            if (childCount > 0) {
                childPart = getPreviousPart(childPart, childCount - 1,
                    modelClass, inParagraph);
                if (childPart != null) {
                    return childPart;
                }
            }
        }
        return null;
    }
}
