// Stand-in for the report engine's export container: it cannot be had here. In-memory, with a text form of its own.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.FontUnit;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.Unit;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exported report elements by key. The text form holds, for each element, its class and the report output
 * object it wraps (class, id, properties, children), one item a line:
 * <pre>element key / node rsClass romClass id / p name type value / end</pre>
 * Reading it back makes new elements with new ids, the object keys of their formulas and filters mapped through the given map.
 */
public class ExportContainer implements IRSExportContainer {
    private final Map<String, IExportable> m_elements;
    private final Set<String> m_objectKeys = new LinkedHashSet<>();
    private final List<IRSAlerter> m_alerters = new ArrayList<>();
    private final String m_text;

    /** Exports the elements of an open document; with the alerters flag (1), their alerters too. */
    public ExportContainer(Map<String, IExportable> elements, int flags) {
        m_elements = new LinkedHashMap<>(elements);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, IExportable> entry : m_elements.entrySet()) {
            IRSReportElement element = (IRSReportElement) entry.getValue();
            text.append("element ").append(encode(entry.getKey())).append('\n');
            write(text, element.getClass().getName(), (ReportElement) ((AbstractRSReportElement) element).getWrapped());
            if ((flags & 1) != 0) m_alerters.addAll(element.getAlerters());
        }
        m_text = text.toString();
    }

    /** Loads a text form: the elements are read with their keys unmapped. */
    public ExportContainer(String text) {
        m_text = text;
        m_elements = read(text, Map.of(), m_objectKeys);
    }

    public Map<String, IExportable> getExportedElementsMap() { return m_elements; }

    public Set<String> getExportedObjectKeys() { return m_objectKeys; }

    public IAlerterDictionary getAlerterDictionary() { return () -> m_alerters; }

    public String getText() { return m_text; }

    /** New elements read from the text form, the object keys of their formulas and filters replaced through the map. */
    public Map<String, IExportable> read(String text, Map<String, String> keys) {
        return read(text, keys, new LinkedHashSet<>());
    }

    private Map<String, IExportable> read(String text, Map<String, String> keys, Set<String> objectKeys) {
        Map<String, IExportable> elements = new LinkedHashMap<>();
        Iterator<String> lines = Arrays.asList(text.split("\n")).iterator();
        while (lines.hasNext()) {
            String key = decode(lines.next().substring("element ".length()));
            String[] node = lines.next().split(" ");
            ReportElement rom = read(lines, node[2], keys, objectKeys);
            try {
                elements.put(key, (IExportable) Class.forName(node[1]).getConstructor(ReportElement.class).newInstance(rom));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make a " + node[1], e);
            }
        }
        return elements;
    }

    private void write(StringBuilder text, String rsClass, ReportElement rom) {
        text.append("node ").append(rsClass).append(' ').append(rom.getClass().getName()).append(' ').append(rom.getID()).append('\n');
        for (Map.Entry<String, Object> property : rom.getProperties().entrySet()) {
            Object value = property.getValue();
            String type = value.getClass().getSimpleName();
            if (value instanceof Content) {
                Content content = (Content) value;
                type = content.getType() == Content.ContentType.CONST ? "const" : "content";
                value = content.getType() == Content.ContentType.CONST ? content.getConstant() : content.getExpression();
            } else if (value instanceof Enum) {
                type = "enum:" + ((Enum<?>) value).getDeclaringClass().getName();
                value = ((Enum<?>) value).name();
            }
            if (value instanceof Formula) {
                m_objectKeys.addAll(((Formula) value).getObjectKeys());
            } else if (rom instanceof DynamicBlock.FilterLeaf && property.getKey().equals("key")) {
                m_objectKeys.add((String) value);
            }
            value = value instanceof Unit ? ((Unit) value).getMetricValue() : value instanceof FontUnit ? ((FontUnit) value).getValue() : value;
            text.append("p ").append(encode(property.getKey())).append(' ').append(type).append(' ').append(encode(String.valueOf(value))).append('\n');
        }
        for (IReportElement child : rom.getElements()) {
            write(text, "-", (ReportElement) child);
        }
        text.append("end\n");
    }

    private ReportElement read(Iterator<String> lines, String romClass, Map<String, String> keys, Set<String> objectKeys) {
        ReportElement rom;
        try {
            rom = (ReportElement) Class.forName(romClass).getConstructor(int.class).newInstance(ReportElement.newID());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + romClass, e);
        }
        for (String line = lines.next(); !line.equals("end"); line = lines.next()) {
            String[] item = line.split(" ", 4);
            if (item[0].equals("node")) {
                ReportElement child = read(lines, item[2], keys, objectKeys);
                child.setParentElement(rom);
                rom.getElements().add(child);
                continue;
            }
            String type = item[2];
            String value = decode(item[3]);
            Object object;
            if (type.equals("const")) {
                object = new Content(value);
            } else if (type.equals("content") || type.equals("Formula")) {
                Formula formula = new Formula(value).mapKeys(keys);
                objectKeys.addAll(formula.getObjectKeys());
                object = type.equals("content") ? new Content(formula) : formula;
            } else if (rom instanceof DynamicBlock.FilterLeaf && decode(item[1]).equals("key")) {
                object = keys.get(value) != null ? keys.get(value) : value;
                objectKeys.add((String) object);
            } else if (type.startsWith("enum:")) {
                object = enumValue(type.substring(5), value);
            } else if (type.equals("Integer")) {
                object = Integer.valueOf(value);
            } else if (type.equals("Boolean")) {
                object = Boolean.valueOf(value);
            } else if (type.equals("RGBColor")) {
                object = new RGBColor(value);
            } else if (type.equals("Unit")) {
                object = new Unit(Integer.parseInt(value));
            } else if (type.equals("FontUnit")) {
                object = new FontUnit(Integer.valueOf(value));
            } else {
                object = value;
            }
            rom.setPropertyByName(decode(item[1]), object);
        }
        return rom;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(String type, String name) {
        try {
            return Enum.valueOf((Class) Class.forName(type), name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
}
