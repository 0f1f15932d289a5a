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
        public static ItemId.ByCuid of(String itemCuid) { ByCuid id = new ByCuid(); id.cuid = itemCuid; return id; }
    }
    public static class ByParentSidAndName extends ItemId {
        public static ItemId.ByParentSidAndName of(Integer parentSid, String itemName) { ByParentSidAndName id = new ByParentSidAndName(); id.parent = parentSid; id.name = itemName; return id; }
    }
    public static class BySid extends ItemId {
        public static ItemId.BySid of(Integer itemSid) { BySid id = new BySid(); id.sid = itemSid; return id; }
    }
}
