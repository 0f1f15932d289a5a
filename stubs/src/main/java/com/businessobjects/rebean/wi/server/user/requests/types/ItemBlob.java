// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.io.InputStream;

public class ItemBlob {
    public ItemBlob.BlobData getData() { return null; }
    public static class BlobData {
        public static ItemBlob.BlobData from(InputStream a0) { return null; }
        public InputStream getStream() { return null; }
    }
}
