// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

import java.util.Objects;

/** Names one item: the item whose properties equal those given. */
public abstract class ItemId {
    Integer sid;
    String cuid;
    Integer parent;
    String name;

    boolean names(Item item) {
        return (sid == null || sid.equals(item.props.get("SI_ID"))) && (cuid == null || cuid.equals(item.props.get("SI_CUID")))
            && (name == null || (name.equals(item.props.get("SI_NAME")) && Objects.equals(parent, item.props.get("SI_PARENTID"))));
    }
    public static class ByCuid extends ItemId {
        public static ItemId.ByCuid of(String a0) { ByCuid id = new ByCuid(); id.cuid = a0; return id; }
    }
    public static class ByParentSidAndName extends ItemId {
        public static ItemId.ByParentSidAndName of(Integer a0, String a1) { ByParentSidAndName id = new ByParentSidAndName(); id.parent = a0; id.name = a1; return id; }
    }
    public static class BySid extends ItemId {
        public static ItemId.BySid of(Integer a0) { BySid id = new BySid(); id.sid = a0; return id; }
    }
}
