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
    private class OptionFieldSpellAdapter
        extends SpellCheckingAdapter
    {
        public OptionFieldSpellAdapter()
        {
            super( AbstractOptionFieldPart.this );
        }

        public Command createReplaceSelectionCommand( String text )
        {
            List options =
                new ArrayList( getOptionField().getOptions() ); // make a copy
            Option old = getOptionField().getOption( index );
            options.set( index, new Option( getText(), old.getValue() ) );
            Command command =
                new SetPropertyCommand(
                    getOptionField(),
                    "options",
                    options );
            return command;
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

    static Class spellCheckingAdapterClass;

    protected AbstractOptionFieldPart( IOptionField optionField )
    {
        super( optionField );
    }

    public Object getAdapter( Class key )
    {
        Class spellCheckingAdapterClass1 = spellCheckingAdapterClass;
        if ( spellCheckingAdapterClass1 == null )
        {
            try
            {
                spellCheckingAdapterClass1 =
                    Class.forName( "com.norronia.ui.spellchecking.ISpellCheckingAdapter" );
            }
            catch ( ClassNotFoundException exception )
            {
                throw new NoClassDefFoundError( exception.getMessage() );
            }
            spellCheckingAdapterClass = spellCheckingAdapterClass1;
        }
        if ( key == spellCheckingAdapterClass1
            && !getOptionField().isDynamic() )
        {
            ISpellCheckingAdapter optionFieldSpellAdapter =
                new OptionFieldSpellAdapter();
            return optionFieldSpellAdapter;
        }

        return super.getAdapter( key );
    }

    public void performRequest( Request request )
    {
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

    protected final IModelObjectEditor createModelObjectEditor()
    {
        IModelObjectEditor editor = createOptionFieldEditor();
        return editor;
    }

    protected abstract IOptionFieldEditor createOptionFieldEditor();

    protected final IOptionField getOptionField()
    {
        IOptionField optionField = ( IOptionField ) getField();
        return optionField;
    }

    protected final IOptionFieldEditor getOptionFieldEditor()
    {
        IOptionFieldEditor optionFieldEditor =
            ( IOptionFieldEditor ) getModelObjectEditor();
        return optionFieldEditor;
    }

    protected abstract void refreshOptions();

    protected void refreshVisuals()
    {
        refreshOptions();
        super.refreshVisuals();
    }
}
