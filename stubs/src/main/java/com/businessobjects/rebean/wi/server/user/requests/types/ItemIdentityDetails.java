// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemIdentityDetails {
    private final Item item;
    ItemIdentityDetails(Item item) { this.item = item; }
    public String getCuid() { return (String) item.props.get("SI_CUID"); }
    public Integer getSid() { return item.id(); }
}
