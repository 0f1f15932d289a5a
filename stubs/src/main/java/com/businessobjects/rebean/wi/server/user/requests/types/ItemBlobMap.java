// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemBlobMap {
    /** Blobs are numbered 1, 2, ... in the order they are created. */
    public static class BlobIndex {
        public static final ItemBlobMap.BlobIndex BLOB_1 = of(1);
        final int index;
        private BlobIndex(int index) { this.index = index; }
        public static ItemBlobMap.BlobIndex of(int number) { return new BlobIndex(number); }
    }
}
