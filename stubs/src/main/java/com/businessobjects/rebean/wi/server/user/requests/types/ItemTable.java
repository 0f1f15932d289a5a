// Stand-in for the platform repository, a server of the host: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.server.user.requests.types;

public enum ItemTable {
    CI_APPOBJECTS, CI_INFOOBJECTS;
}
