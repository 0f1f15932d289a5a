package com.sap.sharedobjects.component.cvom;

import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.cvom.impl.CVOMBinding;
import com.sap.sharedobjects.component.cvom.impl.CVOMClientProperties;

import java.util.List;

/**
 * Representation of an instance of ICVOMChart
 * <hr>
 * <b>Description</b>
 * 
 * <p>
 * This interface lets the user declare an instance of {@link ICVOMChart}. Due to
 * implementation reasons, the process has been cut in different steps
 * </p>
 * <ul>
 * <li>definition of the com.businessobjects.visualization.GraphicInstance XML description</li>
 * <li>creation of the projection of data</li>
 * <li>binding of the projected data to components of the chart</li>
 * <li>filling the holding size and cache client info properties (if any)</li>
 * </ul>
 * <p>
 * The builder instance will be added to an {@link IContentBuilder} instance and {@link IComponent#queryInterface(Class)} to redirect the calls to the
 * different steps.
 * </p>
 * <p>
 * The builder is declared in reason and will call the adequate builder method (once the object has declared the interface needed)
 * </p>
 * 
 * 
 */
public interface ICVOMChartBuilder extends IComponentBuilder
{
  /**
   * Set the XML description of the CVOM chart to be built
   * @param xmlDescription
   */
   void setDescription(String xmlDescription);

  /**
   * Ask to create the projection over the chart
   */
   void createProjection();

  /**
   * Set the binding attached to the chart
   * @param bindings
   */
   void setBindings(List<CVOMBinding> bindings);

  /**
   * Size of the Chart to allow to serialize the chart with a particular size
   * @param width
   * @param height
   */
   void setSize(int width, int height);

  /**
   * Read the properties set on the client info property
   * 
   * @return the set of properties set for the instance
   */
   List<CVOMClientProperties> getClientInfos();

  /**
   * Set the properties set in input on the clientinfo property
   * 
   * @param infos the infos to be set
   */
   public void setClientInfos(List<CVOMClientProperties> infos);

  /**
   * Reset the clientinfos property of the chart to null
   */
   public void resetClientInfos();
}
