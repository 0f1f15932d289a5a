package com.sap.sharedobjects.component.cvom;

import com.businessobjects.visualization.GraphicInstance;
import com.sap.sharedobjects.component.cvom.impl.CVOMBinding;
import com.sap.sharedobjects.component.cvom.impl.CVOMClientProperties;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IUnknown;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;

import java.util.List;

/**
 * Represents the CVOM_Chart component
 * <hr>
 * <b>Description</b>
 * 
 * <p>
 * This object keeps a chart defined by the
 * CVOM API.
 * </p>
 * <p>
 * The object is built using an instance of {@link IComponentBuilder}.
 * </p>
 * <hr>
 * <b>Leveraging different methods</b>
 * 
 * <ul>
 * <li>{@link #getBindings()} to get information about existing binding instance</li>
 * <li>{@link #getAxisCount()} to retrieve the number of existing axes</li>
 * <li>{@link #getMeasureGroupCount()} to retrieve the number of existing measure values group</li>
 * <li>{@link #getAxisDataZones(int)} to retrieve information about the zones declared on an axis</li>
 * <li>{@link #getMeasureDataZones(int)} to retrieve information about the measures existing in a measure values group</li>
 * <li>{@link #getChartImage(IBag)} to retrieve a byte array representing the image of the chart</li>
 * <li>{@link #getDataContainerInfo(int)} to retrieve information about a specific data container</li>
 * <li>{@link #getDataContainerCount()} to retrieve the total number of data container in the chart</li>
 * <li>{@link #getSchema()} to read the provided schema instance</li>
 * <li>{@link #getGraphicInstance()} to get the result of the com.businessobjects.visualization definition from the serial form</li>
 * <li>{@link #getGraphicInstanceWithData(IBag)} to get the result of the com.businessobjects.visualization definition updated by the data pushed in the
 * {@link IBag}</li>
 * <li>{@link #getWidth()} to retrieve the width declared during creation by the builder</li>
 * <li>{@link #getHeight()} to retrieve the height declared during creation by the builder</li>
 * <li>{@link #getDataContainerInfo(int)} to retrieve the binding information attached to the chart</li>
 * </ul>
 * 
 * <hr>
 * <b>Retrieval of the instance</b>
 * 
 * <p>
 * To retrieve this interface, you should declare it in reason and called {@link #queryInterface(Class)} over a {@link IComponent} reference.
 * </p>
 * <p>
 * The following code sample shows how to get the {@link ICVOMChart} interface from an {@link IComponent}
 * <p>
 * <code>
 * <pre>
 * IComponent comp = .....
 * ICVOMChart chart = (ICVOMChart)comp.queryInterface(ICVOMChart.class);
 * </pre>
 * </code>
 * </p>
 * 
 */
public interface ICVOMChart extends IUnknown
{
  /**
   * Get the result definition of CVOM from the serial form
   * @return the GraphicInstance instance
   */
   public GraphicInstance getGraphicInstance();

  /**
   * Get the result definition of CVOM updated by the data pushed in the 
   * {@link IBag} instance
   * @param bag The holding data for the definition to reflect
   * @return the GraphicInstance updated by the data
   */
   public GraphicInstance getGraphicInstanceWithData(IBag bag);

  /**
   * Retrieve the serial form of the data
   * The serial form can be loaded in CVOM
   * @return the serial form 
   */
   public String getSerialForm();
   
  /**
   * Retrieve the serial form of the data enriched of the properties
   * The serial form can be loaded in CVOM
   * @param userProps user properties to be setted on the rendering
   * @return the serial form 
   */
   public String getSerialForm(List<CVOMClientProperties> userProps);

  /**
   * Get the schema described in the chart
   * @return the data schema
   */
   public IDataSchema getSchema();

  /**
   * Retrieve the width of the chart
   * @return the width
   */
   public int getWidth();

  /**
   * Retrieve the height of the chart
   * @return the height
   */
   public int getHeight();

  /**
   * Get the list of all the bindings defined
   * @return the bindings list
   */
   public List<CVOMBinding> getBindings();

  /**
   * Get the count of axes defined in the chart
   * @return the count of axes
   */
   public int getAxisCount();

  /**
   * Get the count of measure values group defined in the chart
   * @return the count of measure values group
   */
   public int getMeasureGroupCount();

  /**
   * Get the count of data container defined in the chart descriptor
   * @return the count of data containers
   */
   public int getDataContainerCount();

  /**
   * Get the bindings of the data zones defined on an axis
   * @param index the index of the axis
   * @return the bindings of the data zones
   */
   public List<CVOMBinding> getAxisDataZones(int index);
   
  /**
   * Get the bindings of the data zones defined in a measure values group
   * @param index the index of the measure values group
   * @return the bindings of the data zones defined in the measure group
   */
   public List<CVOMBinding> getMeasureDataZones(int index);

  /**
   * Get the information recorded in the data container
   * @param index index of the data container
   * @return the information
   */
   public CVOMBinding getDataContainerInfo(int index);
  
  /**
   * Get an image of the chart filled with the data
   * bound to the chart
   * @param bag source of the data
   * @return a byte array that represents the image, or null if rendering failed
   */
   public byte[] getChartImage(IBag bag);

}
