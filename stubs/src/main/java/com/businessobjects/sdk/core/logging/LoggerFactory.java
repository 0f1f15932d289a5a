// Stand-in for the SDK logger: it cannot be had here. Called members only.
package com.businessobjects.sdk.core.logging;

public class LoggerFactory {
    public static ILogger getLogger(Class<?> a0) { return null; }
}
