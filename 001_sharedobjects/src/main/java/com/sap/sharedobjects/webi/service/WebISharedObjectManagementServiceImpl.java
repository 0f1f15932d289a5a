/*
 * Manages shared report elements stored as repository items. It lists and searches them by folder,
 * category or text pattern, reads and updates their properties, copies and deletes them, publishes
 * a report element from a document into one, and imports one back into a document. List queries
 * select SO_FIELDS, add the view-right predicate from isAllowed, and pass each returned Item
 * through convertToSharedObjectInfo. Publishing serializes the element into an in-memory stream,
 * stores it with a table-of-contents blob, and records the data sources it uses. Importing reads
 * the table of contents from blob 1 to locate the definition blob, deserializes it and reports the
 * created elements, data providers and variables.
 */
package com.sap.sharedobjects.webi.service;

import com.businessobjects.rebean.internal.util.Strings;
import com.businessobjects.rebean.wi.app.RepoItemFacade;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.UsedObjectsResult;
import com.businessobjects.rebean.wi.model.reportspec.AttachmentType;
import com.businessobjects.rebean.wi.model.reportspec.IDocumentTreeNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSDynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.IRSXElement;
import com.businessobjects.rebean.wi.server.user.requests.types.Bip;
import com.businessobjects.rebean.wi.server.user.requests.types.Item;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlob;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlobMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemIdentityDetails;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPred;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPredicate;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemRightMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemTable;
import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.rebean.wi.services.IDocumentInstanceService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.rebean.wi.toolbox.services.IReportElementHelper;
import com.businessobjects.rebean.wi.toolbox.services.ServiceProvider;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.contract.Check;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceOptions;
import com.sap.sharedobjects.webi.ISharedObjectPersistenceService;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.IWebISharedObjectDocumentService;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.IWebISharedObjectService;
import com.sap.sharedobjects.webi.SharedObjectType;
import com.sap.sharedobjects.webi.specificcontent.ISLResourcesProducer;
import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.customdatasourceinfo.FHSQLDataSourceInfo;
import com.sap.sl.cdp.customdatasourceinfo.SourcePathType;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.datasourceinfo.OpenDataSourceInfo;
import com.sap.sl.datasourceinfo.RepositoryDataSourceInfo;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.repository.item.info.CmsItemInfo;
import com.sap.sl.repository.item.info.RepositoryType;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;

import static com.businessobjects.rebean.wi.server.user.requests.types.ItemTable.CI_INFOOBJECTS;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal default implementation of WebI Shared Object Management Service.
 */
public class WebISharedObjectManagementServiceImpl implements IWebISharedObjectManagementService {
    
  /** Named relation between documents and shared objects */
  public static final ItemPredicate.Relation.NamedRelation DOCUMENT_SHAREDOBJECTS =
          ItemPredicate.Relation.NamedRelation.of("Documents-SharedObjects", "SI_DOCUMENT_OF_SHAREDOBJECTS","SI_SHAREDOBJECTS_OF_DOCUMENT") ;
  
  /**
   * Maps the SI_TYPE property between its stored string and SharedObjectType. encode writes
   * soType.value() and decode reads it back through SharedObjectType.fromValue, so the two must
   * stay inverse for a stored type to survive a round trip.
   */
  static class SiType
  extends ItemPropMap.SiEnum<SharedObjectType>
  {
    /**
     * Instances are created only through of, which keeps the key and the default value together.
     */
    private SiType(String key, SharedObjectType defaultValue) {
        super(key, defaultValue);
    }

    public static SiType of(String key,
            SharedObjectType defaultValue) {
        return new SiType(key, defaultValue);
    }

    public final String encode(SharedObjectType soType) {
        return (soType.value());
    }

    @Override
    public final SharedObjectType decode(String field) {
        return (SharedObjectType.fromValue(field));
    }
  }

  /** Shared Object Type */
  public static final SiType SI_TYPE = SiType.of("SI_TYPE", SharedObjectType.REPORT_ELEMENT_CELL);

  /** Shared Object Version */
  public static final ItemPropMap.SiInt SI_VERSION = ItemPropMap.SiInt.of("SI_VERSION");

  /** Shared Element Persistence Content Version */
  public static final ItemPropMap.SiString SI_CONTENT_VERSION = ItemPropMap.SiString.of("SI_CONTENT_VERSION");

  /** Shared Object Keyword */
  public static final ItemPropMap.SiString SI_KEYWORD = ItemPropMap.SiString.of("SI_KEYWORD");

  /** SI_CORPORATE_CATEGORIES name parameter */
  public static final String SI_CORPORATE_CATEGORIES_NAME = "SI_CORPORATE_CATEGORIES";

  /** The corporate categories relation */
  public static final ItemPropMap.SiORel SI_CORPORATE_CATEGORIES = ItemPropMap.SiORel.of(SI_CORPORATE_CATEGORIES_NAME);

  /** SI_PERSONAL_CATEGORIES name parameter */
  public static final String SI_PERSONAL_CATEGORIES_NAME = "SI_PERSONAL_CATEGORIES";

  /** The personal categories relation */
  public static final ItemPropMap.SiORel SI_PERSONAL_CATEGORIES = ItemPropMap.SiORel.of(SI_PERSONAL_CATEGORIES_NAME);

  /** The Keep style parameter */
  public static final ItemPropMap.SiBool SI_KEEP_STYLE = ItemPropMap.SiBool.of("SI_KEEP_STYLE");

  /** The initial Shared Object version */
  public static final Integer INITIAL_VERSION = 1;

  /** Common fields */
  private final Iterable<? extends ItemPropMap.PropKey> SO_FIELDS = Arrays.asList(
    Bip.Props.SI_ID,
    Bip.Props.SI_CUID,
    Bip.Props.SI_PARENTID,
    Bip.Props.SI_NAME,
    Bip.Props.SI_DESCRIPTION,
    SI_KEYWORD,
    Bip.Props.SI_CREATION_TIME,
    Bip.Props.SI_UPDATE_TS,
    Bip.Props.SI_OWNER,
    SI_TYPE,
    SI_VERSION,
    SI_CONTENT_VERSION,
    SI_CORPORATE_CATEGORIES,
    SI_PERSONAL_CATEGORIES,
    Bip.Props.SI_FILES,
    SI_KEEP_STYLE
    );

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSODocumentListFromFolder(com.businessobjects.sdk.core.context.IContext,
   *      int)
   */
  @Override
  public List<IWebISharedObjectInfo> getSODocumentListFromFolder(
      final IContext context,
      final int folderID) {
    // The context is required by every repository call below; folderID is an int, so only context
    // can actually be absent.
    Check.isNotNull(context, "context");
    Check.isNotNull(folderID, "folderID");

    // Matches only items of the shared object plugin whose direct parent is folderID, so nested
    // subfolders are not searched. Only items the session user may view are included; SO_FIELDS
    // supplies every property convertToSharedObjectInfo reads.
    final List<Item> items = RepoItemFacade.list(context)
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .where(Bip.Plugins.Webi_SharedObject)
      .where(Bip.Props.SI_PARENTID.eq(folderID))
      .where(isAllowed(context))
      .get();
    // An empty query result yields an empty list, never null.
    final List<IWebISharedObjectInfo> sharedObjects = convertToSharedObjectInfos(items);
    return sharedObjects;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSODocumentListFromCateg(com.businessobjects.sdk.core.context.IContext,
   *      int)
   */
  @Override
  public List<IWebISharedObjectInfo> getSODocumentListFromCateg(
      final IContext context,
      final int categID) {
    Check.isNotNull(context, "context");
    Check.isNotNull(categID, "categID");

    // The children relation matches only objects filed directly in the category; descendants is
    // used only in the recursive find.
    final List<Item> items = RepoItemFacade.list(context)
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .where(Bip.Plugins.Webi_SharedObject)
      .where(Bip.Relations.Category_Document.children(Bip.Props.SI_ID.eq(categID)))
      .where(isAllowed(context))
      .get();
    final List<IWebISharedObjectInfo> sharedObjects = convertToSharedObjectInfos(items);
    return sharedObjects;
  }

  @Override
  public void retrieveSharedObjectPath(IContext context, IWebISharedObjectInfo soInfo) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfo, "soInfo");
    // The Check call runs only when both identifiers are null, and then fails on the null ID, so
    // the caller must supply at least one identifier.
    if ((soInfo.getSharedObjectID() == null) && (soInfo.getSharedObjectCuID() == null)) {
      Check.isNotNull(soInfo.getSharedObjectID(), "soInfo.getSharedObjectID() or soInfo.getSharedObjectCuID() are both NULL");            
    }
    
    RepoItemFacade.List<?> listClause = null;
    // Starts a query over folder items; the ancestor relation added next limits it to the folders
    // above the shared object.
    listClause = RepoItemFacade.list(context)
          .select(Bip.Props.SI_NAME)
          .from(CI_INFOOBJECTS)
          .where(Bip.Plugins.Folder);
    // The numeric ID takes precedence over the CUID when both are set.
    if (soInfo.getSharedObjectID() != null) {
      listClause.where(Bip.Relations.Folder_Hierarchy.ancestors(Bip.Props.SI_ID.eq(soInfo.getSharedObjectID())));
    }
    else {
      listClause.where(Bip.Relations.Folder_Hierarchy.ancestors(Bip.Props.SI_CUID.eq(soInfo.getSharedObjectCuID())));      
    }
    
    // Folders the session user cannot view are left out of the path.
    listClause.where(isAllowed(context));

    final List<Item> folders = listClause.get();

    // Names are collected in the order the query returns them; no sorting is done here.
    List<String> folderNames = new ArrayList<String>();

    for (Item crtFolder : folders) {
      folderNames.add(crtFolder.get(Bip.Props.SI_NAME));
    }
    
    // The path is written into the caller's info object rather than returned.
    soInfo.setPath(folderNames);
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#findSODocumentList(com.businessobjects.sdk.core.context.IContext,
   *      int[])
   */
  @Override
  public List<IWebISharedObjectInfo> findSODocumentList(
      final IContext context,
      final int[] folderIDs) {
    Check.isNotNull(context, "context");
    Check.isNotNull(folderIDs, "folderIDs");

    // inPrimitive accepts the int array directly; a shared object matches when its direct parent
    // is any of the given folders, with no recursion.
    final List<Item> items = RepoItemFacade.list(context)
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .where(Bip.Plugins.Webi_SharedObject)
      .where(Bip.Props.SI_PARENTID.inPrimitive(folderIDs))
      .where(isAllowed(context))
      .get();
    final List<IWebISharedObjectInfo> sharedObjects = convertToSharedObjectInfos(items);
    return sharedObjects;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSharedObjectServerVersion(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.String)
   */
  @Override
  public Integer getSharedObjectServerVersion(
      final IContext context,
      final String soCuid) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soCuid, "soCuid");

    // Reuses the full single-item read and returns only its version field.
    final IWebISharedObjectInfo soInfo = getSharedObjectInfo(context, soCuid);
    if (soInfo != null) {
      return soInfo.getSharedObjectVersion();
    }
    else {
      // Null is returned only when the lookup yields no info object.
      return null;
    }
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSharedObjectServerVersion(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.String[])
   */
  @Override
  public Map<String, Integer> getSharedObjectServerVersion(
      final IContext context,
      final String[] soCuids) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soCuids, "soCuids");

    // Selects only ID, CUID and version, since the map needs nothing else. A CUID that is unknown
    // or not viewable is simply absent from the result map rather than mapped to null.
    final List<Item> items = RepoItemFacade.list(context)
      .select(Bip.Props.SI_ID, Bip.Props.SI_CUID, SI_VERSION)
      .from(CI_INFOOBJECTS)
      .where(Bip.Plugins.Webi_SharedObject)
      .where(Bip.Props.SI_CUID.in(soCuids))
      .where(isAllowed(context))
      .get();

    final Map<String, Integer> sharedObjectVersions = new HashMap<String, Integer>();
    for (Item crtItem : items) {
      // Null entries in the result are skipped.
      if (crtItem != null) {
        final String cuid = (String) crtItem.get(Bip.Props.SI_CUID);
        final Integer version = (Integer) crtItem.get(SI_VERSION);
        // Keyed by CUID; if two items shared a CUID, the later one would overwrite the earlier.
        sharedObjectVersions.put(cuid, version);
      }
    }

    return sharedObjectVersions;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSharedObjectInfos(com.businessobjects.sdk.core.context.IContext)
   */
  @Override
  public List<IWebISharedObjectInfo> getSharedObjectInfos(final IContext context) {
    Check.isNotNull(context, "context");

    // Has no folder or category scope: every viewable shared object in the repository is returned.
    final List<Item> items = RepoItemFacade.list(context)
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .where(Bip.Plugins.Webi_SharedObject)
      .where(isAllowed(context))
      .get();
    final List<IWebISharedObjectInfo> sharedObjects = convertToSharedObjectInfos(items);
    return sharedObjects;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSharedObjectInfo(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.String)
   */
  @Override
  public IWebISharedObjectInfo getSharedObjectInfo(
      final IContext context,
      final String soCuid) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soCuid, "soCuid");

    // Reads a single item by CUID with the same SO_FIELDS selection as the list queries, so the
    // converted info is filled the same way.
    final Item crtItem = RepoItemFacade.read(context, ItemId.ByCuid.of(soCuid))
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .get();
    return convertToSharedObjectInfo(crtItem);
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getSharedObjectInfo(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.Integer)
   */
  @Override
  public IWebISharedObjectInfo getSharedObjectInfo(
      final IContext context,
      final Integer soId) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soId, "soId");

    // Same as the CUID read above, but the item is addressed by its numeric ID.
    final Item crtItem = RepoItemFacade.read(context, ItemId.BySid.of(soId))
      .select(SO_FIELDS)
      .from(CI_INFOOBJECTS)
      .get();
    return convertToSharedObjectInfo(crtItem);
  }

  @Override
  public IWebISharedObjectInfo getSharedObjectInfo(IContext context, IWebISharedObjectInfo soInfo) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfo, "soInfo");

    // Fails when the caller supplies neither identifier; the message names both because either one
    // is enough.
    if ((soInfo.getSharedObjectID() == null) && (soInfo.getSharedObjectCuID() == null)) {
      Check.isNotNull(soInfo.getSharedObjectID(), "soInfo.getSharedObjectID() or soInfo.getSharedObjectCuID() are both NULL");            
    }

    IWebISharedObjectInfo so = null;
    // Prefers the numeric ID; the CUID is used only when no ID is set. The result is a new info
    // object read from the server, not the one passed in.
    if (soInfo.getSharedObjectID() != null) {
      so = getSharedObjectInfo(context, soInfo.getSharedObjectID());
    }
    else {
      so = getSharedObjectInfo(context, soInfo.getSharedObjectCuID());
    }
    
    return so;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#find(com.businessobjects.sdk.core.context.IContext,
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin, java.lang.Integer[],
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria, java.lang.String)
   */
  @Override
  public List<IWebISharedObjectInfo> find(
      final IContext context,
      final FindOrigin origin,
      final Integer[] originIds,
      final FindCriteria criteria,
      final String criteriaPattern) {
    // Defaults to a recursive search through subfolders or subcategories.
    return find(context, origin, originIds, criteria, criteriaPattern, true);
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#find(com.businessobjects.sdk.core.context.IContext,
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin, java.lang.Integer[],
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria, java.lang.String, boolean)
   */
  @Override
  public List<IWebISharedObjectInfo> find(
      final IContext context,
      final FindOrigin origin,
      final Integer[] originIds,
      final FindCriteria criteria,
      final String criteriaPattern,
      final boolean recursive) {
    // Defaults to a LIKE comparison of the pattern.
    return find(context, origin, originIds, criteria, criteriaPattern, FindComparison.LIKE, recursive);
  }

  /**
   * Perform a security check on objects to return
   * @param context current service context containing authentication data
   * @return the actual predicate object
   */
  private ItemPred isAllowed(final IContext context) {

    // The user id comes from the session attributes under "SessionInfo.userId". Integer.parseInt
    // throws NumberFormatException when that entry is missing or not numeric, so any list query
    // built with this predicate fails in that case.
    final IConfigurationService confService = Core.getService(IConfigurationService.class);
    final Map<String, String> userAttributes = confService.getUserAttributes(context);
    final int userId = Integer.parseInt(userAttributes.get("SessionInfo.userId"));

    // Builds a predicate that keeps only items on which this user holds the view right; list
    // queries add it last.
    ItemPred isAllowed = ItemRightMap.UserId.of(userId).isAllowed(Bip.Rights.ViewRight);

    return isAllowed;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#find(com.businessobjects.sdk.core.context.IContext,
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindOrigin, java.lang.Integer[],
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindCriteria, java.lang.String,
   *      com.sap.sharedobjects.webi.IWebISharedObjectManagementService.FindComparison, boolean)
   */
  @Override
  public List<IWebISharedObjectInfo> find(
      final IContext context,
      final FindOrigin origin,
      final Integer[] originIds,
      final FindCriteria criteria,
      final String criteriaPattern,
      final FindComparison comparison,
      final boolean recursive) {
    Check.isNotNull(context, "context");
    Check.isNotNull(origin, "origin");
    Check.isNotNull(originIds, "originIds");
    Check.isNotNull(criteria, "criteria");
    Check.isNotNull(criteriaPattern, "criteriaPattern");

    // Base query shared by every origin and criteria combination: shared object plugin items with
    // all SO_FIELDS selected.
    final RepoItemFacade.List<?> list = RepoItemFacade.list(context)
      .select(SO_FIELDS)
        .from(CI_INFOOBJECTS)
          .where(Bip.Plugins.Webi_SharedObject);
    // FOLDER with recursive matches items anywhere below the given folders; without it, only items
    // whose direct parent is one of them. CATEGORY works the same way through the category
    // relation. Any other origin adds no scope, so the search covers the whole repository.
    switch (origin) {
      case FOLDER:
        if (recursive) {
          list.where(Bip.Relations.Folder_Hierarchy.descendants(Bip.Props.SI_ID.in(originIds)));
        }
        else {
          list.where(Bip.Props.SI_PARENTID.in(originIds));
        }
        break;
      case CATEGORY:
        if (recursive) {
          list.where(Bip.Relations.Category_Document.descendants(Bip.Props.SI_ID.in(originIds)));
        }
        else {
          list.where(Bip.Relations.Category_Document.children(Bip.Props.SI_ID.in(originIds)));
        }
        break;
      default:
        // no origin: do nothing
        break;
    }
    // Adds a single comparison on name, description or keyword. For example, copySharedObject
    // calls this with FOLDER, one folder id, NAME, EQUAL and recursive false to test whether a
    // name is already taken in exactly that folder.
    switch (criteria) {
      case NAME:
        list.where(compare(Bip.Props.SI_NAME, criteriaPattern, comparison));
        break;
      case DESCRIPTION:
        list.where(compare(Bip.Props.SI_DESCRIPTION, criteriaPattern, comparison));
        break;
      case KEYWORD:
        list.where(compare(SI_KEYWORD, criteriaPattern, comparison));
        break;
      default:
        // no criteria: do nothing
        break;
    }
    
    // Added after the scope and criteria, so only viewable items are returned regardless of the
    // filters above.
    list.where(isAllowed(context));
    
    final List<Item> items = list.get();
    
    final List<IWebISharedObjectInfo> sharedObjects = convertToSharedObjectInfos(items);
    return sharedObjects;
  }

  /**
   * compare siProperty with a pattern value with given type of comparison.
   * @param siProperty Sap BO property to compare
   * @param value Value that is compared with
   * @param comparison type of comparison
   * @return the actual Sap BO condition object
   */
  private ItemPredicate.Comparison1<String> compare(
      final ItemPropMap.SiString siProperty,
      final String value,
      final FindComparison comparison) {
    // Turns the requested comparison into the matching predicate on the given string property:
    // EQUAL gives an exact match and LIKE gives pattern matching.
    switch(comparison){
      case EQUAL:
        return siProperty.eq(value);
      case LIKE:
        return siProperty.like(value);
      default:
        return null;
    }
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#getReferencingDocuments(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.String)
   */
  @Override
  public List<String> getReferencingDocuments(
      final IContext context,
      final String soCuid) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soCuid, "soCuid");

    // Returns the names of documents that are parents of the shared object, identified by CUID,
    // through the Documents-SharedObjects relation. Only names are returned, so documents with
    // equal names cannot be told apart.
    final List<String> documentNames =
        RepoItemFacade.list(context)
          .select(Bip.Props.SI_NAME)
          .from(CI_INFOOBJECTS)
          .where(Bip.Plugins.Webi)
          .where(DOCUMENT_SHAREDOBJECTS.parents(Bip.Props.SI_CUID.eq(soCuid)))
          .get(Bip.Props.SI_NAME);
    return documentNames;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#deleteSharedObject(com.businessobjects.sdk.core.context.IContext,
   *      java.lang.String)
   */
  @Override
  public void deleteSharedObject(
      final IContext context,
      final String soCuid) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soCuid, "soCuid");

    // Deletes the item identified by CUID from the info objects table.
    RepoItemFacade.delete(context, ItemId.ByCuid.of(soCuid))
      .from(CI_INFOOBJECTS)
      .doit();
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#updateSharedObject(com.businessobjects.sdk.core.context.IContext,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo)
   */
  @Override
  public void updateSharedObject(
      final IContext context,
      final IWebISharedObjectInfo soInfo) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfo, "soInfo");
    final String soCuid = soInfo.getSharedObjectCuID();
    Check.isNotNull(soCuid, "soInfo.getSharedObjectCuID()");

    // Uses setIfNonNull for each field, so null fields in soInfo leave the stored values
    // unchanged. The version is written exactly as given and is not incremented here. toString
    // never returns null, so both category relations are always sent with the OVERWRITE prefix; an
    // empty list sends an empty string.
    RepoItemFacade.update(context, ItemId.ByCuid.of(soCuid))
      .from(CI_INFOOBJECTS)
      .setIfNonNull(Bip.Props.SI_NAME, soInfo.getSharedObjectName())
      .setIfNonNull(Bip.Props.SI_DESCRIPTION, soInfo.getSharedObjectDescription())
      .setIfNonNull(SI_VERSION, soInfo.getSharedObjectVersion())
      .setIfNonNull(SI_TYPE, soInfo.getSharedObjectType())
      .setIfNonNull(SI_KEYWORD, soInfo.getSharedObjectKeyword())
      .setIfNonNull(Bip.Props.SI_PARENTID, soInfo.getSharedObjectFolderId())
      .setIfNonNull(ItemPropMap.SiString.of("[RELATION][OVERWRITE]" + SI_CORPORATE_CATEGORIES_NAME), toString(soInfo.getCorporateCategoryIDs()))
      .setIfNonNull(ItemPropMap.SiString.of("[RELATION][OVERWRITE]" + SI_PERSONAL_CATEGORIES_NAME), toString(soInfo.getPersonalCategoryIDs()))
      .setIfNonNull(SI_KEEP_STYLE, soInfo.getSharedObjectKeepStyle())
      .doit();
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#copySharedObject(com.businessobjects.sdk.core.context.IContext,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo)
   */
  @Override
  public IWebISharedObjectInfo copySharedObject(
      final IContext context,
      final IWebISharedObjectInfo soInfoCopy) {
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfoCopy, "soInfoCopy");
    final String soCuid = soInfoCopy.getSharedObjectCuID();
    Check.isNotNull(soCuid, "soInfoCopy.getSharedObjectCuID()");

    // The copy's info object still carries the source identity, so the source is read through it;
    // its ID is preferred over its CUID.
    final IWebISharedObjectInfo soInfoSource = getSharedObjectInfo(context, soInfoCopy);
    if (soInfoCopy.getSharedObjectFolderId() == null) {
      // If no folder was specified, put the copy into the source folder
      soInfoCopy.setSharedObjectFolderId(soInfoSource.getSharedObjectFolderId());
    }
    if (soInfoCopy.getSharedObjectName() == null) {
      // If no name was specified, get a new name from the source and check if the name is already use in the target
      // folder. If yes add a number

      int index = 1;
      // Probes the target folder with exact, non-recursive name searches. Example: source "Sales"
      // with "Sales" and "Sales [1]" already in the folder tries "Sales", then "Sales [1]", then
      // settles on "Sales [2]". Each attempt runs a repository query.
      String availableName = soInfoSource.getSharedObjectName();
      boolean uniqueNameFound = false;
      do {
        List<IWebISharedObjectInfo> existingSO =
            find(context, FindOrigin.FOLDER, new Integer[] { soInfoCopy.getSharedObjectFolderId() },
                FindCriteria.NAME, availableName, FindComparison.EQUAL, false);
        if (existingSO.isEmpty()) {
          uniqueNameFound = true;
        }
        else {
          // The suffix is always added to the source name, never to the previous candidate, so
          // suffixes do not pile up.
          availableName = soInfoSource.getSharedObjectName() + " [" + index + "]";
          index++;
        }
      } while (uniqueNameFound == false);
      soInfoCopy.setSharedObjectName(availableName);
    }

    final ItemId.ByParentSidAndName newSoFolderIdAndName = ItemId.ByParentSidAndName.of(soInfoCopy.getSharedObjectFolderId(), soInfoCopy.getSharedObjectName());
    // Copies the item to the chosen folder and name, then writes type, version, content version
    // and keep-style from the source. Description and keyword are written only when the source has
    // them.
    final ItemIdentityDetails soDetails = RepoItemFacade.copy(context, ItemId.ByCuid.of(soCuid), newSoFolderIdAndName)
      .set(SI_TYPE, soInfoSource.getSharedObjectType())
      .set(SI_VERSION, soInfoSource.getSharedObjectVersion())
      .set(SI_CONTENT_VERSION, soInfoSource.getContentVersion())
      .setIfNonNull(Bip.Props.SI_DESCRIPTION, soInfoSource.getSharedObjectDescription())
      .setIfNonNull(SI_KEYWORD, soInfoSource.getSharedObjectKeyword())
      .set(SI_KEEP_STYLE, soInfoSource.getSharedObjectKeepStyle())
      .from(CI_INFOOBJECTS)
      .get();

    // The returned info holds only the new CUID, ID and name; callers that need the other fields
    // must read the copy again.
    final IWebISharedObjectInfo soInfoTarget = new WebISharedObjectInfo(soDetails.getCuid());
    soInfoTarget.setSharedObjectID(soDetails.getSid());
    soInfoTarget.setSharedObjectName(soInfoCopy.getSharedObjectName());

    return soInfoTarget;
  }

  /**
   * Convert SAP BO structure to list of IWebISharedObjectInfo object.
   * @param items list of SAP BO structures
   * @return the resulting list of IWebISharedObjectInfo
   */
  private List<IWebISharedObjectInfo> convertToSharedObjectInfos(final List<Item> items) {
    // Null and empty inputs both give a new empty list, so callers never receive null.
    final List<IWebISharedObjectInfo> sharedObjects = new ArrayList<IWebISharedObjectInfo>();
    if ((items != null) && (! items.isEmpty())) {
      for (Item crtItem : items) {
        sharedObjects.add(convertToSharedObjectInfo(crtItem));
      }
    }
    return sharedObjects;
  }

  /**
   * Convert SAP BO structure to IWebISharedObjectInfo object.
   * @param sharedObject the SAP BO structure
   * @return the resulting IWebISharedObjectInfo
   */
  private IWebISharedObjectInfo convertToSharedObjectInfo(final Item sharedObject){
    // Fills every field from the item. Description, keyword and content version fall back to null
    // when absent, and keep-style falls back to true.
    final IWebISharedObjectInfo soInfo = new WebISharedObjectInfo();
    soInfo.setSharedObjectID(sharedObject.get(Bip.Props.SI_ID));
    soInfo.setSharedObjectCuID(sharedObject.get(Bip.Props.SI_CUID));
    soInfo.setSharedObjectFolderId(sharedObject.get(Bip.Props.SI_PARENTID));
    soInfo.setSharedObjectName(sharedObject.get(Bip.Props.SI_NAME));
    soInfo.setSharedObjectDescription(sharedObject.get(Bip.Props.SI_DESCRIPTION, null));
    soInfo.setSharedObjectKeepStyle(sharedObject.get(SI_KEEP_STYLE, true));
    soInfo.setSharedObjectKeyword(sharedObject.get(SI_KEYWORD, null));
    soInfo.setSharedObjectType(sharedObject.get(SI_TYPE));
    soInfo.setSharedObjectVersion(sharedObject.get(SI_VERSION));
    soInfo.setContentVersion(sharedObject.get(SI_CONTENT_VERSION, null));
    soInfo.setSharedObjectOwner(sharedObject.get(Bip.Props.SI_OWNER));
    soInfo.setSharedObjectCreationDate(sharedObject.get(Bip.Props.SI_CREATION_TIME));
    soInfo.setSharedObjectLastUpdate(sharedObject.get(Bip.Props.SI_UPDATE_TS));

    // Category IDs are appended to the lists the info object already holds rather than replacing
    // them.
    soInfo.getCorporateCategoryIDs().addAll(sharedObject.get(SI_CORPORATE_CATEGORIES));
    soInfo.getPersonalCategoryIDs().addAll(sharedObject.get(SI_PERSONAL_CATEGORIES));

    // When file metadata is present, the count is the number of blobs and the size is their summed
    // sizes; blobs of 200 and 1500 give 2 files and size 1700. Without metadata, neither field is
    // set here.
    final ItemPropMap.BlobFiles soFiles = sharedObject.get(Bip.Props.SI_FILES, null);
    if(soFiles != null){
      soInfo.setNumberOfFiles(soFiles.blobFiles.size());
      int soSize = 0;
      for(final ItemPropMap.BlobFiles.BlobFile blobFile : soFiles.blobFiles){
        soSize += blobFile.size;
      }
      soInfo.setSize(soSize);
    }
    return soInfo;
  }

  /**
   * This is to check if current User is authorized to publish SO into server.
   * @param context current service context containing authentication data
   * @param document the report source entity
   * @return true if authorized. Otherwise, false.
   */
  private boolean isAuthorizedToExport(final IContext context, final IDocumentInstance document){

    Check.isNotNull(context, "context");

    IConfigurationService                confService;
    confService = (IConfigurationService) Core.getService(IConfigurationService.class);

    // Publishing needs two rights: the application-level "enable_shared_objects" among the user's
    // secured commands, and the document-level "publish_shared_objects" among the document's own
    // secured commands.
    final List<String>  appSecurityRights =  confService.getUserSecuredCommands(context);
    boolean isAuthorizedToExport = hasSecurityRight(appSecurityRights, "enable_shared_objects") && hasSecurityRight(document.getSecuredCommands(), "publish_shared_objects");

    return (isAuthorizedToExport) ? true : false;
  }

  /**
   * This is to check if current User is authorized to import SO into/from server.
   * @param context current service context containing authentication data
   * @param document the report source entity
   * @return true if authorized. Otherwise, false.
   */
  private boolean isAuthorizedToImport(final IContext context, final IDocumentInstance document){

    Check.isNotNull(context, "context");
    Check.isNotNull(document, "document");


    IConfigurationService                confService;
    confService = (IConfigurationService) Core.getService(IConfigurationService.class);

    final List<String>  appSecurityRights =  confService.getUserSecuredCommands(context);
    // Import needs only the application-level "insert_shared_objects" right; the document is
    // checked for null but its own commands are not consulted.
    boolean isAuthorizedToImport = hasSecurityRight(appSecurityRights, "insert_shared_objects");

    return (isAuthorizedToImport) ? true : false;
  }

  /**
   * Check if current user has security right named securityRight among all
   * @param allSecurityRights list of security rights
   * @param securityRight securityRight to search for
   * @return true if matching right found. Otherwise, false.
   */
  private boolean hasSecurityRight(final List<String> allSecurityRights, final String securityRight){

    Check.isNotNull(securityRight, "securityRight");

    boolean hasSecurityRight = false;
    // Exact, case-sensitive equals match that stops at the first hit.
    for (String crtSecurityRights : allSecurityRights) {
      if (securityRight.equals(crtSecurityRights)) {
        hasSecurityRight = true;
        break;
      }
    }

    return (hasSecurityRight) ? true : false;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#exportSharedObject(com.businessobjects.sdk.core.context.IContext,
   *      com.businessobjects.rebean.wi.model.engine.IDocumentInstance,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo, int, int, java.lang.String, boolean)
   */
  @Override
  @Deprecated
  public void exportSharedObject(
      final IContext context,
      final IDocumentInstance document,
      IWebISharedObjectInfo soInfo,
      final int reportID,
      final int reportElementId,
      final String ref,
      final boolean keepStyle){
    // Delegates with override set to false, so publishing fails if a shared object with that name
    // already exists in the folder.
    exportSharedObject(context, document, soInfo, reportID, reportElementId, ref, keepStyle, false);
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#exportSharedObject(com.businessobjects.sdk.core.context.IContext,
   *      com.businessobjects.rebean.wi.model.engine.IDocumentInstance,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo, int, int, java.lang.String, boolean, boolean)
   */
  @Override
  @Deprecated
  public void exportSharedObject(
      final IContext context,
      final IDocumentInstance document,
      final IWebISharedObjectInfo soInfo,
      final int reportID,
      final int reportElementId,
      final String ref,
      final boolean keepStyle,
      final boolean override){
    // Delegates with autolink set to false, so the source element is not linked to the published
    // object.
    exportSharedObject(context, document, soInfo, reportID, reportElementId, ref, keepStyle, false, override);
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#exportSharedObject(com.businessobjects.sdk.core.context.IContext,
   *      com.businessobjects.rebean.wi.model.engine.IDocumentInstance,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo, int, int, java.lang.String, boolean, boolean, boolean)
   */
  @SuppressWarnings("resource")
  @Override
  public boolean exportSharedObject(
      final IContext ctx,
      final IDocumentInstance document,
      IWebISharedObjectInfo soInfo,
      final int reportID,
      final int reportElementId,
      final String ref,
      final boolean keepStyle,
      final boolean autolink,
      final boolean override){
    // Stays false unless autolink ran and the document service reported that other linked elements
    // needed updating.
    boolean withUpdates = false;

    if (ctx == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidContextException);
    }
    // The authorization check runs before the document null check and reads the document's secured
    // commands.
    if(! isAuthorizedToExport(ctx, document)){
      throw SOException.make(SharedObjectMessageKeys.SerializationException, "User is not authorized to publish Shared Object");
    }
    if (document == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "document is null");
    }  
    
    final IReportSpecService struct_service = ServiceProvider.getReportSpecService();
    // The report is resolved by its RID and the element by its BID; either lookup failing raises
    // InvalidArgumentException before any repository change.
    final IRSReportStructure struct = struct_service.getReportStructure(ctx, document);
    final IRSReport report = struct.getReportByRID(reportID);
    if (report == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Cannot retrieve IRSReport from reportID");      
    }
    final IRSReportElement element = report.getReportElementByBID(reportElementId);
    if (element == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Cannot retrieve IRSReportElement from reportElementId");      
    }
    
    try{
      // Every exception in this try block, including the SOExceptions thrown inside it, is
      // rethrown by the outer catch as a SerializationException wrapping the original.
      final SharedObjectType type = SharedObjectType.getSharedObjectType(element);
      if (type == null) {
        throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "The report element type is not supported");              
      }
      // The caller's soInfo is modified in place: type, content version, keep-style and, when an
      // existing object is found, its identity, version and file count.
      soInfo.setSharedObjectType(type);     
      soInfo.setContentVersion(struct.getVersion());
          
      if((soInfo.getSharedObjectName() == null) || soInfo.getSharedObjectName().length() == 0){
        throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "name is null");
      }
      
      soInfo.setSharedObjectKeepStyle(keepStyle);

      IWebISharedObjectInfo soToUpdate = null;
      // Looks for an exact name match directly in the target folder. Only a single match is
      // treated as the object to update; zero or several matches lead to creating a new object.
      final List<IWebISharedObjectInfo> soList = find(ctx, FindOrigin.FOLDER, new Integer[]{soInfo.getSharedObjectFolderId()}, FindCriteria.NAME, soInfo.getSharedObjectName(), FindComparison.EQUAL, false);
      if(soList.size() == 1){
        soToUpdate = soList.get(0);
        soInfo.setSharedObjectCuID(soToUpdate.getSharedObjectCuID());
        soInfo.setSharedObjectID(soToUpdate.getSharedObjectID());
        soInfo.setSharedObjectVersion(soToUpdate.getSharedObjectVersion());
        soInfo.setNumberOfFiles(soToUpdate.getNumberOfFiles());      
      }

      // An existing object is replaced only when override is true; otherwise publishing stops
      // before anything is written.
      if((soToUpdate != null) && (override == false)){
        throw SOException.make(SharedObjectMessageKeys.PublishException, "The Shared Object already exists.");
      }

      // The definition is produced first, then traced; tracing reads the stream fully and rewinds
      // it, which works because exportSharedObjectDefinition returns a ByteArrayInputStream.
      final InputStream is =exportSharedObjectDefinition(soInfo, ctx, document, ref, keepStyle, element, type);
      this.traceInputStream(is);

      // With no stream, storage and the data source mapping are skipped, but autolink below still
      // runs.
      if(is != null){
        final boolean updateMode = ((soToUpdate != null) && (override == true)) ? true : false;

        SharedObjectFiles soFiles = new SharedObjectFiles();
        // Stored under the name "so_definition", which getSharedObjectFile later looks up in the
        // table of contents to find the definition blob.
        soFiles.addContent("so_definition", is);

        // Update increments the stored version and rewrites the blobs; create starts at
        // INITIAL_VERSION and sets the new ID and CUID on soInfo, which the relation update below
        // needs.
        if(updateMode){
          updateSharedObject(ctx, soInfo, soFiles);
        }
        else{
          createSharedObject(ctx, soInfo, soFiles);
        } //done with the Shared Element creation or update

        // update mapping between the data sources and the Shared Element
        List<Integer> usedDatasourceIdList = soInfo.getDataSourceIDs();
        // Data source IDs were collected into soInfo by exportSharedObjectDefinition. IDs [101,
        // 205] are joined to "101,205" and replace the whole data source relation of the shared
        // object.
        if (!usedDatasourceIdList.isEmpty() && soInfo.getSharedObjectCuID() != null) {
          String usedDatasourceIds = join(usedDatasourceIdList, ",");

          final ItemPropMap.SiString SI_DATASOURCES_RELATION = ItemPropMap.SiString.of("[RELATION][OVERWRITE]SI_DATASOURCES_OF_SHAREDELEMENT");
          RepoItemFacade.update(ctx, ItemId.ByCuid.of(soInfo.getSharedObjectCuID()))
          .from(CI_INFOOBJECTS)
          .set(SI_DATASOURCES_RELATION, usedDatasourceIds)
          .doit();
        }
      }
      //update Shared Element with autolink if necessary
      if(autolink){
        // If publishing changed an object that other elements of the document are linked to, those
        // elements are refreshed first. The object is then reloaded from the server so the source
        // element is linked to its stored state, including the new version.
        final IWebISharedObjectDocumentService webISharedObjectDocumentService = Core.getService(IWebISharedObjectDocumentService.class);
      
        boolean isInsertSONeedUpdateOtherLinkedSO = false;
        try{
          isInsertSONeedUpdateOtherLinkedSO = webISharedObjectDocumentService.isInsertSONeedUpdateOtherLinkedSO(ctx, document, soInfo);
          if(isInsertSONeedUpdateOtherLinkedSO)
          {
            updateLinkedReportElements(ctx, document, soInfo.getSharedObjectCuID());
          }
        }
        catch(Exception e){
          throw SOException.make(SharedObjectMessageKeys.SerializationException, e, "Exception caught while updating linked ReportElement.");
        }
        final IWebISharedObjectInfo soInfoReloaded = getSharedObjectInfo(ctx, soInfo);
        webISharedObjectDocumentService.linkSharedObject(ctx, document, reportID, reportElementId, soInfoReloaded);
        withUpdates = isInsertSONeedUpdateOtherLinkedSO;
      }
    }
    catch (final Exception e){
      throw SOException.make(SharedObjectMessageKeys.SerializationException, e, "Exception caught while generating shared object");
    }
    
    return withUpdates;
  }

  /**
   * Serializes the element through a producer context into memory and records the repository IDs
   * of the data sources its data providers use. Returns null when no shared object could be
   * created.
   */
  private InputStream exportSharedObjectDefinition(IWebISharedObjectInfo soInfo, final IContext ctx, final IDocumentInstance document, final String ref, final boolean keepStyle, final IRSReportElement element, final SharedObjectType type) throws IOException {

    final IWebISharedObjectService soWebISvc = Core.getService(IWebISharedObjectService.class);
    final ISharedObjectPersistenceService soPersistanceSvc = Core.getService(ISharedObjectPersistenceService.class);
    final IWebIProducerContext soCtxt = soWebISvc.createProducerContext(ctx, document);
    IRSReportElement elementToExport = element;
    // A dynamic block is cloned before its input form filters are cleared, so the element in the
    // document keeps its filters and only the exported copy loses them.
    if(elementToExport instanceof IRSDynamicBlock){
      elementToExport = (IRSReportElement)elementToExport.clone();
      ServiceProvider.getInputFormService().clearInputFormsFilters(elementToExport);
    }
    soCtxt.setSourceContainer(elementToExport);
    soCtxt.setProperty("ProjectionResults", "Disable");
    soCtxt.setProperty("GenerateGenericLayout","Disable");
    // Without keepStyle, neither local styles nor CSS are written into the definition.
    if (!keepStyle){
      soCtxt.setProperty("ExportLocalStyles", "Disable");
      soCtxt.setProperty("ExportCSS", "Disable");
    }
    if (ref != null && type != SharedObjectType.REPORT_ELEMENT_CELL) // Can't export reference to the cell itself
    {
      soCtxt.setReference(ref);
    }
    // save writes to an in-memory buffer; the resulting ByteArrayInputStream supports reset, which
    // traceInputStream relies on.
    final ISharedObjectsManager so = soWebISvc.createSharedObject(soCtxt);
    InputStream is = null;
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (so != null){
      final ISharedObjectPersistenceOptions options = soPersistanceSvc.createOptions();
      soPersistanceSvc.save(baos, so, options);
      baos.close();
      is = new ByteArrayInputStream(baos.toByteArray());
    }

    // Look for used data providers
    if (soCtxt.getResourcesHandler() != null){
      final ISLResourcesProducer producer = soCtxt.getResourcesHandler().getSLResourcesProducer();
      if (producer != null){
        final Set<String> dpIds = producer.getRegisteredDPIDs();
        final Set<String> datasourceCuids = new HashSet<String>();
        for (String dpId : dpIds){
          final String datasourceCuid = getDataSourceCUID(ctx, document, dpId);
          if (null != datasourceCuid){
            datasourceCuids.add(datasourceCuid);
          }
        }
        if (!datasourceCuids.isEmpty()){
          final List<Integer> usedDatasourceIdList =
            RepoItemFacade.list(ctx)
            .select(Bip.Props.SI_ID)
            .from(ItemTable.CI_APPOBJECTS, ItemTable.CI_INFOOBJECTS)
            .where(Bip.Props.SI_CUID.in(datasourceCuids))
            .get(Bip.Props.SI_ID);

          // The IDs are added to whatever the list already holds; it is not cleared first.
          soInfo.getDataSourceIDs().addAll(usedDatasourceIdList);
        }
      }
    }
    
    return is;
  }

  /**
   * Create a SO entity into server
   * @param context current service context containing authentication data
   * @param soInfo SO info entity containing all information on SO
   * @param soFiles SO files entity containing all content of file of SO
   */
  private void createSharedObject(final IContext context, final IWebISharedObjectInfo soInfo, final SharedObjectFiles soFiles){
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfo, "soInfo");
    Check.isNotNull(soInfo.getSharedObjectName(), "soInfo.getSharedObjectName()");
    Check.isNotNull(soInfo.getSharedObjectType(), "soInfo.getSharedObjectType()");
    Check.isNotNull(soInfo.getSharedObjectFolderId(), "soInfo.getSharedObjectFolderId()");

    final ItemId.ByParentSidAndName newSoFolderIdAndName = ItemId.ByParentSidAndName.of(soInfo.getSharedObjectFolderId(), soInfo.getSharedObjectName());
    // A new object always starts at INITIAL_VERSION, whatever version soInfo carries.
    final RepoItemFacade.Create<?> create = RepoItemFacade.create(context, Bip.Plugins.Webi_SharedObject, newSoFolderIdAndName)
      .from(CI_INFOOBJECTS)
      .set(SI_TYPE, soInfo.getSharedObjectType())
      .set(SI_VERSION, INITIAL_VERSION)
      .set(SI_CONTENT_VERSION, soInfo.getContentVersion())
      .set(SI_KEEP_STYLE, soInfo.getSharedObjectKeepStyle());
    create.setIfNonNull(Bip.Props.SI_DESCRIPTION, soInfo.getSharedObjectDescription());
    // The keyword is always written, with an empty string standing in for null, unlike
    // description, which is skipped when null.
    final String kerword = (soInfo.getSharedObjectKeyword() == null) ? "" : soInfo.getSharedObjectKeyword();
    create.set(SI_KEYWORD, kerword);
    // Creation uses the plain "[RELATION]" prefix; the update paths use "[RELATION][OVERWRITE]" to
    // replace existing category links.
    create.setIfNonNull(ItemPropMap.SiString.of("[RELATION]"+SI_CORPORATE_CATEGORIES_NAME), toString(soInfo.getCorporateCategoryIDs()));
    create.setIfNonNull(ItemPropMap.SiString.of("[RELATION]"+SI_PERSONAL_CATEGORIES_NAME), toString(soInfo.getPersonalCategoryIDs()));
    // The table of contents is created first and the contents follow, named "0", "1" and so on.
    // This matches the update path and readSharedObjectContent, which treat index 1 as the table
    // of contents and content i as index i + 2.
    create.createBlobByName("so_toc", ItemBlob.BlobData.from(soFiles.getTableOfContents()));
    final InputStream[] contents = soFiles.getContents();
    for(int i = 0; i < contents.length; i++){
      create.createBlobByName(i + "", ItemBlob.BlobData.from(contents[i]));
    }
    final ItemIdentityDetails newItem = create.get();

    // The server-assigned ID and CUID are written back so the caller can address the new item, for
    // example when setting its data source relation.
    soInfo.setSharedObjectID(newItem.getSid());
    soInfo.setSharedObjectCuID(newItem.getCuid());
  }

  /**
   * Update a SO entity into server
   * @param context current service context containing authentication data
   * @param soInfo SO info entity containing all information on SO
   * @param soFiles SO files entity containing all content of file of SO
   */
  private void updateSharedObject(final IContext context, final IWebISharedObjectInfo soInfo, final SharedObjectFiles soFiles){
    Check.isNotNull(context, "context");
    Check.isNotNull(soInfo, "soInfo");
    Check.isNotNull(soInfo.getSharedObjectID(), "soInfo.getSharedObjectID()");
    Check.isNotNull(soInfo.getSharedObjectName(), "soInfo.getSharedObjectName()");
    Check.isNotNull(soInfo.getSharedObjectType(), "soInfo.getSharedObjectType()");
    Check.isNotNull(soInfo.getSharedObjectFolderId(), "soInfo.getSharedObjectFolderId()");

    // The stored version must be non-null because it is unboxed here; version 3 becomes 4.
    final Integer newVersion = soInfo.getSharedObjectVersion() + 1;

    // For example, one content gives 2 files. If the item previously had 4 files, the loop deletes
    // indexes 3 and 4. If it had 2 or fewer, nothing is deleted.
    final int newNumberOfFiles = 1 + soFiles.getContents().length; //+ Table of Content file
    final List<ItemBlobMap.BlobIndex> blobIndexes = new ArrayList<ItemBlobMap.BlobIndex>();
    for(int i = newNumberOfFiles + 1; i <= soInfo.getNumberOfFiles(); i++){
      blobIndexes.add(ItemBlobMap.BlobIndex.of(i));
    }

    // Addressed by numeric ID, which the export path copied from the existing object before
    // calling this method.
    final RepoItemFacade.Update<?> updateInfo =
    RepoItemFacade.update(context, ItemId.BySid.of(soInfo.getSharedObjectID()))
      .from(CI_INFOOBJECTS)
      .set(SI_TYPE, soInfo.getSharedObjectType())
      .set(SI_VERSION, newVersion)
      .set(SI_CONTENT_VERSION, soInfo.getContentVersion())
      .setIfNonNull(Bip.Props.SI_NAME, soInfo.getSharedObjectName())
      .setIfNonNull(Bip.Props.SI_DESCRIPTION, soInfo.getSharedObjectDescription())
      .setIfNonNull(SI_KEYWORD, soInfo.getSharedObjectKeyword())
      .set(SI_KEEP_STYLE, soInfo.getSharedObjectKeepStyle())
      .setIfNonNull(ItemPropMap.SiString.of("[RELATION][OVERWRITE]" + SI_CORPORATE_CATEGORIES_NAME), toString(soInfo.getCorporateCategoryIDs()))
      .setIfNonNull(ItemPropMap.SiString.of("[RELATION][OVERWRITE]" + SI_PERSONAL_CATEGORIES_NAME), toString(soInfo.getPersonalCategoryIDs()))
      .deleteBlobByIndex(blobIndexes)
      .updateBlobByIndex(ItemBlobMap.BlobIndex.BLOB_1, ItemBlob.BlobData.from(soFiles.getTableOfContents()));

    final InputStream[] contents = soFiles.getContents();
    for(int i = 0; i < contents.length; i++){
      // Contents start at blob index 2 because index 1 holds the table of contents.
      final ItemBlobMap.BlobIndex blobIndex = ItemBlobMap.BlobIndex.of(i + 2);
      updateInfo.updateBlobByIndex(blobIndex, ItemBlob.BlobData.from(contents[i]));
    }
    updateInfo.doit();

    // The in-memory version is advanced only after doit completes.
    soInfo.setSharedObjectVersion(newVersion);
  }

  /**
   * Method to get CUID of datasource from document and dp id
   * @param ctx current service context
   * @param docInstance report source object
   * @param dpId str object containing the id of datasource
   * @return the cuid of datasource
   */
  private String getDataSourceCUID(final IContext ctx, final IDocumentInstance docInstance, final String dpId) {
    // Resolves the data provider by ID in the document's workspace, then extracts a repository
    // CUID from its data source info according to its concrete type. Types not handled below give
    // null.
    final IDocumentInstanceService docInstanceService = (IDocumentInstanceService) Core.getService(IDocumentInstanceService.class);
    final WorkspaceService workspaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class, ctx);
    final Workspace workspace = docInstanceService.getWorkspace(ctx, docInstance);
    DataProvider dp = null;

    final List<DataProvider> allDPs = workspaceService.getDataProviders(workspace);

    if (allDPs != null) {
      // The loop does not stop at the first match, so with duplicate IDs the last matching
      // provider is used.
      for (DataProvider crtDP : allDPs) {
        if (crtDP.getID().equals(dpId)) {
          dp = crtDP;
        }
      }
    }

    String dsCuid = null;
    DataSourceHeader dsHeader = dp.getDataSourceHeader();
    DataSourceInfo dsInfo = dsHeader.getDataSourceInfo();
    
    // Repository-backed sources yield a CUID only when their resource lives in the CMS repository
    // type.
    if (dsInfo instanceof RepositoryDataSourceInfo) {
      RepositoryDataSourceInfo cmsDsInfo = (RepositoryDataSourceInfo) dsInfo;
      if (cmsDsInfo != null && RepositoryType.CMS.equals(cmsDsInfo.getResourceInfo().getRepositoryType()))
      {
        CmsItemInfo cmsItemInfo = (CmsItemInfo) cmsDsInfo.getResourceInfo();
        dsCuid = cmsItemInfo.getCuid();
      }
    } 
    else if (dsInfo instanceof FHSQLDataSourceInfo) {
      FHSQLDataSourceInfo cdsInfo = (FHSQLDataSourceInfo) dsInfo;
      String connectionId = cdsInfo.getConnectionID();
      // The connection ID is a ";"-separated list; the value after the first "CnxCUID=" token is
      // returned directly. "A=1;CnxCUID=abc;B=2" yields "abc".
      String[] tokens = connectionId.split(";");
      if (tokens != null)
      {
        for (String token : tokens)
        {
          if (token.startsWith("CnxCUID=")) {
            return token.substring("CnxCUID=".length());
          }
        }

      }
    }
    else if (dsInfo instanceof CustomDataSourceInfo) {
      CustomDataSourceInfo cdsInfo = (CustomDataSourceInfo) dsInfo;
      // Custom sources count only when their path type marks it as a repository ID; the path
      // itself is then the CUID.
      if (SourcePathType.BOREPOSITORY_ID.equals(cdsInfo.getSourcePathType())) {
        dsCuid =  cdsInfo.getDataSourcePath();
      }
    }
    else if (dsInfo instanceof OpenDataSourceInfo) {
      OpenDataSourceInfo odsInfo = (OpenDataSourceInfo) dsInfo;
      if (DataSourceType.OPEN.equals(odsInfo.getDataSourceType()) 
               && "DirectRelationalAccess".equals(odsInfo.getDataSourceSubType())) {
          
          // The first and last characters of the caption are stripped: "(abc)" gives "abc".
          // Captions of two characters or fewer give null.
          if (odsInfo.getCaption() != null && odsInfo.getCaption().length() > 2) {
            dsCuid = odsInfo.getCaption().substring(1, odsInfo.getCaption().length() - 1);
          }
      }
    }
    
    return dsCuid;
  }
  
  
	  /**
	   * Method to convert general iterable structure to string with specified separator
	   * @param iterable main list
	   * @param separator str separator
	   * @return str list with separator
	   */

	  private static String join(final Iterable<?> iterable, String separator) {
		// A null iterable gives an empty string rather than null.
		if (iterable==null) {
	      return "";
	    }

		StringBuffer buffer = new StringBuffer();

		// An empty separator simply concatenates the elements; [3, 7, 9] with "," gives "3,7,9",
		// and with "" gives "379".
		final boolean useSep = !Strings.isEmpty(separator); // if separator is not null or empty we will use it.
		int i=0;
		for (Iterator<?> iter = iterable.iterator();iter.hasNext();i++) {
			final Object next = iter.next();
		  if (useSep && i>0)
			buffer.append(separator);
			// Null elements are written as the text "null".
			buffer.append(String.valueOf(next)); // this works even if next is null
		}
		return buffer.toString();
	  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#importReportElement(com.businessobjects.sdk.core.context.IContext,
   *      com.businessobjects.rebean.wi.model.engine.IDocumentInstance,
   *      com.sap.sharedobjects.component.webi.IWebISharedObjectInfo, int,
   *      com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer, java.util.List, java.util.List, java.util.List)
   */
  @Override
  public void importReportElement(
      final IContext context,
      final IDocumentInstance document,
      final IWebISharedObjectInfo soInfo,
      final int reportID,
      final IRSLayoutContainer targetContainer,
      final List<IRSReportElement> reportElementCreated,
      final List<DataProvider> dataProviderCreated,
      final List<Variable> variableCreated){
    // Argument checks come first so no repository or document change happens on invalid input; the
    // authorization check needs the document to be non-null.
    if(context == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidContextException);
    }
    if(document == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "document is null");
    }
    if(soInfo == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "soInfo is null");
    }
    if((soInfo.getSharedObjectID() == null) && (soInfo.getSharedObjectCuID() == null))
    {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "soInfo is unidentified (id = cuid = null)");
    }
    if (! isAuthorizedToImport(context, document)){
      throw SOException.make(SharedObjectMessageKeys.SerializationException, "User is not authorized to import Shared Object");
    }
    if (reportElementCreated == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "reportElementCreated is null");
    }
    if (dataProviderCreated == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "dataProviderCreated is null");
    }
    if (variableCreated == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "variableCreated is null");
    }
    
    final IReportSpecService struct_service = ServiceProvider.getReportSpecService();
    final IRSReportStructure struct = struct_service.getReportStructure(context, document);
    // The report is only checked to exist here; insertFromStream later receives the report ID and
    // target container.
    final IRSReport report = struct.getReportByRID(reportID);
    
    if (report == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Cannot retrieve IRSReport from reportID");            
    }    
    if (targetContainer == null) {
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "targetContainer is null");      
    }

    final IWebISharedObjectDocumentService webISharedObjectDocumentService = Core.getService(IWebISharedObjectDocumentService.class);

    try{
      // The server's view of the object decides whether inserting it requires refreshing elements
      // already linked to it; these are refreshed before the new element is inserted. Any failure
      // here surfaces as LinkingException.
      final IWebISharedObjectInfo serverSoInfo = getSharedObjectInfo(context, soInfo);
      boolean isInsertSONeedUpdateOtherLinkedSO = webISharedObjectDocumentService.isInsertSONeedUpdateOtherLinkedSO(context, document, serverSoInfo);
      if(isInsertSONeedUpdateOtherLinkedSO)
      {
        updateLinkedReportElements(context, document, serverSoInfo.getSharedObjectCuID());
      }
    }
    catch(final Exception e){
      throw SOException.make(SharedObjectMessageKeys.LinkingException, e, "Exception caught while updating linked ReportElement.");
    }

    InputStream sharedObject = null;
    IWebISharedObjectInfo fullSoInfo = null;
    try{
      // The definition blob is located through the table of contents, then traced and rewound
      // before it is deserialized into the target container.
      sharedObject = getSharedObjectFile(context, soInfo);
      // fullSoInfo is read from the server for its keep style flag and for the link below.
      fullSoInfo = getSharedObjectInfo(context, soInfo);
      this.traceInputStream(sharedObject);
      insertFromStream(context, document, sharedObject, reportID, targetContainer, reportElementCreated, dataProviderCreated, variableCreated);
    }
    catch(final Exception e){
      throw SOException.make(SharedObjectMessageKeys.LinkingException, e, "Exception caught while inserting ReportElement from Server Shared element.");
    }

    try{
      // Linking happens only when exactly one report element was created; with zero or several, no
      // element is linked and no style reset is done.
      if(reportElementCreated.size() == 1){
        int bid = reportElementCreated.get(0).getBID();

        Boolean keepStyle = fullSoInfo.getSharedObjectKeepStyle();
        // Only IRSXElement instances are reset to the default style sheet when the stored object
        // does not keep its style.
        if (reportElementCreated.get(0) instanceof IRSXElement && !keepStyle) 
        {
          final IReportSpecService rsService = ServiceProvider.getReportSpecService();
          rsService.resetReportElementToDefaultStyleSheet(context, reportElementCreated.get(0));
        }

        webISharedObjectDocumentService.linkSharedObject(context, document, reportID, bid, fullSoInfo);
      }
    }
    catch(final Exception e){
      throw SOException.make(SharedObjectMessageKeys.LinkingException, e, "Exception caught while linking inserted ReportElement to Server Shared element.");
    }

  }

  /**
   * Reads the whole stream line by line into one string, dropping line breaks, then logs and
   * prints it. reset rewinds the stream so the caller can read it again; a ByteArrayInputStream
   * rewinds to its start, and closing the reader afterwards has no effect on it.
   */
  private void traceInputStream(InputStream inputStrean) {
    boolean debug = true;
    if (!debug) return;
    // A null stream is accepted and left alone, so callers need not check before tracing.
    if (inputStrean == null) return;
    BufferedReader bufferReader = null;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      bufferReader = new BufferedReader(new InputStreamReader(inputStrean));
      String line;
      while ((line = bufferReader.readLine()) != null) {
          stringBuilder.append(line);
      }
    } catch (IOException e) {
      SOLogger.error(this, e, e.getMessage());
    } finally {
        if (bufferReader != null) {
            try {
              inputStrean.reset(); // rewind the stream so it can be consumed again
              bufferReader.close();
           } catch (IOException e) {
             SOLogger.error(this, e, e.getMessage());
           }
        }
    }
    SOLogger.debug(this, null, stringBuilder.toString());
    System.out.println(stringBuilder);
  }

  /**
   * insert SO entity an inputStream to user context
   * @param context current user service context
   * @param document current report
   * @param sharedObject the stream of SO content
   * @param reportID id of the report containing the SO
   * @param targetContainer target ReportElement to copy SO into
   * @param reportElementCreated list of report element to keep trace of the newly adding SO
   * @param dataProviderCreated list of DP to keep trace of the newly adding SO
   * @param variableCreated list of Var to keep trace of the newly adding SO
   */
  private void insertFromStream(
      final IContext context,
      final IDocumentInstance document,
      final InputStream sharedObject,
      final int reportID,
      final IRSLayoutContainer targetContainer,
      final List<IRSReportElement> reportElementCreated,
      final List<DataProvider> dataProviderCreated,
      final List<Variable> variableCreated){
    // Thrown outside the try block, so it stays a RetrieveException instead of being wrapped as a
    // DeserializationException.
    if(sharedObject == null){
      throw SOException.make(SharedObjectMessageKeys.RetrieveException, "Cannot Retrieve Shared Object from repository");
    }

    try{
      final IWebISharedObjectService soWebISvc = Core.getService(IWebISharedObjectService.class);
      final ISharedObjectPersistenceService soPersistanceSvc = Core.getService(ISharedObjectPersistenceService.class);
      // Any failure from loading the stream onward is rethrown as DeserializationException
      // wrapping the cause.
      final ISharedObjectsManager so = soPersistanceSvc.load(sharedObject);

      // consume the display bags if there are any, otherwise the layout bags
      boolean displayPresent = true;
      Collection<IBag> bags;
      bags = so.getBags(DefinitionType.DISPLAY);
      if(bags == null || bags.size() == 0){
        displayPresent = false;
      }

      final IWebIConsumerContext soCtxt = soWebISvc.createConsumerContext(context, document);
      // Elements are renamed after import and the query is run, so the inserted content has data.
      soCtxt.setProperty("RenameEltsAfterImport", Boolean.TRUE);
      soCtxt.setProperty("RunQuery", Boolean.TRUE);
      // The target container must be an AbstractRSReportElement so its wrapped model object can be
      // handed to the consumer context.
      soCtxt.setTargetContainer( ((AbstractRSReportElement)targetContainer).getWrapped());

      if(displayPresent == false){
        bags = so.getBags(DefinitionType.LAYOUT);
      }

      List<Object> createdREList = new ArrayList<Object>();
      List<Object> createdDPList = new ArrayList<Object>();
      List<Object> createdVarList = new ArrayList<Object>();
      // Each bag is consumed into the same context, and after each one the created report
      // elements, data providers and variables are collected.
      for (IBag bag : bags)
      {
        soWebISvc.consumeSharedObject(soCtxt, bag);
        final Collection<Object> createdRESublist = soCtxt.getCreatedObjects(IRSReportElement.class);
        createdREList.addAll(createdRESublist);
        final Collection<Object> createdDPSublist = soCtxt.getCreatedObjects(DataProvider.class);
        createdDPList.addAll(createdDPSublist);
        final Collection<Object> createdVarSublist = soCtxt.getCreatedObjects(Variable.class);
        createdVarList.addAll(createdVarSublist);
      }

      // Objects are filtered by type and appended to the caller's lists; existing entries are
      // kept.
      for(Object obj : createdREList){
        if(obj instanceof IRSReportElement){
          reportElementCreated.add((IRSReportElement)obj);
        }
      }
      for(Object obj : createdDPList){
        if(obj instanceof DataProvider){
          dataProviderCreated.add((DataProvider)obj);
        }
      }
      for(Object obj : createdVarList){
        if(obj instanceof Variable){
          variableCreated.add((Variable)obj);
        }
      }
    }
    catch (final Exception e){
      throw SOException.make(SharedObjectMessageKeys.DeserializationException, e, "Exception caught while generating IRSREportElement from shared object");
    }

  }

  /**
   * read SO file from server
   * @param context current user service context
   * @param soInfo SO info
   * @return the inputstream of SO content
   */
  private InputStream getSharedObjectFile(
      final IContext context,
      final IWebISharedObjectInfo soInfo){
    InputStream defStream = null;
    try{
      // Blob 1 always holds the table of contents; it maps "so_definition" to the blob index of
      // the definition. Any failure is rethrown as RetrieveException.
      final InputStream tocStream = readSharedObjectContent(context, soInfo, 1);
      final SharedObjectFiles soFiles = SharedObjectFiles.readFromXML(tocStream);
      final int blobIndex = soFiles.getBlobIndex("so_definition");
      defStream = readSharedObjectContent(context, soInfo, blobIndex);
      return defStream;
    }
    catch(final Exception e){
      throw SOException.make(SharedObjectMessageKeys.RetrieveException, e, "Cannot Retrieve Shared Object from repository");
    }
  }

  /**
   * read content of SO from server to memory
   * @param context current user service context
   * @param soInfo SO info
   * @param contentIndex index of content to read
   * @return the inputstream of SO content
   */
  private InputStream readSharedObjectContent(
      final IContext context,
      final IWebISharedObjectInfo soInfo,
      final int contentIndex){
    ItemId itemId = null;
    // The CUID is preferred here, while getSharedObjectInfo with an info object prefers the
    // numeric ID.
    if(soInfo.getSharedObjectCuID() != null){
      itemId = ItemId.ByCuid.of(soInfo.getSharedObjectCuID());
    }
    else{
      itemId = ItemId.BySid.of(soInfo.getSharedObjectID());
    }
    // Reads the file metadata together with the requested blob in a single request.
    final Item crtItem = RepoItemFacade.read(context, itemId)
      .select(Bip.Props.SI_FILES)
      .selectBlob(ItemBlobMap.BlobIndex.of(contentIndex))
      .from(CI_INFOOBJECTS)
      .get();
    InputStream blobContent = null;
    final ItemBlob itemBlob = crtItem.find(ItemBlobMap.BlobIndex.of(contentIndex));
    // Returns null when the item has no blob at that index.
    if(itemBlob != null){
      blobContent = itemBlob.getData().getStream();
    }

    return blobContent;
  }

  /**
   * @see com.sap.sharedobjects.webi.IWebISharedObjectManagementService#updateLinkedReportElements(com.businessobjects.sdk.core.context.IContext,
   *      com.businessobjects.rebean.wi.model.engine.IDocumentInstance, java.lang.String)
   */
  @Override
  public void updateLinkedReportElements(
      final IContext context,
      final IDocumentInstance document,
      final String soCuid){
    if(context == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidContextException);
    }
    if(document == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "document is null");
    }
    if(soCuid == null){
      throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Shared element SOCUID is null");
    }
    // Refreshing linked elements needs the import right, since it inserts the stored content
    // again.
    if (! isAuthorizedToImport(context, document)) {
      throw SOException.make(SharedObjectMessageKeys.SerializationException, "User is not authorized to import Shared Object");
    }
    
    IWebISharedObjectInfo soInfo = null; 
    // A failed lookup is only logged; soInfo stays null and the method returns without changing
    // the document.
    try {
      soInfo = getSharedObjectInfo(context, soCuid);
    } catch (Exception ex) {
      SOLogger.warn(this, null, "updateLinkedReportElements - Can't retrieve SharedObjectInfo from soCuide [", (soCuid == null) ? "Null" : soCuid,  "]");
    }
    if(soInfo != null){
      final IWebISharedObjectDocumentService webISharedObjectDocumentService = Core.getService(IWebISharedObjectDocumentService.class);
      
      // Elements linked to the CUID are first replaced by empty cells, the objects only they used
      // are removed, and the cells are then replaced by content freshly read from the server.
      // Finally the link metadata is updated, and a failure there surfaces as UpdateException.
      List<IRSReportElement> reportElems = webISharedObjectDocumentService.getReportElementsFromSO(context, document, soCuid);
      List<IRSReportElement> emptyReportElems = cleanOldUnusedObjects(context, document, reportElems);
      replaceAllReportElements(context, document, soInfo, emptyReportElems);
      
      try{
        webISharedObjectDocumentService.updateLinkedSharedObject(context, document, soCuid);
      }
      catch(final Exception e){
        throw SOException.make(SharedObjectMessageKeys.UpdateException, e, "Exception caught while update report elements from Server Shared element.");
      }
    }
  }
  
  public List<IRSReportElement> cleanOldUnusedObjects(IContext context, IDocumentInstance document, List<IRSReportElement> reportElems) {
    // replace the linked report elements by empty cells and clean the objects they no longer use
    final IReportSpecService reportSpecService = Core.getService(IReportSpecService.class);
    final IUsedObjectCleanService usedObjectCleanService = ServiceProvider.getDocumentStripHelper();
    // Used objects are computed before any replacement, so objects referenced only by the old
    // elements can still be identified and removed afterwards.
    final UsedObjectsResult usedObjectResult = usedObjectCleanService.getUsedObjects(context, document, reportElems);  
    
    List<IRSReportElement> fakeCells = new ArrayList<IRSReportElement>();
    
    for (IRSReportElement existingReportElement : reportElems) {  
      // get the current layout container
      Object o = existingReportElement;
      // Walks up the tree to the nearest layout container; elements with no container above them
      // are left in place and not returned.
      while ( (o != null ) && (!(o instanceof IRSLayoutContainer)) )
        o = ((IDocumentTreeNode)o).getParent();
      if (o instanceof IRSLayoutContainer) {
        
        // add the fake cell instead of an external SO view
        final IRSReportStructure reportStructure = reportSpecService.getReportStructure(context, document);
        // A new empty cell is created for each element; the last argument tells the service the
        // report structure is already being modified.
        final IRSCell fakeCell = (IRSCell) Core.create(IRSCell.class, reportStructure);
        reportSpecService.replaceReportElement(context, existingReportElement, fakeCell, false/* setNewNameLike*/,  true /*isReportStructureAlreadyModified*/);
        fakeCells.add(fakeCell);
      }
    }
    
    // Cleanup runs once, after all replacements.
    usedObjectCleanService.cleanUnusedObjects(context, document, usedObjectResult);
    
    // The cells are returned in the order of the input elements that had a container.
    return fakeCells;
  }

  /**
   * update all report elements linked to an SO
   * @param context current user service context
   * @param document current document object
   * @param soInfo new SO to replace
   * @param reportElems Report element to be replaced
   */
  public void replaceAllReportElements(
      final IContext context,
      final IDocumentInstance document,
      final IWebISharedObjectInfo soInfo,
      final List<IRSReportElement> reportElems){

    final IReportElementHelper reHelperService = Core.getService(IReportElementHelper.class);
    final IReportSpecService reportSpecService = Core.getService(IReportSpecService.class);
    IRSReportElement newReportElement = null;
    System.err.println("reportElems: " + reportElems.toString());
    // The first element with a container receives content freshly inserted from the server; each
    // later element receives a clone of it, so the server file is normally read only once.
    for(IRSReportElement existingReportElement : reportElems){
      final IRSReport currentReport = existingReportElement.getReport();
      
      // get the current layout container
      Object o = existingReportElement;
      while ( (o != null ) && (!(o instanceof IRSLayoutContainer)) )
        o = ((IDocumentTreeNode)o).getParent();
      if (o instanceof IRSLayoutContainer) {
        final IRSLayoutContainer currentContainer = (IRSLayoutContainer)o;

        if(newReportElement == null){
          final InputStream sharedObject = getSharedObjectFile(context, soInfo);
          final List<IRSReportElement> reList = new ArrayList<IRSReportElement>();
          final List<DataProvider> dpList = new ArrayList<DataProvider>();
          final List<Variable> varList = new ArrayList<Variable>();
          // Insertion puts the new element into the container of the element being replaced, using
          // that element's report ID.
          insertFromStream(context, document, sharedObject, currentReport.getRID(), currentContainer, reList, dpList, varList);
          // If insertion created nothing, newReportElement stays null and the next element reads
          // and inserts the file again.
          if(!reList.isEmpty() && reList.get(0) != null){
            newReportElement = reList.get(0);
            if(newReportElement != null){
              // Removed from where insertion placed it, so it can take the exact position of the
              // existing element.
              reHelperService.removeFromParent(newReportElement);
              reportSpecService.replaceReportElement(context, existingReportElement, newReportElement, false/* setNewNameLike*/, true /*isReportStructureAlreadyModified*/);
            }
          }
        }
        else{ // Clone already inserted report element and reuse
          // Attachments and anchors are cleared on each clone, so clones are not positioned
          // relative to the elements the first copy was attached to.
          IRSReportElement clone = (IRSReportElement)newReportElement.clone();
          clone.setVerticalAttachment(null);
          clone.setVerticalAnchorType(AttachmentType.NONE);
          clone.setHorizontalAttachment(null);
          clone.setHorizontalAnchorType(AttachmentType.NONE);
          reportSpecService.replaceReportElement(context, existingReportElement, clone, false/* setNewNameLike*/, true /*isReportStructureAlreadyModified*/);
        }
      }
    }
  }
  
  /**
   * Joins non-null IDs with commas: [4, null, 9] gives "4,9". A null or empty list gives "", never
   * null.
   */
  private String toString(List<Integer> ids) {
    final StringBuilder sb = new StringBuilder();
    int count = 0;
    if (null != ids) {
      for (Integer crtId : ids) {
        if (crtId != null) {
          if (count > 0) {
            sb.append(',');
          }
        sb.append(crtId.toString());
        count++;
        }
      }
    }  
    return sb.toString();
  }
}
