// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemBlobMap {
    public static class BlobIndex {
        public static final ItemBlobMap.BlobIndex BLOB_1 = null;
        public static ItemBlobMap.BlobIndex of(int a0) { return null; }
    }
}
