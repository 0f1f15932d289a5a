// Stand-in for the SDK logger: it cannot be had here. Called members only.
package com.businessobjects.sdk.core.logging;

public enum Level {
    DEBUG, INFO, WARN, ERROR, FATAL;
}
