// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public class ItemIdentityDetails {
    public String getCuid() { return null; }
    public Integer getSid() { return null; }
}
