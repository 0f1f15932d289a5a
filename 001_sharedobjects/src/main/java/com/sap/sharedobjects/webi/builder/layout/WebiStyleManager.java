/*
 * Translates Webi report element formatting to CSS text and back. In one direction, the handlers
 * that take IProperties each read named Webi properties and append a CSS property to a shared
 * StyleBuilder. translateStyle runs those handlers in a fixed sequence and stores the builder's
 * text in a StyleDescription under the "text/css" form. In the other direction, applyStyle parses
 * a CSS string into a StyleBuilder, and the IRSReportElement overloads write the values back onto
 * an element and its style, creating report-spec objects through Core.create against the given
 * structure. Instances add a cache: processStyle translates an element and passes each distinct
 * CSS text to the content builder once, reusing the resulting reference for identical text.
 */
package com.sap.sharedobjects.webi.builder.layout;

import com.businessobjects.rebean.wi.impl.reportspec.alerter.AlerterStyle;
import com.businessobjects.rebean.wi.internal.rom.IProperties;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.IStyle;
import com.businessobjects.rebean.wi.model.reportspec.BorderSize;
import com.businessobjects.rebean.wi.model.reportspec.BorderType;
import com.businessobjects.rebean.wi.model.reportspec.FillType;
import com.businessobjects.rebean.wi.model.reportspec.FontUnit;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterStyle;
import com.businessobjects.rebean.wi.model.reportspec.IBorder;
import com.businessobjects.rebean.wi.model.reportspec.IColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.IFont;
import com.businessobjects.rebean.wi.model.reportspec.IPadding;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.TextHAlign;
import com.businessobjects.rebean.wi.model.reportspec.TextVAlign;
import com.businessobjects.rebean.wi.model.reportspec.Unit;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.model.StyleDescription;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class WebiStyleManager {

  /**
   * Content builder that turns a style description into a style reference; only processStyle uses
   * it, and only on a cache miss.
   */
  private IContentBuilder _factory = null;
  /**
   * Maps generated CSS text to the reference created for it, so equal CSS yields one shared style
   * no matter which element produced it first.
   */
  private Map<String, IStyleRef> _styleBook = null;
  /**
   * Counts styles created through the factory; it goes up only when a new CSS text enters the
   * cache.
   */
  private int _index = 0;

  //Premade InnerClass only storing constants
  @SuppressWarnings("unused")
  private class WebIProps {

    /**
     * Webi property names grouped as constants; the handlers below pass the same names as string
     * literals.
     */
    private static final String BACKGROUNDFILL =  "background-fill";
    private static final String BACKGROUNDCOLOR =  "background-color";

    private static final String COLOR =  "color";

    private static final String AUTOFITWIDTH = "autofit-width";
    private static final String WIDTH = "width";
    private static final String MINWIDTH = "min-width";

    private static final String AUTOFITHEIGTH = "autofit-height";
    private static final String HEIGTH = "height";
    private static final String MINHEIGTH = "min-height";
    
    private static final String BORDERTOPSTYLE = "border-top-style";
    private static final String BORDERTOPWIDTH = "border-top-width";
    private static final String BORDERTOPCOLOR = "border-top-color";

    private static final String BORDERBOTTOMSTYLE = "border-bottom-style";
    private static final String BORDERBOTTOMWIDTH = "border-bottom-width";
    private static final String BORDERBOTTOMCOLOR = "border-bottom-color";

    private static final String BORDERRIGHTSTYLE = "border-right-style";
    private static final String BORDERRIGHTWIDTH = "border-right-width";
    private static final String BORDERRIGHTCOLOR = "border-right-color";

    private static final String BORDERLEFTSTYLE = "border-left-style";
    private static final String BORDERLEFTWIDTH = "border-left-width";
    private static final String BORDERLEFTCOLOR = "border-left-color";
    
    private static final String PADDINGTOP = "padding-top";
    private static final String PADDINGBOTTOM = "padding-bottom";
    private static final String PADDINGRIGHT = "padding-right";
    private static final String PADDINGLEFT = "padding-left";

    private static final String HIDE =  "hide";
    
    private static final String FONTFAMILY = "font-family";
    private static final String FONTSIZE = "font-size";
    private static final String FONTSTYLEITALIC = "font-style-italic";
    private static final String FONTWEIGHTBOLD = "font-weight-bold";
    
    private static final String TEXTVALIGN =  "text-v-align";
    private static final String TEXTHALIGN =   "text-align";
    private static final String DEFAULTDATEHALIGN = "default-date-h-align";
    private static final String DEFAULTNUMERICHALIGN = "default-numeric-h-align";
    private static final String DEFAULTTEXTHALIGN =   "default-text-h-align";
  }

  /**
   * Starts with an empty cache and a zero counter, and keeps the factory for creating styles on
   * cache misses.
   */
  public WebiStyleManager(IContentBuilder factory) {
    _styleBook = new HashMap<String, IStyleRef>();
    _factory =  factory;
    _index = 0;
  }
  
  /**
   * Reads the named property's value as an RGBColor and returns its string form, which becomes the
   * CSS value.
   */
  private static String getColor(IProperties element, String webiProp){
    RGBColor color = (RGBColor) element.getPropertyByName(webiProp).getValue();
    return color.toString(); 
  }
  
  /**
   * Copies a Webi color property to a CSS property without any further mapping.
   */
  private static void colorHandler(StyleBuilder builder, IProperties element, String cssProp, String webiProp) {
    String value = getColor(element, webiProp);
    builder.appendProperty(cssProp, value); 
  }
    
  /**
   * Maps the fill type to a CSS color: NONE becomes "transparent", and COLOR and BITMAPANDCOLOR
   * both take the color property, so a bitmap fill is reduced to its color.
   */
  private static void bgcolorHandler(StyleBuilder builder, IProperties element, String cssProp, String webiTProp, String webiProp) {
    FillType backgroundFill = (FillType) element.getPropertyByName(webiTProp).getValue();
    
    String value = null;
    
    switch (backgroundFill) {
      case NONE:
        value = "transparent";
        break;
      case COLOR:
        value = getColor(element, webiProp); 
        break;
      case BITMAPANDCOLOR:
        value = getColor(element, webiProp); 
        break;
      default:
        break;
    }
    
    builder.appendProperty(cssProp, value); 
  }

  /**
   * Reverses the fill mapping. "transparent" sets fill NONE; any other value sets fill COLOR and
   * attaches a new color background holding the first fragment parsed as an RGBColor. Without a
   * background-color entry, the element's fill is left as it is.
   */
  private static void bgcolorHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {
    if (builder.hasProperty("background-color")) {
      String color = builder.getProperty("background-color"); 
      if ("transparent".equals(color)){
        rsElement.getStyle().setBackgroundFillType(FillType.NONE);
      } else {
        rsElement.getStyle().setBackgroundFillType(FillType.COLOR);
        IColorBackground background = (IColorBackground) Core.create(IColorBackground.class, structure);
        background.setColor((RGBColor) builder.getPropertyFragment("background-color", RGBColor.class, 0));
        rsElement.getStyle().setBackground(background);
      }
    }
  }

  /**
   * When autofit is on, writes only the fallback minimum size under "min-" plus the CSS name; for
   * example, autofit-width true with a min-width property present produces a min-width entry, not
   * width. When autofit is off, prefers the exact property and falls back to the minimum one. If
   * neither property exists, nothing is written.
   */
  private static void dimHandler(StyleBuilder buf, IProperties element, String cssProp, String webiTProp, String webiProp, String webiFallbackProp) {
    Boolean autofit = (Boolean) element.getPropertyByName(webiTProp).getValue();

    Unit unit = null; 

    if (autofit) {
      if (element.getPropertyByName(webiFallbackProp) != null) {
        unit = (Unit) element.getPropertyByName(webiFallbackProp).getValue();
      }
      if (unit != null) {
        buf.appendProperty("min-" + cssProp, unit);
      }
    } else {
      if (element.getPropertyByName(webiProp) != null) {
        unit = (Unit) element.getPropertyByName(webiProp).getValue();
      } else if (element.getPropertyByName(webiFallbackProp) != null) {
        unit = (Unit) element.getPropertyByName(webiFallbackProp).getValue();
      }

      if (unit != null) {
        buf.appendProperty(cssProp, unit);
      }
    }
  }
  
  /**
   * For width and for height, compares the first fragment's metric value with the element's
   * current minimal size. An equal value switches autofit on, for example width 300 against a
   * minimal width of 300. A different value such as 400 turns autofit off and stores 400 as the
   * new minimal width.
   */
  private static void dimHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {
    int size;
    if (builder.hasProperty("width")) {
      size = ((Unit) builder.getPropertyFragment("width", Unit.class, 0)).getMetricValue();
      if (size == rsElement.getMinimalWidth()) {
        rsElement.setAutofitWidth(true);
      } else {
        rsElement.setAutofitWidth(false);
        rsElement.setMinimalWidth(size);
      }
    }
    if (builder.hasProperty("height")) {
      size = ((Unit) builder.getPropertyFragment("height", Unit.class, 0)).getMetricValue();
      if (size == rsElement.getMinimalHeight()) {
        rsElement.setAutofitHeight(true);
      } else {
        rsElement.setAutofitHeight(false);
        rsElement.setMinimalHeight(size);
      }
    }
  }

  /**
   * Emits one CSS border property with three fragments in the order style, width, color. PLAIN
   * maps to "solid", and every other border type passes through by its name.
   */
  private static void borderHandler(StyleBuilder buf, IProperties element, String cssProp, String webiSProp, String webiWProp, String webiCProp) {
    BorderType borderType = (BorderType) element.getPropertyByName(webiSProp).getValue();
    
    String borderStyle;

    switch (borderType) {
      case PLAIN:
        borderStyle = "solid";
        break;
      default:
        borderStyle = borderType.getName();
        break;
    }
    
    Unit borderWidth = (Unit) element.getPropertyByName(webiWProp).getValue();
    RGBColor borderColor = (RGBColor) element.getPropertyByName(webiCProp).getValue();
    
    buf.appendProperty(cssProp, borderStyle, borderWidth, borderColor);
  }

  /**
   * Fills the supplied border from the three fragments written by the other borderHandler, read in
   * the same positions. Returns null when the CSS lacks this side, which lets the caller skip it.
   */
  private static IBorder _borderHandler(StyleBuilder builder, String cssProp, IBorder border) {
    if (builder.hasProperty(cssProp)) {
      String borderType = (String) builder.getPropertyFragment(cssProp, String.class, 0);
      if ("solid".equals(borderType)) {
        border.setBordertype(BorderType.PLAIN);
      } else {
        border.setBordertype(BorderType.fromString(borderType));
      }
      // Widths map to sizes by threshold: 0 gives NONE, up to 50 gives THIN (for example 30), up
      // to 100 gives MEDIUM (for example 75), and anything larger gives THICK (for example 150).
      Integer borderSize = (Integer) builder.getPropertyFragment(cssProp, Integer.class, 1);
      if (borderSize == 0) {
        border.setSize(BorderSize.NONE);
      } else if (borderSize <= 50) {
        border.setSize(BorderSize.THIN);
      } else if (borderSize <= 100) {
        border.setSize(BorderSize.MEDIUM);
      } else {
        border.setSize(BorderSize.THICK);
      }
      
      border.setColor((RGBColor) builder.getPropertyFragment(cssProp, RGBColor.class, 2));
      return border;
    }
    return null; 
  }

  /**
   * A border object is created for each of the four sides up front, but only sides present in the
   * CSS are set on the style. The casts back to the side-specific interfaces rely on Core.create
   * returning that side's type.
   */
  private static void borderHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) 
  {  
    IBorder.ITopBorder topBorder = (IBorder.ITopBorder) _borderHandler(builder, "border-top", (IBorder) Core.create(IBorder.ITopBorder.class, structure));
    if (topBorder != null) rsElement.getStyle().setTopBorder(topBorder);
    
    IBorder.IBottomBorder bottomBorder = (IBorder.IBottomBorder) _borderHandler(builder, "border-bottom", (IBorder) Core.create(IBorder.IBottomBorder.class, structure));    
    if (bottomBorder != null) rsElement.getStyle().setBottomBorder(bottomBorder);

    IBorder.IRightBorder rightBorder = (IBorder.IRightBorder) _borderHandler(builder, "border-right", (IBorder) Core.create(IBorder.IRightBorder.class, structure));
    if (rightBorder != null) rsElement.getStyle().setRightBorder(rightBorder);

    IBorder.ILeftBorder leftBorder = (IBorder.ILeftBorder)  _borderHandler(builder, "border-left", (IBorder) Core.create(IBorder.ILeftBorder.class, structure));
    if (leftBorder != null) rsElement.getStyle().setLeftBorder(leftBorder);
  }

  /**
   * Copies one padding side as a Unit without conversion.
   */
  private static void paddingHandler(StyleBuilder buf, IProperties element, String cssProp, String webiProp) {
    Unit unit = (Unit) element.getPropertyByName(webiProp).getValue();
    
    buf.appendProperty(cssProp, unit);
  }
  
  /**
   * Creates a single padding object on the first side found and fills each present side with its
   * metric value. If no side is present, the element's padding is not touched. Sides missing from
   * the CSS keep whatever the new padding object starts with.
   */
  private static void paddingHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {
    IPadding padding = null;
    Unit size;
    
    if (builder.hasProperty("padding-top")) {
      if (padding == null) padding = (IPadding) Core.create(IPadding.class, structure);
      size = (Unit) builder.getPropertyFragment("padding-top", Unit.class, 0);
      padding.setTopPadding(size.getMetricValue());
    }
    if (builder.hasProperty("padding-bottom")) {
      if (padding == null) padding = (IPadding) Core.create(IPadding.class, structure);
      size = (Unit) builder.getPropertyFragment("padding-bottom", Unit.class, 0);
      padding.setBottomPadding(size.getMetricValue());
    }
    if (builder.hasProperty("padding-right")) {
      if (padding == null) padding = (IPadding) Core.create(IPadding.class, structure);
      size = (Unit) builder.getPropertyFragment("padding-right", Unit.class, 0);
      padding.setRightPadding(size.getMetricValue());
    }
    if (builder.hasProperty("padding-left")) {
      if (padding == null) padding = (IPadding) Core.create(IPadding.class, structure);
      size = (Unit) builder.getPropertyFragment("padding-left", Unit.class, 0);
      padding.setLeftPadding(size.getMetricValue());
    }
    if (padding != null) {
      rsElement.setPadding(padding);
    }
  }

  /**
   * Only a hidden element produces a property; a visible element emits no visibility entry at all.
   */
  private static void visibilityHandler(StyleBuilder buf, IProperties element, String cssProp, String webiProp) {
    Boolean hide = (Boolean) element.getPropertyByName(webiProp).getValue();
    
    if (hide)
    {
      buf.appendProperty(cssProp, "hidden");
    }
  }

  /**
   * Sets hide from the value when it is present, true only for "hidden". When the entry is absent,
   * the element's hide flag is unchanged.
   */
  private static void visibilityHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {
    if (builder.hasProperty("visibility")) {
      String visibility = builder.getProperty("visibility");
      rsElement.setHide("hidden".equals(visibility));
    }
  }

  /**
   * Fragment order is boldness, italicness, size, family, and fontAndColorHandler reads them back
   * by positions 0 to 3. Bold and italic each default to "normal ".
   */
  private static void fontHandler(StyleBuilder buf, IProperties element, String cssProp, String webiFF, String webiFS, String webiFW, String webiFSI) {
    // the separate Webi font properties are combined into a single css "font" property
    String fontFamily = (String) element.getPropertyByName(webiFF).getValue();
    FontUnit fontUnit = (FontUnit) element.getPropertyByName(webiFS).getValue();

    Boolean fontBold = (Boolean) element.getPropertyByName(webiFW).getValue();
    Boolean fontItalic = (Boolean) element.getPropertyByName(webiFSI).getValue();

    // Only the font unit's integer value is carried into the CSS.
    Integer fontSize = fontUnit.getValue();
        
    String fontBoldness = "normal ";
    if (fontBold)
    {
       fontBoldness = "bold "; 
    }
    
    String fontItalicness = "normal ";
    if (fontItalic)
    {
      fontItalicness = "italic "; 
    }

    buf.appendProperty(cssProp, fontBoldness, fontItalicness, fontSize, fontFamily);
  }

  /**
   * A new font object replaces the element's font whenever color or font is present. So CSS with
   * only a color still installs a font whose bold, italic, size and face are not set here.
   */
  private static void fontAndColorHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {
    if (builder.hasProperty("color") || builder.hasProperty("font")) {
      IFont font = (IFont) Core.create(IFont.class, structure);
      if (builder.hasProperty("color")) {
        font.setColor((RGBColor) builder.getPropertyFragment("color", RGBColor.class, 0));
      }
      if (builder.hasProperty("font")) {
        // Fragment 0 is compared with "bold" and fragment 1 with "italic"; any other text,
        // including "normal", clears the flag.
        if ("bold".equals((String)builder.getPropertyFragment("font", String.class, 0))) {
          font.setBold(true);
        } else {
          font.setBold(false);
        }
        if ("italic".equals((String)builder.getPropertyFragment("font", String.class, 1))) {
          font.setItalic(true);
        } else {
          font.setItalic(false);
        }
        font.setSize((Integer)builder.getPropertyFragment("font", Integer.class, 2));
        font.setFace((String)builder.getPropertyFragment("font", String.class, 3));
      }
      rsElement.getStyle().setFont(font);
    }
  }
  
  /**
   * Writes the vertical alignment as its enum name, which textAlignHandler converts back with
   * fromString.
   */
  private static void valignHandler(StyleBuilder buf, IProperties element, String cssProp, String webiProp) {
    TextVAlign valign = (TextVAlign) element.getPropertyByName(webiProp).getValue();
    buf.appendProperty(cssProp, valign.getName());
  }

  /**
   * Uses the explicit alignment when the property exists and is not AUTO; otherwise the data type
   * picks one of three default properties. For example, AUTO on a NUMERIC element takes
   * default-numeric-h-align, on a DATE element default-date-h-align, and on any type not listed
   * default-text-h-align.
   */
  private static void halignHandler(StyleBuilder buf, IProperties element, String cssProp, ExpressionDatatype dataType, String webiProp, String webiDDHA, String webiDNHA, String webiDTHA ) {
    TextHAlign halign = TextHAlign.AUTO;
    
    if (element.getPropertyByName(webiProp) != null) {
      halign = (TextHAlign) element.getPropertyByName(webiProp).getValue();
    }
    
    if (halign == TextHAlign.AUTO) {
      switch(dataType) {
        case DATE:
        case DATE_TIME:
        case TIME:
          halign = (TextHAlign) element.getPropertyByName(webiDDHA).getValue();
          break;
        case BOOLEAN:
        case CURRENCY:
        case NUMERIC:
        case PERCENT:
        case SCIENTIFIC:
        case NULL:
          halign = (TextHAlign) element.getPropertyByName(webiDNHA).getValue();
          break;
        default:
          halign = (TextHAlign) element.getPropertyByName(webiDTHA).getValue();
          break;
      }
    }
    
    String halignness = halign.getName();
    buf.appendProperty(cssProp, halignness);
  }

  
  /**
   * Converts both alignments back from their names, mirroring the getName output written by the
   * Webi-side handlers.
   */
  private static void textAlignHandler(IRSReportElement rsElement, IRSReportStructure structure, StyleBuilder builder) {    
    if (builder.hasProperty("text-align")) {
      rsElement.getStyle().setTextHorizontalAlignment(TextHAlign.fromString(builder.getProperty("text-align")));
    }
    if (builder.hasProperty("vertical-align")) {
      rsElement.getStyle().setTextVerticalAlignment(TextVAlign.fromString(builder.getProperty("vertical-align")));
    }
  }


  // builds a css style description from the element's Webi properties, starting from an optional fragment
  private static IStyleDescription translateStyle(String key, IReportElement element, @SuppressWarnings("hiding") ExpressionDatatype dataType, String styleFragment) {
    // The builder is seeded with the given fragment before the handlers append to it.
    StyleBuilder builder = new StyleBuilder(styleFragment);
    
    // processStyle uses the resulting text as its cache key. Anything that changes the text, such
    // as handler order or arguments, therefore changes which styles are shared.
    bgcolorHandler(builder, element, "background-color",  "background-fill", "background-color");
    colorHandler(builder, element, "color", "color");    

    borderHandler(builder, element, "border-top", "border-top-style", "border-top-width", "border-top-color");    
    borderHandler(builder, element, "border-bottom", "border-bottom-style", "border-bottom-width","border-bottom-color");    
    borderHandler(builder, element, "border-right", "border-right-style", "border-right-width", "border-right-color");    
    borderHandler(builder, element, "border-left", "border-left-style", "border-left-width", "border-left-color");    

    fontHandler(builder, element, "font", "font-family", "font-size", "font-weight-bold", "font-style-italic");
    
    dimHandler(builder, element, "width", "autofit-width", "width", "min-width");
    dimHandler(builder, element, "height", "autofit-height", "height", "min-height");
    
    paddingHandler(builder, element, "padding-top", "padding-top");
    paddingHandler(builder, element, "padding-bottom", "padding-bottom");
    paddingHandler(builder, element, "padding-right", "padding-right");
    paddingHandler(builder, element, "padding-left", "padding-left");
    
    visibilityHandler(builder, element, "visibility", "hide");

    valignHandler(builder, element, "vertical-align", "text-v-align");
    
    // Only this handler needs the data type, which it uses to resolve AUTO alignment.
    halignHandler(builder, element, "text-align", dataType, "text-align", "default-date-h-align", "default-numeric-h-align", "default-text-h-align");
            
    String style = builder.toString();
    
    // The CSS text is stored under the "text/css" form, the same form processStyle reads for its
    // cache key.
    StyleDescription s = new StyleDescription(key);
    s.addForm("text/css", style);
    return s;
  }

  /**
   * Only background, color, borders and font are translated for alerter styles, starting from an
   * empty builder; no dimensions, padding, visibility or alignment. The key is "s_" plus the
   * wrapped style's ID.
   */
  public static IStyleDescription translateStyle(IAlerterStyle rsElement) {
    // The double cast through Object reaches the implementation class to get the wrapped IStyle,
    // which supplies the property lookups.
    IStyle element= (IStyle) ((AlerterStyle) (Object) rsElement).getWrapped();
    
    StyleBuilder builder = new StyleBuilder();
    
    bgcolorHandler(builder, element, "background-color",  "background-fill", "background-color");
    colorHandler(builder, element, "color", "color");    

    borderHandler(builder, element, "border-top", "border-top-style", "border-top-width", "border-top-color");    
    borderHandler(builder, element, "border-bottom", "border-bottom-style", "border-bottom-width","border-bottom-color");    
    borderHandler(builder, element, "border-right", "border-right-style", "border-right-width", "border-right-color");    
    borderHandler(builder, element, "border-left", "border-left-style", "border-left-width", "border-left-color");    
    
    fontHandler(builder, element, "font", "font-family", "font-size", "font-weight-bold", "font-style-italic");
   
    String style = builder.toString();
    
    StyleDescription s = new StyleDescription("s_" + element.getID());
    s.addForm("text/css", style);
    return s;    
  }

  /**
   * Parses the CSS once and lets each handler apply only the properties present in it. A partial
   * style string therefore changes only those aspects of the element.
   */
  public static void applyStyle(IRSReportElement rsElement, IRSReportStructure structure, String style) {
    StyleBuilder builder = new StyleBuilder(style);
    
    bgcolorHandler(rsElement, structure, builder);
    fontAndColorHandler(rsElement, structure, builder);
    borderHandler(rsElement, structure, builder);
    visibilityHandler(rsElement, structure, builder);
    paddingHandler(rsElement, structure, builder);
    textAlignHandler(rsElement, structure, builder);
    dimHandler(rsElement, structure, builder);
  }

  
  /**
   * Public entry point that starts from an empty fragment.
   */
  public IStyleRef processStyle(IReportElement element, ExpressionDatatype dataType) {
    return processStyle(element,  dataType, "");
  }
  
  /**
   * The key is "s_" plus the element ID, but the cache is keyed by CSS text. A second element with
   * identical CSS gets the reference created for the first; for example, elements 5 and 7 with
   * equal formatting both receive the style made for "s_5".
   */
  private IStyleRef processStyle(IReportElement element, ExpressionDatatype dataType, String styleFragment) {
    String styleClass  = "s_" + element.getID();
    
    IStyleDescription newStyle = translateStyle(styleClass, element, dataType, styleFragment);

    // identical css reuses the style already created
    if (_styleBook.containsKey(newStyle.getForm("text/css"))) {
      return _styleBook.get(newStyle.getForm("text/css"));
    }
    // On a miss, the factory creates the style, and the reference is cached before it is returned.
    IStyleRef styleID = _factory.createStyle(newStyle);
    _styleBook.put(newStyle.getForm("text/css"), styleID);
    _index++;
    return styleID;
  }
}
