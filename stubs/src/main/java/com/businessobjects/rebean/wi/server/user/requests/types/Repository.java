// Stand-in for the platform repository, a server of the host: it cannot be had here.
package com.businessobjects.rebean.wi.server.user.requests.types;

import com.businessobjects.rebean.wi.services.IConfigurationService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The repository's store, one for the process: the server side of RepoItemFacade, which alone calls it.
 * The host's part fills it through RepoItemFacade.create and grants rights with ItemRightMap.UserId.grant.
 */
public final class Repository {
    static final List<Item> ITEMS = new ArrayList<>();
    private static int lastId = 0;

    private Repository() {
    }

    static Item byId(Integer id) {
        return ITEMS.stream().filter(i -> i.id().equals(id)).findFirst().orElse(null);
    }

    static boolean test(ItemPred pred, Item item) {
        return item != null && ((ItemPredicate.Test) pred).test.test(item);
    }

    private static Item item(ItemId id, ItemTable[] from) {
        return ITEMS.stream().filter(i -> id.names(i) && Arrays.asList(from).contains(i.table)).findFirst()
            .orElseThrow(() -> new NoSuchElementException("no such item in the repository"));
    }

    public static synchronized List<Item> list(ItemTable[] from, List<ItemPred> where, List<ItemPropMap.PropKey<?>> select) {
        return ITEMS.stream().filter(i -> Arrays.asList(from).contains(i.table) && where.stream().allMatch(p -> test(p, i)))
            .map(i -> i.select(select, List.of())).collect(Collectors.toList());
    }

    public static synchronized Item read(ItemId id, ItemTable[] from, List<ItemPropMap.PropKey<?>> select, List<ItemBlobMap.BlobIndex> blobs) {
        return item(id, from).select(select, blobs);
    }

    /**
     * A new item of the kind the plug-in predicate sets, or a copy of the source with its properties and
     * blobs; then at the place given, owned by the session's user, with the properties and blobs given.
     */
    public static synchronized ItemIdentityDetails create(IContext ctx, ItemPred kind, ItemId source, ItemId.ByParentSidAndName at,
        ItemTable[] from, Map<ItemPropMap.PropKey<?>, Object> set, List<ItemBlob.BlobData> blobs) {
        Item item = new Item();
        if (source != null) {
            Item original = item(source, from);
            original.props.forEach((name, value) -> item.props.put(name, value instanceof List ? new ArrayList<>((List<?>) value) : value));
            item.blobs.putAll(original.blobs);
        }
        else {
            item.props.put(((ItemPredicate.Comparison1<?>) kind).name, ((ItemPredicate.Comparison1<?>) kind).value);
        }
        item.table = from[0];
        item.props.put("SI_ID", ++lastId);
        item.props.put("SI_CUID", UUID.randomUUID().toString());
        item.props.put("SI_PARENTID", at.parent);
        item.props.put("SI_NAME", at.name);
        item.props.put("SI_CREATION_TIME", new Date());
        String userId = Core.getService(IConfigurationService.class).getUserAttributes(ctx).get("SessionInfo.userId");
        Item user = (userId == null) ? null : byId(Integer.valueOf(userId));
        item.props.put("SI_OWNER", (user == null) ? null : user.props.get("SI_NAME"));
        ITEMS.add(item);
        update(item, false, set, List.of(), List.of());
        blobs.forEach(blob -> item.blobs.put(item.blobs.isEmpty() ? 1 : item.blobs.lastKey() + 1, new ItemBlob(blob)));
        return new ItemIdentityDetails(item);
    }

    public static synchronized void update(ItemId id, ItemTable[] from, boolean delete, Map<ItemPropMap.PropKey<?>, Object> set,
        List<ItemBlobMap.BlobIndex> deleted, List<Map.Entry<ItemBlobMap.BlobIndex, ItemBlob.BlobData>> blobs) {
        Item item = item(id, from);
        if (delete) {
            ITEMS.remove(item);
        }
        else {
            update(item, true, set, deleted, blobs);
        }
    }

    /**
     * Sets the properties. A key "[RELATION]NAME" adds the comma-separated ids to the list NAME,
     * "[RELATION][OVERWRITE]NAME" replaces the list with them. Deletes the blobs, then writes each
     * one at its index.
     */
    private static void update(Item item, boolean touch, Map<ItemPropMap.PropKey<?>, Object> set,
        List<ItemBlobMap.BlobIndex> deleted, List<Map.Entry<ItemBlobMap.BlobIndex, ItemBlob.BlobData>> blobs) {
        set.forEach((key, value) -> {
            if (key.name.startsWith("[RELATION]")) {
                String name = key.name.replace("[RELATION]", "").replace("[OVERWRITE]", "");
                List<Integer> ids = new ArrayList<>(key.name.contains("[OVERWRITE]") ? List.of() : item.list(name));
                Arrays.stream(((String) value).split(",")).filter(s -> !s.isEmpty()).forEach(s -> ids.add(Integer.valueOf(s)));
                item.props.put(name, ids);
            }
            else {
                item.props.put(key.name, value);
            }
        });
        deleted.forEach(index -> item.blobs.remove(index.index));
        blobs.forEach(blob -> item.blobs.put(blob.getKey().index, new ItemBlob(blob.getValue())));
        item.props.put("SI_UPDATE_TS", touch ? new Date() : item.props.get("SI_CREATION_TIME"));
    }
}
