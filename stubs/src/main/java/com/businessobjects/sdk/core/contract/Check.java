// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core.contract;

/** Preconditions: a failed one throws IllegalArgumentException with the message given. */
public class Check {
    public static void isNotNull(Object value, String message) { isTrue(value != null, message); }
    public static void isTrue(boolean condition, String message) { if (!condition) throw new IllegalArgumentException(message); }
}
