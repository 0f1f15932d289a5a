// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** An item of the store, or what a query selected of it: properties by key name and numbered blobs. */
public class Item {
    final Map<String, Object> props = new HashMap<>();
    final TreeMap<Integer, ItemBlob> blobs = new TreeMap<>();
    ItemTable table;

    public <V> V get(ItemPropMap.PropKey<V> key) { return get(key, key.none); }
    @SuppressWarnings("unchecked")
    public <V> V get(ItemPropMap.PropKey<V> key, V defaultValue) { return props.containsKey(key.name) ? (V) props.get(key.name) : defaultValue; }
    public ItemBlob find(ItemBlobMap.BlobIndex blobIndex) { return blobs.get(blobIndex.index); }

    Integer id() { return (Integer) props.get("SI_ID"); }

    @SuppressWarnings("unchecked")
    List<Integer> list(String name) { return props.get(name) instanceof List ? (List<Integer>) props.get(name) : List.of(); }

    /** Item with only the selected properties and blobs; SI_FILES tells the sizes of all the blobs. */
    Item select(Iterable<? extends ItemPropMap.PropKey> keys, Iterable<ItemBlobMap.BlobIndex> blobIndexes) {
        Item selected = new Item();
        for (ItemPropMap.PropKey<?> key : keys) {
            if (key.name.equals("SI_FILES")) {
                ItemPropMap.BlobFiles files = new ItemPropMap.BlobFiles();
                files.blobFiles = new ArrayList<>();
                for (ItemBlob blob : blobs.values()) {
                    files.blobFiles.add(new ItemPropMap.BlobFiles.BlobFile());
                    files.blobFiles.get(files.blobFiles.size() - 1).size = blob.getData().bytes.length;
                }
                selected.props.put(key.name, files);
            }
            else if (props.containsKey(key.name)) {
                selected.props.put(key.name, props.get(key.name));
            }
        }
        for (ItemBlobMap.BlobIndex index : blobIndexes) {
            if (blobs.containsKey(index.index)) {
                selected.blobs.put(index.index, blobs.get(index.index));
            }
        }
        return selected;
    }
}
