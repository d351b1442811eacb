/*
 * Logger factory where each createLogger call builds a fresh MicrologWrapper for the given name
 * and caches nothing.
 */
package com.telmevo.core.logger.microwrapper;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerCreator;

public class MicrologCreator implements HULoggerCreator {

    public MicrologCreator() {
    }
    
    public HULogger createLogger(String name) {
        return new MicrologWrapper(name);
    }

}
