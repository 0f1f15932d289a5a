/*
 * Holds one chart in two forms, a serial string and a parsed GraphicInstance, and keeps them in
 * step. The builder supplies a description, a projection schema, bindings, a size and client
 * properties. updateSerialForm then turns the parsed chart into the string that serialize writes.
 * After loading, only the string and the other saved parts are set, and getGraphicInstance parses
 * the string on first use. Bindings tie data container IDs to expressions, and the axis, measure
 * and container lookups walk the dataset descriptor and match each container to a binding by ID.
 */
package com.sap.sharedobjects.component.cvom.impl;

import com.businessobjects.visualization.GraphicInstance;
import com.sap.sharedobjects.ICheckIntegrity;
import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.definition.AnalysisAxis;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.businessobjects.visualization.rendering.RenderEngine;
import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.dataflow.DataSchema;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of ICVOMChart component
 * 
 * 
 */
public class CVOMChart extends Component implements ICVOMChart, ICheckIntegrity
{
  private static final IQualifier m_qualifier = ComponentQualifier.CVOM_CHART;
  private static final Version    m_version   = new Version(1, 0);
  private static final String     m_tagRoot   = "CVOM_CHART";

  /**
   * Ties together the layout definition type, the chart qualifier, this class, its ICVOMChart
   * interface, version 1.0 and the CVOM_CHART root tag. serialize takes its root tag from here,
   * and getProperties hands it to the base component.
   */
  public static final ComponentProperties m_properties = new ComponentProperties(DefinitionType.LAYOUT, m_qualifier, CVOMChart.class, ICVOMChart.class, m_version, m_tagRoot);

  @Override
  protected ComponentProperties getProperties()
  {
    return m_properties;
  }

  /**
   * String form of the chart. It is null until updateSerialForm runs or readV1 loads it, and
   * getGraphicInstance parses it whenever m_gi is null.
   */
  private String               m_serializedChart = null;

  private List<CVOMBinding>    m_bindings        = null;
  private IDataSchema          m_schema          = null;
  private int                  m_width           = 0;
  private int                  m_height          = 0;
  /**
   * Parsed chart, set by setDescription or parsed lazily from m_serializedChart. The client info
   * setters change this object, not the string.
   */
  private GraphicInstance      m_gi              = null;

  private static final String m_tagCVOMSerial     = "serial_form";
  private static final String m_tagBindings       = "bindings";
  private static final String m_attWidth          = "width";
  private static final String m_attHeight         = "height";

  /**
   * Set the description of the object to be built
   * @param xmlDescription description of the object in XML format
   */
  protected void setDescription(String xmlDescription)
  {
    // Only the parsed form is replaced here. m_serializedChart keeps its old value until
    // updateSerialForm runs, which CVOMChartBuilder.complete does.
    m_gi = CVOMHelper.getGraphicInstance(xmlDescription);
  }

  /**
   * Create the projection over the chart
   * @param layoutBuilder the IContentBuilder instance in order to create expressions
   * @param projBuilder builder for providing the projection information
   */
  protected void createProjection(IContentBuilder layoutBuilder, IContentBuilder projBuilder)
  {
    // Reads the graphic instance, so for a new chart setDescription must come first. Whether the
    // resulting schema is null later decides which importData path getGraphicInstanceWithData
    // takes.
    m_schema =  CVOMHelper.createSchema(getGraphicInstance(),layoutBuilder,projBuilder);
  }

  /**
   * Stores the bindings to the chart
   * @param bindings the bindings to be set
   */
  protected void setBindings(List<CVOMBinding> bindings)
  {
    m_bindings = bindings;
  }
  /**
   * Stores the chart width and height
   * @param width
   * @param height
   */
  protected void setSize(int width, int height)
  {
    m_width  = width;
    m_height = height;
  }
  /**
   * Gets the client infos for all the data containers
   * @return the map client infos
   */
  protected List<CVOMClientProperties> getClientInfos()
  {
    // Returns a list, which is empty without a data descriptor. Any failure is printed and
    // rethrown, so no partial list is returned.
    List<CVOMClientProperties> infos = null;
    try
    {
      DataDescriptor dataDesc = getGraphicInstance().getDataDescriptor();
      Map<String,String> props =  new HashMap<String,String>();

      infos = new ArrayList<CVOMClientProperties>();
      if(dataDesc != null)
      {
        DataContainer[] containers = dataDesc.getDataContainerList();
        // Yields one entry per non-null container, in list order. Each entry carries the container
        // ID and the map held by that container's client info, so the empty map created above is
        // replaced before use.
        for(int i =0; i < containers.length; i++)
        {
          DataContainer container = containers[i];
          if(container != null)
          {
            ClientInfoHolder cih = container.getClientInfo();
            props = cih.getProperties();
            infos.add(new CVOMClientProperties(container.getId(),props));
          }
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      throw new RuntimeException(t);
    }
    return infos;
  }
  /**
   * Set the property properties to all the data containers for the current chart
   * @param infos client infos to be set
   */
  protected void setClientInfos(List<CVOMClientProperties> infos)
  {
    // Writes into the parsed instance only; the new properties reach the stored string at the next
    // updateSerialForm.
    CVOMHelper.setClientInfos(getGraphicInstance(),infos);
  }

  /**
   * Reset the clientinfos property to null
   */
  protected void resetClientInfos()
  {
    CVOMHelper.setClientInfos(getGraphicInstance(),null);
  }

  /**
   * Rebuilds m_serializedChart from m_gi, including data only when bWithData is true. The bytes
   * become text using the platform default charset. With no parsed instance, the stored string is
   * left as it is.
   */
  protected void updateSerialForm(boolean bWithData)
  {
    if (m_gi != null)
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream(8192);

      m_gi.serialize(os, bWithData);
      m_serializedChart = os.toString();
    }
    return;
  }

  private DatasetDescriptor getDatasetDescriptor()
  {
    // Shared by the count and zone lookups below. It goes through getGraphicInstance, so on a
    // loaded chart the first call parses the serial form.
    return getGraphicInstance().getDataDescriptor().getDatasetDescriptor();
  }

  @Override
  public Object queryInterface(Class<?> interfaceName)
  {
    if (interfaceName == ICVOMChart.class)
    {
      ICVOMChart iface = this;
      return iface;
    }
    return super.queryInterface(interfaceName);
  }

  @Override
  public boolean checkIntegrity()
  {
    // Fails only when no graphic instance can be had, and this call itself may parse the stored
    // string to get one.
    if (getGraphicInstance() == null)
      return false;
    return true;
  }

  @Override
  public GraphicInstance getGraphicInstance()
  {
    if (m_gi == null)
      m_gi = CVOMHelper.getGraphicInstance(m_serializedChart);

    return m_gi;
  }

  @Override
  public GraphicInstance getGraphicInstanceWithData(IBag bag)
  {
    // Returns the same cached instance that getGraphicInstance holds, after importing the bag's
    // data into it. A projection schema drives the import when present; otherwise the stored
    // bindings do.
    GraphicInstance gi = getGraphicInstance();
    
    if(m_schema != null)
    {
      CVOMHelper.importData(gi,m_schema,bag);
    }
    else
    {
      CVOMHelper.importData(gi,m_bindings,bag);
    }
    return gi;
  }

  @Override
  public String getSerialForm()
  {
    return m_serializedChart;
  }

  
  /**
   * Retrieve the serial form of the data adding properties
   * @param userProps properties to be setted on
   * @return the serial form including the user properties provided
   */
  public String getSerialForm(List<CVOMClientProperties> userProps)
  {
    // Works on an instance parsed from the stored string rather than on m_gi. Neither the cached
    // chart nor m_serializedChart takes on the user properties, and the result is serialized
    // without data.
    GraphicInstance gi = CVOMHelper.getGraphicInstance(this.getSerialForm());
    
    CVOMHelper.setClientInfos(gi, userProps);
    boolean bWithData = false;
    ByteArrayOutputStream os = new ByteArrayOutputStream(8192);

    gi.serialize(os, bWithData);
    return os.toString();
  }
  
  @Override
  public IDataSchema getSchema()
  {
    return m_schema;
  }

  @Override
  public int getWidth()
  {
    return m_width;
  }

  @Override
  public int getHeight()
  {
    return m_height;
  }

  @Override
  public int getAxisCount()
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<AnalysisAxis> axes = desc.getAxes();

    return axes.size();
  }

  @Override
  public int getMeasureGroupCount()
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<MeasureValuesGroup> measures = desc.getValueGroups();
    return measures.size();
  }

  @Override
  public int getDataContainerCount()
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<DataContainer> containers = desc.getAllDataContainers();

    return containers.size();
  }

  @Override
  public List<CVOMBinding> getBindings()
  {
    return m_bindings;
  }

  /**
   * Searches the stored bindings linearly by container ID. The first match wins when IDs repeat,
   * and null comes back when there are no bindings or no match.
   */
  private CVOMBinding getBinding(DataContainer container)
  {
    if (m_bindings != null)
    {
      String dcID = container.getId();

      for (CVOMBinding binding : m_bindings)
      {
        if (binding.getID().equals(dcID))
          return binding;
      }
    }
    return null;
  }

  @Override
  public List<CVOMBinding> getAxisDataZones(int index)
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<AnalysisAxis> axes = desc.getAxes();
    // An index outside the axis list makes ArrayList.get throw IndexOutOfBoundsException. Labels
    // with no binding are skipped, so an axis with three dimension labels, only one of them bound,
    // yields a one-element list.
    AnalysisAxis axis = axes.get(index);
    ArrayList<DimensionLabels> dimLabels = axis.getDimensionLabels();
    List<CVOMBinding> res = new ArrayList<CVOMBinding>(dimLabels.size());

    for (DimensionLabels dimLabel : dimLabels)
    {
      CVOMBinding b = getBinding(dimLabel);
      if (b != null)
        res.add(b);
    }
    return res;
  }

  @Override
  public List<CVOMBinding> getMeasureDataZones(int index)
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<MeasureValuesGroup> measures = desc.getValueGroups();
    // Same scheme as getAxisDataZones, applied to the measure values of one group.
    MeasureValuesGroup group = measures.get(index);
    ArrayList<MeasureValues> values = group.getMeasureValues();
    List<CVOMBinding> res = new ArrayList<CVOMBinding>(values.size());

    for (MeasureValues value : values)
    {
      CVOMBinding b = getBinding(value);
      if (b != null)
        res.add(b);
    }
    return res;
  }

  @Override
  public CVOMBinding getDataContainerInfo(int index)
  {
    DatasetDescriptor desc = getDatasetDescriptor();
    ArrayList<DataContainer> containers = desc.getAllDataContainers();
    // Indexes the descriptor's full container list, so valid indexes run from 0 to
    // getDataContainerCount() minus 1. A null result means that container has no binding.
    DataContainer container = containers.get(index);

    return getBinding(container);
  }

  @Override
  public byte[] getChartImage(IBag bag)
  {
    // The data import runs outside the try, so its failures propagate to the caller. Only graph
    // building and rendering failures are caught; they are logged when a log stream is set and
    // give a null result.
    GraphicInstance gi = getGraphicInstanceWithData(bag);
    try
    {
      
      RenderEngine re = gi.makeGraph(4, true);
    
      return re.render();
    }
    catch (Throwable t)
    {
      if (SOLogger.getos() != null) SOLogger.getos().println("CVOMChart.getChartImage() failed: " + t.getLocalizedMessage());
    }
    return null;
  }

  @Override
  public IComponentBuilder createBuilder(IContentBuilder factory)
  {
    // Each call makes a new builder bound to this very chart, so the builder's steps change this
    // object directly.
    return new CVOMChartBuilder(factory, this);
  }

  @Override
  public void serialize(XMLWriter writer)
  {
    writer.startTag(m_properties.getRootTag());
    {
      // The 0 default here matches the 0 fallback readV1 uses when reading, so an unset size reads
      // back as 0.
      writer.attributeWithDefaultValue(m_attWidth, m_width, 0);
      writer.attributeWithDefaultValue(m_attHeight, m_height, 0);

      if(m_schema != null)
      {
        // The schema object must also implement ISerializer, or this cast throws
        // ClassCastException.
        ISerializer item = (ISerializer)m_schema;
        if(item != null)
        {
          item.serialize(writer);
        }
      }
      
      if (m_bindings != null)
      {
        writer.startTag(m_tagBindings);
        {
          for (CVOMBinding binding : m_bindings)
          {
            binding.serialize(writer);
          }
        }
        writer.endTag(m_tagBindings);
      }

      // Written last, after the schema and the bindings. A chart that never went through complete
      // gets its string generated here, without data.
      writer.startTag(m_tagCVOMSerial);
      {
        if(m_serializedChart == null)
        {
          updateSerialForm(false);
        }
        writer.cdata(m_serializedChart);
      }
      writer.endTag(m_tagCVOMSerial);
    }
    writer.endTag(m_properties.getRootTag());
  }

  @Override
  protected void deserialize(XMLReader reader, XMLReader.XMLElement element, Version version, IDefinition def)
  {
    // Only major version 1 can be read, and the minor number is not checked. Any other major
    // version fails with a load exception.
    switch (version.major())
    {
      case 1:
        readV1(reader, element, def, version);
        break;
      default:
        throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }

  private void readV1(XMLReader reader, XMLReader.XMLElement root, IDefinition def, Version version)
  {
    // Cleared first so that the duplicate check below sees only a serial_form read in this pass.
    m_serializedChart = null;
    m_width = reader.getAttribute(root,m_attWidth,0);
    m_height = reader.getAttribute(root,m_attHeight,0);

    
    // Children are handled by name, in any order, and names other than data_schema, bindings and
    // serial_form are ignored. Inside bindings only binding elements are read, and a later
    // bindings element replaces the list built from an earlier one.
    for (XMLReader.XMLElement child = reader.firstChild(root); child != null; child = reader.nextSibling(child))
    {
      String childName = child.getName();
      
      if (childName.equals("data_schema"))
      {
        m_schema = DataSchema.createFromSerialForm(reader,child,def,version);
      }
      else if (childName.equals(m_tagBindings))
      {
        m_bindings = new ArrayList<CVOMBinding>();

        for (XMLReader.XMLElement childBinding = reader.firstChild(child); childBinding != null; childBinding = reader.nextSibling(childBinding))
        {
          if (CVOMBinding.tagName.equals(childBinding.getName()))
          {
            CVOMBinding b = CVOMBinding.createFromSerialForm(def, reader, childBinding, version);
            m_bindings.add(b);
          }
        }
      }
      else if (childName.equals(m_tagCVOMSerial))
      {
        if (m_serializedChart != null)
          throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file : too many tags " + m_tagCVOMSerial);

        m_serializedChart = reader.getTextContent(child);
      }
    }
    // Exactly one serial_form is required: a second one fails inside the loop and a missing one
    // fails here, because getGraphicInstance parses the chart from this string.
    if (m_serializedChart == null)
      throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file : Missing tag " + m_tagCVOMSerial);
  }
}
