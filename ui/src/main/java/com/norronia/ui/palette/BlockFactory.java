package com.norronia.ui.palette;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBoundable;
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

	private static Class iBlockClass;


	/**
	 * Constructor
	 * @param blockClass the <code>Class</code> that this factory creates instances of. Must 
	 * implement <code>IBlock</code>.
	 * @throws IllegalArgumentException if the class of objects this factory creates 
	 * does not implement <code>IBlock</code>.
	 */
	public BlockFactory(Class blockClass) {
		super(blockClass);
		
		boolean flag;
		Class bclass;
		
		if (iBlockClass == null) {
			try {
				bclass = Class.forName("com.norronia.core.model.IBlock");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			iBlockClass = bclass;
		} else
			bclass = iBlockClass;
		
		flag = bclass.isAssignableFrom(blockClass);
		Assert.isLegal(flag, "The argument \"blockClass\" must implement " + bclass);
	}

	
	/** 
	 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
	 */
	public Object getNewObject() {
		IBlock block = (IBlock)super.getNewObject();
		((IBoundable)block).setBounds(new Rectangle(((IBoundable)block).getLocation(), 
				((IBoundable)block).computeSize(FontMetrics.INSTANCE)));
		return block;
	}

}
