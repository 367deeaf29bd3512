package com.norronia.ui;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;

/**
 * Commons logging adapter that writes to the plug-in log.<br>
 * <br>
 * Log activities fatal and error are <b>always</b> logged; warn, info and trace
 * only in development mode, debug only in debug and development mode.<br>
 */
public class ApplicationLogger implements Log {

	/**
	 * Resolved when the logger is created, so the plug-in instance must already exist. The
	 * plug-in's constructor installs this class as the commons-logging implementation.
	 */
	private ILog log = ApplicationPlugin.getDefault().getLog();

    private String name;
    
    public ApplicationLogger(String name) {

		// Blank names are rejected. The name prefixes every entry: name "editor" with message
		// "saved" is logged as "editor: saved".
		Assert.isLegal(StringUtils.isNotBlank(name), "The argument \"name\" cannot be blank");
		
		this.name = name;
	}

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#debug(java.lang.Object)
     */
    public void debug(Object message) {
    	
    	this.debug(message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
     */
    public void debug(Object message, Throwable t) {
    	
    	if (this.isDebugEnabled()) {
    		
			// Goes through info(), which checks development mode itself. Debug messages therefore
			// need both debug and development mode, and they are stored with INFO severity.
			this.info(message, t);
    	}
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#error(java.lang.Object)
     */
    public void error(Object message) {
    	
    	this.error(message, null);
    }

    /**
     * {@inheritDoc}
     * 
	 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
	 */
	public void error(Object message, Throwable t) {
		
		if (this.isErrorEnabled()) {
			
			// Errors are always logged; a null message becomes an empty string.
			this.log(IStatus.ERROR, ObjectUtils.defaultIfNull(message, StringUtils.EMPTY), t);
		}
	}

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
     */
    public void fatal(Object message) {
    	
    	this.fatal(message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
     */
    public void fatal(Object message, Throwable t) {
    	
    	if (this.isFatalEnabled()) {
    		
			// Fatal messages are stored as ERROR, since IStatus has no fatal severity.
			this.error(message, t);
    	}
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#info(java.lang.Object)
     */
    public void info(Object message) {
    	
    	this.info(message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
     */
    public void info(Object message, Throwable t) {
    	
    	if (this.isInfoEnabled()) {
    		
			this.log(IStatus.INFO, ObjectUtils.defaultIfNull(message, StringUtils.EMPTY), t);
    	}
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isDebugEnabled()
     */
    public boolean isDebugEnabled() {
    	
    	return Platform.inDebugMode();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isErrorEnabled()
     */
    public boolean isErrorEnabled() {
    	
    	return true;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isFatalEnabled()
     */
    public boolean isFatalEnabled() {
    	
    	return this.isErrorEnabled();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isInfoEnabled()
     */
    public boolean isInfoEnabled() {
    	
    	return Platform.inDevelopmentMode();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isTraceEnabled()
     */
    public boolean isTraceEnabled() {
    	
    	return this.isInfoEnabled();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#isWarnEnabled()
     */
    public boolean isWarnEnabled() {
    	
    	return this.isInfoEnabled();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#trace(java.lang.Object)
     */
    public void trace(Object message) {
    	
    	this.trace(message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
     */
    public void trace(Object message, Throwable t) {
    	
    	if (this.isTraceEnabled()) {
    		
			// Trace messages go through info(), so they are stored as INFO and only in development
			// mode.
			this.info(message, t);
    	}
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#warn(java.lang.Object)
     */
    public void warn(Object message) {
    	
    	this.warn(message, null);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
     */
    public void warn(Object message, Throwable t) {
    	
    	if (this.isWarnEnabled()) {
    		
			this.log(IStatus.WARNING, ObjectUtils.defaultIfNull(message, StringUtils.EMPTY), t);
    	}
    }

    /**
     * Writes one status under this bundle's symbolic name with code 0. If t is an SWTError or
     * SWTException with a wrapped throwable, a second entry with the same severity holds that
     * throwable. The recursion goes one level deeper for each wrapped SWT throwable.
     */
    private void log(int severity, Object message, Throwable t) {
    	
    	// Log the message to the plug-in log
    	this.log.log(new Status(severity, this.log.getBundle().getSymbolicName(), 0, new StringBuffer(this.name).append(": ").append(message).toString(), t));
    	
    	// Also log the exception wrapped by SWT errors and exceptions
    	Throwable nested = null;
    	if (t instanceof SWTError) {
    		
			nested = ((SWTError)t).throwable;
    	}
    	else if (t instanceof SWTException) {
    		
			nested = ((SWTException)t).throwable;
    	}
    	if (nested != null) {
    		
	    	this.log(severity, "*** Stack trace of contained exception ***", nested);
    	}
    }
}
