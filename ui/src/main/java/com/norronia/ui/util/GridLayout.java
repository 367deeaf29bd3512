/*
 * Lays out a draw2d container's children in a grid with a fixed column count, filling each row
 * left to right in child-list order. layout divides the width left after margins and spacing among
 * the columns and makes each row as tall as its tallest child. It then shrinks and moves each
 * child inside its cell using the alignment bits in its Integer constraint. calculatePreferredSize
 * adds up the same row heights but reports the container's current width.
 */
package com.norronia.ui.util;

import java.util.List;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class GridLayout extends DelegatingLayout
{
    /**
     * These are bit flags: OR one vertical and one horizontal value into an Integer and set it as
     * the child's constraint; a child with no constraint fills its whole cell.
     */
    public static final int VERTICAL_ALIGN_TOP = 0x8;
    public static final int VERTICAL_ALIGN_MIDDLE = 0x10;
    public static final int VERTICAL_ALIGN_BOTTOM = 0x20;
    public static final int VERTICAL_ALIGN_FILL =  0x80;
    
    public static final int HORIZONTAL_ALIGN_LEFT = 0x1;
    public static final int HORIZONTAL_ALIGN_CENTER = 0x2;
    public static final int HORIZONTAL_ALIGN_RIGHT = 0x4;
    public static final int HORIZONTAL_ALIGN_FILL = 0x40;
    
    /**
     * The constructor replaces this value, and it must be at least 1, because both layout passes
     * compute i % colCount.
     */
    private int colCount = 2;
    private int horizontalSpacing = 5;
    private int verticalSpacing = 5;
    private int marginHeight = 5;
    private int marginWidth = 5;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int marginLeft = 0;
    
    public GridLayout(int columns)
    {
        colCount = columns;
    }

    public void layout(IFigure container)
    {
        Rectangle area = container.getClientArea();

        List childrens = container.getChildren();
        int curCol = 0;
        int curX = area.x + marginWidth + marginLeft;
        int curY = area.y + marginHeight + marginTop;     
        int curWidth = 0;
        // This is the width shared by all columns. Example: a client width of 200 with two columns
        // and the defaults gives 200 - 5 - 10 - 0 - 0 = 185.
        int maxFreeWidth = area.width - (colCount - 1) * horizontalSpacing - 2 * marginWidth - marginLeft - marginRight;
        int freeWidth = maxFreeWidth;
        
        Rectangle rectangle = new Rectangle();
        int maxHeight = 0;
        
        for (int i = 0; i < childrens.size(); i++)
        {
            IFigure child = (IFigure)childrens.get(i);
            Dimension prefSize = child.getPreferredSize();

            // Determine top left corner of current cell
            curCol++;
            // This wraps to a new row. It must run before the row height is recomputed below,
            // because curY moves down by the previous row's maxHeight.
            if (curCol > colCount)
            {
                curCol = 1;
                curY += maxHeight + verticalSpacing;
                curX = area.x + marginWidth + marginLeft;
                freeWidth = maxFreeWidth;
            }
            
            // Each cell gets the remaining width divided by the columns still to fill, so rounding
            // never makes the row short or long. Example: 100 over three columns gives
            // rint(33.3)=33, then rint(67/2)=34 because rint rounds half to even, then 33, for a
            // total of 100.
            curWidth = (int)Math.rint(freeWidth / (colCount - curCol + 1.));
 
            // At the first child of each row, the row height becomes the largest preferred height
            // among that row's children; a short last row only checks the children it has.
            if (i % colCount == 0)
            {
                maxHeight = 0;
                int lastCol = Math.min(i + colCount, childrens.size());
                
                for (int j = i; j < lastCol; j++)
                {
                    IFigure curChild = (IFigure)childrens.get(j);
                    maxHeight = Math.max(maxHeight, curChild.getPreferredSize().height);
                }
            }
            
            rectangle.x = curX;
            rectangle.y = curY;
            rectangle.width = curWidth;
            rectangle.height = maxHeight;
            
            curX += curWidth + horizontalSpacing;
            freeWidth -= curWidth;
            
            // A constraint that is not null must be an Integer, or the cast throws
            // ClassCastException.
            int constraint = getConstraint(child) == null ? 0 : ((Integer)getConstraint(child)).intValue();
            
            // FILL keeps the full cell width. Otherwise LEFT, CENTER and RIGHT are tested in that
            // order, so only the first set bit counts, and with none set the child fills. Each one
            // only shrinks the child to its preferred width when the cell is wider.
            if ((constraint & HORIZONTAL_ALIGN_FILL) == 0)
            {
                if ((constraint & HORIZONTAL_ALIGN_LEFT) != 0)
                {
                    if (rectangle.width > prefSize.width)
                        rectangle.width = prefSize.width;
                }
                else if ((constraint & HORIZONTAL_ALIGN_CENTER) != 0)
                {
                    if (rectangle.width > prefSize.width)
                    {
                        // Example: a cell 50 wide with a preferred width of 21 moves x by 14 (29 /
                        // 2 in int arithmetic) and sets the width to 21.
                        rectangle.x = (int)(rectangle.x + Math.rint((rectangle.width - prefSize.width) / 2));
                        rectangle.width = prefSize.width;
                    }
                }
                else if ((constraint & HORIZONTAL_ALIGN_RIGHT) != 0)
                {
                    if (rectangle.width > prefSize.width)
                    {
                        rectangle.x += rectangle.width - prefSize.width;
                        rectangle.width = prefSize.width;
                    }
                }
            }
            // The vertical pass works the same way: FILL or no vertical bit keeps the row height,
            // and TOP, MIDDLE and BOTTOM are tried in that order.
            if ((constraint & VERTICAL_ALIGN_FILL) == 0)
            {
                if ((constraint & VERTICAL_ALIGN_TOP) != 0)
                { 
                    if (rectangle.height > prefSize.height)
                        rectangle.height = prefSize.height;
                }
                else if ((constraint & VERTICAL_ALIGN_MIDDLE) != 0)
                {
                    if (rectangle.height > prefSize.height)
                    {
                        rectangle.y = (int)(rectangle.y + Math.rint((rectangle.height - prefSize.height) / 2));
                        rectangle.height = prefSize.height;
                    }
                }
                else if ((constraint & VERTICAL_ALIGN_BOTTOM) != 0)
                {
                    if (rectangle.height > prefSize.height)
                    {
                        rectangle.y += rectangle.height - prefSize.height;
                        rectangle.height = prefSize.height;
                    }
                }
            }
            
            child.setBounds(rectangle);
        }
    }
    
    /**
     * This ignores wHint and hHint. The height is marginHeight plus marginTop, each row's tallest
     * child, verticalSpacing between rows, then marginHeight plus marginBottom. Example: two
     * columns, children 20, 30 and 10 high, defaults: 5 + 30 + 5 + 10 + 5 = 55.
     */
    protected Dimension calculatePreferredSize(IFigure parent, int wHint, int hHint)
    {
        Rectangle area = parent.getClientArea();
        
        List childrens = parent.getChildren();
        int curCol = 0;        
        int width = area.width;
        int height = marginHeight + marginTop;
         
        for (int i = 0; i < childrens.size(); i++)
        {
            curCol++;
            if (curCol > colCount)
            {
                curCol = 1;
                height += verticalSpacing;
            }
 
            // This is reset for every child, so only the first child of a row adds that row's
            // height.
            int maxHeight = 0;
            
            if (i % colCount == 0)
            {
                maxHeight = 0;
                int lastCol = Math.min(i + colCount, childrens.size());
                
                for (int j = i; j < lastCol; j++)
                {
                    IFigure curChild = (IFigure)childrens.get(j);
                    maxHeight = Math.max(maxHeight, curChild.getPreferredSize().height);
                }
            }
            
            height += maxHeight;
        }
        
        height += marginHeight + marginBottom;
        return new Dimension(width, height);
    }

    /**
     * The setters only store the value, so a change shows up the next time the container is laid
     * out.
     */
    public int getHorizontalSpacing()
    {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing)
    {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing()
    {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing)
    {
        this.verticalSpacing = verticalSpacing;
    }

    public int getMarginBottom()
    {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
    }

    public int getMarginHeight()
    {
        return marginHeight;
    }

    public void setMarginHeight(int marginHeight)
    {
        this.marginHeight = marginHeight;
    }

    public int getMarginLeft()
    {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public int getMarginRight()
    {
        return marginRight;
    }

    public void setMarginRight(int marginRight)
    {
        this.marginRight = marginRight;
    }

    public int getMarginTop()
    {
        return marginTop;
    }

    public void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
    }

    public int getMarginWidth()
    {
        return marginWidth;
    }

    public void setMarginWidth(int marginWidth)
    {
        this.marginWidth = marginWidth;
    }
}
