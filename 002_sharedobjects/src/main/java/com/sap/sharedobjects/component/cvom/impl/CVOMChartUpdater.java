/*
 * Adds a new data container to an existing chart and binds it to caller-given expressions. Each
 * add scans every container for a numeric ID and appends either a dimension label to the first
 * axis or a measure to the first measure group. It then rewrites the chart's serial form and
 * appends the binding to the list the chart returns. The chart must be a CVOMChart, because the
 * code casts to it to refresh the serial form.
 */
package com.sap.sharedobjects.component.cvom.impl;

import com.businessobjects.visualization.dataexchange.common.DataStructure;
import com.businessobjects.visualization.dataexchange.common.DataType;
import com.businessobjects.visualization.dataexchange.definition.AnalysisAxis;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.cvom.ICVOMChartUpdater;
import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IObjectUpdater;
import com.sap.sharedobjects.internal.helpers.SOLogger;

public class CVOMChartUpdater implements ICVOMChartUpdater , IObjectUpdater
{
  private ICVOMChart      m_chart = null;
  private IDefinitionBuilder m_defBuilder = null;
  
  public CVOMChartUpdater(IDefinitionBuilder def,ICVOMChart chart)
  {
    m_defBuilder = def;
    m_chart     = chart;
  }

  
  @Override
  public void addBindingAsDimention( IExpressionRef title, IExpressionRef data)
  {
    DataDescriptor dd = m_chart.getGraphicInstance().getDataDescriptor();
    DatasetDescriptor dsd = dd.getDatasetDescriptor();
    // The new ID is one above the largest numeric container ID. With IDs "0", "3" and "x", "0"
    // moves id to 1, "3" moves it to 4, and "x" is logged and skipped, giving "4". With no
    // containers the ID is "0".
    int id = 0;
    for(DataContainer dc : dsd.getAllDataContainers()){
      try
      {
        int localid = Integer.parseInt(dc.getId());
        if(localid >= id)
          id = localid + 1;
      }
      catch (NumberFormatException n)
      {
        SOLogger.error(this, n,"Error in CVOMChartUpdater.addBindingAsDimention");
      }
    }
    DimensionLabels dl = new DimensionLabels(id+"",DataType.STRING,DataStructure.SIMPLE);
    // The label always goes on axis 0, so the chart needs at least one axis; the label is stored
    // as a simple string dimension.
    AnalysisAxis aa = dsd.getAxis(0);
    aa.addDimensionLabels(dl);
    ((CVOMChart)m_chart).updateSerialForm(false);
    
    // getBindings on a CVOMChart returns its own stored list, so the new binding is saved with the
    // chart.
    m_chart.getBindings().add(new CVOMBinding(dl.getId(), data, title));
    
  }


  @Override
  public void addBindingAsMeasure(IExpressionRef title, IExpressionRef data)
  {
    DataDescriptor dd = m_chart.getGraphicInstance().getDataDescriptor();
    DatasetDescriptor dsd = dd.getDatasetDescriptor();
    int id = 0;
    for(DataContainer dc : dsd.getAllDataContainers()){
      try
      {
        int localid = Integer.parseInt(dc.getId());
        if(localid >= id)
          id = localid + 1;
      }
      catch (NumberFormatException n)
      {
        SOLogger.error(this, n,"Error in CVOMChartUpdater.addBindingAsMeasure");
      }
    }
    // Only the first measure values group receives the new measure, so the chart needs at least
    // one group.
    MeasureValuesGroup mvg = (MeasureValuesGroup)dsd.getValueGroups().get(0);
    MeasureValues m = new MeasureValues(id+"");
    mvg.addMeasureValues(m);
    // The graphic instance is turned to its own current graphic ID after the new measure is in
    // place and before the serial form is rebuilt.
    m_chart.getGraphicInstance().turnTo(m_chart.getGraphicInstance().getGraphicId());
    ((CVOMChart)m_chart).updateSerialForm(false);
    
    m_chart.getBindings().add(new CVOMBinding(m.getId(), data, title));
  }


  /**
   * Nothing is left to finish here, because each add has already refreshed the serial form and
   * stored its binding.
   */
  @Override
  public void complete()
  {
    
  }
  

}
