package com.sap.sharedobjects.webi.service;

import static com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl.SI_CORPORATE_CATEGORIES;
import static com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl.SI_KEYWORD;
import static com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl.SI_TYPE;
import static com.sap.sharedobjects.webi.service.WebISharedObjectManagementServiceImpl.SI_VERSION;

import com.businessobjects.rebean.wi.app.RepoItemFacade;
import com.businessobjects.rebean.wi.server.user.requests.types.Bip;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlob;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPred;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemRightMap;
import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.webi.SharedObjectType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part for the repository: a new user with a context of its own, and what that user
 * puts in the repository through its query API. The store is one for the process: each user sees
 * only what it is granted.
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

    /** A horizontal table at version 3 with a table of contents and a definition, filed in the categories. */
    int sharedObject(int folderId, String name, String description, String keyword, Integer... categoryIds) {
        return create(Bip.Plugins.Webi_SharedObject, folderId, name)
            .set(SI_TYPE, SharedObjectType.REPORT_ELEMENT_H_TABLE).set(SI_VERSION, 3).set(SI_KEYWORD, keyword)
            .set(Bip.Props.SI_DESCRIPTION, description).set(SI_CORPORATE_CATEGORIES, List.of(categoryIds))
            .createBlobByName("so_toc", blob("<toc/>")).createBlobByName("0", blob("<definition/>")).get().getSid();
    }

    static ItemBlob.BlobData blob(String content) {
        return ItemBlob.BlobData.from(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** The user's secured commands (e.g. enable_shared_objects), live. */
    List<String> commands() {
        return Core.getService(IConfigurationService.class).getUserSecuredCommands(ctx);
    }

    void grantView(int itemId) {
        ItemRightMap.UserId.of(userId).grant(Bip.Rights.ViewRight, itemId);
    }
}
