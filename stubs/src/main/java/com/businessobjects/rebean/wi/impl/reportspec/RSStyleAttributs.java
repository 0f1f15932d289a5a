// Stand-in for the report engine's style of a report element: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.FillType;
import com.businessobjects.rebean.wi.model.reportspec.IBackground;
import com.businessobjects.rebean.wi.model.reportspec.IBorder;
import com.businessobjects.rebean.wi.model.reportspec.IFont;
import com.businessobjects.rebean.wi.model.reportspec.IRSStyleAttributs;
import com.businessobjects.rebean.wi.model.reportspec.TextHAlign;
import com.businessobjects.rebean.wi.model.reportspec.TextVAlign;

/** The style set on one element; a clone is a copy that changes apart from the original. */
public class RSStyleAttributs implements IRSStyleAttributs, Cloneable {
    private IBackground m_background = new RSColorBackground();
    private FillType m_fillType;
    private IFont m_font;
    private IBorder.ITopBorder m_topBorder;
    private IBorder.IBottomBorder m_bottomBorder;
    private IBorder.ILeftBorder m_leftBorder;
    private IBorder.IRightBorder m_rightBorder;
    private TextHAlign m_hAlign;
    private TextVAlign m_vAlign;

    @Override
    public IBackground getBackground() { return m_background; }
    @Override
    public void setBackground(IBackground background) { m_background = background; }
    @Override
    public void setBackgroundFillType(FillType fillType) { m_fillType = fillType; }
    @Override
    public void setFont(IFont font) { m_font = font; }
    @Override
    public void setTopBorder(IBorder.ITopBorder border) { m_topBorder = border; }
    @Override
    public void setBottomBorder(IBorder.IBottomBorder border) { m_bottomBorder = border; }
    @Override
    public void setLeftBorder(IBorder.ILeftBorder border) { m_leftBorder = border; }
    @Override
    public void setRightBorder(IBorder.IRightBorder border) { m_rightBorder = border; }
    @Override
    public void setTextHorizontalAlignment(TextHAlign align) { m_hAlign = align; }
    @Override
    public void setTextVerticalAlignment(TextVAlign align) { m_vAlign = align; }

    public FillType getBackgroundFillType() { return m_fillType; }
    public IFont getFont() { return m_font; }
    public IBorder[] getBorders() { return new IBorder[] { (IBorder) m_topBorder, (IBorder) m_bottomBorder, (IBorder) m_rightBorder, (IBorder) m_leftBorder }; }
    public TextHAlign getTextHorizontalAlignment() { return m_hAlign; }
    public TextVAlign getTextVerticalAlignment() { return m_vAlign; }

    @Override
    public RSStyleAttributs clone() {
        try {
            return (RSStyleAttributs) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
