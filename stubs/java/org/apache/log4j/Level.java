/*
 * Stand-in for the Level of the obfuscated log4j 1.x build that kr.co.prilevio.linkloud calls;
 * the real log4j names differ and must not sit beside it. Levels map to java.util.logging.
 */
package org.apache.log4j;

public class Level {
    /** Debug. */
    public static final Level f = new Level(java.util.logging.Level.FINE);

    final java.util.logging.Level level;

    Level(java.util.logging.Level level) {
        this.level = level;
    }

    public java.util.logging.Level toJul() {
        return level;
    }
}
