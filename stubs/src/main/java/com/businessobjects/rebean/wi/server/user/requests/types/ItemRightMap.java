// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemRightMap {
    public static class UserId {
        public static ItemRightMap.UserId of(int a0) { return null; }
        public ItemPred isAllowed(Object a0) { return null; }
    }
}
