// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.Collection;
import java.util.List;

public class ItemPropMap {
    public static class BlobFiles {
        public List<ItemPropMap.BlobFiles.BlobFile> blobFiles;
        public static class BlobFile {
            public int size;
        }
    }
    public static abstract class PropKey<T> {
        public ItemPredicate.Comparison1<T> eq(T a0) { return null; }
        public ItemPredicate.Comparison1<T> in(T[] a0) { return null; }
        public ItemPredicate.Comparison1<T> in(Collection<T> a0) { return null; }
    }
    public static class SiBool extends ItemPropMap.PropKey<Boolean> {
        public static ItemPropMap.SiBool of(String a0) { return null; }
    }
    public static abstract class SiEnum<E> extends ItemPropMap.PropKey<E> {
        public SiEnum(String a0, E a1) { }
        public abstract E decode(String a0);
    }
    public static class SiInt extends ItemPropMap.PropKey<Integer> {
        public static ItemPropMap.SiInt of(String a0) { return null; }
        public ItemPredicate.Comparison1<Integer> inPrimitive(int[] a0) { return null; }
    }
    public static class SiORel extends ItemPropMap.PropKey<java.util.List<Integer>> {
        public static ItemPropMap.SiORel of(String a0) { return null; }
    }
    public static class SiString extends ItemPropMap.PropKey<String> {
        public static ItemPropMap.SiString of(String a0) { return null; }
        public ItemPredicate.Comparison1<String> like(String a0) { return null; }
    }
}
