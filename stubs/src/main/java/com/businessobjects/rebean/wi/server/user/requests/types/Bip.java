// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.Date;

public class Bip {
    public static class Plugins {
        public static final ItemPred Webi = null;
        public static final ItemPred Webi_SharedObject = null;
        public static final ItemPred Folder = null;
    }
    public static class Props {
        public static final ItemPropMap.SiInt SI_ID = null;
        public static final ItemPropMap.SiInt SI_PARENTID = null;
        public static final ItemPropMap.SiString SI_CUID = null;
        public static final ItemPropMap.SiString SI_NAME = null;
        public static final ItemPropMap.SiString SI_DESCRIPTION = null;
        public static final ItemPropMap.SiString SI_OWNER = null;
        public static final ItemPropMap.PropKey<Date> SI_CREATION_TIME = null;
        public static final ItemPropMap.PropKey<Date> SI_UPDATE_TS = null;
        public static final ItemPropMap.PropKey<ItemPropMap.BlobFiles> SI_FILES = null;
    }
    public static class Relations {
        public static final ItemPredicate.Relation Folder_Hierarchy = null;
        public static final ItemPredicate.Relation Category_Document = null;
    }
    public static class Rights {
        public static final Object ViewRight = null;
    }
}
