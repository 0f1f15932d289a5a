// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rights of users on items: granted on an item, a right holds on it and on all the items below it. */
public class ItemRightMap {
    private static final Set<List<Object>> GRANTED = new HashSet<>();

    public static class UserId {
        private final int id;
        private UserId(int id) { this.id = id; }
        public static ItemRightMap.UserId of(int userId) { return new UserId(userId); }
        public ItemPred isAllowed(Object right) {
            return new ItemPredicate.Test(i -> GRANTED.contains(List.of(id, right, i.id()))
                || Bip.Relations.Folder_Hierarchy.up(i, true).stream().anyMatch(p -> GRANTED.contains(List.of(id, right, p))));
        }
        /** For the host's part: grants the user the right on the item and on all the items below it. */
        public void grant(Object right, int itemId) { GRANTED.add(List.of(id, right, itemId)); }
    }
}
