/*
 * Builds SWT FillLayout, FormLayout, GridLayout and RowLayout objects with margins and spacing set
 * in one call. Each method creates a new layout, sets only the public fields it names and leaves
 * every other field at that layout's default.
 */
package com.norronia.ui.util;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;

public final class LayoutUtils
{
	/**
	 * type keeps FillLayout's default orientation here.
	 */
	public static FillLayout createFillLayout(int marginWidth, int marginHeight)
	{
		FillLayout result = new FillLayout();
		result.marginWidth = marginWidth;
		result.marginHeight = marginHeight;
		return result;
	}

	/**
	 * type is SWT.HORIZONTAL or SWT.VERTICAL and decides whether the children fill a row or a
	 * column.
	 */
	public static FillLayout createFillLayout(int type, int marginWidth, int marginHeight)
	{
		FillLayout result = new FillLayout();
		result.type = type;
		result.marginWidth = marginWidth;
		result.marginHeight = marginHeight;
		return result;
	}

	/**
	 * spacing is the gap in pixels between neighbouring children.
	 */
	public static FillLayout createFillLayout(int type, int marginWidth, int marginHeight, int spacing)
	{
		FillLayout result = new FillLayout();
		result.type = type;
		result.marginWidth = marginWidth;
		result.marginHeight = marginHeight;
		result.spacing = spacing;
		return result;
	}

	/**
	 * Only the margins are set; spacing keeps FormLayout's default.
	 */
	public static FormLayout createFormLayout(int marginWidth, int marginHeight)
	{
		FormLayout layout = new FormLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		return layout;
	}

	public static FormLayout createFormLayout(int marginWidth, int marginHeight, int spacing)
	{
		FormLayout layout = new FormLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.spacing = spacing;
		return layout;
	}

	/**
	 * In SWT the one-sided margins add to marginWidth and marginHeight, so marginLeft 2 with
	 * marginWidth 5 leaves 7 pixels at the left edge.
	 */
	public static FormLayout createFormLayout(int marginWidth, int marginHeight,
		int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		FormLayout layout = new FormLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.marginLeft = marginLeft;
		layout.marginTop = marginTop;
		layout.marginRight = marginRight;
		layout.marginBottom = marginBottom;
		return layout;
	}

	public static FormLayout createFormLayout(int marginWidth, int marginHeight,
		int marginLeft, int marginTop, int marginRight, int marginBottom, int spacing)
	{
		FormLayout layout = new FormLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.marginLeft = marginLeft;
		layout.marginTop = marginTop;
		layout.marginRight = marginRight;
		layout.marginBottom = marginBottom;
		layout.spacing = spacing;
		return layout;
	}

	/**
	 * When makeColumnsEqualWidth is true, every column is as wide as the widest column.
	 */
	public static org.eclipse.swt.layout.GridLayout createGridLayout(int numColumns, boolean makeColumnsEqualWidth,
		int marginWidth, int marginHeight, int horizontalSpacing, int verticalSpacing)
	{
		org.eclipse.swt.layout.GridLayout layout = new org.eclipse.swt.layout.GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.horizontalSpacing = horizontalSpacing;
		layout.verticalSpacing = verticalSpacing;
		return layout;
	}

	/**
	 * This uses GridLayout's no-argument constructor, so the grid keeps its default single column
	 * with unequal widths.
	 */
	public static org.eclipse.swt.layout.GridLayout createGridLayout(int marginWidth, int marginHeight, int horizontalSpacing, int verticalSpacing)
	{
		org.eclipse.swt.layout.GridLayout layout = new org.eclipse.swt.layout.GridLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.horizontalSpacing = horizontalSpacing;
		layout.verticalSpacing = verticalSpacing;
		return layout;
	}

	/**
	 * marginWidth and marginHeight stay at RowLayout's defaults; type is SWT.HORIZONTAL or
	 * SWT.VERTICAL.
	 */
	public static RowLayout createRowLayout(int type, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		RowLayout layout = new RowLayout(type);
		layout.marginLeft = marginLeft;
		layout.marginTop = marginTop;
		layout.marginRight = marginRight;
		layout.marginBottom = marginBottom;
		return layout;
	}

	/**
	 * As with FormLayout, each one-sided margin adds to marginWidth or marginHeight on its own
	 * edge.
	 */
	public static RowLayout createRowLayout(int type, int marginWidth, int marginHeight, int marginLeft, int marginTop,
		int marginRight, int marginBottom)
	{
		RowLayout layout = new RowLayout(type);
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		layout.marginLeft = marginLeft;
		layout.marginTop = marginTop;
		layout.marginRight = marginRight;
		layout.marginBottom = marginBottom;
		return layout;
	}

	/**
	 * 이 클래스의 인스턴스화를 막는다.
	 */
	private LayoutUtils()
	{
	}
}
