package com.norronia.ui.parts;

import com.norronia.ui.text.ITextEditPart;

import java.util.Iterator;

import org.eclipse.core.runtime.Assert;

/**
 * <code>CompoundCharSequence</code> is a text source which extracts all text
 * from the children of an {@link ITextEditPart}.
 */
public class CompoundCharSequence implements CharSequence {
   
   // The text edit part to adapt //
   private ITextEditPart textPart;
   
   // CompoundCharSequence.java ////////////////////////////////////////////////

   /**
    * Creates a <code>CompoundCharSequence</code> for the specified <code>textPart</code>.
    *
    * @param textPart the text edit part to adapt
    */
   public CompoundCharSequence(ITextEditPart textPart) {
      // Text source over the children of a text part. A newline follows every non-inline child
      // except the last. For example, block children "ab" and "cd" give "ab\ncd", length 5.
      Assert.isLegal(textPart != null, "The argument \"textPart\" cannot be null");
      this.textPart = textPart;
   }

   // CharSequence /////////////////////////////////////////////////////////////

   /**
    * Returns the character at the specified <code>index</code>.
    *
    * @param index the index of the character to return
    * @return the character at the specified location or '\0' if <code>index</code> is invalid
    * @throws IllegalArgumentException if the argument <code>index</code> is negative
    */
   public char charAt(int index) {
      Assert.isLegal(index >= 0, "The argument \"index\" cannot be negative");

      // Loop through all children //
      ITextEditPart textChild;
      for (Iterator i = textPart.getChildren().iterator(); i.hasNext(); ) {
         // Get child's character sequence for convenience //
         textChild = (ITextEditPart) i.next();
         CharSequence sequence;
         // Every child must supply a CharSequence adapter.
         sequence = (CharSequence) textChild.getAdapter(CharSequence.class);
         int length = sequence.length();

         // Check if index is within this child //
         if (index < length) {
            // Each call walks the children from the start, so a full scan costs characters times
            // children.
            return sequence.charAt(index);
         }

         // Decrement by the length of the child's sequence //
         index -= length;
         
         // Non-inline children are separated by newlines // 
         if (!textChild.isInline()) {
            // Check if index represents newline //
            if (index == 0) {
               // This index is the newline that separates a non-inline child from the next one.
               return '\n';
            }
            
            // Skip newline //
            index -= 1;
         }
      }

      // Character not found //
      return '\0';
   }

   /**
    * Returns the number of characters in this sequence of characters.
    *
    * @return the number of characters
    */
   public int length() {
      int length = 0;

      // Loop through all children //
      for (Iterator i = textPart.getChildren().iterator(); i.hasNext(); ) {
         // Get child's character sequence for convenience //
         ITextEditPart textChild = (ITextEditPart) i.next();
         CharSequence sequence;
         sequence = (CharSequence) textChild.getAdapter(CharSequence.class);
         int subLength = sequence.length();

         // Count newline characters, which separate the children //
         if (i.hasNext()) {
            // Increment length //
            length += subLength;
            
            // Include newline character for non-inline children //
            if (!textChild.isInline()) {
               length++;
            }
         } else {
            // Increment length //
            length += subLength;
         }
      }

      return length;
   }

   /**
    * Returns the subsequence of the specified <code>begin</code> and <code>end</code>
    * indices.
    *
    * @param begin the inclusive beginning index
    * @param end the exclusive ending index
    * @return the subsequence of characters
    */
   public CharSequence subSequence(int begin, int end) {
      // Requires begin <= end. Indices past the end add '\0' characters. The buffer itself is
      // returned as the result.
      StringBuffer subSequence = new StringBuffer(end - begin);

      // Build the subsequence string //
      for (int i = begin; i < end; i++) {
         subSequence.append(charAt(i));
      }
      
      // Return the built subsequence //
      return subSequence;
   }

   /**
    * Returns a <code>String</code> representing the all of the characters in
    * this sequence.
    *
    * @return a <code>String</code>
    */
   public String toString() {
      int length = length();
      StringBuffer text = new StringBuffer(length);

      // Build the subsequence string //
      for (int i = 0; i < length; i++) {
         text.append(charAt(i));
      }

      // Return the built string //
      return text.toString();
   }
}
