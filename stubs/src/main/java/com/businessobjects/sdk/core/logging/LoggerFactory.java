// Stand-in for the SDK logger: it cannot be had here. Called members only.
// A plain logger: hands each record on to java.util.logging, under the name of the class.
package com.businessobjects.sdk.core.logging;

import java.util.function.Function;
import java.util.logging.Logger;

public class LoggerFactory {
    public static ILogger getLogger(Class<?> clazz) {
        Logger jul = Logger.getLogger(clazz.getName());
        Function<Level, java.util.logging.Level> toJul = level -> level == Level.DEBUG ? java.util.logging.Level.FINE
            : level == Level.INFO ? java.util.logging.Level.INFO
            : level == Level.WARN ? java.util.logging.Level.WARNING : java.util.logging.Level.SEVERE;
        return new ILogger() {
            public boolean isEnabled(Level level) { return jul.isLoggable(toJul.apply(level)); }
            public void log(Level level, String message) { jul.log(toJul.apply(level), message); }
            public void log(Level level, String message, Throwable t) { jul.log(toJul.apply(level), message, t); }
        };
    }
}
