/*
 * Forwards each build step to one CVOMChart. The factory is used both to create a projection
 * definition and to re-create the binding expressions in its own content. setDescription must
 * precede createProjection and the client info calls, since they read the parsed chart. complete
 * writes the serial form and hands the chart back to the factory.
 */
package com.sap.sharedobjects.component.cvom.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.cvom.ICVOMChartBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;

import java.util.ArrayList;
import java.util.List;

public class CVOMChartBuilder implements ICVOMChartBuilder
{
  private IContentBuilder m_factory  = null;
  private CVOMChart       m_chart    = null;

  protected CVOMChartBuilder(IContentBuilder factory, CVOMChart chart)
  {
    m_factory  = factory;
    m_chart    = chart;
  }

  @Override
  public void setDescription(String xmlDescription)
  {
    m_chart.setDescription(xmlDescription);
  }

  @Override
  public void createProjection()
  {

    IContentBuilder projBuilder = m_factory.createDefinition(DefinitionType.PROJECTION);
    // The projection builder is completed only after the chart has filled it, so it closes with
    // the schema's content in place.
    if (projBuilder == null)
      throw new RuntimeException("Can't get IProjectionDefinitionBuilder interface");

    m_chart.createProjection(m_factory,projBuilder);
    projBuilder.complete();
  }

  @Override
  public void setBindings(List<CVOMBinding> list)
  {
    // Each binding is rebuilt with its ID kept and its non-null expressions re-created through the
    // factory. Null expressions stay null, and the caller's list and binding objects are not
    // stored.
    ArrayList<CVOMBinding> bindings = new ArrayList<CVOMBinding>(list.size());

    for(CVOMBinding binding : list)
    {
      IExpressionRef dataExpr = binding.getDataExpression();
      if(dataExpr != null)
      {
        dataExpr =  m_factory.createExpression(dataExpr);
      }
      IExpressionRef titleExpr = binding.getTitleExpression();
      if(titleExpr != null)
      {
        titleExpr =  m_factory.createExpression(titleExpr);
      }
      
      bindings.add(new CVOMBinding(binding.getID(), dataExpr, titleExpr));
    }
    m_chart.setBindings(bindings);
  }

  @Override
  public void setSize(int width, int height)
  {
    m_chart.setSize(width,height);
  }

  @Override
  public List<CVOMClientProperties> getClientInfos()
  {
    return m_chart.getClientInfos();
  }

  @Override
  public void setClientInfos(List<CVOMClientProperties> infos)
  {
    m_chart.setClientInfos(infos);
  }

  @Override
  public void resetClientInfos()
  {
    m_chart.resetClientInfos();
  }

  @Override
  public IComponent complete()
  {
    IComponent result = m_chart; 

    // The serial form is refreshed before the factory completes the component, so the stored
    // string reflects the description and client infos set so far.
    m_chart.updateSerialForm(false);
    m_factory.completeComponent(this, m_chart);
    return result;
  }


}
