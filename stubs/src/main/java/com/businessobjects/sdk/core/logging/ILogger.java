// Stand-in for the SDK logger: it cannot be had here. Called members only.
package com.businessobjects.sdk.core.logging;

public interface ILogger {
    boolean isEnabled(Level level);
    void log(Level level, String message);
    void log(Level level, String message, Throwable t);
}
