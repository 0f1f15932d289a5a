// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The repository's names. An item's kind is its SI_KIND property ("Folder", "Webi", "Webi_SharedObject",
 * "Category", "PersonalCategory", "User"); a plug-in predicate given to create() sets it.
 */
public class Bip {
    private static final ItemPropMap.SiString SI_KIND = ItemPropMap.SiString.of("SI_KIND");

    public static class Plugins {
        public static final ItemPred Webi = SI_KIND.eq("Webi");
        public static final ItemPred Webi_SharedObject = SI_KIND.eq("Webi_SharedObject");
        public static final ItemPred Folder = SI_KIND.eq("Folder");
    }
    public static class Props {
        public static final ItemPropMap.SiInt SI_ID = ItemPropMap.SiInt.of("SI_ID");
        public static final ItemPropMap.SiInt SI_PARENTID = ItemPropMap.SiInt.of("SI_PARENTID");
        public static final ItemPropMap.SiString SI_CUID = ItemPropMap.SiString.of("SI_CUID");
        public static final ItemPropMap.SiString SI_NAME = ItemPropMap.SiString.of("SI_NAME");
        public static final ItemPropMap.SiString SI_DESCRIPTION = ItemPropMap.SiString.of("SI_DESCRIPTION");
        public static final ItemPropMap.SiString SI_OWNER = ItemPropMap.SiString.of("SI_OWNER");
        public static final ItemPropMap.PropKey<Date> SI_CREATION_TIME = new ItemPropMap.PropKey<Date>("SI_CREATION_TIME") { };
        public static final ItemPropMap.PropKey<Date> SI_UPDATE_TS = new ItemPropMap.PropKey<Date>("SI_UPDATE_TS") { };
        public static final ItemPropMap.PropKey<ItemPropMap.BlobFiles> SI_FILES = new ItemPropMap.PropKey<ItemPropMap.BlobFiles>("SI_FILES") { };
    }
    public static class Relations {
        /** A folder is the parent of the items in it. */
        public static final ItemPredicate.Relation Folder_Hierarchy = new ItemPredicate.Relation(i -> Collections.singletonList((Integer) i.props.get("SI_PARENTID")));
        /** A category is the parent of its subcategories and of the items filed in it. */
        public static final ItemPredicate.Relation Category_Document = new ItemPredicate.Relation(i -> {
            List<Integer> parents = new ArrayList<>(i.list("SI_CORPORATE_CATEGORIES"));
            parents.addAll(i.list("SI_PERSONAL_CATEGORIES"));
            if (String.valueOf(i.props.get("SI_KIND")).endsWith("Category")) {
                parents.add((Integer) i.props.get("SI_PARENTID"));
            }
            return parents;
        });
    }
    public static class Rights {
        public static final Object ViewRight = "View";
    }
}
