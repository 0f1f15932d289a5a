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
import com.businessobjects.sdk.core.context.IContext;
import java.util.List;

public class RepoItemFacade {
    public static RepoItemFacade.List<?> list(IContext a0) { return null; }
    public static RepoItemFacade.Read<?> read(IContext a0, ItemId a1) { return null; }
    public static RepoItemFacade.Update<?> update(IContext a0, ItemId a1) { return null; }
    public static RepoItemFacade.Update<?> delete(IContext a0, ItemId a1) { return null; }
    public static RepoItemFacade.Create<?> create(IContext a0, ItemPred a1, ItemId.ByParentSidAndName a2) { return null; }
    public static RepoItemFacade.Create<?> copy(IContext a0, ItemId a1, ItemId.ByParentSidAndName a2) { return null; }
    public static class Create<T> {
        public RepoItemFacade.Create<T> from(ItemTable... a0) { return null; }
        public <V> RepoItemFacade.Create<T> set(ItemPropMap.PropKey<V> a0, V a1) { return null; }
        public <V> RepoItemFacade.Create<T> setIfNonNull(ItemPropMap.PropKey<V> a0, V a1) { return null; }
        public RepoItemFacade.Create<T> createBlobByName(String a0, ItemBlob.BlobData a1) { return null; }
        public ItemIdentityDetails get() { return null; }
    }
    public static class List<T> {
        public RepoItemFacade.List<T> select(ItemPropMap.PropKey<?>... a0) { return null; }
        public RepoItemFacade.List<T> select(Iterable<? extends ItemPropMap.PropKey> a0) { return null; }
        public RepoItemFacade.List<T> from(ItemTable... a0) { return null; }
        public RepoItemFacade.List<T> where(ItemPred a0) { return null; }
        public java.util.List<Item> get() { return null; }
        public <V> java.util.List<V> get(ItemPropMap.PropKey<V> a0) { return null; }
    }
    public static class Read<T> {
        public RepoItemFacade.Read<T> select(ItemPropMap.PropKey<?>... a0) { return null; }
        public RepoItemFacade.Read<T> select(Iterable<? extends ItemPropMap.PropKey> a0) { return null; }
        public RepoItemFacade.Read<T> selectBlob(ItemBlobMap.BlobIndex a0) { return null; }
        public RepoItemFacade.Read<T> from(ItemTable... a0) { return null; }
        public Item get() { return null; }
    }
    public static class Update<T> {
        public RepoItemFacade.Update<T> from(ItemTable... a0) { return null; }
        public <V> RepoItemFacade.Update<T> set(ItemPropMap.PropKey<V> a0, V a1) { return null; }
        public <V> RepoItemFacade.Update<T> setIfNonNull(ItemPropMap.PropKey<V> a0, V a1) { return null; }
        public RepoItemFacade.Update<T> deleteBlobByIndex(java.util.List<ItemBlobMap.BlobIndex> a0) { return null; }
        public RepoItemFacade.Update<T> updateBlobByIndex(ItemBlobMap.BlobIndex a0, ItemBlob.BlobData a1) { return null; }
        public void doit() {  }
    }
}
