package com.norronia.ui.util;

import com.norronia.ui.dialogs.AuthorizationDialog;

import java.net.PasswordAuthentication;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.window.Window;

/**
 * Asks for credentials in a dialog that is prefilled from PasswordManager. The set of addresses
 * lives as long as the shared INSTANCE, so it covers every request in the session.
 */
public class Authenticator extends java.net.Authenticator {
    
    public static final Authenticator INSTANCE = new Authenticator();
    
    private Set requestedAddresses = new HashSet();
    
    /**
     * @see java.net.Authenticator#getPasswordAuthentication()
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        final PasswordAuthentication[] result = new PasswordAuthentication[1];
        
        String requestingHost = getRequestingHost();
        int requestingPort = getRequestingPort();
        // The address has the form host:port, for example "myhost:3128". It keys the requested
        // set.
        final String requestingAddress = requestingHost + ':' + requestingPort;
        
        result[0] = PasswordManager.getPasswordAuthentication(
                requestingHost, requestingPort);
        
        //  only prompt for a user name and password if no user info is known or if the last
        //  attempt to use this address (either this time or a previous time) failed
        if((result[0] == null) || requestedAddresses.contains(requestingAddress)) {
            final String[] message = new String[1];
            
            //  build a user-friendly message to ask for the password
            switch(getRequestorType()) {
                case PROXY :
                    message[0] = String.format(
                            "Please enter a user name and password for %s proxy at %s",
                            new String[] {
                                getRequestingProtocol().toUpperCase(),
                                requestingAddress });
                    break;
                case SERVER :
                    message[0] = String.format(
                            "Please enter a user name and password to connect to the server at %s",
                            new String[] {
                                requestingAddress });
                    break;
            }
            
            // The dialog must run on the UI thread. syncExec makes this method wait for the user's
            // answer.
            DisplayUtils.syncExec(new Runnable() {
                public void run() {
                    AuthorizationDialog dialog = new AuthorizationDialog(
                            DisplayUtils.getActiveShell(),
                            getRequestingPrompt(), message[0]);
                    
                    // Stored credentials prefill the dialog, and "remember" starts out checked.
                    if(result[0] != null) {
                        dialog.setUserName(result[0].getUserName());
                        dialog.setPassword(new String(result[0].getPassword()));
                        dialog.setRememberPassword(true);
                    }
                    
                    if(dialog.open() == Window.OK) {
                        //  get the user-provided user info
                        String username = StringUtils.defaultString(dialog.getUserName());
                        String password = StringUtils.defaultString(dialog.getPassword());
                        
                        // Null input becomes an empty string, so a blank user name still produces
                        // credentials.
                        result[0] = new PasswordAuthentication(username, password.toCharArray());
                        
                        //  persist the user info if requested
                        if(dialog.isRememberPassword())
                            PasswordManager.setPasswordAuthentication(
                                    requestingHost, requestingPort, result[0]);
                        else
                            PasswordManager.clearPasswordAuthentication(
                                    requestingHost, requestingPort);
                    } else {
                        // A cancelled dialog returns null, which gives up authentication for this
                        // request.
                        result[0] = null;
                    }
                }
            });
        }
        
        //  mark this address as requested (either again or for the first time) so that
        //  user info from this point on is considered correct until proven otherwise
        requestedAddresses.add(requestingAddress);
        
        return result[0];
    }
}
