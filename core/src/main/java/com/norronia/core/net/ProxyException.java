/*
 * An IOException subtype, so proxy failures pass through the same IOException handling as other
 * socket errors.
 */
package com.norronia.core.net;

import java.io.IOException;

public class ProxyException extends IOException {

    private static final long serialVersionUID = 1;

    public ProxyException() {
        super();
    }

    public ProxyException(String message) {
        super(message);
    }

}
