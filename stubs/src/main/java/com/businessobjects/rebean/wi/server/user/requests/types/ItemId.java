// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public abstract class ItemId {
    public static class ByCuid extends ItemId {
        public static ItemId.ByCuid of(String a0) { return null; }
    }
    public static class ByParentSidAndName extends ItemId {
        public static ItemId.ByParentSidAndName of(Integer a0, String a1) { return null; }
    }
    public static class BySid extends ItemId {
        public static ItemId.BySid of(Integer a0) { return null; }
    }
}
