/*
 * Stand-in for the Logger of the obfuscated log4j 1.x build that kr.co.prilevio.linkloud calls;
 * the real log4j names differ and must not sit beside it. It logs through java.util.logging.
 */
package org.apache.log4j;

import java.util.logging.Logger;

public class k {
    private final Logger logger;

    private k(String name) {
        logger = Logger.getLogger(name);
    }

    public static k a(Class<?> clazz) {
        return new k(clazz.getName());
    }

    public static k a(String name) {
        return new k(name);
    }

    /** Debug. */
    public void a(Object message) {
        log(java.util.logging.Level.FINE, message, null);
    }

    /** Debug, with a throwable. */
    public void a(Object message, Throwable t) {
        log(java.util.logging.Level.FINE, message, t);
    }

    /** Info. */
    public void b(Object message) {
        log(java.util.logging.Level.INFO, message, null);
    }

    /** Logs at the caller's location. */
    private void log(java.util.logging.Level level, Object message, Throwable t) {
        if (logger.isLoggable(level)) {
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            logger.logp(level, caller.getClassName(), caller.getMethodName(), String.valueOf(message), t);
        }
    }
}
