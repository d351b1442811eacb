package com.telmevo.core.logger;

import junit.framework.TestCase;

import net.sf.microlog.core.Level;

/**
 * A logged text has the values of partnerId, userLoginId and userPassword masked, wherever and
 * however often they appear.
 */
public class HUAbstractLoggerTest extends TestCase {

    private String logged;

    private final HUAbstractLogger logger = new HUAbstractLogger() {
        protected void logWithNativeLevel(Level level, Object message, Throwable t) {
            logged = (String) message;
        }
    };

    public void testEveryValueIsMaskedAndANameLastIsLogged() {
        logger.f("userLoginId=bob&userPassword=x&userPassword=y");
        assertEquals("userLoginId=****&userPassword=****&userPassword=****", logged);
        logger.f("missing field userPassword");
        assertEquals("missing field userPassword****", logged);
    }
}
