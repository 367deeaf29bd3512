package com.norronia.ui.properties.dialogs;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column Auto-size control listener that can be attached to a Table that
 * contains columns.  All this does is set the Column width depending on the
 * width of the Table widget.
 */
public class ColumnAutosizeControlListener extends ControlAdapter
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	public void controlResized(ControlEvent e)
	{
		Table table = (Table) e.widget;
		
		int columnCount = table.getColumnCount();
		
		Rectangle area = table.getClientArea();
		
		int clientWidth = area.width;
		
		// Integer division leaves a remainder that the last column absorbs, e.g. 100 px over 3
		// columns gives 33, 33 and 34.
		int width = clientWidth / columnCount;
		
		int widthSoFar = 0;
		
		for(int i = 0; i < columnCount; i++)
		{
			TableColumn column = table.getColumn(i);
			
			// The last column takes whatever is left, so the column widths always add up to
			// exactly the client width.
			if(i == columnCount-1)
				width = clientWidth - widthSoFar;
			
			column.setWidth(width);
			widthSoFar+=width;
		}
	}
	
}
