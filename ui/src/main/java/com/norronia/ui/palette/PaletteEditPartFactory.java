/*
 * Maps palette model elements to edit parts, replacing GEF's stock choices for tool entries,
 * groups, the root, separators and stacks. Tool entries get GEF's internal XToolEntryEditPart,
 * built by reflection. Groups and the root get bare figures, and the root lays its children out in
 * a horizontal toolbar layout. Separators draw as vertical Separator figures.
 */
package com.norronia.ui.palette;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.internal.ui.palette.editparts.GroupEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.PaletteStackEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.SeparatorEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.SliderPaletteEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PaletteStack;

import com.norronia.ui.figures.Separator;

/**
 * EditPartFactory for a Palette. Maps Palette model elements against respective EditPart 
 * controllers, which are PaletteEditParts.
 * 
 */
@SuppressWarnings ("restriction")
public class PaletteEditPartFactory extends org.eclipse.gef.ui.palette.PaletteEditPartFactory {

	
	// Loads the class by name at run time and calls its constructor that takes one PaletteEntry,
	// passing the model as that argument.
	protected EditPart createEntryEditPart(EditPart parent, Object model) {
		
		try {
			/* The tool entry edit part is internal to GEF and is created reflectively. */
			Class xToolClass = Class.forName("org.eclipse.gef.internal.ui.palette.editparts.XToolEntryEditPart");
			Constructor constructor = xToolClass.getConstructor(new Class[] {PaletteEntry.class});
			return (EditPart)constructor.newInstance(model);
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unchanged rather than being wrapped by the generic
			// catch below.
			throw e;
		} catch (InvocationTargetException e) {
			// Rethrows the constructor's own failure, not the reflection wrapper around it.
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			// Checked reflection failures, such as a missing class or constructor, are wrapped
			// unchecked because the method cannot declare them.
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * @see org.eclipse.gef.ui.palette.PaletteEditPartFactory#createGroupEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	protected EditPart createGroupEditPart(EditPart parent, Object model) {
		PaletteGroup group = (PaletteGroup)model;
		
		// The anonymous subclass swaps in a plain Figure for the group's figure.
		return new GroupEditPart(group) {
			public IFigure createFigure() {
				return new Figure();
			}
		};
	}

	/**
	 * @see org.eclipse.gef.ui.palette.PaletteEditPartFactory#createMainPaletteEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	protected EditPart createMainPaletteEditPart(EditPart parent, Object model) {
		return new SliderPaletteEditPart((PaletteRoot)model) {
			
			// ToolbarLayout(true) is horizontal; one instance is kept for the life of this edit
			// part.
			private ToolbarLayout layout = new ToolbarLayout(true);

			public IFigure createFigure() {
				return new Figure();
			}

			// Sets the layout on the figure once the superclass has registered it.
			protected void registerVisuals() {
				super.registerVisuals();
				getFigure().setLayoutManager(layout);
			}
		};
	}

	/**
	 * @see org.eclipse.gef.ui.palette.PaletteEditPartFactory#createSeparatorEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	protected EditPart createSeparatorEditPart(EditPart parent, Object model) {
		return new SeparatorEditPart((PaletteSeparator)model) {
			
			protected IFigure createFigure() {
				// A vertical Separator figure replaces the stock separator figure.
				return new Separator(Separator.VERTICAL);
			}
		};
	}

	/**
	 * @see org.eclipse.gef.ui.palette.PaletteEditPartFactory#createStackEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	protected EditPart createStackEditPart(EditPart parent, Object model) {
		// Stacks keep GEF's standard stack edit part.
		return new PaletteStackEditPart((PaletteStack)model);
	}

}
