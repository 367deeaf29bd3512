/*
 * Edit part for a flow block whose child parts come from the model's flows; the spell adapter
 * treats them as lines. It shows their text as one character sequence, with one separator position
 * between neighbouring children, and maps between offsets in that sequence and child text
 * locations through getLocation and getOffset. find turns a plain search string into a regex and
 * runs it over that sequence. search routes caret navigation requests to TextUtils or to the
 * parent. The figure is a FlowPage kept in a field for setSelection, so the figure must exist
 * before a selection is set.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.FlowBlock;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.TextCommand;
import com.norronia.ui.model.FlowSelection;
import com.norronia.ui.model.FlowUtils;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.policies.TextEditPolicy;
import com.norronia.ui.properties.FlowBlockEditor;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;
import com.norronia.ui.text.IFindAdapter;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.SearchRequest;
import com.norronia.ui.text.SearchRequestType;
import com.norronia.ui.text.SearchResult;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextResizableEditPolicy;
import com.norronia.ui.text.TextSelection;
import com.norronia.ui.text.TextSelectionDragTracker;
import com.norronia.ui.text.TextUtils;
import com.norronia.ui.text.TextViewer;
import com.norronia.ui.util.CharSequenceIterator;
import com.norronia.ui.util.DisplayUtils;

import java.beans.PropertyChangeEvent;
import java.text.CharacterIterator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Font;

public class FlowBlockPart extends AbstractBlockPart
      implements ITextEditPart, IFindAdapter
{
   /**
    * Only passes the model to the base part; the children come later from getModelChildren.
    */
   public FlowBlockPart( FlowBlock flowBlock )
   {
      super( flowBlock );
   }


   /////////////////////////////////////////////////////////////////////////////
   // ITextEditPart //
   ///////////////////


   public boolean acceptsCaret()
   {
      // Returns true as soon as one text child accepts the caret; with no children, or no text
      // children, the result is false.
      for (Iterator it = getChildren().iterator(); it.hasNext();) {
         EditPart child = (EditPart) it.next();

         if (child instanceof ITextEditPart &&
               ((ITextEditPart) child).acceptsCaret()) {

            return true;
         }
      }

      return false;
   }

   /////////////////////////////////////////////////////////////////////////////
   // IFindAdapter //
   //////////////////

   public TextSelection find( TextLocation startLocation, String findString,
         boolean forward, boolean matchCase, boolean wholeWord )
   {
      // An empty search string is rejected here, so the pattern built below always has at least
      // one character to match.
      Assert.isLegal( StringUtils.isNotEmpty( findString ),
            "The argument \"findString\" cannot be empty" );

      // Offset
      int offset = -1;

      // A start location outside every child gives -1 from getOffset, and a null start location
      // keeps -1; both fall back to the default below.
      if (startLocation != null) {
         offset = getOffset( startLocation );
      }

      // With no usable start, a forward search begins at the start of the text and a backward
      // search at its end.
      if (offset < 0) {
         offset = forward ? 0 : getCharSequence().length();
      }

      // Pattern
      Pattern pattern;
      String patternString;

      // The \b anchors make the whole search string match only between word boundaries, so "cat"
      // no longer matches inside "concat".
      if (wholeWord) {
         patternString = new StringBuffer( "\\b" ).append( toRegexPattern( findString ) ).
               append( "\\b" ).toString();
      }
      else {
         patternString = toRegexPattern( findString );
      }

      // Without matchCase the pattern ignores case, and UNICODE_CASE extends that to letters
      // outside ASCII.
      if (matchCase) {
         pattern = Pattern.compile( patternString );
      }
      else {
         pattern = Pattern.compile( patternString,
               Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
      }

      // Matcher
      Matcher matcher;

      matcher = pattern.matcher( getCharSequence() );

      // Region: find the last match starting before the offset
      if (forward == false) {
         // The loop walks forward from offset 0 and keeps the start of each match that begins
         // before the offset; it ends with -1 if there is none. For "abcabc", "bc" and offset 5,
         // the matches start at 1 and 4, so backIndex ends at 4.
         int backIndex;

         for (backIndex = -1; matcher.find( backIndex + 1 ); backIndex = matcher
               .start()) {
            if (matcher.start() >= offset) {
               break;
            }
         }

         // From here both directions use the same find(offset): a forward search finds the first
         // match at or after the offset, and a backward search finds the match again at backIndex.
         // In the example that is the match from 4 to 6.
         offset = backIndex;
      }

      // Result
      if (offset >= 0 && matcher.find( offset )) {
         // The match's start and end offsets in the combined sequence are turned back into child
         // locations for the selection.
         return new TextSelection( this, getLocation( matcher.start() ),
               getLocation( matcher.end() ), true );
      }

      return null;
   }


   /////////////////////////////////////////////////////////////////////////////
   // ITextAdapter //
   //////////////////


   public CaretInfo getCaretPlacement( int offset, boolean trailing )
   {
      // This part places no caret itself; caret placement is left to its child parts.
      throw new UnsupportedOperationException();
   }

   public CharacterIterator getCharacterIterator()
   {
      return new CharSequenceIterator( getCharSequence() );
   }

   public CharSequence getCharSequence()
   {
      // The combined sequence is built on first use and kept in the charSequence field, so each
      // later call returns the same object.
      if (charSequence == null) {
         return (charSequence = new CompoundCharSequence( this ));
      }

      return charSequence;
   }

   public int getLength()
   {
      // Counts the model's flows, not characters, so isEmpty tests only whether the block has any
      // flows.
      return getFlowBlock().getFlowCount();
   }

   public TextLocation getLocation( int offset )
   {
      Assert.isLegal( offset >= 0,
            "The argument \"length\" cannot be negative" );

      // Walks the children in order and subtracts each child's length plus one separator, until
      // the offset falls within a child. With child lengths 3 and 4, offset 5 becomes 5-3-1 = 1 in
      // the second child. Offset 3 stays in the first child, at its end.
      List children = getChildren();

      for (Iterator it = children.iterator(); it.hasNext();) {
         ITextEditPart child = (ITextEditPart) it.next();
         CharSequence sequence = (CharSequence) child
               .getAdapter( CharSequence.class );
         int length = sequence.length();

         if (offset <= length) {
            return child.getLocation( offset );
         }

         offset -= length;
         offset -= 1; // Minus linefeed
      }

      // An offset past the end of the last child maps to no location.
      return null;
   }

   public int getOffset( TextLocation location )
   {
      // The inverse of getLocation: a child reports a negative offset when the location is not in
      // it. Then that child's length plus one separator is added and the next child is tried. A
      // location at 1 in the second child above gives 3+1+1 = 5.
      int offset = 0;
      List children = getChildren();

      for (Iterator it = children.iterator(); it.hasNext();) {
         ITextEditPart child = (ITextEditPart) it.next();
         int childOffset = child.getOffset( location );

         if (childOffset >= 0) {
            return (offset + childOffset);
         }

         CharSequence sequence = (CharSequence) child
               .getAdapter( CharSequence.class );
         int length = sequence.length();

         offset += length;
         offset += 1; // Plus linefeed
      }

      // -1 signals that no child holds the location; find relies on this to fall back to its
      // default start.
      return -1;
   }

   public TextViewer getTextViewer()
   {
      return (TextViewer) getViewer();
   }

   public boolean isEmpty()
   {
      if (getLength() == 0) {
         return true;
      }
      else {
         return false;
      }
   }

   public boolean isInline()
   {
      return false;
   }

   public void search( SearchRequest request, SearchResult result )
   {
      Assert.isLegal( request != null, "The argument \"request\" cannot "
            + "be null" );

      // A request type that matches none of the branches leaves the result unchanged.
      Object type = request.getType();

      if (SearchRequestType.COLUMN.equals( type )) {
         searchColumn( request, result );
      }
      else if (SearchRequestType.LOCATION.equals( type )) {
         searchLocation( request, result );
      }
      else if (SearchRequestType.ROW.equals( type )) {
         searchRow( request, result );
      }
      else if (SearchRequestType.LINE_BOUNDARY.equals( type )) {
         searchLineBoundary( request, result );
      }
      else if (SearchRequestType.TEXT_BOUNDARY.equals( type )) {
         searchTextBoundary( request, result );
      }
      else if (SearchRequestType.WORD_BOUNDARY.equals( type )) {
         searchWordBoundary( request, result );
      }
   }

   public void setSelection( int startOffset, int endOffset )
   {
      // The selection goes straight to the flowPage figure, which exists only after
      // createBlockFigure has run.
      Assert.isTrue( isActive(), "The part must be active to set selection" );

      flowPage.setSelection( startOffset, endOffset );
   }


   /////////////////////////////////////////////////////////////////////////////
   // IAdaptable //
   ////////////////


   public Object getAdapter( Class adapter )
   {
      // These adapters let the spell adapter, and parent code using getAdapter, read this block's
      // text the same way they read a child's.
      if (adapter == CharSequence.class) {
         return getCharSequence();
      }

      if (adapter == CharacterIterator.class) {
         return getCharacterIterator();
      }

      // The String adapter is a snapshot taken at the time of the call, while the CharSequence
      // adapter is the cached sequence.
      if (adapter == String.class) {
         return getCharSequence().toString();
      }

      // A new spell adapter is created on every request; its items are loaded only when loadItems
      // is called.
      if (adapter == ISpellCheckingAdapter.class) {
         return new FlowBlockSpellAdapter();
      }

      return super.getAdapter( adapter );
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractEditPart //
   //////////////////////


   public DragTracker getDragTracker( Request request )
   {
      // Conditions
      if (REQ_SELECTION.equals( request.getType() )) {
         // Part selection
         IStructuredSelection selection = (IStructuredSelection) getViewer()
               .getSelection();

         // Text selection by dragging starts only once this part is the single selected element.
         // Otherwise the default tracker handles the request, for example to select or move the
         // block.
         if (selection.size() == 1 && this.equals( selection.getFirstElement() )) {
            return new TextSelectionDragTracker( this );
         }
      }

      // Default
      return super.getDragTracker( request );
   }

   /**
    * The model's flows become the child parts, so children, their order and the offset mapping
    * follow the flow list.
    */
   protected List getModelChildren()
   {
      return getFlowBlock().getFlows();
   }

   public void propertyChange( PropertyChangeEvent event )
   {
      super.propertyChange( event );

      // Property change
      String property = event.getPropertyName();

      // A change to "flows" rebuilds the child parts from getModelChildren so they match the
      // model's new flow list.
      if ("flows".equals( property )) {
         // Update flows
         refreshChildren();
      }
   }


   /////////////////////////////////////////////////////////////////////////////
   // AbstractBlockPart //
   ///////////////////////


   protected IFigure createBlockFigure()
   {
      // The figure is also stored in flowPage, which setSelection uses later.
      return flowPage = new FlowPage() {
         public boolean isOpaque()
         {
            // Without its own background colour the page is transparent, so whatever lies behind
            // it shows through.
            if (getLocalBackgroundColor() != null) {
               return true;
            }
            else {
               return false;
            }
         }

         public void setFont( final Font newFont )
         {
            super.setFont( newFont );

            // The anonymous Runnables need a final reference to this page.
            final FlowPage page = this;

            // Widen the page by one pixel, then restore its width
            DisplayUtils.asyncExec( new Runnable()
            {
               // One pixel is added in one later UI runnable and removed in another queued from
               // it. The page goes through a real resize and back, and its width ends up
               // unchanged.
               public void run()
               {
                  // Widen
                  page.setBounds( page.getBounds().getResized( 1, 0 ) );

                  DisplayUtils.asyncExec( new Runnable()
                  {
                     public void run()
                     {
                        // Restore
                        page.setBounds( page.getBounds()
                              .getResized( -1, 0 ) );
                     }
                  } );
               }
            } );
         }
      };
   }

   /**
    * The base policies are installed first, so the text resize policy then takes over the primary
    * drag role.
    */
   protected void createEditPolicies()
   {
      super.createEditPolicies();

      // Resizable
      installEditPolicy( EditPolicy.PRIMARY_DRAG_ROLE,
            new TextResizableEditPolicy() );

      // Text editor
      installEditPolicy( "TextEditPolicy", new TextEditPolicy() );
   }

   protected IModelObjectEditor createModelObjectEditor()
   {
      // Like the other block parts, the editor runs its changes on the viewer's command stack.
      return new FlowBlockEditor
         ( getFlowBlock(), this, getViewer().getEditDomain().getCommandStack() );
   }

   protected FlowBlock getFlowBlock()
   {
      // The model is cast without a check; the part is only created with a FlowBlock.
      return (FlowBlock) getModel();
   }

   protected Class getModelObjectClass()
   {
      return FlowBlock.class;
   }

   private void searchColumn( SearchRequest request, SearchResult result )
   {
      if (request.isForward()) {
         // Forward search
         TextUtils.searchForward( this, request, result );
      }
      else {
         // Backward search
         TextUtils.searchBackward( this, request, result );
      }
   }

   private void searchLineBoundary( SearchRequest request,
         SearchResult result )
   {
      // This branch applies only when isInline() is true, which this class's own implementation
      // never returns. It moves the reference location to this part's start or end and hands the
      // same request to the parent.
      if (isInline() && request.isRecursive() == false) {
         // Non-recursive line boundary
         ITextEditPart parent = (ITextEditPart) getParent();

         // Next reference location
         request.setReferenceLocation( new TextLocation( this, request
               .isForward() ? 0 : getLength() ) );

         // Parent search
         parent.search( request, result );
      }
      else if (request.isForward()) {
         // Forward line end
         TextUtils.searchLineEnd( this, request, result );
      }
      else {
         // Backward line start
         TextUtils.searchLineStart( this, request, result );
      }
   }

   private void searchLocation( SearchRequest request, SearchResult result )
   {
      if (request.isForward()) {
         // Next line
         TextUtils.searchLineBelow( this, request, result );
      }
      else {
         // Previous line
         TextUtils.searchLineAbove( this, request, result );
      }
   }

   /**
    * A row search is handled the same way as a location search.
    */
   private void searchRow( SearchRequest request, SearchResult result )
   {
      // Location (Below or Above)
      searchLocation( request, result );
   }

   /**
    * Text boundary is always recursive. It turns into a column search going in
    * reverse from the <code>forward</code> value.
    */
   private void searchTextBoundary( SearchRequest request, SearchResult result )
   {
      // The caller's request object is changed in place, so after this call it holds the column
      // type, the flipped direction and the recursive flag.
      request.setType( SearchRequestType.COLUMN );
      request.setForward( !request.isForward() );
      request.setRecursive( true );

      // Text Start or Text End
      searchColumn( request, result );
   }

   /**
    * A word boundary search is handled as a column search.
    */
   private void searchWordBoundary( SearchRequest request, SearchResult result )
   {
      searchColumn( request, result );
   }


   /////////////////////////////////////////////////////////////////////////////
   // Private methods //
   /////////////////////


   private String toRegexPattern( String plain )
   {
      // Plain text is quoted with \Q...\E. A backslash is written outside the quoted runs as an
      // escaped backslash, because a backslash followed by E inside \Q would end the quoting
      // early. For example, a\b becomes \Qa\E\\\Qb\E.
      StringBuffer sb = new StringBuffer( plain.length() );
      // Tracks whether a \Q run is open, so each run is opened once and closed before a backslash
      // or at the end.
      boolean quoting = false;

      for (int i = 0, l = plain.length(); i < l; i++) {
         char c = plain.charAt( i );

         if (c == '\\') {
            if (quoting) {
               sb.append( "\\E" );
               quoting = false;
            }

            sb.append( "\\\\" );
         }
         else {
            if (quoting == false) {
               sb.append( "\\Q" );
               quoting = true;
            }

            sb.append( c );
         }
      }

      // Closes the last run if the text ends with an ordinary character.
      if (quoting) {
         sb.append( "\\E" );
      }

      return sb.toString();
   }


   /////////////////////////////////////////////////////////////////////////////
   // Inner classes //
   ///////////////////


   private class FlowBlockSpellAdapter extends SpellCheckingAdapter
   {
      /**
       * The adapter is tied to the outer part, which supplies the lines and the viewer.
       */
      public FlowBlockSpellAdapter()
      {
         super( FlowBlockPart.this );
      }


      /////////////////////////////////////////////////////////////////////////
      // SpellCheckingAdapter //
      //////////////////////////


      public void loadItems()
      {
         // Line items
         List lines = FlowBlockPart.this.getChildren();
         // Item i is the text of child i. setSelection later uses the same index to find the line,
         // so the two orders must match.
         String[] lineItems = new String[lines.size()];

         for (int i = 0; i < lines.size(); i++) {
            EditPart line = (EditPart) lines.get( i );
            String lineText = (String) line
                  .getAdapter( String.class );

            lineItems[i] = lineText;
         }

         // Set items
         setItems( lineItems );
      }

      protected Command createReplaceSelectionCommand( String newText )
      {
         // Current selection
         TextSelection textSelection = FlowBlockPart.this.getTextViewer().getTextSelection();
         // The viewer's current text selection is the range that gets replaced.
         FlowSelection flowSelection = new FlowSelection( textSelection );

         // New selection
         FlowBlock flowBlock = flowSelection.getFlowBlock();
         TextCommand command = new TextCommand( flowSelection );
         // replaceText adds the edits to the command and returns the selection that should follow
         // them, which is then stored as the command's end selection.
         FlowSelection endLocation = FlowUtils.replaceText(
               flowSelection.getStartLocation(), flowSelection.getEndLocation(),
               newText, command );

         command.setEndSelection( endLocation );

         // Grow
         Command growCommand = new AdjustBlockSizeCommand( flowBlock,
               (ISizeProvider) FlowBlockPart.this.getViewer().getEditPartRegistry().get(
                     flowBlock ), false, true, false );

         // The block resize is added to the same command as the text replacement, so one undo
         // reverts both. The block's own edit part is looked up in the viewer registry and used as
         // the size provider.
         command.add( growCommand );

         return command;
      }

      protected void setSelection( int line, int offset, int length )
      {
         List lines = FlowBlockPart.this.getChildren();
         // The line index and offsets come from the spell checker's items. The selection runs from
         // offset to offset+length inside that one child line.
         ITextEditPart lineEditPart = (ITextEditPart) lines.get( line );
         TextLocation fromLocation = lineEditPart.getLocation( offset );
         TextLocation toLocation = lineEditPart.getLocation( offset + length );
         ISelection selection = new TextSelection( FlowBlockPart.this,
               fromLocation, toLocation );

         FlowBlockPart.this.getViewer().setSelection( selection );
      }
   }


   /////////////////////////////////////////////////////////////////////////////
   // Private fields //
   ////////////////////


   private CharSequence charSequence;
   /**
    * Set only by createBlockFigure; holds the same figure the part shows.
    */
   private org.eclipse.draw2d.text.FlowPage flowPage;
}
