/*
 * Manages links between WebI report elements and shared objects. A link is an element's reference
 * to a foreign object of type "SO" in the report structure's foreign object dictionary, read
 * through a WebILinkedSOInfo wrapper. Elements are located by report ID (rid) and block ID (bid).
 * Each operation fetches the report structure from the injected report spec service, takes current
 * shared-object metadata from the management service, and uses the foreign object service to add
 * "SO" entries and to clean unused ones. A linked copy is refreshed only when its stored version
 * is lower than the current one.
 */
package com.sap.sharedobjects.webi.service;

import com.businessobjects.rebean.wi.impl.services.AbstractRebeanService;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObjectDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.sharedobject.IWebILinkedSOInfo;
import com.businessobjects.rebean.wi.services.IDocumentInstanceService;
import com.businessobjects.rebean.wi.services.IForeignObjectService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.contract.Check;
import com.google.inject.Inject;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebILinkedSOInfo;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WebISharedObjectDocumentServiceImpl extends AbstractRebeanService implements IWebISharedObjectDocumentService
{         
    @Inject
    IDocumentInstanceService documentService;
    
    @Inject
    IReportSpecService  rsService;
    
    @Inject
    IForeignObjectService   foService;
    
    /**
     * Source of the current shared-object info that linked copies are compared against and
     * refreshed from.
     */
    @Inject
    IWebISharedObjectManagementService  somService;
    

    /**
     * Looks up the current info for the CUID, then refreshes the document's first "SO" entry with
     * that CUID if its stored version is older; a document with no such entry is left unchanged.
     */
    public void updateLinkedSharedObject(IContext context, IDocumentInstance doc, String cuid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        Check.isNotNull( cuid, "cuid");
        
        IWebISharedObjectInfo info = somService.getSharedObjectInfo( context, cuid);
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
            
        updateLinkedSharedObjectIfNecessary( rs, info);
    }
    
    
    /**
     * Does nothing when the report, the element or its shared-object link is missing; otherwise
     * delegates with the linked CUID, which fetches fresh info for that shared object.
     */
    public void updateLinkedSharedObject(IContext context, IDocumentInstance doc, int rid, int bid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        
        IRSReportElement e = getElement( context, doc, rid, bid);
        WebILinkedSOInfo so = getSOFromReportElement( e);
        if( so != null)
        {
            this.updateLinkedSharedObject( context, doc, so.getSharedObjectCuID());
        }
    }
    
    
    private void updateLinkedSharedObjectIfNecessary(IRSReportStructure rs, IWebISharedObjectInfo info)
    {
        WebILinkedSOInfo so = getLinkedSOInfo( rs, info);
        
        // Strict comparison: a stored version 3 against a current 4 is refreshed, while equal
        // versions or a stored copy newer than the current one are left alone.
        if( so != null && so.getSharedObjectVersion().intValue() < info.getSharedObjectVersion().intValue() )
        {
            updateSO( so, info);
        }
    }
    
    
    /**
     * Runs the same version test as updateLinkedSharedObjectIfNecessary without changing anything;
     * false when the document holds no "SO" entry for that CUID.
     */
    public boolean isInsertSONeedUpdateOtherLinkedSO(IContext context, IDocumentInstance doc, IWebISharedObjectInfo sharedObjectInfo)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        Check.isNotNull( sharedObjectInfo, "sharedObjectInfo");       
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        WebILinkedSOInfo so = getLinkedSOInfo( rs, sharedObjectInfo);
        
        return   so != null &&  so.getSharedObjectVersion().intValue() < sharedObjectInfo.getSharedObjectVersion().intValue() ;
    }    

    
    
    /**
     * Linear scan of the dictionary returning the first "SO" entry whose CUID matches; entries of
     * other types yield null from getSO and are skipped, and null means no match.
     */
    private WebILinkedSOInfo getLinkedSOInfo(IRSReportStructure rs,   IWebISharedObjectInfo sharedObjectInfo)
    {
        IRSForeignObjectDictionary fodict = rs.getForeignObjectDictionary();
        for( IRSForeignObject fo : fodict.getForeignObjects() )
        {
            WebILinkedSOInfo so = getSO( fo);
            if( so != null)
            {
                if( sharedObjectInfo.getSharedObjectCuID().equals( so.getSharedObjectCuID() ) )
                {
                    return so;
                }
                else
                {
                    continue;
                }
            }            
        }
        
        return null;
    }
    
    

    
    /**
     * Null checks on context and doc happen inside the public getSOFromReportElement it calls.
     */
    public boolean isLinkedToASO(IContext context, IDocumentInstance doc, int rid, int bid)
    {
        return getSOFromReportElement( context, doc, rid, bid) != null;
    }
    

    
    public List<IWebILinkedSOInfo> getLinkedSharedObjects(IContext context, IDocumentInstance doc)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        
        // The foreign object service's cleanup for type "SO" runs before the dictionary is read,
        // so the list reflects the dictionary after that cleanup.
        foService.cleanUnusedObjects(context, doc, "SO");   
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);  
        Collection<IRSForeignObject> fos = rs.getForeignObjectDictionary().getForeignObjects();
        List<IWebILinkedSOInfo> sos = new ArrayList<IWebILinkedSOInfo>();
        // Every "SO" entry is returned, whether or not an element of the document currently points
        // at it.
        for( IRSForeignObject fo : fos )
        {
            WebILinkedSOInfo so = getSO( fo);
            
            if( so != null )
            {
                sos.add( so);
            }
        }
        
        return sos;
    }


    /**
     * Detaches every element, in every report, that points at any "SO" entry with this CUID, then
     * runs the cleanup; the dictionary entries are not removed directly here.
     */
    public void unlinkSharedObject(IContext context, IDocumentInstance doc, String cuid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        Check.isNotNull( cuid, "cuid");
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        IRSForeignObjectDictionary fodict = rs.getForeignObjectDictionary(); 
        for(IRSForeignObject fo :  fodict.getForeignObjects())
        {
            WebILinkedSOInfo so = getSO( fo);
            if( so != null && cuid.equals( so.getSharedObjectCuID()) )
            {
                unlinkFO( rs, fo);
            }
        }
        
        foService.cleanUnusedObjects(context, doc, "SO");
    }
    
    
    private void unlinkFO(IRSReportStructure rs, IRSForeignObject fo)
    {
        // Walks each report's page zones through getStructure(), then recurses into their
        // elements.
        for( IRSReport rep : rs.getStructure().getChildren() )
        {
            for( IRSPageZone e: rep.getChildren() )
            {
                unlinkFO( e, fo);
            }
        }
    }
    
    
    private void unlinkFO(IRSReportElement e, IRSForeignObject fo)
    {
        // Identity comparison: only elements holding this exact foreign object instance are
        // detached.
        if( e.getForeignObject() == fo)
        {
            e.setForeignObject(null);
        }
        
        // Recursion continues below a matched element, since nested elements may reference the
        // same object.
        for(IRSReportElement child : e.getChildren() )
        {
            unlinkFO(child, fo);
        }
    }

    /**
     * Only the one element is detached; other elements linked to the same shared object keep their
     * link, and the cleanup runs only when this element actually had an "SO" link.
     */
    public void unlinkSharedObject(IContext context, IDocumentInstance doc, int rid, int bid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");        
        
        IRSReportElement e = getElement( context, doc, rid, bid);
        
        if( e != null)
        {
            WebILinkedSOInfo so = getSOFromReportElement( e);
            if( so != null)
            {
                e.setForeignObject( null);
                foService.cleanUnusedObjects(context, doc, "SO");
            }
        }
    }


    /**
     * A missing element returns without creating anything. If the document has no "SO" entry for
     * the CUID, a new one is added and filled from info; otherwise the existing entry is refreshed
     * if older. Either way the element then points at that single entry, so every element linked
     * to one shared object shares one dictionary entry.
     */
    public void linkSharedObject(IContext context, IDocumentInstance doc, int rid, int bid, IWebISharedObjectInfo info)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        
        IRSReportElement e = getElement( context, doc, rid, bid);
        if( e == null)
        {
            return;
        }
        
        WebILinkedSOInfo so = getLinkedSOInfo( rs, info);
        if( so == null)
        {
            IRSForeignObject fo = foService.addForeignObject(context, doc, "SO");        
            so = getSO( fo);
            updateSO( so, info);      
        }
        else
        {
            updateLinkedSharedObjectIfNecessary(rs, info);
        }
        
        e.setForeignObject(so.getForeignObject());
    }
    
    
    /**
     * Copies all metadata from the current info; the owner is stored as the author, and the
     * creation and last-update dates are passed as their getTime() values.
     */
    private void updateSO(WebILinkedSOInfo so, IWebISharedObjectInfo info)
    {
        so.setSharedObjectCuID(info.getSharedObjectCuID());
        so.setSharedObjectName(info.getSharedObjectName());
        so.setSharedObjectDescription(info.getSharedObjectDescription());
        so.setSharedObjectVersion(info.getSharedObjectVersion());        
        so.setSharedObjectAuthor(info.getSharedObjectOwner());
        so.setSharedObjectKeyword(info.getSharedObjectKeyword());

        so.setSharedObjectCreationDate(info.getSharedObjectCreationDate().getTime());
        so.setSharedObjectUpdateDate(info.getSharedObjectLastUpdate().getTime());
    }
    
    
    /**
     * Returns null when the report ID is unknown, the element is missing, or its foreign object is
     * absent or not of type "SO".
     */
    public WebILinkedSOInfo getSOFromReportElement(IContext context, IDocumentInstance doc, int rid, int bid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");           
       
        IRSReportElement e = getElement( context, doc, rid, bid);
        
        return getSOFromReportElement( e); 
    }
    
    private WebILinkedSOInfo getSOFromReportElement(IRSReportElement e)
    {
        if( e == null)
        {
            return null;
        }
        IRSForeignObject fo = e.getForeignObject();
        if( fo == null)
        {
            return null;
        }
        
        return getSO( fo);
    }
    
    /**
     * The rid selects the report and the bid an element within it; null for an unknown rid, and
     * the element lookup may itself yield null, which callers check.
     */
    private IRSReportElement  getElement(IContext context, IDocumentInstance doc, int rid, int bid)
    {
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        
        IRSReport report = rs.getReportByRID( rid);
        if( report == null)
        {
            return null;
        }
        
        return report.getReportElementByBID( bid);
    }
    
    
    /**
     * Only type "SO" counts as a shared object; a null argument returns null, so callers can pass
     * an element's foreign object without checking it first.
     */
    private WebILinkedSOInfo getSO(IRSForeignObject fo)
    {
        if(fo != null && "SO".equals( fo.getType() ) )
        {
            return new WebILinkedSOInfo( fo);
        }
        else
        {
            return null;
        }
    }



    /**
     * Collects every element at any depth whose foreign object is an "SO" entry with this CUID, in
     * depth-first pre-order across the reports.
     */
    public List<IRSReportElement> getReportElementsFromSO(IContext context, IDocumentInstance doc, String cuid)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");
        Check.isNotNull( cuid, "cuid");
        
        List<IRSReportElement> elements = new ArrayList<IRSReportElement>();
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        for( IRSReport rep : rs.getChildren() )
        {
            getReportElement( rep, elements, cuid);
        }
        
        return elements;
    }
    
    
    private void getReportElement(IRSReportElementContainer c, List<IRSReportElement> elements, String cuid)
    {
        // Containers that are not report elements, such as the reports themselves, only contribute
        // their children.
        if( c instanceof IRSReportElement)
        {
            IRSReportElement e = (IRSReportElement) c;
            IRSForeignObject fo = e.getForeignObject();
            if( fo != null)
            {
                // foreign objects of other types are not shared objects
                WebILinkedSOInfo so = getSO( fo);
                if( so != null && cuid.equals( so.getSharedObjectCuID())                )
                {
                    elements.add( e);
                }
            }
        }
        
        for( IRSReportElement child : c.getChildren() )
        {
            getReportElement( child, elements, cuid);
        }
    }


    /**
     * Element links are cleared before the entries are removed, so no element is left pointing at
     * a removed entry; removal goes through the iterator of the collection returned by
     * getForeignObjects.
     */
    public void clearSharedObjectLinks(IContext context, IDocumentInstance doc)
    {
        Check.isNotNull( context, "context");
        Check.isNotNull( doc, "doc");        
        
        IRSReportStructure rs = rsService.getReportStructure(context, doc);
        for( IRSReport rep : rs.getChildren() )
        {
            clearLinks( rep);
        }
        
        //Remove all SO Objects
        Iterator<IRSForeignObject> i = rs.getForeignObjectDictionary().getForeignObjects().iterator();
        while(i.hasNext() )
        {
            IRSForeignObject fo = i.next();
            if( "SO".equals( fo.getType() ) )
            {
                i.remove();
            }
        }
    }
    
    
    /**
     * Only "SO" links are cleared; elements linked to foreign objects of other types keep them.
     */
    private void clearLinks(IRSReportElementContainer c)
    {
        if( c instanceof IRSReportElement)
        {
            IRSReportElement e = (IRSReportElement) c;
            IRSForeignObject fo = e.getForeignObject();
            WebILinkedSOInfo so = getSO( fo);
            if( so != null)
            {
                e.setForeignObject(null);
            }
        }
        
        for( IRSReportElement child : c.getChildren() )
        {
            clearLinks( child);
        }
    }

}
