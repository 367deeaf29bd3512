package com.norronia.ui.parts;

import com.norronia.core.model.CompoundFlow;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.SearchRequest;
import com.norronia.ui.text.SearchRequestType;
import com.norronia.ui.text.SearchResult;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextUtils;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.text.BlockFlow;
import org.eclipse.draw2d.text.FlowFigure;
import org.eclipse.draw2d.text.InlineFlow;
import org.eclipse.gef.EditPart;

/**
 * <code>CompoundFlowPart</code> is an {@link EditPart} for a
 * <code>CompoundFlow</code> which contains one or more{@link Flow} objects for
 * text layout.
 *
 * @see CompoundFlow
 * @see FlowFigure
 */
public class CompoundFlowPart extends AbstractFlowPart {

   // Used to implement the CharSequence methods //
   private CharSequence charSequence;

   // CompoundFlowPart.java ////////////////////////////////////////////////////

   public CompoundFlowPart(CompoundFlow flow) {
      super(flow);
   }

   // ITextEditPart ////////////////////////////////////////////////////////////

   /**
    * Navigates through the children and returns <code>true</code> when at least
    * one child {@link ITextEditPart} returns <code>true</code>.
    */
   public final boolean acceptsCaret() {
      for (Iterator i = getChildren().iterator(); i.hasNext();) {
         EditPart child = (EditPart) i.next();
         if ((child instanceof ITextEditPart)
            && ((ITextEditPart) child).acceptsCaret()) {
            // Children that are not ITextEditParts are skipped.
            return true;
         }
      }
      return false;
   }

   /**
    * {@inheritDoc}
    *
    * @see CompoundCharSequence
    */
   public CharSequence getCharSequence() {
      // Created once and reused; the sequence reads the children on each call, so it stays
      // current.
      return (charSequence == null)
         ? (charSequence = new CompoundCharSequence(this))
         : charSequence;
   }
   
   /**
    * Returns the length of the compound flow.
    *
    * @return the immediate length
    */
   public final int getLength() {
      // Taken from the model, not from the children's character sequences.
      return getCompoundFlow().getLength();
   }

   /**
    * Returns the text location of the specified index.
    *
    * @param index the index within this text object
    * @return an <code>TextLocation</code> or <code>null</code> if the index is
    * out of range
    */
   public final TextLocation getLocation(int index) {
      Assert.isLegal(index >= 0, "The argument \"length\" cannot be negative");

      // Iterate through the children //
      for (Iterator i = getChildren().iterator(); i.hasNext(); ) {
         // Get child's character sequence for convenience //
         ITextEditPart textChild = (ITextEditPart) i.next();
         CharSequence sequence;
         sequence = (CharSequence) textChild.getAdapter(CharSequence.class);
         // All children must be ITextEditParts and supply a CharSequence adapter.
         int length = sequence.length();

         // Get location if index is within sequence //
         if (index <= length) {
            return textChild.getLocation(index);
         }

         // Decrement by the length of the child's sequence //
         index -= length;

         // Non-inline children are separated by newlines // 
         if (!textChild.isInline()) {
            // Skip a column for newline //
            index -= 1;
         }
      }
      
      // Location not found //
      return null;
   }

   /**
    * Returns the offset of the specified location within this text object.
    *
    * @param location the location to find
    * @return the offset or <code>-1</code> if the location is not found
    */
   public final int getOffset(TextLocation location) {
      int offset = 0;

      // Loop through all children //
      for (Iterator i = getChildren().iterator(); i.hasNext(); ) {
         // Return offset if the location is within this child //
         ITextEditPart textChild = (ITextEditPart) i.next();
         // Each child is asked first; a negative result means the location is not in that child.
         int childOffset = textChild.getOffset(location);
         if (childOffset >= 0) {
            return offset + childOffset;
         }

         // Get child's character sequence for convenience //
         CharSequence sequence;
         sequence = (CharSequence) textChild.getAdapter(CharSequence.class);

         // Increment offset //
         offset += sequence.length();

         // Non-inline children are separated by newlines // 
         if (!textChild.isInline()) {
            // Skip a character for newline //
            offset += 1;
         }
      }

      // Location not found //
      return -1;
   }

   /**
    * Returns <code>true</code> if the children are inline and
    * <code>false</code> if the flow is a block and laid out by a block
    * hierarchy.
    */
   public final boolean isInline() {
      return getCompoundFlow().isInline();
   }

   // AbstractEditPart//////////////////////////////////////////////////////////

   /**
    * Responds to changes to the flow objects.
    */
   public void propertyChange(PropertyChangeEvent e) {
      // Delegate //
      super.propertyChange(e);
      String prop = e.getPropertyName();

      if ("flows".equals(prop)) {
         // Rebuilds the child parts from getModelChildren().
         refreshChildren();
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public void search(SearchRequest request, SearchResult result) {
      Assert.isLegal(request != null, "The argument \"request\" cannot be null");
      
      // Evaluate search type //
      Object type = request.getType();
      if (SearchRequestType.COLUMN.equals(type)) {
         searchColumn(request, result);
      } else if (SearchRequestType.LOCATION.equals(type)) {
         searchLocation(request, result);
      } else if (SearchRequestType.ROW.equals(type)) {
         searchRow(request, result);
      } else if (SearchRequestType.LINE_BOUNDARY.equals(type)) {
         searchLineBoundary(request, result);
      } else if (SearchRequestType.WORD_BOUNDARY.equals(type)) {
         searchWordBoundary(request, result);
      } else {
         // Search types not handled here go to the superclass.
         super.search(request, result);
      }
   }

   /**
    * Returns the appropriate flow figure depending on this flow's mode. This
    * flow figure will layout text inline or as a block depending on the
    * {@link #isInline()} value.
    */
   protected FlowFigure createFlowFigure() {
      // The figure type is chosen once, when the figure is created.
      if (getCompoundFlow().isInline()) {
         return new InlineFlow();
      } else {
         return new BlockFlow();
      }
   }

   /**
    * Returns the <code>CompoundFlow</code> model object.
    */
   protected final CompoundFlow getCompoundFlow() {
      return (CompoundFlow) getFlow();
   }

   /**
    * {@inheritDoc}
    */
   protected final List getModelChildren() {
      // The model's own list is returned, so the children follow the model's flow order.
      return getCompoundFlow().getFlows();
   }
   
   /**
    * {@inheritDoc}
    *
    * @return <code>CompoundFlow.class</code>
    */
   protected Class getModelObjectClass() {
      return CompoundFlow.class;
   }
   
   /**
    * Refreshes the children after the figure style.
    */
   protected void refreshFigureStyle() {
      // Delegate //
      super.refreshFigureStyle();
      // Children are refreshed after the style so they pick up the new style.
      refreshChildren();
   }

   // CompoundFlowPart.java ////////////////////////////////////////////////////

   /**
    * Forwards a locate column request to child <code>ITextEditParts</code>.
    *
    * @param request the <code>SearchRequest</code> to process
    * @param result the <code>SearchResult</code> to fill
    */
   private void searchColumn(SearchRequest request, SearchResult result) {
      if (request.isForward()) {
         TextUtils.searchForward(this, request, result);
      } else {
         TextUtils.searchBackward(this, request, result);
      }
   }

   /**
    * Forwards a locate line boundary request to child
    * <code>ITextEditParts</code>.
    *
    * @param request the <code>SearchRequest</code> to process
    * @param result the <code>SearchResult</code> to fill
    */
   private void searchLineBoundary(SearchRequest request, SearchResult result) {
      /**
       * When in block mode, the search request to the parent is already
       * recursive, so the search performs the same operation as in inline mode.
       * When in inline mode, however, the search request to the parent must be
       * recursive. Otherwise the parent would perform the search as though it
       * were in block mode thus stopping at the boundary of <code>this</code>.
       */
      if (isInline() && !request.isRecursive()) {
         // Reference location at the far boundary //
         ITextEditPart parent = (ITextEditPart) getParent();
         // The request is changed in place before it goes to the parent, so the caller sees the
         // new reference location afterwards. Forward uses offset 0, backward uses getLength().
         request.setReferenceLocation(new TextLocation(
            this, (request.isForward()) ? 0 : getLength()));
         
         // Search on parent //
         parent.search(request, result);
      } else if (request.isForward()) {
         // Block mode, or a request already recursive: the line boundary is searched within this
         // flow.
         TextUtils.searchLineEnd(this, request, result);
      } else {
         TextUtils.searchLineStart(this, request, result);
      }
   }

   /**
    * Forwards a locate location request to child <code>ITextEditParts</code>.
    *
    * @param request the <code>SearchRequest</code> to process
    * @param result the <code>SearchResult</code> to fill
    */
   private void searchLocation(SearchRequest request, SearchResult result) {
      if (request.isForward()) {
         TextUtils.searchLineBelow(this, request, result);
      } else {
         TextUtils.searchLineAbove(this, request, result);
      }
   }

   /**
    * Forwards a locate row request to child <code>ITextEditParts</code>.
    *
    * @param request the <code>SearchRequest</code> to process
    * @param result the <code>SearchResult</code> to fill
    */
   private void searchRow(SearchRequest request, SearchResult result) {
      /**
       * When in block mode, the search request to the parent is already
       * recursive, so the search performs the same operation as in inline mode.
       * When in inline mode, however, the search request to the parent must be
       * recursive. Otherwise the parent would perform the search as though it
       * were in block mode thus stopping at the boundary of <code>this</code>.
       */
      if (isInline() && !request.isRecursive()) {
         // Reference location at the far boundary //
         ITextEditPart parent = (ITextEditPart) getParent();
         request.setReferenceLocation(new TextLocation(
            this, (request.isForward()) ? 0 : getLength()));

         // Search on parent //
         parent.search(request, result);
      } else {
         // Outside the inline case, a row search is the same as a search for the line below or
         // above.
         searchLocation(request, result);
      }
   }

   /**
    * Forwards a locate word boundary request to child
    * <code>ITextEditParts</code>.
    *
    * @param request the <code>SearchRequest</code> to process
    * @param result the <code>SearchResult</code> to fill
    */
   private void searchWordBoundary(SearchRequest request, SearchResult result) {
      // Use the same methodology that column() uses //
      searchColumn(request, result);
   }
}
