/*
 * Saves and loads a shared objects manager to and from streams, turning any failure into an
 * SOException. Saving is delegated to the manager and loading to SharedObjectsManager.load.
 * SOExceptions pass through unchanged, while every other Throwable, Errors included, is wrapped
 * with the save or load message key.
 */
package com.sap.sharedobjects.webi.service;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.model.SharedObjectsManager;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceOptions;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.internal.SharedObjectPersistenceOptions;

import java.io.InputStream;
import java.io.OutputStream;

public class SharedObjectPersistenceServiceImpl implements ISharedObjectPersistenceService
{

    public void save(OutputStream output, ISharedObjectsManager mgr)
    {
        // Saves with null options, leaving option handling to the manager's save.
        save( output,mgr,null);
    }

    public void save(OutputStream os, ISharedObjectsManager mgr, ISharedObjectPersistenceOptions options)
    {
         try
        {
            mgr.save( os,options);            
        }
        catch (SOException e)
        {
            // Rethrown as is, so the clause below doesn't wrap it a second time.
            throw e;
        }
        catch (Throwable t)
        {
            throw  SOException.make(SharedObjectMessageKeys.SaveException,  t);
        }
    }

    public ISharedObjectsManager load(InputStream input)
    {
        try
        {
            return SharedObjectsManager.load( input);
        }
        catch (SOException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            // Wrapped with the load key so callers can tell a failed load from a failed save.
            throw  SOException.make(SharedObjectMessageKeys.LoadException,  t);
        }
    }

    public ISharedObjectPersistenceOptions createOptions()
    {
        return new SharedObjectPersistenceOptions( );
    }

}
