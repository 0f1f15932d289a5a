package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.model.serial.IXMLOptions;

import java.io.InputStream;

public interface ISharedObjectProvider {
    /*
     * To be implemented by provider
     * - try to connect to the part
     * - open and close a separate channel for each part
     */
    public abstract boolean hasSharedObject(ILocalIdentifier defId, ILocalIdentifier docId, IXMLOptions messageOptions);

    /**
     * Per the note above, each part gets its own channel, opened and closed separately.
     */
    public abstract InputStream retrieveSharedObjectPart(ILocalIdentifier defId, ILocalIdentifier docId,
            IXMLOptions messageOptions);

    /**
     * Closes the provider itself, apart from the per-part channels.
     */
    public abstract void close();
}
