package com.norronia.ui.model;

import com.norronia.core.model.CompoundFlow;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Hyperlink;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.IFlowContainer;
import com.norronia.core.model.IStyleable;
import com.norronia.core.model.ITextual;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.Style;
import com.norronia.core.model.TextDecoration;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.commands.AddFlowCommand;
import com.norronia.ui.commands.RemoveFlowCommand;
import com.norronia.ui.commands.SetPropertyCommand;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CompoundCommand;

public final class FlowUtils {

    /**
     * Private and empty: every member is static, so no instance is ever needed.
     */
    private FlowUtils() {
    }

    /**
     * Deletes the character before offset in textFlow, or joins its paragraph to the previous one
     * when offset is 0, and returns the caret position afterwards. Nothing changes until result is
     * executed; each branch chooses between trimming text, removing the whole flow with its
     * enclosing inline compound flows, or merging paragraphs.
     */
    public static FlowLocation backspaceText(
            TextFlow textFlow, int offset, CompoundCommand result) {
        Assert.isLegal(textFlow != null,
                "The argument \"textFlow\" cannot be null");
        Assert.isLegal(offset >= 0,
                "The argument \"offset\" cannot be negative");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        int tfl = textFlow.getLength();
        // Caret past the second character: cut the character at offset - 1 and step back, e.g.
        // "hello" at offset 3 becomes "helo" with the caret at 2.
        if (offset > 1) {
            String text = textFlow.getText();
            text = new StringBuffer(text.substring(0, offset - 1)).append(
                    text.substring(offset)).toString();
            setText(textFlow, text, result);
            return new FlowLocation(textFlow, offset - 1);
        } else if (offset > 0) {
            // Caret after the first character of a longer flow: drop that character, and if a
            // previous text flow exists, put the caret at its end, the same visual position as
            // offset 0 here.
            if (tfl > 1) {
                setText(textFlow, textFlow.getText().substring(offset), result);
                TextFlow tff = (TextFlow)textFlow.getPreviousFlow(
                        TextFlow.class, true);
                if (tff != null) {
                    return new FlowLocation(tff, tff.getLength());
                } else {
                    return new FlowLocation(textFlow, 0);
                }
            } else {
                // The flow holds exactly one character, so the whole flow goes, together with any
                // inline compound flows enclosing it; the caret prefers the end of the previous
                // text flow, then the start of the next one.
                TextFlow tff = (TextFlow)textFlow.getPreviousFlow(
                        TextFlow.class, true);
                TextFlow tfn = (TextFlow)textFlow.getNextFlow(
                        TextFlow.class, true);
                if (tff != null) {
                    removeFlow(textFlow, true, true, result);
                    return new FlowLocation(tff, tff.getLength());
                }
                if (tfn != null) {
                    removeFlow(textFlow, true, true, result);
                    return new FlowLocation(tfn, 0);
                }
                // No text flow on either side: a flow placed directly in its paragraph is kept but
                // blanked, so the paragraph still has a text flow. A wrapped flow is removed with
                // its wrappers and replaced by a new empty TextFlow appended to the paragraph.
                Paragraph p = textFlow.getParagraph();
                if (p.equals(textFlow.getParent())) {
                    setText(textFlow, null, result);
                    return new FlowLocation(textFlow, 0);
                } else {
                    removeFlow(textFlow, true, true, result);
                    textFlow = new TextFlow();
                    addFlow(p, textFlow, result);
                    return new FlowLocation(textFlow, 0);
                }
            }
        } else {
            // Caret at offset 0: search for a previous text flow with false as the second
            // argument; that flow's paragraph is the one this flow's paragraph gets joined to.
            TextFlow tff = (TextFlow)textFlow.getPreviousFlow(
                    TextFlow.class, false);
            if (tff != null) {
                // A non-empty flow carries its paragraph's content into the previous paragraph. An
                // empty one is removed with every enclosing CompoundFlow, since inline false lets
                // removeFlow climb past non-inline ancestors too.
                if (tfl > 0) {
                    mergeFlows(tff.getParagraph(), textFlow.getParagraph(),
                            Collections.EMPTY_LIST, result);
                } else {
                    removeFlow(textFlow, true, false, result);
                }
                // tff's length is read before the merge runs, so it marks where the joined content
                // begins.
                return new FlowLocation(tff, tff.getLength());
            } else {
                // Nothing precedes the caret: no command is queued and the caret stays put.
                return new FlowLocation(textFlow, offset);
            }
        }
    }

    /**
     * Returns detached clones covering the range from startLocation to endLocation without queuing
     * any command; equal locations yield an empty list. Both locations must be in TextFlows, with
     * the start before the end.
     */
    public static List copyFlows(
            FlowLocation startLocation, FlowLocation endLocation) {
        Assert.isLegal(startLocation != null,
                "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
                "The argument \"endLocation\" cannot be null");

        if (startLocation.equals(endLocation)) {
            return Collections.EMPTY_LIST;
        }
        ArrayList result = new ArrayList();
        TextFlow tfs = (TextFlow)startLocation.getFlow();
        TextFlow tfe = (TextFlow)endLocation.getFlow();
        int so = startLocation.getOffset();
        int eo = endLocation.getOffset();
        // Different flows: copyFlow rebuilds the right part of the start branch and the left part
        // of the end branch up to their common ancestor. Each call adds its top-level copy to
        // result and leaves in si[0] or ei[0] the ancestor index just after the start branch or of
        // the end branch.
        if (!tfs.equals(tfe)) {
            IFlowContainer ancestor = findCommonAncestor(tfs, tfe);

            int si[] = new int[1];
            copyFlow(tfs, so, true, ancestor, result, si);
            int ei[] = new int[1];
            copyFlow(tfe, eo, false, ancestor, result, ei);
            // Clone the ancestor's children lying wholly between the branches and slot them in
            // before the end branch's copy, the last element. Example: ancestor children [A, B, C,
            // D], start in A, end in D give si 1 and ei 3, so B and C are cloned and the list
            // becomes [A', B', C', D'].
            for (int i = si[0]; i < ei[0]; i++) {
                result.add(result.size() - 1,
                        ancestor.getFlow(i).clone());
            }
        } else {
            // Same flow: a copy of the flow holding only the characters between the two offsets;
            // defaultString turns null text into an empty string before slicing.
            TextFlow copy = new TextFlow(tfs);
            copy.setText(StringUtils.defaultString(
                    tfs.getText()).substring(so, eo));
            result.add(copy);
        }
        return result;
    }

    /**
     * Deletes the character at offset in textFlow, or at the end of the flow the first character
     * of the next text flow or the paragraph break after it, and returns the caret position. It
     * mirrors backspaceText, looking forward instead of back.
     */
    public static FlowLocation deleteText(
            TextFlow textFlow, int offset, CompoundCommand result) {
        Assert.isLegal(textFlow != null,
                "The argument \"textFlow\" cannot be null");
        Assert.isLegal(offset >= 0,
                "The argument \"offset\" cannot be negative");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        int tfl = textFlow.getLength();
        // Caret before the last character: cut the character at offset and keep the caret, e.g.
        // "hello" at offset 1 becomes "hllo" with the caret still at 1.
        if (offset < tfl - 1) {
            String text = textFlow.getText();
            text = new StringBuffer(text.substring(0, offset)).append(
                    text.substring(offset + 1)).toString();
            setText(textFlow, text, result);
            return new FlowLocation(textFlow, offset);
        } else if (offset < tfl) {
            // Caret on the last character of a longer flow: truncate the text to offset.
            if (tfl > 1) {
                setText(textFlow, textFlow.getText().substring(0, offset),
                        result);
                return new FlowLocation(textFlow, offset);
            } else {
                // A single-character flow is removed with its enclosing inline compound flows, and
                // the caret goes to the end of the previous text flow or the start of the next.
                TextFlow tff = (TextFlow)textFlow.getPreviousFlow(
                        TextFlow.class, true);
                TextFlow tfn = (TextFlow)textFlow.getNextFlow(
                        TextFlow.class, true);
                if (tff != null) {
                    removeFlow(textFlow, true, true, result);
                    return new FlowLocation(tff, tff.getLength());
                }
                if (tfn != null) {
                    removeFlow(textFlow, true, true, result);
                    return new FlowLocation(tfn, 0);
                }
                // With no neighbour, a flow directly in the paragraph is blanked; a wrapped one is
                // removed with its wrappers and an empty TextFlow is appended to the paragraph so
                // the caret has a place.
                Paragraph p = textFlow.getParagraph();
                if (p.equals(textFlow.getParent())) {
                    setText(textFlow, null, result);
                    return new FlowLocation(textFlow, 0);
                } else {
                    removeFlow(textFlow, true, true, result);
                    textFlow = new TextFlow();
                    addFlow(p, textFlow, result);
                    return new FlowLocation(textFlow, 0);
                }
            }
        } else {
            // Caret at the end: eat the first character of the next text flow found with true, or
            // remove that flow when it holds one character or none; the caret does not move.
            TextFlow tfn = (TextFlow)textFlow.getNextFlow(
                    TextFlow.class, true);
            if (tfn != null) {
                if (tfn.getLength() > 1) {
                    setText(tfn, tfn.getText().substring(1), result);
                } else {
                    removeFlow(tfn, true, true, result);
                }
            } else {
                // No such flow: search again with false and join that flow's paragraph onto this
                // one. If this flow is empty, it is removed with its enclosing compound flows
                // instead and the caret moves to the start of the found flow.
                tfn = (TextFlow)textFlow.getNextFlow(
                        TextFlow.class, false);
                if (tfn != null) {
                    if (tfl > 0) {
                        mergeFlows(textFlow.getParagraph(), tfn.getParagraph(),
                                Collections.EMPTY_LIST, result);
                    } else {
                        removeFlow(textFlow, true, false, result);
                        return new FlowLocation(tfn, 0);
                    }
                }
            }
            return new FlowLocation(textFlow, offset);
        }
    }

    /**
     * Inserts a list of flows at offset in textFlow and returns the caret after the last inserted
     * content. If any element is a Paragraph, the first and last elements are treated as
     * paragraphs whose contents join the halves of the split paragraph, and the middle elements
     * become new paragraphs; otherwise the elements are placed inline in the current paragraph.
     */
    public static FlowLocation insertFlows(
            TextFlow textFlow, int offset, List flows, CompoundCommand result) {
        // There MUST be at least one flow.
        Assert.isLegal(textFlow != null,
                "The argument \"textFlow\" cannot be null");
        Assert.isLegal(offset >= 0,
                "The argument \"offset\" cannot be negative");
        Assert.isLegal(CollectionUtils.isNotEmpty(flows),
                "The argument \"flows\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        int fsl = flows.size();
        if (hasParagraphs(flows)) {
            // Split with inline false so enclosing compound flows are divided too; tf2 is the text
            // flow subdivideFlow returns after the split point, and p2 is its paragraph.
            TextFlow tf2 = subdivideFlow(textFlow, offset, false, result);
            FlowBlock fb = textFlow.getFlowBlock();
            Paragraph p = textFlow.getParagraph();
            Paragraph p2 = tf2.getParagraph();
            // Index of the current paragraph in the block; middle paragraphs are inserted from i +
            // 1 on.
            int i = fb.getIndexOf(p);
            Paragraph p1 = (Paragraph)flows.get(0);
			// The first pasted paragraph's content goes to the end of the current paragraph, but
			// only if its first text flow has text. An empty current flow then takes over that
			// text and style instead of receiving a new sibling, and p1's remaining children are
			// appended after it.
			if (p1.getFlowCount() > 0) {
				TextFlow tf = (TextFlow)p1.getFirstFlow();
				if (!tf.isEmpty()) {
					if (textFlow.isEmpty()) {
						setText(textFlow, tf.getText(), result);
						setStyle(textFlow, tf.getStyle(), result);
					} else {
						removeFlow(tf, false, true, result);
						addFlow(p, tf, result);
					}
					for (int j = 1; j < p1.getFlowCount(); j++) {
						IFlow f = p1.getFlow(j);
						removeFlow(f, false, true, result);
						addFlow(p, f, result);
					}
				}
			}
            // Middle elements go into the block at i + 1, i + 2 and so on, so they land between p
            // and anything queued earlier at those indices, e.g. p at 3 with p2 queued at 4 ends
            // as p, m1, m2, p2.
            for (int j = 1; j < fsl - 1; j++) {
                IFlow f = (IFlow)flows.get(j);
                addFlow(fb, f, i + j, result);
            }
            // The last pasted paragraph's children are put at the front of p2 in order through
            // indices 0, 1, 2, and an empty tf2 is dropped; the caret goes to the end of that
            // paragraph's last text flow. If the paragraph is empty or its last flow has no text,
            // the caret goes to the start of tf2.
            Paragraph p3 = (Paragraph)flows.get(fsl - 1);
			if (p3.getFlowCount() > 0) {
				TextFlow tf = (TextFlow)p3.getLastFlow();
				if (!tf.isEmpty()) {
					for (int j = 0; j < p3.getFlowCount(); j++) {
						IFlow f = p3.getFlow(j);
						removeFlow(f, false, true, result);
						addFlow(p2, f, j, result);
					}
					if (tf2.isEmpty()) {
						removeFlow(tf2, false, true, result);
					}
					return new FlowLocation(tf, tf.getLength());
				}
			}
			return new FlowLocation(tf2, 0);
        }
        Paragraph p = textFlow.getParagraph();
        // Index just after textFlow's paragraph-level ancestor among the paragraph's children,
        // where inline flows are inserted.
        int i = getOffsetInParagraph(textFlow) + 1;
        // An empty target flow takes the text and style of the first element, which must be a
        // TextFlow, and the other elements are inserted after it; the caret ends after the last
        // inserted element.
        if (textFlow.isEmpty()) {
            TextFlow tf = (TextFlow)flows.get(0);
            setText(textFlow, tf.getText(), result);
            setStyle(textFlow, tf.getStyle(), result);
            if (fsl > 1) {
                for (int j = 1; j < fsl; j++) {
                    IFlow f = (IFlow)flows.get(j);
                    addFlow(p, f, i + j - 1, result);
                }
                IFlow f = (IFlow)flows.get(fsl - 1);
                return new FlowLocation(f, f.getLength());
            } else {
                return new FlowLocation(textFlow, tf.getLength());
            }
        } else {
            // When offset splits text, the right half is queued just after textFlow's
            // paragraph-level ancestor, at index i. The inserted flows are queued afterwards at i,
            // i + 1 and so on, so once the commands run they sit before that right half.
            subdivideFlow(textFlow, offset, true, result);
            for (int j = 0; j < fsl; j++) {
                IFlow f = (IFlow)flows.get(j);
                addFlow(p, f, i + j, result);
            }
            IFlow f = (IFlow)flows.get(fsl - 1);
            return new FlowLocation(f, f.getLength());
        }
    }

    /**
     * Wraps the text between two locations in one paragraph in a new Hyperlink with the given url
     * and target, and returns the caret at the end of the last text flow inside the link. The
     * locations must differ; partly covered text flows at either edge are split, and their inside
     * parts are copied into the link.
     */
    public static FlowLocation insertHyperlink(
			FlowLocation startLocation, FlowLocation endLocation, String url,
			String target, CompoundCommand result) {
        Assert.isLegal(startLocation != null,
                "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
                "The argument \"endLocation\" cannot be null");
        Assert.isLegal(StringUtils.isNotEmpty(url),
				"The argument \"url\" cannot be empty");
        Assert.isLegal(StringUtils.isNotEmpty(target),
				"The argument \"target\" cannot be empty");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");
        Assert.isTrue(!startLocation.equals(endLocation));
        TextFlow tfs = (TextFlow)startLocation.getFlow();
        TextFlow tfe = (TextFlow)endLocation.getFlow();
        int so = startLocation.getOffset();
        int eo = endLocation.getOffset();
        // When both locations are in one flow, this is simply that flow's parent.
        IFlowContainer ancestor = findCommonAncestor(tfs, tfe);
		Hyperlink link = new Hyperlink(url, target);
		FlowLocation result2;
		// Across flows: the start flow's tail is copied into the link and the flow is truncated,
		// or removed when fully covered. The flows between move into the link. Then the end flow's
		// head is copied in, and the end flow is trimmed or removed.
		if (!tfs.equals(tfe)) {
            Assert.isTrue(tfs.getParagraph().equals(tfe.getParagraph()));

            String text = tfs.getText();
            TextFlow startFlow = new TextFlow(tfs);
            startFlow.setText(text.substring(so));
            addFlow(link, startFlow, result);
            if (so > 0) {
                setText(tfs, text.substring(0, so),result);
            } else {
                removeFlow(tfs, false, true, result);
            }

            List tfrs = findFlowsBetweenExclusive(tfs, tfe);
            for (Iterator i = tfrs.iterator(); i.hasNext(); ) {
                IFlow f = (IFlow)i.next();
                removeFlow(f, false, true, result);
                addFlow(link, f, result);
            }

            text = tfe.getText();
            TextFlow endFlow = new TextFlow(tfe);
            endFlow.setText(text.substring(0, eo));
            addFlow(link, endFlow, result);
			result2 = new FlowLocation(endFlow, endFlow.getLength());
            if (eo < tfe.getLength()) {
                setText(tfe, text.substring(eo), result);
            } else {
                removeFlow(tfe, false, true, result);
            }

            // The link goes right after the start branch in the ancestor. It takes the start
            // flow's own slot only when that flow is a direct child of the ancestor and is removed
            // because so is 0.
            addFlow(ancestor, link, findIndex(ancestor, tfs)
                    + ((so > 0 || !ancestor.equals(tfs.getParent())) ? 1 : 0),
                    result);
        } else {
            int length = tfs.getLength();
            // Whole flow covered: queue the link at the flow's index, then move the flow itself
            // into it, so the link ends up where the flow was.
            if ((so == 0) && (eo == length)) {
                addFlow(ancestor, link, ancestor.getIndexOf(tfs), result);
                removeFlow(tfs, false, true, result);
                addFlow(link, tfs, result);
				result2 = new FlowLocation(tfs, length);
            } else {
				// Partial flow: the covered slice goes straight into the still detached link.
				// Example: "abcdef" with so 2 and eo 4 becomes "ab", a link holding "cd", and a
				// new flow "ef"; with so 0 and eo 3, the link comes first and the flow keeps
				// "def".
				String text = tfs.getText();
				TextFlow copy = new TextFlow(tfs);
				copy.setText(text.substring(so, eo));
				link.addFlow(copy);
				result2 = new FlowLocation(copy, copy.getLength());
				int index = ancestor.getIndexOf(tfs);
				if (so > 0) {
					setText(tfs, text.substring(0, so), result);
					addFlow(ancestor, link, index + 1, result);
					if (eo < length) {
						TextFlow tf = new TextFlow(tfs);
						tf.setText(text.substring(eo));
						addFlow(ancestor, tf, index + 2, result);
					}
				} else {
					addFlow(ancestor, link, index, result);
					setText(tfs, text.substring(eo), result);
				}
            }
        }
        return result2;
    }

    /**
     * Inserts a new Hyperlink holding text at a caret whose flow must sit directly in a Paragraph,
     * and returns the caret at the end of that text.
     */
    public static FlowLocation insertHyperlink(
            FlowLocation location, String text, String url, String target,
            CompoundCommand result) {
        Assert.isLegal(location != null,
                "The argument \"location\" cannot be null");
        Assert.isLegal(StringUtils.isNotEmpty(text),
				"The argument \"text\" cannot be empty");
        Assert.isLegal(StringUtils.isNotEmpty(url),
				"The argument \"url\" cannot be empty");
        Assert.isLegal(StringUtils.isNotEmpty(target),
				"The argument \"target\" cannot be empty");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        TextFlow flow = (TextFlow)location.getFlow();
        int offset = location.getOffset();
        Paragraph p = (Paragraph)flow.getParent();
        int fl = flow.getLength();
        Hyperlink hyperlink = new Hyperlink(url, target);
        TextFlow tf = flow;
        // At offset 0 an empty flow is reused: it is removed, given the text and placed in the
        // link, and the link is queued at the flow's old index. A non-empty flow instead gets a
        // new TextFlow in a link placed before it.
        if (offset == 0) {
            if (fl == 0) {
                removeFlow(flow, true, true, result);
                setText(flow, text, result);
            } else {
                tf = new TextFlow(text);
            }
            addFlow(hyperlink, tf, result);
            addFlow(p, hyperlink, findIndex(p, flow), result);
        } else {
            // Inside or after the text, the link follows the flow, which is split first if the
            // caret is inside. For example "abcd" at offset 2 becomes "ab", the link, then "cd",
            // because the split's right half is queued at the same index before the link is.
            tf = new TextFlow(text);
            addFlow(hyperlink, tf, result);
            if (offset < fl) {
                subdivideFlow(flow, offset, true, result);
            }
            addFlow(p, hyperlink, findIndex(p, flow) + 1, result);
        }
        return new FlowLocation(tf, text.length());
    }

    /**
     * Inserts text into textFlow at offset and returns the caret after it; null text inserts
     * nothing. Example: "helo" at offset 3 with "l" gives "hello" and caret 4.
     */
    public static FlowLocation insertText(
            TextFlow textFlow, int offset, String text, CompoundCommand result) {
        Assert.isLegal(textFlow != null,
                "The argument \"textFlow\" cannot be null");
        Assert.isLegal(offset >= 0,
                "The argument \"offset\" cannot be negative");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        // Typing at the end of the last flow inside an inline compound flow continues outside it:
        // in the next text flow at offset 0, or in a new empty TextFlow queued right after the
        // compound flow.
        if (offset == textFlow.getLength()) {
            IFlowContainer parent = textFlow.getParent();
            if (parent instanceof CompoundFlow) {
                CompoundFlow cf = (CompoundFlow)parent;
                if (cf.isInline()) {
                    if (textFlow.equals(cf.getLastFlow())) {
                        textFlow = (TextFlow)cf.getNextFlow(
                               TextFlow.class, true);
                        if (textFlow == null) {
                            parent = cf.getParent();
                            textFlow = new TextFlow();
                            addFlow(parent, textFlow,
                                    parent.getIndexOf(cf) + 1, result);
                        }
                        offset = 0;
                    }
                }
            }
        }
        String target = StringUtils.defaultString(textFlow.getText());
        text = StringUtils.defaultString(text);
        target = new StringBuffer(target.substring(0, offset)).append(
                text).append(target.substring(offset)).toString();
        setText(textFlow, target, result);
        return new FlowLocation(textFlow, offset + text.length());
    }

    /**
     * True when flow or any ancestor that is itself an IFlow has the UNDERLINE decoration; the
     * walk stops at the first container that is not an IFlow.
     */
    public static boolean isUnderline(IFlow flow) {
        Style style = flow.getStyle();
        if (TextDecoration.UNDERLINE.equals(style.getTextDecoration())) {
            return true;
        }
        IFlowContainer parent = flow.getParent();
        if (parent instanceof IFlow) {
            return isUnderline((IFlow)parent);
        } else {
            return false;
        }
    }

    /**
     * Splits textFlow at offset with inline false, so enclosing compound flows are split too, and
     * puts the caret at the start of the text flow that subdivideFlow returns.
     */
    public static FlowLocation newLine(
            TextFlow textFlow, int offset, CompoundCommand result) {
        return new FlowLocation(subdivideFlow(textFlow, offset, false, result),
                0);
    }

    /**
     * Writes text in overwrite mode and returns the caret after it. With equal locations,
     * text.length() existing characters from the caret are replaced; with a range, the range
     * itself is replaced.
     */
    public static FlowLocation overwriteText(
            FlowLocation startLocation, FlowLocation endLocation, String text,
            CompoundCommand result) {
        Assert.isLegal(startLocation != null,
                "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
                "The argument \"endLocation\" cannot be null");
        Assert.isLegal(StringUtils.isNotEmpty(text),
				"The argument \"text\" cannot be empty");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        if (startLocation.equals(endLocation)) {
            TextFlow tf = (TextFlow)startLocation.getFlow();
			int so = startLocation.getOffset();
			int l1 = text.length();
			int eo = startLocation.getOffset() + l1;
			int tfl = tf.getLength();
            String data = StringUtils.defaultString(tf.getText());
			// Text reaching the flow's end: the flow keeps its head plus text, and the i = eo -
			// tfl surplus characters are taken from the following text flows, removing each one
			// that is fully covered and trimming the first that is not. Example: "abc" at 1 with
			// "XYZW" gives eo 5, "aXYZW" and i 2, so a following "defg" becomes "fg".
			if (eo >= tfl) {
				data = new StringBuffer(
                        data.substring(0, so)).append(text).toString();
				setText(tf, data, result);

				int i = eo - tfl;
				TextFlow tfn = tf;
				// Stops when nothing is left to consume or no later text flow exists; each length
				// is read from the unedited model.
				while (i > 0) {
					tfn = (TextFlow)tfn.getNextFlow(TextFlow.class, true);
					if (tfn == null) {
						break;
					}
					int l2 = tfn.getLength();
					if (i >= l2) {
						removeFlow(tfn, true, true, result);
					} else {
						setText(tfn, tfn.getText().substring(i), result);
					}
					i -= l2;
				}
			} else {
				data = new StringBuffer(
						data.substring(0, so)).append(text).append(
						data.substring(eo)).toString();
				setText(tf, data, result);
			}

			return new FlowLocation(tf, eo);
        } else {
            TextFlow tfs = (TextFlow)startLocation.getFlow();
            TextFlow tfe = (TextFlow)endLocation.getFlow();
			// Range inside one flow: splice text over the range.
			if (tfs.equals(tfe)) {
                String data = StringUtils.defaultString(tfs.getText());
                data = new StringBuffer(data.substring(
                        0, startLocation.getOffset())).append(text).append(
                        data.substring(endLocation.getOffset())).toString();
                setText(tfs, data, result);
            } else {
                // Range across flows: queue the removal, then write text after the offset of the
                // flow that removeText returns; that flow's text is read as it stands before the
                // queued removal runs.
                startLocation = removeText(startLocation, endLocation, result);
                tfs = (TextFlow)startLocation.getFlow();
                String data = StringUtils.defaultString(tfs.getText());
                data = new StringBuffer(
                        data.substring(0, startLocation.getOffset())).append(
                        text).toString();
                setText(tfs, data, result);
            }
            return new FlowLocation(tfs, startLocation.getOffset() +
                    text.length());
        }
    }

    /**
     * Removes the text between two locations and returns the caret where the range began, or at a
     * neighbouring text flow when the start flow is removed. Equal locations queue nothing.
     */
    public static FlowLocation removeText(FlowLocation startLocation,
            FlowLocation endLocation, CompoundCommand result) {
        Assert.isLegal(startLocation != null,
                "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
                "The argument \"endLocation\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

        if (startLocation.equals(endLocation)) {
            return startLocation;
        }
        TextFlow tfs = (TextFlow)startLocation.getFlow();
        TextFlow tfe = (TextFlow)endLocation.getFlow();
        int so = startLocation.getOffset();
        int eo = endLocation.getOffset();
        if (tfs.equals(tfe)) {
            // Whole flow selected: remove only this flow and move the caret to the end of the
            // previous text flow or the start of the next; with neither, blank the flow so it
            // stays as the caret's home.
            if (so <= 0 && eo >= tfs.getLength()) {
                TextFlow fp = (TextFlow)tfs.getPreviousFlow(TextFlow.class,
                        true);
                if (fp != null) {
                    removeFlow(tfs, false, true, result);
                    return new FlowLocation(fp, fp.getLength());
                } else {
                    TextFlow fn = (TextFlow)tfs.getNextFlow(TextFlow.class,
                            true);
                    if (fn != null) {
                        removeFlow(tfs, false, true, result);
                        return new FlowLocation(fn, 0);
                    } else {
                        setText(tfs, null, result);
                        return startLocation;
                    }
                }
            } else {
                // Part of one flow: splice it out, e.g. "abcdef" from 1 to 4 becomes "aef" with
                // the caret at 1.
                String text = tfs.getText();
                text = new StringBuffer(text.substring(0, so)).append(
                        text.substring(eo)).toString();
                setText(tfs, text, result);
                return startLocation;
            }
        } else {
            // Across flows: remove every flow strictly between, join the end paragraph onto the
            // start one when they differ, then trim the two edge flows. tfrs is passed to
            // mergeFlows so those flows are not queued for removal a second time.
            List tfrs = findFlowsBetweenExclusive(tfs, tfe);
            for (Iterator i = tfrs.iterator();
                    i.hasNext(); ) {
                removeFlow((IFlow)i.next(), false, true, result);
            }
            Paragraph ps = tfs.getParagraph();
            Paragraph pe = tfe.getParagraph();
            if (!ps.equals(pe)) {
                mergeFlows(ps, pe, tfrs, result);
            }
            // The start flow keeps its head; the end flow keeps its tail, or is removed when fully
            // covered.
            if (so > 0) {
                setText(tfs, tfs.getText().substring(0, so), result);
                if (eo < tfe.getLength()) {
                    setText(tfe, tfe.getText().substring(eo), result);
                } else {
                    removeFlow(tfe, false, true, result);
                }
                return startLocation;
            } else {
                // Start flow fully covered: if the end flow keeps a tail, the caret goes to its
                // start. Otherwise both edge flows go and the caret falls back to the previous
                // text flow, then the text flow after tfe, then a blanked tfs.
                if (eo < tfe.getLength()) {
                    removeFlow(tfs, false, true, result);
                    setText(tfe, tfe.getText().substring(eo), result);
                    return new FlowLocation(tfe, 0);
                } else {
                    removeFlow(tfe, false, true, result);
                    TextFlow fp = (TextFlow)tfs.getPreviousFlow(TextFlow.class,
                            true);
                    if (fp != null) {
                        removeFlow(tfs, false, true, result);
                        return new FlowLocation(fp, fp.getLength());
                    } else {
                        TextFlow fn = (TextFlow)tfe.getNextFlow(TextFlow.class,
                                true);
                        if (fn != null) {
                            removeFlow(tfs, false, true, result);
                            return new FlowLocation(fn, 0);
                        } else {
                            setText(tfs, null, result);
                            return startLocation;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the range, then inserts flows at the caret that removeText returns; flows must be
     * non-empty, as insertFlows requires.
     */
    public static FlowLocation replaceFlows(FlowLocation startLocation,
            FlowLocation endLocation, List flows, CompoundCommand result) {
        FlowLocation location = removeText(startLocation, endLocation, result);
        return insertFlows((TextFlow)location.getFlow(), location.getOffset(),
                flows, result);
    }

    /**
     * Replaces the range with text and returns a FlowSelection over the inserted text in the start
     * flow's block, flagged with whether any text was inserted. Null text counts as empty, so the
     * call then only removes the range.
     */
    public static FlowSelection replaceText(FlowLocation startLocation,
            FlowLocation endLocation, String text, CompoundCommand result) {
        Assert.isLegal(startLocation != null,
                "The argument \"startLocation\" cannot be null");
        Assert.isLegal(endLocation != null,
                "The argument \"endLocation\" cannot be null");
        Assert.isLegal(result != null,
                "The argument \"result\" cannot be null");

		text = StringUtils.defaultString(text);
		TextFlow flow1 = (TextFlow)startLocation.getFlow();
		TextFlow flow2 = (TextFlow)endLocation.getFlow();
		// Read before editing, since the start flow may be removed below.
		FlowBlock block = flow1.getFlowBlock();
		int offset1 = startLocation.getOffset();
		int offset2 = endLocation.getOffset();
		FlowLocation location1 = startLocation;
		FlowLocation location3;
		if (startLocation.equals(endLocation)) {
			location3 = insertText(flow1, offset1, text, result);
		} else if (flow1.equals(flow2)) {
			// Same flow: splice, e.g. "abcdef" from 2 to 4 with "XY" gives "abXYef" and a
			// selection from 2 to 4.
			String text1 = flow1.getText();
			text1 = new StringBuffer(text1.substring(0, offset1)).append(
					text).append(text1.substring(offset2)).toString();
			setText(flow1, text1, result);
			location3 = new FlowLocation(flow1, offset1 + text.length());
		} else {
			location1 = removeText(startLocation, endLocation, result);
			// nothing is executed yet: the flow removeText returns holds its old
			// text, of which flow1 keeps no rest after the new text, flow2 the rest
			// after the match and a neighbouring flow the rest after the offset
			int offset3 = location1.getFlow().equals(flow2) ? offset2
					: location1.getOffset();
			flow2 = (TextFlow)location1.getFlow();
			offset2 = location1.getOffset();
			String text2 = flow2.getText();
			text2 = new StringBuffer(text2.substring(0, offset2)).append(
					text).append(flow2.equals(flow1) ? ""
					: text2.substring(offset3)).toString();
			setText(flow2, text2, result);
			location3 = new FlowLocation(flow2, offset2 + text.length());
		}
		return new FlowSelection(block, location1, location3,
				StringUtils.isNotEmpty(text));
    }

	/**
	 * Queue rather than apply: the flow joins parent only when result is executed.
	 */
	private static void addFlow(
            IFlowContainer parent, IFlow flow, CompoundCommand result) {
        result.add(new AddFlowCommand(parent, flow));
    }

    private static void addFlow(IFlowContainer parent, IFlow flow, int index,
			CompoundCommand result) {
        result.add(new AddFlowCommand(parent, flow, index));
    }

    /**
     * Copies compoundFlow's children from offset on (start true) or before offset (start false)
     * into a new instance of its class, then repeats the step for each enclosing container up to
     * ancestor, nesting each copy in its parent's copy. Checked reflection and clone failures are
     * rethrown unchecked.
     */
    private static CompoundFlow copyFlow(CompoundFlow compoundFlow, int offset,
            boolean start, IFlowContainer ancestor, List result, int si[]) {
        try {
            CompoundFlow copy = newCompoundFlow(compoundFlow);
			List flows = compoundFlow.getFlows();
			if (start) {
				for (int i = offset; i < flows.size(); i++) {
					IFlow f = (IFlow)flows.get(i);
					copy.addFlow((IFlow)f.clone());
				}
			} else {
				for (int i = 0; i < offset; i++) {
					IFlow f = (IFlow)flows.get(i);
					copy.addFlow((IFlow)f.clone());
				}
			}
            IFlowContainer parent = compoundFlow.getParent();
            // si[0] serves twice: it gives the next level its child offset, and after the top
            // level it holds the ancestor index copyFlows needs, one past this flow on the start
            // side and this flow's own index on the end side.
            si[0] = parent.getIndexOf(compoundFlow) + (start ? 1 : 0);
            if (parent != ancestor) {
                parent = copyFlow((CompoundFlow)parent, si[0], start, ancestor,
                        result, si);
                // A start-side copy precedes the later siblings already copied into the parent's
                // copy, so it goes first; an end-side copy follows the earlier siblings, so it
                // goes last.
                parent.addFlow(copy, start ? 0 : parent.getFlowCount());
            } else {
                result.add(copy);
            }
            return copy;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the part of textFlow after offset (start) or before it, then builds the enclosing
     * copies the same way as the CompoundFlow overload.
     */
    private static TextFlow copyFlow(TextFlow textFlow, int offset,
            boolean start, IFlowContainer ancestor, List result, int si[]) {
        String target = StringUtils.defaultString(textFlow.getText());
        TextFlow copy = new TextFlow(textFlow);
        copy.setText(start ? target.substring(offset) :
                target.substring(0, offset));
        IFlowContainer parent = textFlow.getParent();
        si[0] = parent.getIndexOf(textFlow) + (start ? 1 : 0);
        if (parent != ancestor) {
            parent = copyFlow((CompoundFlow)parent, si[0], start, ancestor,
                    result, si);
            parent.addFlow(copy, start ? 0 : parent.getFlowCount());
        } else {
            result.add(copy);
        }
        return copy;
    }

    /**
     * Returns the nearest container holding both flows, or null when either flow has no parent or
     * their top containers differ. Example: parent chains [h, p, b] and [p, b] match on b, then on
     * p, then the shorter chain ends, so p is returned.
     */
    private static IFlowContainer findCommonAncestor(IFlow left, IFlow right) {
        List sp = getParents(left);
        if (sp.isEmpty()) {
            return null;
        }
        List ep = getParents(right);
        if (ep.isEmpty()) {
            return null;
        }
        // Walk both parent chains from the root down while they still match.
        IFlowContainer ancestor = null;
        for (ListIterator li = sp.listIterator(sp.size()),
				lj = ep.listIterator(ep.size()); li.hasPrevious() &&
                lj.hasPrevious(); ) {
            IFlowContainer x = (IFlowContainer)li.previous();
            IFlowContainer y = (IFlowContainer)lj.previous();
            if (!x.equals(y)) {
                break;
            }
            ancestor = x;
        }
        return ancestor;
    }

    /**
     * Collects the flows strictly between left and right: siblings after left at each level up to
     * the common ancestor, then siblings before right at each level, then the ancestor's children
     * between the two branches. Example: ancestor [A, B, C], A = [x, l, y], C = [w, r], left l and
     * right r yield [y, w, B].
     */
    private static List findFlowsBetweenExclusive(IFlow left, IFlow right) {
        if (left.equals(right)) {
            return Collections.EMPTY_LIST;
        }
        IFlowContainer ancestor = findCommonAncestor(left, right);
        ArrayList list = new ArrayList();
        IFlowContainer parent = left.getParent();
		while (parent != ancestor) {
            List flows = parent.getFlows();
            for (int i = flows.indexOf(left) + 1; i < flows.size(); i++) {
                list.add(flows.get(i));
            }
			// A top container that is not an IFlow has no parent to climb to.
			if (!(parent instanceof IFlow)) {
				break;
			}
            left = (IFlow)parent;
            parent = left.getParent();
		}
		parent = right.getParent();
		while (parent != ancestor) {
            List flows = parent.getFlows();
            int index = flows.indexOf(right);
            for (int i = 0; i < index; i++) {
                list.add(flows.get(i));
            }
			if (!(parent instanceof IFlow)) {
				break;
			}
            right = (IFlow)parent;
            parent = right.getParent();
		}
        // After climbing, left and right are the ancestor's children on each branch, or the flows
        // themselves when their parent is the ancestor.
        List flows = ancestor.getFlows();
        int start = flows.indexOf(left);
        int end = flows.indexOf(right);
        if (start < end) {
            list.addAll(flows.subList(start + 1, end));
        }
        return list;
    }

    /**
     * Index in container of flow, or of its nearest ancestor that container holds directly; -1
     * when the climb reaches a non-IFlow parent without a match.
     */
    private static int findIndex(IFlowContainer container, IFlow flow) {
        if (container.contains(flow)) {
            return container.getIndexOf(flow);
        }
        IFlowContainer parent = flow.getParent();
        if (parent instanceof IFlow) {
            return findIndex(container, (IFlow)parent);
        } else {
            return -1;
        }
    }

    /**
     * Returns the child index within a Paragraph of flow, or of its ancestor that is a Paragraph's
     * direct child, not a character offset; -1 when no Paragraph is reached.
     */
    private static int getOffsetInParagraph(IFlow flow) {
        IFlowContainer parent = flow.getParent();
        if (parent instanceof Paragraph) {
            return parent.getIndexOf(flow);
        } else if (parent instanceof IFlow) {
            return getOffsetInParagraph((IFlow)parent);
        } else {
            return -1;
        }
    }

    /**
     * Nearest parent first, ending with the first container that is not an IFlow; empty for a flow
     * without a parent.
     */
    private static List getParents(IFlow flow) {
        List list = new ArrayList();
        IFlowContainer parent = flow.getParent();
        while (parent != null) {
            list.add(parent);
            if (!(parent instanceof IFlow)) {
                break;
            }
            flow = (IFlow)parent;
            parent = flow.getParent();
        }
        return list;
    }

    /**
     * True if any element is a Paragraph; an empty list gives false.
     */
    private static boolean hasParagraphs(List flows) {
        for (Iterator i = flows.iterator(); i.hasNext(); ) {
            IFlow flow = (IFlow)i.next();
            if (flow instanceof Paragraph) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves flow2's children, except those listed in removed, to the end of flow1, then queues
     * flow2's removal; both must share a parent. Empty children are removed without being
     * re-added, and children in removed are skipped because their removal is already queued.
     */
    private static CompoundFlow mergeFlows(CompoundFlow flow1,
            CompoundFlow flow2, List removed, CompoundCommand result) {
        IFlowContainer parent = flow2.getParent();
        Assert.isTrue(parent.equals(flow1.getParent()));
        List flows = flow2.getFlows();
        for (Iterator i = flows.iterator(); i.hasNext(); ) {
            IFlow flow = (IFlow)i.next();
            if (removed.contains(flow)) {
                continue;
            }
            removeFlow(flow, false, true, result);
            if (!flow.isEmpty()) {
                addFlow(flow1, flow, result);
            }
        }
        removeFlow(flow2, false, true, result);
        return flow1;
    }

    /**
     * Builds a new instance of compoundFlow's runtime class, preferring a public constructor that
     * takes that class and otherwise using the public no-argument one.
     */
    private static CompoundFlow newCompoundFlow(CompoundFlow compoundFlow)
            throws Exception {
        Class cls = compoundFlow.getClass();
        try {
			Constructor constructor = cls.getConstructor(new Class[] {cls});
			if (constructor != null) {
				return (CompoundFlow)constructor.newInstance(
						new Object[] {compoundFlow});
			} else {
				return (CompoundFlow)cls.newInstance();
			}
        } catch (NoSuchMethodException e) {
			return (CompoundFlow)cls.newInstance();
        }
    }

    /**
     * Queues removal of flow. When recursive is true, it also removes each enclosing CompoundFlow
     * in turn, stopping at the first parent that is not a CompoundFlow, or, when inline is true,
     * at the first non-inline one.
     */
    private static void removeFlow(
            IFlow flow, boolean recursive, boolean inline,
            CompoundCommand result) {
        if (recursive) {
			IFlow f = flow;
            while (true) {
                IFlowContainer parent = f.getParent();
                result.add(new RemoveFlowCommand(f));
                if (!(parent instanceof CompoundFlow)) {
                    break;
                }
                if (inline && !((CompoundFlow)parent).isInline()) {
                    break;
                }
				f = (IFlow)parent;
			}
        } else {
            result.add(new RemoveFlowCommand(flow));
        }
    }

	private static void setStyle(
            IStyleable styleable, Style style, CompoundCommand result) {
		result.add(new SetPropertyCommand(styleable, "style", style));
	}

	/**
	 * Queues a SetPropertyCommand for the "text" property; the null value is passed through and is
	 * how the methods above blank a flow.
	 */
	private static void setText(
            ITextual textual, String text, CompoundCommand result) {
		result.add(new SetPropertyCommand(textual, "text", text));
	}

	/**
	 * Splits compoundFlow before child offset: a new instance of its class with a cloned style
	 * receives every child from offset on through queued moves and is placed after compoundFlow.
	 * If the parent is a CompoundFlow that is inline, or inline is false, the parent is split
	 * after compoundFlow as well and the new half goes first in the parent's new half; otherwise
	 * it is queued right after compoundFlow.
	 */
	private static CompoundFlow subdivideFlow(CompoundFlow compoundFlow,
			int offset, boolean inline, CompoundCommand result) {
        try {
            CompoundFlow flow2 = newCompoundFlow(compoundFlow);
			flow2.setStyle((Style)compoundFlow.getStyle().clone());
            List flows = compoundFlow.getFlows();
            for (Iterator i = flows.listIterator(offset); i.hasNext(); ) {
                IFlow f = (IFlow)i.next();
                removeFlow(f, false, true, result);
                addFlow(flow2, f, result);
            }
            IFlowContainer parent = compoundFlow.getParent();
            int index = parent.getIndexOf(compoundFlow);
            if (parent instanceof CompoundFlow) {
                CompoundFlow cf = (CompoundFlow)parent;
                if (!cf.isInline() && inline) {
                    addFlow(parent, flow2, index + 1, result);
                } else {
                    // The parent's new half is still detached, so flow2 is added to it directly
                    // and reaches the model through that half's own queued add.
                    subdivideFlow(cf, index + 1, inline, result).addFlow(flow2,
							0);
                }
            } else {
                addFlow(parent, flow2, index + 1, result);
            }
            return flow2;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits textFlow at character offset and returns the text flow that starts the right side,
     * placing new pieces by the same rule as the CompoundFlow overload.
     */
    private static TextFlow subdivideFlow(TextFlow textFlow, int offset,
            boolean inline, CompoundCommand result) {
        int fl1 = textFlow.getLength();
        // At or past the end of a flow that is not its parent's last child, no text is split: the
        // next text flow is returned, and where the rule allows, the parent is split after this
        // flow. A last child split at its end goes to the other branch and yields an empty
        // right-hand flow.
        if ((offset >= fl1) && !textFlow.equals(textFlow.getParent()
                .getLastFlow())) {
            TextFlow tfl = (TextFlow)textFlow.getNextFlow(TextFlow.class, true);
            IFlowContainer parent = textFlow.getParent();
            int index = parent.getIndexOf(textFlow);
            if (parent instanceof CompoundFlow) {
                CompoundFlow cfl1 = (CompoundFlow)parent;
                if (cfl1.isInline() || !inline) {
                    subdivideFlow(cfl1, index + 1, inline, result);
                }
            }
            return tfl;
        } else {
            // Otherwise the tail moves to a copy with a cloned style, e.g. "hello" at 2 leaves
            // "he" and returns a new flow "llo".
            String text = StringUtils.defaultString(textFlow.getText());
            TextFlow tfr = new TextFlow(textFlow);
			tfr.setStyle((Style)textFlow.getStyle().clone());
            tfr.setText(text.substring(offset));
            setText(textFlow, text.substring(0, offset), result);
            IFlowContainer parent = textFlow.getParent();
            int index = parent.getIndexOf(textFlow);
            if (parent instanceof CompoundFlow) {
                CompoundFlow cfl = (CompoundFlow)parent;
                if (!cfl.isInline() && inline) {
                    addFlow(parent, tfr, index + 1, result);
                } else {
                    subdivideFlow(cfl, index + 1, inline, result).addFlow(tfr,
                            0);
                }
            } else {
                addFlow(parent, tfr, index + 1, result);
            }
            return tfr;
        }
    }
}
