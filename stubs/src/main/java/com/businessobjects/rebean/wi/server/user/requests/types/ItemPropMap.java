// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Property keys: an item keeps its properties by key name; the comparisons test the stored value. */
public class ItemPropMap {
    public static class BlobFiles {
        public List<ItemPropMap.BlobFiles.BlobFile> blobFiles;
        public static class BlobFile {
            public int size;
        }
    }
    public static abstract class PropKey<T> {
        final String name;
        /** What Item.get(key) gives when the item has no value for the key. */
        T none;
        PropKey(String name) { this.name = name; }
        public ItemPredicate.Comparison1<T> eq(T value) { return new ItemPredicate.Comparison1<>(name, value, i -> java.util.Objects.equals(value, i.props.get(name))); }
        public ItemPredicate.Comparison1<T> in(T[] values) { return in(Arrays.asList(values)); }
        public ItemPredicate.Comparison1<T> in(Collection<T> values) { return new ItemPredicate.Comparison1<>(null, null, i -> values.contains(i.props.get(name))); }
    }
    public static class SiBool extends ItemPropMap.PropKey<Boolean> {
        SiBool(String name) { super(name); }
        public static ItemPropMap.SiBool of(String keyName) { return new SiBool(keyName); }
    }
    public static abstract class SiEnum<E> extends ItemPropMap.PropKey<E> {
        public SiEnum(String keyName, E defaultValue) { super(keyName); none = defaultValue; }
        public abstract E decode(String text);
    }
    public static class SiInt extends ItemPropMap.PropKey<Integer> {
        SiInt(String name) { super(name); }
        public static ItemPropMap.SiInt of(String keyName) { return new SiInt(keyName); }
        public ItemPredicate.Comparison1<Integer> inPrimitive(int[] values) { return in(Arrays.stream(values).boxed().collect(Collectors.toList())); }
    }
    public static class SiORel extends ItemPropMap.PropKey<java.util.List<Integer>> {
        SiORel(String name) { super(name); none = List.of(); }
        public static ItemPropMap.SiORel of(String keyName) { return new SiORel(keyName); }
    }
    public static class SiString extends ItemPropMap.PropKey<String> {
        SiString(String name) { super(name); }
        public static ItemPropMap.SiString of(String keyName) { return new SiString(keyName); }
        /** SQL LIKE: % stands for any run of characters; the rest matches as is, case included. */
        public ItemPredicate.Comparison1<String> like(String pattern) {
            String regex = Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
            return new ItemPredicate.Comparison1<>(null, null, i -> i.props.get(name) instanceof String && ((String) i.props.get(name)).matches(regex));
        }
    }
}
