// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemPredicate {
    public static class Comparison1<T> implements ItemPred {
    }
    public static class Relation {
        public ItemPred children(ItemPred a0) { return null; }
        public ItemPred descendants(ItemPred a0) { return null; }
        public ItemPred ancestors(ItemPred a0) { return null; }
        public ItemPred parents(ItemPred a0) { return null; }
        public static class NamedRelation extends ItemPredicate.Relation {
            public static ItemPredicate.Relation.NamedRelation of(String a0, String a1, String a2) { return null; }
        }
    }
}
