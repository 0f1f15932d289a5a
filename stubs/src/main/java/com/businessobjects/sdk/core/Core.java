// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core;

import com.businessobjects.sdk.core.context.IContext;

public class Core {
    public static <T> T getService(Class<T> a0) { return null; }
    public static <T> T getService(Class<T> a0, IContext a1) { return null; }
    public static <T> T create(Class<T> a0) { return null; }
    public static <T> T create(Class<T> a0, Object a1) { return null; }
}
