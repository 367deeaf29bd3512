/*
 * Base edit part for fields holding a list of options. It rebuilds the option display on "options"
 * events and on each full refresh. When the field is not dynamic, it offers a spell-checking
 * adapter that reads and rewrites option labels. A double click opens the options property editor,
 * taken from the part's lazily made option field editor.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IOptionField;
import com.norronia.core.model.Option;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.properties.IOptionFieldEditor;
import com.norronia.ui.properties.OptionsPropertyEditor;
import com.norronia.ui.spellchecking.ISpellCheckingAdapter;
import com.norronia.ui.spellchecking.SpellCheckingAdapter;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;

abstract class AbstractOptionFieldPart
    extends AbstractFieldPart
{
    /**
     * Spell-checking items are the option labels in list order, so item i matches option i.
     */
    private class OptionFieldSpellAdapter
        extends SpellCheckingAdapter
    {
        public OptionFieldSpellAdapter()
        {
            super( AbstractOptionFieldPart.this );
        }

        public Command createReplaceSelectionCommand( String text )
        {
            // The copy leaves the model's list unchanged until the command runs and sets the whole
            // list as the "options" property.
            List options =
                new ArrayList( getOptionField().getOptions() ); // make a copy
            // Relies on the adapter's current index. The option there gets the adapter's text as
            // its label and keeps its old value.
            Option old = getOptionField().getOption( index );
            options.set( index, new Option( getText(), old.getValue() ) );
            return new SetPropertyCommand(
                    getOptionField(),
                    "options",
                    options );
        }

        public void loadItems()
        {
            List options = getOptionField().getOptions();
            String[] items = new String[options.size()];
            for ( int i = 0; i < options.size(); i++ )
            {
                Option option = ( Option ) options.get( i );
                items[i] = option.getLabel();
            }
            setItems( items );
        }

        public void setSelection( int index, int start, int length )
        {
        }
    }

    protected AbstractOptionFieldPart( IOptionField optionField )
    {
        super( optionField );
    }

    public Object getAdapter( Class key )
    {
        // Dynamic option fields get no spell checking; each call otherwise returns a new adapter.
        if ( key == ISpellCheckingAdapter.class
            && !getOptionField().isDynamic() )
        {
            return new OptionFieldSpellAdapter();
        }

        return super.getAdapter( key );
    }

    public void performRequest( Request request )
    {
        // Only REQ_OPEN is handled. If the option field editor or its options editor is missing,
        // nothing opens.
        if ( request.getType() == RequestConstants.REQ_OPEN )
        {
            IOptionFieldEditor optionFieldEditor = getOptionFieldEditor();
            if ( optionFieldEditor != null )
            {
                OptionsPropertyEditor optionsPropertyEditor =
                    optionFieldEditor.getOptionsPropertyEditor();
                if ( optionsPropertyEditor != null )
                {
                    optionsPropertyEditor.open( getViewer()
                        .getControl()
                        .getShell() );
                }
            }
        }
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "options".equals( propertyName ) )
        {
            refreshOptions();
            refreshFigure();
        }
    }

    /**
     * Final, so the editor that getModelObjectEditor caches is always the one from
     * createOptionFieldEditor, which getOptionFieldEditor casts back.
     */
    protected final IModelObjectEditor createModelObjectEditor()
    {
        return createOptionFieldEditor();
    }

    protected abstract IOptionFieldEditor createOptionFieldEditor();

    protected final IOptionField getOptionField()
    {
        return ( IOptionField ) getField();
    }

    protected final IOptionFieldEditor getOptionFieldEditor()
    {
        return ( IOptionFieldEditor ) getModelObjectEditor();
    }

    protected abstract void refreshOptions();

    /**
     * Options are rebuilt before the label, style and bounds refresh further up.
     */
    protected void refreshVisuals()
    {
        refreshOptions();
        super.refreshVisuals();
    }
}
