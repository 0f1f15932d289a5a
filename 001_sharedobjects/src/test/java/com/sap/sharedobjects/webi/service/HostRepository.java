package com.sap.sharedobjects.webi.service;

import com.businessobjects.rebean.wi.app.RepoItemFacade;
import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.server.user.requests.types.Bip;
import com.businessobjects.rebean.wi.server.user.requests.types.Item;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlobMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPred;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemRightMap;
import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.component.webi.impl.WebISharedObjectInfo;
import com.sap.sharedobjects.webi.IWebISharedObjectManagementService;
import com.sap.sharedobjects.webi.TestDocuments;
import com.sap.sl.sdk.impl.WorkspaceImpl;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part for the repository: a new user with a context of its own, and what that user
 * puts in the repository: folders, categories and documents through its query API, shared objects
 * through the management service. The store is one for the process: each user sees only what it
 * is granted.
 */
final class HostRepository {
    final IContext ctx = new IContext() { };
    final int userId;

    HostRepository(String userName) {
        userId = create(kind("User"), null, userName).get().getSid();
        Core.getService(IConfigurationService.class).getUserAttributes(ctx).put("SessionInfo.userId", String.valueOf(userId));
    }

    static ItemPred kind(String kind) {
        return ItemPropMap.SiString.of("SI_KIND").eq(kind);
    }

    RepoItemFacade.Create<?> create(ItemPred kind, Integer parentId, String name) {
        return RepoItemFacade.create(ctx, kind, ItemId.ByParentSidAndName.of(parentId, name));
    }

    int folder(Integer parentId, String name) {
        return create(Bip.Plugins.Folder, parentId, name).get().getSid();
    }

    int category(Integer parentId, String name) {
        return create(kind("Category"), parentId, name).get().getSid();
    }

    /** A report document that uses the shared objects given. */
    void document(int folderId, String name, Integer... sharedObjectIds) {
        create(Bip.Plugins.Webi, folderId, name).set(ItemPropMap.SiORel.of("SI_SHAREDOBJECTS_OF_DOCUMENT"), Arrays.asList(sharedObjectIds)).get();
    }

    /** Cell 11 of a new document, published by this user into the folder with its details and categories. */
    int sharedObject(int folderId, String name, String description, String keyword, Integer... categoryIds) {
        DocumentInstance doc = TestDocuments.document(1);
        doc.setWorkspace(new WorkspaceImpl());
        doc.getSecuredCommands().add("publish_shared_objects");
        IWebISharedObjectInfo info = new WebISharedObjectInfo();
        info.setSharedObjectName(name);
        info.setSharedObjectFolderId(folderId);
        info.setSharedObjectDescription(description);
        info.setSharedObjectKeyword(keyword);
        info.getCorporateCategoryIDs().addAll(List.of(categoryIds));
        Core.getService(IWebISharedObjectManagementService.class).exportSharedObject(ctx, doc, info, 1, 11, null, false, false, false);
        return info.getSharedObjectID();
    }

    /** A stored shared object with its data sources and its blob at the index (1 = the table of contents, 2 = the definition). */
    static Item item(IWebISharedObjectInfo info, int blob) {
        return RepoItemFacade.read(null, ItemId.BySid.of(info.getSharedObjectID())).select(Bip.Props.SI_FILES)
            .select(ItemPropMap.SiORel.of("SI_DATASOURCES_OF_SHAREDELEMENT")).selectBlob(ItemBlobMap.BlobIndex.of(blob)).get();
    }

    static InputStream blob(IWebISharedObjectInfo info, int blob) {
        return item(info, blob).find(ItemBlobMap.BlobIndex.of(blob)).getData().getStream();
    }

    /** The user's secured commands (e.g. enable_shared_objects), live. */
    List<String> commands() {
        return Core.getService(IConfigurationService.class).getUserSecuredCommands(ctx);
    }

    void grantView(int itemId) {
        ItemRightMap.UserId.of(userId).grant(Bip.Rights.ViewRight, itemId);
    }
}
