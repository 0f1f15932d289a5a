// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class Item {
    public <V> V get(ItemPropMap.PropKey<V> a0) { return null; }
    public <V> V get(ItemPropMap.PropKey<V> a0, V a1) { return null; }
    public ItemBlob find(ItemBlobMap.BlobIndex a0) { return null; }
}
