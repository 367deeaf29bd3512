package com.norronia.core.model.util;

import com.norronia.core.model.CompoundFlow;
import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.IFlow;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * <code>FlowUtils</code> is a utility  class for business logic operations on a
 * <code>CompoundFlow</code>.
 * <p>
 * This class cannot be instantiated.
 */
public class FlowUtils {

    /**
     * Returns text owned by <code>CompoundFlow</code> specified.
     * <p>
     * Note that  if <code>compoundFlow</code>  owns a  <code>CompoundFlow</code>
     * that is not marked inline and is not the first flow, a newline character
     * is inserted before its text.
     * 
     * @param compoundFlow The <code>CompoundFlow</code>.
     * @return Text owned by <code>CompoundFlow</code> specified.
     */
    public static String getText( CompoundFlow compoundFlow ) {
        Assert.isLegal(compoundFlow != null,
                "The argument \"compoundFlow\" cannot be null");
        List flows = compoundFlow.getFlows();
        StringBuffer result = new StringBuffer();
        for( int i = 0; i < flows.size(); i++ ) {
            IFlow flow = (IFlow) flows.get(i);
            if( flow instanceof CompoundFlow ) {
                CompoundFlow f = (CompoundFlow) flow;
                // A non-inline compound flow starts on a new line, except at position 0, so the
                // text never begins with a newline.
                if( i > 0 && !f.isInline() ) {
                    result.append('\n');
                }
                // Nested flows add their own newlines by the same rule.
                result.append(getText(f));
            } else if( flow instanceof TextFlow ) {
                // Null text counts as empty; flows that are neither compound nor text contribute
                // nothing.
                result.append(StringUtils.defaultString(((TextFlow) flow)
                        .getText()));
            }
        }
        return result.toString();
    }

    /**
     * Returns text owned by <code>FlowBlock</code> specified.
     * 
     * @param flowBlock The <code>FlowBlock</code>.
     * @return Text owned by <code>FlowBlock</code> specified.
     */
    public static String getText( FlowBlock flowBlock ) {
        Assert.isLegal(flowBlock != null,
                "The argument \"flowBlock\" cannot be null");
        List flows = flowBlock.getFlows();
        StringBuffer result = new StringBuffer();
        for( int i = 0; i < flows.size(); i++ ) {
            // Paragraphs are joined by single newlines with none trailing; a block without flows
            // gives "".
            if( i > 0 ) {
                result.append('\n');
            }
            // Every flow of a FlowBlock is cast to Paragraph; any other kind throws
            // ClassCastException.
            result.append(getText((Paragraph) flows.get(i)));
        }
        return result.toString();
    }

    private FlowUtils() {
        super();
    }

}
