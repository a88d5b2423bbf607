/*
 * Stand-in for the obfuscated log4j configurator for Android that kr.co.prilevio.linkloud's
 * LogConfig calls: a log file and logcat output with log4j-style patterns, set up through
 * java.util.logging and android.util.Log.
 */
package a.a.a.a.a;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.Level;

public class b {
    /** Keeps configured loggers (java.util.logging holds them weakly). */
    private static final List<Logger> configured = new ArrayList<Logger>();

    private String fileName = "android-log4j.log";
    private Level rootLevel = Level.f;
    private String filePattern = "%d - [%p::%c] - %m%n";
    private String logCatPattern = "%m%n";
    private boolean useFile;
    private boolean useLogCat;

    /** Sets the log file. */
    public void c(String fileName) {
        this.fileName = fileName;
    }

    /** Sets the root level. */
    public void a(Level level) {
        rootLevel = level;
    }

    /** Sets one logger's level. */
    public static void a(String loggerName, Level level) {
        Logger logger = Logger.getLogger(loggerName);
        logger.setLevel(level.toJul());
        configured.add(logger);
    }

    /** Sets the file pattern. */
    public void a(String pattern) {
        filePattern = pattern;
    }

    /** Sets the logcat pattern. */
    public void b(String pattern) {
        logCatPattern = pattern;
    }

    /** Writes to the log file. */
    public void b() {
        useFile = true;
    }

    /** Writes to logcat. */
    public void c() {
        useLogCat = true;
    }

    /** Applies the configuration. */
    public void a() {
        Logger root = Logger.getLogger("");
        root.setLevel(rootLevel.toJul());
        if (useFile) {
            try {
                FileHandler file = new FileHandler(fileName, true);
                file.setLevel(java.util.logging.Level.ALL);
                file.setFormatter(new PatternFormatter(filePattern));
                root.addHandler(file);
            } catch (IOException e) {
                android.util.Log.e("LogConfig", "can't open " + fileName, e);
            }
        }
        if (useLogCat) {
            Handler logcat = new Handler() {
                @Override
                public void publish(LogRecord record) {
                    int priority = record.getLevel().intValue() >= java.util.logging.Level.INFO.intValue()
                            ? android.util.Log.INFO : android.util.Log.DEBUG;
                    android.util.Log.println(priority, record.getLoggerName(), getFormatter().format(record));
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            };
            logcat.setLevel(java.util.logging.Level.ALL);
            logcat.setFormatter(new PatternFormatter(logCatPattern));
            root.addHandler(logcat);
        }
    }

    /** The log4j conversions %p %d %t %c %l %m %n, with an optional width such as %-5p. */
    static final class PatternFormatter extends Formatter {
        private final String pattern;

        PatternFormatter(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String format(LogRecord record) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < pattern.length(); i++) {
                char ch = pattern.charAt(i);
                if (ch != '%' || i + 1 >= pattern.length()) {
                    out.append(ch);
                    continue;
                }
                int start = ++i;
                while (i < pattern.length() - 1 && (pattern.charAt(i) == '-' || Character.isDigit(pattern.charAt(i)))) {
                    i++;
                }
                String width = pattern.substring(start, i);
                String value;
                switch (pattern.charAt(i)) {
                    case 'p': value = record.getLevel().getName(); break;
                    case 'd': value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date(record.getMillis())); break;
                    case 't': value = Thread.currentThread().getName(); break;
                    case 'c': value = record.getLoggerName(); break;
                    case 'l': value = record.getSourceClassName() + "." + record.getSourceMethodName(); break;
                    case 'm': value = formatMessage(record); break;
                    case 'n': value = "\n"; break;
                    default: value = "%" + width + pattern.charAt(i);
                }
                out.append(width.length() == 0 ? value : String.format("%" + width + "s", value));
            }
            return out.toString();
        }
    }
}
