// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.viewing;

import java.io.InputStream;

public interface IResourceInfo {
    void setName(String a0);
    void setContent(InputStream a0);
    void setContentType(String a0);
    void setContentLength(int a0);
    void setReleaseMode(ResourceReleaseMode a0);
}
