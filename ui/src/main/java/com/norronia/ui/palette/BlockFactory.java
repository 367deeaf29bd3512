package com.norronia.ui.palette;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.ui.model.FontMetrics;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.requests.SimpleFactory;

/**
 * Creates new instances of an {@link IBlock} and sets the model's bounds to match 
 * the model's size.
 * 
 */
public class BlockFactory extends SimpleFactory {

	/**
	 * Constructor
	 * @param blockClass the <code>Class</code> that this factory creates instances of. Must 
	 * implement <code>IBlock</code>.
	 * @throws IllegalArgumentException if the class of objects this factory creates 
	 * does not implement <code>IBlock</code>.
	 */
	public BlockFactory(Class blockClass) {
		super(blockClass);
		
		// The check comes after super() because Java requires that call first. A class that does
		// not implement IBlock fails here, not later at the cast in getNewObject.
		Assert.isLegal(IBlock.class.isAssignableFrom(blockClass), "The argument \"blockClass\" must implement " + IBlock.class);
	}

	
	/** 
	 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
	 */
	public Object getNewObject() {
		// The block keeps its existing location and takes its size from computeSize with the
		// shared FontMetrics, so it is created with bounds already set.
		IBlock block = (IBlock)super.getNewObject();
		block.setBounds(new Rectangle(block.getLocation(), 
				block.computeSize(FontMetrics.INSTANCE)));
		return block;
	}

}
