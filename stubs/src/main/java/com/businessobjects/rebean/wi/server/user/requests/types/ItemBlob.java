// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class ItemBlob {
    private final BlobData data;
    ItemBlob(BlobData data) { this.data = data; }
    public ItemBlob.BlobData getData() { return data; }
    /** The content, read in full when it is handed to the repository. */
    public static class BlobData {
        final byte[] bytes;
        private BlobData(byte[] bytes) { this.bytes = bytes; }
        public static ItemBlob.BlobData from(InputStream stream) {
            try (InputStream in = stream) {
                return new BlobData(in.readAllBytes());
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        public InputStream getStream() { return new ByteArrayInputStream(bytes); }
    }
}
