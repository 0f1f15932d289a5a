// Stand-in for the SDK logger: it cannot be had here. Called members only.
package com.businessobjects.sdk.core.logging;

public interface ILogger {
    boolean isEnabled(Level a0);
    void log(Level a0, String a1);
    void log(Level a0, String a1, Throwable a2);
}
