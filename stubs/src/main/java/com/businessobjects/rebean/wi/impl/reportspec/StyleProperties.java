// Stand-in for the report engine: the properties by which a report output element shows the style of its element.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.FillType;
import com.businessobjects.rebean.wi.model.reportspec.FontUnit;
import com.businessobjects.rebean.wi.model.reportspec.IBorder;
import com.businessobjects.rebean.wi.model.reportspec.RGBColor;
import com.businessobjects.rebean.wi.model.reportspec.TextHAlign;
import com.businessobjects.rebean.wi.model.reportspec.TextVAlign;
import com.businessobjects.rebean.wi.model.reportspec.Unit;

/** What the element's style leaves unset shows as a new style: no fill, 10 point black Arial, no borders, aligned bottom. */
public final class StyleProperties {
    private static final String[] SIDES = { "top", "bottom", "right", "left" };

    private StyleProperties() { }

    public static void put(AbstractRSReportElement element, ReportElement rom) {
        RSStyleAttributs style = (RSStyleAttributs) element.getStyle();
        RGBColor background = ((RSColorBackground) style.getBackground()).getColor();
        rom.setPropertyByName("background-fill", style.getBackgroundFillType() != null ? style.getBackgroundFillType() : FillType.NONE);
        rom.setPropertyByName("background-color", background != null ? background : new RGBColor("#ffffff"));
        RSFont font = style.getFont() != null ? (RSFont) style.getFont() : new RSFont();
        rom.setPropertyByName("color", font.getColor());
        rom.setPropertyByName("font-family", font.getFace());
        rom.setPropertyByName("font-size", new FontUnit(font.getSize()));
        rom.setPropertyByName("font-weight-bold", font.isBold());
        rom.setPropertyByName("font-style-italic", font.isItalic());
        IBorder[] borders = style.getBorders();
        for (int i = 0; i < SIDES.length; i++) {
            RSBorder border = borders[i] != null ? (RSBorder) borders[i] : new RSBorder();
            rom.setPropertyByName("border-" + SIDES[i] + "-style", border.getBordertype());
            rom.setPropertyByName("border-" + SIDES[i] + "-width", new Unit(border.getSize().ordinal() * 50));
            rom.setPropertyByName("border-" + SIDES[i] + "-color", border.getColor());
        }
        RSPadding padding = element.getPadding() != null ? (RSPadding) element.getPadding() : new RSPadding();
        for (int i = 0; i < SIDES.length; i++) {
            rom.setPropertyByName("padding-" + SIDES[i], new Unit(padding.getPadding(new int[] { 0, 1, 3, 2 }[i])));
        }
        rom.setPropertyByName("autofit-width", element.isAutofitWidth());
        rom.setPropertyByName("min-width", new Unit(element.getMinimalWidth()));
        rom.setPropertyByName("autofit-height", element.isAutofitHeight());
        rom.setPropertyByName("min-height", new Unit(element.getMinimalHeight()));
        rom.setPropertyByName("hide", element.isHide());
        rom.setPropertyByName("text-v-align", style.getTextVerticalAlignment() != null ? style.getTextVerticalAlignment() : TextVAlign.BOTTOM);
        rom.setPropertyByName("text-align", style.getTextHorizontalAlignment() != null ? style.getTextHorizontalAlignment() : TextHAlign.AUTO);
        rom.setPropertyByName("default-date-h-align", TextHAlign.RIGHT);
        rom.setPropertyByName("default-numeric-h-align", TextHAlign.RIGHT);
        rom.setPropertyByName("default-text-h-align", TextHAlign.LEFT);
    }
}
