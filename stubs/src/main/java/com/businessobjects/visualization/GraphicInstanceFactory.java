// Stand-in for the visualization engine, a renderer that is not rebuilt: it cannot be had here. Called members only.
// The chart description is the stand-in's own small XML form, read here and written back by GraphicInstance.serialize:
//   <chart type="bar" width="400" height="300">
//     <axis><dimension id="0" type="STRING" structure="SIMPLE" format=".." title="Country">
//       <info key=".." value=".."/> <label>France</label>..</dimension>..</axis>..
//     <group><measure id="1" aggregable="true" min="0" max="0" format=".." title="Revenue">
//       <info key=".." value=".."/> <value>12.5</value>..</measure>..</group>..
//   </chart>
// Every attribute but id may be left out (type STRING, structure SIMPLE, aggregable true, min and max 0, size 0 x 0);
// info is the container's client info, label and value its data (written only with data).
package com.businessobjects.visualization;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.DataStructure;
import com.businessobjects.visualization.dataexchange.common.DataType;
import com.businessobjects.visualization.dataexchange.data.AnalysisAxisAdapter;
import com.businessobjects.visualization.dataexchange.data.Data;
import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.data.DataContainerAdapter;
import com.businessobjects.visualization.dataexchange.data.DatasetAdapter;
import com.businessobjects.visualization.dataexchange.data.DimensionLabelsAdapter;
import com.businessobjects.visualization.dataexchange.data.MeasureValuesAdapter;
import com.businessobjects.visualization.dataexchange.data.MeasureValuesGroupAdapter;
import com.businessobjects.visualization.dataexchange.data.impl.DoubleValueData;
import com.businessobjects.visualization.dataexchange.data.impl.StringLabelData;
import com.businessobjects.visualization.dataexchange.definition.AnalysisAxis;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.businessobjects.visualization.rendering.RenderEngine;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GraphicInstanceFactory {
    public GraphicInstance getGraphicInstance(ByteArrayInputStream description) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(description).getDocumentElement();
            Chart chart = new Chart(attr(root, "type", null), Integer.parseInt(attr(root, "width", "0")), Integer.parseInt(attr(root, "height", "0")));
            DatasetDescriptor dataset = chart.descriptor.getDatasetDescriptor();
            for (Element a : children(root, "axis")) {
                AnalysisAxis axis = new AnalysisAxis();
                for (Element d : children(a, "dimension"))
                    axis.addDimensionLabels(chart.read(d, new DimensionLabels(d.getAttribute("id"), info(d), attr(d, "format", null),
                            DataType.valueOf(attr(d, "type", "STRING")), DataStructure.valueOf(attr(d, "structure", "SIMPLE")))));
                dataset.addAxis(axis);
            }
            for (Element g : children(root, "group")) {
                MeasureValuesGroup group = new MeasureValuesGroup();
                for (Element m : children(g, "measure"))
                    group.addMeasureValues(chart.read(m, new MeasureValues(m.getAttribute("id"), info(m), attr(m, "format", null),
                            Boolean.parseBoolean(attr(m, "aggregable", "true")), Double.parseDouble(attr(m, "min", "0")), Double.parseDouble(attr(m, "max", "0")))));
                dataset.addValueGroup(group);
            }
            return chart;
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a chart description", e);
        }
    }

    private static String attr(Element e, String name, String missing) {
        return e.hasAttribute(name) ? e.getAttribute(name) : missing;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && tag.equals(n.getNodeName()))
                list.add((Element) n);
        return list;
    }

    private static ClientInfoHolder info(Element container) {
        Map<String,String> props = new HashMap<String,String>();
        for (Element i : children(container, "info"))
            props.put(i.getAttribute("key"), i.getAttribute("value"));
        return new ClientInfoHolder(props);
    }

    /** A chart read from its description: the descriptor, the titles and the data of its containers by id. */
    private static final class Chart extends GraphicInstance {
        private final DataDescriptor descriptor = new DataDescriptor();
        private final Map<String,String> titles = new HashMap<String,String>();
        private final Map<String,Data> data = new HashMap<String,Data>();
        private String type;
        private final int width;
        private final int height;

        private Chart(String type, int width, int height) {
            this.type = type;
            this.width = width;
            this.height = height;
        }

        private <T extends DataContainer> T read(Element e, T container) {
            titles.put(container.getId(), attr(e, "title", null));
            List<Element> labels = children(e, "label");
            List<Element> values = children(e, "value");
            if (!labels.isEmpty())
                data.put(container.getId(), new StringLabelData(labels.stream().map(Node::getTextContent).toArray(String[]::new)));
            else if (!values.isEmpty())
                data.put(container.getId(), new DoubleValueData(values.stream().mapToDouble(v -> Double.parseDouble(v.getTextContent())).toArray()));
            return container;
        }

        @Override
        public DataDescriptor getDataDescriptor() { return descriptor; }

        @Override
        public String getGraphicId() { return type; }

        @Override
        public void turnTo(String graphicId) { type = graphicId; }

        @Override
        public RenderEngine makeGraph(int mode, boolean antialias) {
            // Draws nothing: a blank PNG of the chart's size.
            return new RenderEngine() {
                @Override
                public byte[] render() {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    return png.toByteArray();
                }
            };
        }

        @Override
        public void serialize(ByteArrayOutputStream os, boolean withData) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = (Element) doc.appendChild(doc.createElement("chart"));
                if (type != null)
                    root.setAttribute("type", type);
                root.setAttribute("width", Integer.toString(width));
                root.setAttribute("height", Integer.toString(height));
                for (AnalysisAxis axis : descriptor.getDatasetDescriptor().getAxes()) {
                    Element a = add(root, "axis");
                    for (DimensionLabels d : axis.getDimensionLabels()) {
                        Element e = write(a, "dimension", d, withData);
                        e.setAttribute("type", d.getDataType().name());
                        e.setAttribute("structure", d.getDataStructure().name());
                    }
                }
                for (MeasureValuesGroup group : descriptor.getDatasetDescriptor().getValueGroups()) {
                    Element g = add(root, "group");
                    for (MeasureValues m : group.getMeasureValues()) {
                        Element e = write(g, "measure", m, withData);
                        e.setAttribute("aggregable", Boolean.toString(m.isAggregable()));
                        e.setAttribute("min", Double.toString(m.getMinScale()));
                        e.setAttribute("max", Double.toString(m.getMaxScale()));
                    }
                }
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.transform(new DOMSource(doc), new StreamResult(os));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static Element add(Element parent, String tag) {
            return (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
        }

        private Element write(Element parent, String tag, DataContainer dc, boolean withData) {
            Element e = add(parent, tag);
            e.setAttribute("id", dc.getId());
            if (dc.getFormat() != null)
                e.setAttribute("format", dc.getFormat());
            if (titles.get(dc.getId()) != null)
                e.setAttribute("title", titles.get(dc.getId()));
            for (Map.Entry<String,String> p : dc.getClientInfo().getProperties().entrySet()) {
                Element i = add(e, "info");
                i.setAttribute("key", p.getKey());
                i.setAttribute("value", p.getValue());
            }
            Data d = data.get(dc.getId());
            if (withData && d != null) {
                if (d.getValues() instanceof String[])
                    for (String s : (String[]) d.getValues())
                        add(e, "label").setTextContent(s);
                else
                    for (double v : (double[]) d.getValues())
                        add(e, "value").setTextContent(Double.toString(v));
            }
            return e;
        }

        @Override
        public DataAdapter getDataAdapter() {
            return new DataAdapter() {
                @Override
                public DatasetAdapter getDataset() {
                    return new DatasetAdapter() {
                        @Override
                        public AnalysisAxisAdapter[] getAxisList() {
                            return descriptor.getDatasetDescriptor().getAxes().stream().map(axis -> new AnalysisAxisAdapter() {
                                @Override
                                public DimensionLabelsAdapter[] getDimensionLabelsList() {
                                    return axis.getDimensionLabels().stream().map(d -> labels(d.getId())).toArray(DimensionLabelsAdapter[]::new);
                                }
                            }).toArray(AnalysisAxisAdapter[]::new);
                        }

                        @Override
                        public MeasureValuesGroupAdapter[] getValueGroupList() {
                            return descriptor.getDatasetDescriptor().getValueGroups().stream().map(group -> new MeasureValuesGroupAdapter() {
                                @Override
                                public MeasureValuesAdapter[] getMeasureValuesList() {
                                    return group.getMeasureValues().stream().map(m -> values(m.getId())).toArray(MeasureValuesAdapter[]::new);
                                }
                            }).toArray(MeasureValuesGroupAdapter[]::new);
                        }
                    };
                }

                @Override
                public DataContainerAdapter getDataContainerAdapterById(String id) {
                    for (DataContainer dc : descriptor.getDataContainerList())
                        if (dc.getId().equals(id))
                            return dc instanceof MeasureValues ? values(id) : labels(id);
                    return null;
                }
            };
        }

        private DimensionLabelsAdapter labels(String id) {
            return new DimensionLabelsAdapter() {
                @Override
                public Data getData() { return data.get(id); }
                @Override
                public void setData(Data d) { data.put(id, d); }
                @Override
                public void setTitle(String title) { titles.put(id, title); }
                @Override
                public String getTitle() { return titles.get(id); }
                @Override
                public String getUid() { return id; }
            };
        }

        private MeasureValuesAdapter values(String id) {
            return new MeasureValuesAdapter() {
                @Override
                public Data getData() { return data.get(id); }
                @Override
                public void setData(Data d) { data.put(id, d); }
                @Override
                public void setTitle(String title) { titles.put(id, title); }
            };
        }
    }
}
