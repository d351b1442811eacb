/*
 * Adapts a microlog Logger, obtained from kona's Log, to the HUAbstractLogger base. The
 * constructor starts the underlying logger at TRACE. setMaxVerbosityLevel stores the level in the
 * inherited field and also pushes it to the underlying logger. logWithNativeLevel forwards each
 * message with the runtime's current free memory as a prefix.
 */
package com.telmevo.core.logger.microwrapper;

import com.telmevo.core.logger.HUAbstractLogger;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

public class MicrologWrapper extends HUAbstractLogger {
    
    private static final boolean USE_FILE_APPENDER = false;
    
    private static final String DEFAULT_PATH = "/fs/etfs/microlog_tgt.txt";
    
    private Logger logger;
    private Runtime runtime = Runtime.getRuntime();
    
    public MicrologWrapper(String name) {
        logger = Log.createLogger(name);
        
        setLevel(Level.TRACE);
    }
    
    private void setLevel(Level level) {
        logger.setLevel(level);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telmevo.core.logger.HUAbstractLogger#setMaxVerbosityLevel
     */
    public void setMaxVerbosityLevel(Level level) {
        maxVerbosityLevel = level;
        setLevel(level);
    }

    protected void logWithNativeLevel(Level level, Object message, Throwable t) {
        
        // For example, with 52340 free bytes and the message "ready", the logged text is "{52340}
        // ready", and the throwable is passed through unchanged.
        logger.log(level, new StringBuffer().append("{").append(runtime.freeMemory()).append("} ").append(message).toString(), t);
    }


}
