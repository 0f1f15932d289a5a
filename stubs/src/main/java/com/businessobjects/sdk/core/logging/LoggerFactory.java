// Stand-in for the SDK logger: it cannot be had here. Called members only.
// A plain logger: hands each record on to java.util.logging, under the name of the class.
package com.businessobjects.sdk.core.logging;

public class LoggerFactory {
    public static ILogger getLogger(Class<?> a0) {
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(a0.getName());
        return new ILogger() {
            public boolean isEnabled(Level a0) { return jul.isLoggable(toJul(a0)); }
            public void log(Level a0, String a1) { jul.log(toJul(a0), a1); }
            public void log(Level a0, String a1, Throwable a2) { jul.log(toJul(a0), a1, a2); }
        };
    }

    private static java.util.logging.Level toJul(Level l) {
        switch (l) {
            case DEBUG: return java.util.logging.Level.FINE;
            case INFO: return java.util.logging.Level.INFO;
            case WARN: return java.util.logging.Level.WARNING;
            default: return java.util.logging.Level.SEVERE;
        }
    }
}
