/*
 * Stand-in for the head unit's platform API (kona.logger): hands on to microlog's own logger factory.
 */
package kona.logger;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class Log {

    public static Logger createLogger(String name) {
        return LoggerFactory.getLogger(name);
    }
}
