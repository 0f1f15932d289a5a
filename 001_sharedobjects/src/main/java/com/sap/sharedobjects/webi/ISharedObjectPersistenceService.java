package com.sap.sharedobjects.webi;

import com.businessobjects.sdk.core.service.IService;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Can be used to serialize into / deserialize from XML a Shared Objects manager.
 *
 */
public interface ISharedObjectPersistenceService extends IService
{
	/**
	 * Serializes a Shared Objects model to a stream
	 * @param outputStream where the serialized data will be written to
	 * @param sharedObjects the collection to be saved
	 */
	public void     save(OutputStream outputStream, ISharedObjectsManager sharedObjects);
	
	/**
	 * Serializes a Shared Objects model to a stream
	 * @param outputStream where the serialized data will be written to
	 * @param sharedObjects the collection to be saved
	 * @param options
	 */
	public void     save(OutputStream outputStream, ISharedObjectsManager sharedObjects, ISharedObjectPersistenceOptions options);

	/**
	 * Deserializes a Shared Objects model from a stream
	 * @param inputStream the input data
	 * @return the restored Shared Objects model
	 */
    public ISharedObjectsManager load(InputStream inputStream);
    
    /**
     * Creates an instance of the options type that the three-argument save takes. The two-argument
     * save is called without options.
     */
    public ISharedObjectPersistenceOptions createOptions();
}
