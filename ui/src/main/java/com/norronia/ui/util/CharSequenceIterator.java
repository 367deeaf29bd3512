/*
 * Walks a window of a CharSequence through the standard CharacterIterator protocol, with
 * beginIndex inclusive and endIndex exclusive. The window fields are fixed at construction, and
 * only index moves. Any position outside the window, including endIndex itself, reads as DONE.
 * Callers can therefore step with next or previous until DONE, or jump with first, last or
 * setIndex.
 */
package com.norronia.ui.util;

import java.text.CharacterIterator;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

public class CharSequenceIterator implements CharacterIterator {
    private int beginIndex;
    private int endIndex;
	private int index;
	private CharSequence sequence;
	
    public CharSequenceIterator(CharSequence sequence) {
		// The window spans the whole sequence and iteration starts at position 0, so an empty
		// sequence gives a window of 0 to 0 whose first read is DONE.
		this(sequence, 0, sequence.length(), 0);
	}
    
    public CharSequenceIterator(CharSequence sequence, int index) {
        this(sequence, 0, sequence.length(), index);
	}

	public CharSequenceIterator(CharSequence sequence, int beginIndex, int endIndex, int index) {
		Assert.isLegal(sequence != null,
		        "The argument \"sequence\" cannot be null");
		Assert.isLegal(beginIndex >= 0,
		        "The argument \"beginIndex\" cannot be negative");
		Assert.isLegal(endIndex >= 0,
		        "The argument \"endIndex\" cannot be negative");
		Assert.isLegal(index >= 0,
		        "The argument \"index\" cannot be negative");
		
		this.sequence = sequence;
        this.beginIndex = beginIndex;
		this.endIndex = endIndex;
		this.index = index;
	}

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            // CharacterIterator extends Cloneable, so this shallow copy succeeds and the clone
            // shares the same sequence object while keeping its own index.
            return super.clone();
        } catch(CloneNotSupportedException e) {
            // should not occur since we support cloning
            throw new RuntimeException(e);
        }
    }

	/**
     * @see java.text.CharacterIterator#current()
     */
    public char current() {
		// This range test keeps the rule that endIndex, or any position outside the window, yields
		// DONE rather than a character.
		if(index >= beginIndex && index < endIndex)
		    return sequence.charAt(index);
		else
	        return CharacterIterator.DONE;
	}

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        
        // Two iterators are equal only when they share an equal sequence, the same window and the
        // same position, matching the fields hashed below.
        if(obj instanceof CharSequenceIterator) {
            CharSequenceIterator other = (CharSequenceIterator)obj;
            return
                sequence.equals(other.sequence) &&
                beginIndex == other.beginIndex &&
                endIndex == other.endIndex &&
                index == other.index;
        }
        return false;
    }
    
	/**
	 * @see java.text.CharacterIterator#first()
	 */
	public char first() {
		index = beginIndex;
		return current();
	}

    /**
     * @see java.text.CharacterIterator#getBeginIndex()
     */
    public int getBeginIndex() {
        return beginIndex;
    }

    /**
     * @see java.text.CharacterIterator#getEndIndex()
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
	 * @see java.text.CharacterIterator#getIndex()
	 */
	public int getIndex() {
		return index;
	}

	/**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(sequence)
            .append(beginIndex)
            .append(endIndex)
            .append(index)
            .toHashCode();
    }

    /**
	 * @see java.text.CharacterIterator#last()
	 */
	public char last() {
		// For an empty window, such as begin 2 and end 2, index stays at endIndex, so current
		// returns DONE.
		if(beginIndex < endIndex)
		    index = endIndex - 1;
		else
		    index = endIndex;
		
		return current();
	}

	/**
	 * @see java.text.CharacterIterator#next()
	 */
	public char next() {
		// Stepping past the last character parks index at endIndex. For example, on "abc" at index
		// 2 next returns DONE with index 3, and a following previous returns 'c' at index 2.
		if(index < endIndex - 1)
			return sequence.charAt(++index);
		else {
			index = endIndex;
			return CharacterIterator.DONE;
		}
	}

	/**
	 * @see java.text.CharacterIterator#previous()
	 */
	public char previous() {
		// At beginIndex the index is left unchanged and DONE is returned, unlike next, which moves
		// onto endIndex.
		if(index > beginIndex)
			return sequence.charAt(--index);
		else
			return CharacterIterator.DONE;
	}
	
	/**
	 * @see java.text.CharacterIterator#setIndex(int)
	 */
	public char setIndex(int index) {
		// endIndex is allowed here so a caller can place the iterator just past the end, where
		// current reads DONE.
		Assert.isLegal(index >= beginIndex && index <= endIndex,
		        "The argument \"index\" must be in [" + beginIndex + ", " + endIndex + "]");
		
	    this.index = index;
        
		return current();
	}
}
