// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.app;

import com.businessobjects.rebean.wi.server.user.requests.types.Item;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlob;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemBlobMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemId;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemIdentityDetails;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPred;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemPropMap;
import com.businessobjects.rebean.wi.server.user.requests.types.ItemTable;
import com.businessobjects.rebean.wi.server.user.requests.types.Repository;
import com.businessobjects.sdk.core.context.IContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** The repository's query API: each builder gathers its clauses and the last call runs them on the store. */
public class RepoItemFacade {
    public static RepoItemFacade.List<?> list(IContext context) { return new List<>(); }
    public static RepoItemFacade.Read<?> read(IContext context, ItemId id) { return new Read<>(id); }
    public static RepoItemFacade.Update<?> update(IContext context, ItemId id) { return new Update<>(id, false); }
    public static RepoItemFacade.Update<?> delete(IContext context, ItemId id) { return new Update<>(id, true); }
    public static RepoItemFacade.Create<?> create(IContext context, ItemPred kind, ItemId.ByParentSidAndName id) { return new Create<>(context, kind, null, id); }
    public static RepoItemFacade.Create<?> copy(IContext context, ItemId source, ItemId.ByParentSidAndName id) { return new Create<>(context, null, source, id); }
    public static class Create<T> {
        private final IContext ctx;
        private final ItemPred kind;
        private final ItemId source;
        private final ItemId.ByParentSidAndName at;
        private ItemTable[] from = { ItemTable.CI_INFOOBJECTS };
        private final Map<ItemPropMap.PropKey<?>, Object> props = new LinkedHashMap<>();
        private final java.util.List<ItemBlob.BlobData> blobs = new ArrayList<>();
        private Create(IContext ctx, ItemPred kind, ItemId source, ItemId.ByParentSidAndName at) { this.ctx = ctx; this.kind = kind; this.source = source; this.at = at; }
        public RepoItemFacade.Create<T> from(ItemTable... tables) { from = tables; return this; }
        public <V> RepoItemFacade.Create<T> set(ItemPropMap.PropKey<V> key, V value) { props.put(key, value); return this; }
        public <V> RepoItemFacade.Create<T> setIfNonNull(ItemPropMap.PropKey<V> key, V value) { return (value == null) ? this : set(key, value); }
        /** The blob gets the next number; the stand-in keeps no name. */
        public RepoItemFacade.Create<T> createBlobByName(String name, ItemBlob.BlobData data) { blobs.add(data); return this; }
        public ItemIdentityDetails get() { return Repository.create(ctx, kind, source, at, from, props, blobs); }
    }
    public static class List<T> {
        private ItemTable[] from = ItemTable.values();
        private final java.util.List<ItemPropMap.PropKey<?>> select = new ArrayList<>();
        private final java.util.List<ItemPred> where = new ArrayList<>();
        public RepoItemFacade.List<T> select(ItemPropMap.PropKey<?>... keys) { select.addAll(Arrays.asList(keys)); return this; }
        public RepoItemFacade.List<T> select(Iterable<? extends ItemPropMap.PropKey> keys) { keys.forEach(select::add); return this; }
        public RepoItemFacade.List<T> from(ItemTable... tables) { from = tables; return this; }
        public RepoItemFacade.List<T> where(ItemPred predicate) { where.add(predicate); return this; }
        public java.util.List<Item> get() { return Repository.list(from, where, select); }
        public <V> java.util.List<V> get(ItemPropMap.PropKey<V> key) { return get().stream().map(i -> i.get(key)).collect(Collectors.toList()); }
    }
    public static class Read<T> {
        private final ItemId id;
        private ItemTable[] from = ItemTable.values();
        private final java.util.List<ItemPropMap.PropKey<?>> select = new ArrayList<>();
        private final java.util.List<ItemBlobMap.BlobIndex> blobs = new ArrayList<>();
        private Read(ItemId id) { this.id = id; }
        public RepoItemFacade.Read<T> select(ItemPropMap.PropKey<?>... keys) { select.addAll(Arrays.asList(keys)); return this; }
        public RepoItemFacade.Read<T> select(Iterable<? extends ItemPropMap.PropKey> keys) { keys.forEach(select::add); return this; }
        public RepoItemFacade.Read<T> selectBlob(ItemBlobMap.BlobIndex index) { blobs.add(index); return this; }
        public RepoItemFacade.Read<T> from(ItemTable... tables) { from = tables; return this; }
        public Item get() { return Repository.read(id, from, select, blobs); }
    }
    public static class Update<T> {
        private final ItemId id;
        private final boolean delete;
        private ItemTable[] from = ItemTable.values();
        private final Map<ItemPropMap.PropKey<?>, Object> props = new LinkedHashMap<>();
        private final java.util.List<ItemBlobMap.BlobIndex> deleted = new ArrayList<>();
        private final java.util.List<Map.Entry<ItemBlobMap.BlobIndex, ItemBlob.BlobData>> blobs = new ArrayList<>();
        private Update(ItemId id, boolean delete) { this.id = id; this.delete = delete; }
        public RepoItemFacade.Update<T> from(ItemTable... tables) { from = tables; return this; }
        public <V> RepoItemFacade.Update<T> set(ItemPropMap.PropKey<V> key, V value) { props.put(key, value); return this; }
        public <V> RepoItemFacade.Update<T> setIfNonNull(ItemPropMap.PropKey<V> key, V value) { return (value == null) ? this : set(key, value); }
        public RepoItemFacade.Update<T> deleteBlobByIndex(java.util.List<ItemBlobMap.BlobIndex> indexes) { deleted.addAll(indexes); return this; }
        public RepoItemFacade.Update<T> updateBlobByIndex(ItemBlobMap.BlobIndex index, ItemBlob.BlobData data) { blobs.add(Map.entry(index, data)); return this; }
        public void doit() { Repository.update(id, from, delete, props, deleted, blobs); }
    }
}
