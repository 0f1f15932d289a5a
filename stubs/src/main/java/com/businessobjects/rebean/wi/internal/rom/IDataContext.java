// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

import com.businessobjects.rebean.common.model.IList;
import java.util.List;

public interface IDataContext {
    int getID();
    IList<IDataContextAttachment> getAttachmentList();
    List<IDataExpression> getExpressionsList();
}
