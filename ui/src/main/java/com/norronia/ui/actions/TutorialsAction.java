/*
 * Opens a fixed support web page through the inherited openURL helper when the "Tutorials" menu
 * entry is chosen.
 */
package com.norronia.ui.actions;

import org.eclipse.ui.IWorkbenchWindow;

public class TutorialsAction extends AbstractWebAction {

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    public TutorialsAction( IWorkbenchWindow window ){
        // The ampersand makes T the menu mnemonic.
        super( window, "&Tutorials" );
    }

    /*
     ********************************************************************
     * Overridden Methods
     ********************************************************************
     */

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run(){
        openURL( "http://www.vendor.example/support" );
    }

}
