// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Predicates on the items of the store; a relation is given by the parents of each item. */
public class ItemPredicate {
    /** Every predicate of the stand-in: a test on one stored item. */
    static class Test implements ItemPred {
        final Predicate<Item> test;
        Test(Predicate<Item> test) { this.test = test; }
    }
    public static class Comparison1<T> extends Test {
        /** Set by eq(): the property and value an item created from this predicate gets. */
        final String name;
        final Object value;
        Comparison1(String name, Object value, Predicate<Item> test) { super(test); this.name = name; this.value = value; }
    }
    public static class Relation {
        private final Function<Item, Collection<Integer>> parents;
        Relation(Function<Item, Collection<Integer>> parents) { this.parents = parents; }
        /** Items whose parent matches. */
        public ItemPred children(ItemPred predicate) { return new Test(i -> up(i, false).stream().anyMatch(p -> Repository.test(predicate, Repository.byId(p)))); }
        /** Items below an item that matches, at any depth. */
        public ItemPred descendants(ItemPred predicate) { return new Test(i -> up(i, true).stream().anyMatch(p -> Repository.test(predicate, Repository.byId(p)))); }
        /** Items above an item that matches, at any depth. */
        public ItemPred ancestors(ItemPred predicate) { return new Test(i -> Repository.ITEMS.stream().anyMatch(x -> Repository.test(predicate, x) && up(x, true).contains(i.id()))); }
        /** Items that are a parent of an item that matches. */
        public ItemPred parents(ItemPred predicate) { return new Test(i -> Repository.ITEMS.stream().anyMatch(x -> Repository.test(predicate, x) && up(x, false).contains(i.id()))); }
        /** The ids of the item's parents, or of all the items above it. */
        Set<Integer> up(Item item, boolean all) {
            Set<Integer> found = new LinkedHashSet<>();
            Deque<Item> todo = new ArrayDeque<>(List.of(item));
            while (!todo.isEmpty()) {
                for (Integer p : parents.apply(todo.pop())) {
                    if (p != null && found.add(p) && all && Repository.byId(p) != null) {
                        todo.push(Repository.byId(p));
                    }
                }
            }
            return found;
        }
        /**
         * A relation named by the host, read from the parent's side: the parent lists its children in
         * the property named third (a document lists its shared objects in SI_SHAREDOBJECTS_OF_DOCUMENT).
         */
        public static class NamedRelation extends ItemPredicate.Relation {
            NamedRelation(String children) {
                super(i -> Repository.ITEMS.stream().filter(p -> p.list(children).contains(i.id())).map(Item::id).collect(Collectors.toList()));
            }
            public static ItemPredicate.Relation.NamedRelation of(String relationName, String parentsProperty, String childrenProperty) { return new NamedRelation(childrenProperty); }
        }
    }
}
