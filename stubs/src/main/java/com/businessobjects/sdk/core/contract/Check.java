// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core.contract;

/** Preconditions: a failed one throws IllegalArgumentException with the message given. */
public class Check {
    public static void isNotNull(Object a0, String a1) { isTrue(a0 != null, a1); }
    public static void isTrue(boolean a0, String a1) { if (!a0) throw new IllegalArgumentException(a1); }
}
