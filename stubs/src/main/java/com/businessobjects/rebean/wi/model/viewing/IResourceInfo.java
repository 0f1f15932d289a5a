// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.viewing;

import java.io.InputStream;

public interface IResourceInfo {
    void setName(String name);
    void setContent(InputStream content);
    void setContentType(String contentType);
    void setContentLength(int length);
    void setReleaseMode(ResourceReleaseMode mode);
}
