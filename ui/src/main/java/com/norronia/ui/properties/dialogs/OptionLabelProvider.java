package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.Option;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the columns in the table that represent an Option.
 */
public class OptionLabelProvider extends LabelProvider implements ITableLabelProvider
{
	// Column indexes for the table.
	private static final int COLUMN_LABEL = 0;
	private static final int COLUMN_VALUE = 1;


	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex)
	{
		// No column shows an image.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex)
	{
		// The table accepts both model Options and OptionItem wrappers and shows the same two
		// columns for each.
		if(element instanceof Option)
		{
			Option option = (Option)element;

			if(COLUMN_LABEL == columnIndex)
				return option.getLabel();
			if(COLUMN_VALUE == columnIndex)
				return option.getValue();
		}
		else if(element instanceof OptionItem)
		{
			OptionItem option = (OptionItem)element;

			if(COLUMN_LABEL == columnIndex)
				return option.getLabel();
			if(COLUMN_VALUE == columnIndex)
				return option.getValue();
		}

	    // Any other element type, or a column index other than 0 or 1, gets null text.
	    return null;
	}

}
