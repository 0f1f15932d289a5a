package com.sap.sharedobjects.component.cvom;

import com.sap.sharedobjects.interfaces.IExpressionRef;

/**
 * Adds a data zone to an existing chart and records a binding that links the new zone to the given
 * title and data expressions.
 */
public interface ICVOMChartUpdater
{
  /**
   * Request the bindings described to be added to the current chart
   * @param title the expression for the title to be set on the chart
   * @param data the data expression attached to the binding
   */
  public void addBindingAsDimention(IExpressionRef title, IExpressionRef data);

  /**
   * Request the bindings described to be added to the current chart
   * @param title the expression for the title to be set on the chart
   * @param data the data expression attached to the binding
   */
  public void addBindingAsMeasure(IExpressionRef title, IExpressionRef data);

}
