/*
 * Builds one layout row with its style, creating one cell builder per cell.
 */
package com.sap.sharedobjects.component.generic;

import com.sap.sharedobjects.interfaces.layout.IBuilder;

public interface ILayoutRowBuilder extends ILayoutStyleBuilder, IBuilder<ILayoutRow> {

	ILayoutCellBuilder createCell();
}
