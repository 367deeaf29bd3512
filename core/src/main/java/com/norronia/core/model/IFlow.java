package com.norronia.core.model;

/**
 * Represents an element of the text of a {@link FlowBlock}: a paragraph, a
 * hyperlink or a run of text.
 */
public interface IFlow extends IModelObject, IStyleable {

	/**
	 * Returns the flow block containing this flow.
	 * 
	 * @return the flow block, or <code>null</code> if the flow is not attached to one.
	 */
	public FlowBlock getFlowBlock();

	/**
	 * Returns the length of this flow.
	 * 
	 * @return the number of characters of a text, or the number of children
	 * 		of a container.
	 */
	public int getLength();

	/**
	 * Returns the flow after this one, looking beyond the paragraph of this
	 * flow: the same as {@link #getNextFlow(boolean)} with <code>false</code>.
	 * 
	 * @return the next flow, or <code>null</code> if there is none.
	 */
	public IFlow getNextFlow();

	/**
	 * Returns the flow after this one.
	 * 
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return the next flow, or <code>null</code> if there is none.
	 */
	public IFlow getNextFlow(boolean inParagraph);

	/**
	 * Returns the flow of the given class after this one.
	 * 
	 * @param flowClass the class of the flow to look for. Cannot be <code>null</code>.
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return the next flow of that class, or <code>null</code> if there is none.
	 */
	public IFlow getNextFlow(Class flowClass, boolean inParagraph);

	/**
	 * Returns the paragraph containing this flow.
	 * 
	 * @return the paragraph, or <code>null</code> if the flow is not in a paragraph.
	 */
	public Paragraph getParagraph();

	/**
	 * Returns the container of this flow.
	 * 
	 * @return the container, or <code>null</code> if the flow is not attached.
	 */
	public IFlowContainer getParent();

	/**
	 * Returns the flow before this one, looking beyond the paragraph of this
	 * flow: the same as {@link #getPreviousFlow(boolean)} with <code>false</code>.
	 * 
	 * @return the previous flow, or <code>null</code> if there is none.
	 */
	public IFlow getPreviousFlow();

	/**
	 * Returns the flow before this one.
	 * 
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return the previous flow, or <code>null</code> if there is none.
	 */
	public IFlow getPreviousFlow(boolean inParagraph);

	/**
	 * Returns the flow of the given class before this one.
	 * 
	 * @param flowClass the class of the flow to look for. Cannot be <code>null</code>.
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return the previous flow of that class, or <code>null</code> if there is none.
	 */
	public IFlow getPreviousFlow(Class flowClass, boolean inParagraph);

	/**
	 * Indicates whether this flow is empty.
	 * 
	 * @return <code>true</code> if the length of this flow is zero.
	 */
	public boolean isEmpty();

	/**
	 * Indicates whether this flow is the first one.
	 * 
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return <code>true</code> if there is no flow before this one.
	 */
	public boolean isFirst(boolean inParagraph);

	/**
	 * Indicates whether this flow is the last one.
	 * 
	 * @param inParagraph <code>true</code> to look only in the paragraph of this flow.
	 * @return <code>true</code> if there is no flow after this one.
	 */
	public boolean isLast(boolean inParagraph);

}
