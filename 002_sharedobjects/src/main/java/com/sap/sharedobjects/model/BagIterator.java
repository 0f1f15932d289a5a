/*
 * Wraps a bag and gives access to its top definition's content, either as layout zones or as a
 * chart. getZone returns a LayoutIterator only when the top definition is of LAYOUT type, its
 * content offers a generic table and the bag has a projection; otherwise it returns null.
 * getAllZones reuses getZone with a null type, and getChart needs only the layout check.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.generic.ILayoutZone;
import com.sap.sharedobjects.interfaces.IBagIterator;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILayoutIterator;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;

import java.util.ArrayList;

/**
 * The bag iterator class simplifies access to the content after a projection.
 */
public class BagIterator implements IBagIterator{
	
	private Bag m_object=null;
	
	/**
	 * Constructor.
	 * @param object The bag to iterate.
	 */
	protected BagIterator(Bag object){
		m_object=object;
	}
	
	private Bag getBag(){
		return m_object;
	}
	
	/** 
	 * @see IBagIterator#getZone(LayoutZoneType)
	 */
	public ILayoutIterator getZone(LayoutZoneType type) {
		IDefinition idef=getBag().getTopDefinition();
		if (idef==null){
			return null;
		}
		if (idef.getType()!=DefinitionType.LAYOUT){
			return null;
		}
		IContent content=idef.getContent();
		IGenericTable table=(IGenericTable)content.queryInterface(IGenericTable.class);
		if (table==null){
			return null;
		}
		// Zones are read only after a projection, so an unprojected bag yields null rather than an
		// iterator.
		if (getBag().getProjection()==null){
			return null;
		}
		ArrayList<ILayoutZone> zones=new ArrayList<ILayoutZone>();
		for(int i=0;i<table.getZoneCount();i++){
			ILayoutZone zone=table.getZone(i);
			// A null type acts as a wildcard that keeps every zone.
			if (type==null){
				zones.add(zone);
			} else if (zone.getZoneType()==type){
				zones.add(zone);
			}
		}
		// No matching zone gives null, never an empty iterator.
		if (zones.size()>0){
			return new LayoutIterator(getBag(),zones);
		}
		return null;
	}
	
	/** 
	 * @see IBagIterator#getAllZones()
	 */
	public ILayoutIterator getAllZones(){
		return getZone(null);
	}

	/** 
	 * @see IBagIterator#getChart()
	 */
	public ICVOMChart getChart() {
		
		IDefinition idef=getBag().getTopDefinition();
		if (idef==null){
			return null;
		}
		if (idef.getType()!=DefinitionType.LAYOUT){
			return null;
		}
		IContent content=idef.getContent();
		// Null when the layout content does not offer a chart.
		ICVOMChart chart=(ICVOMChart)content.queryInterface(ICVOMChart.class);
		
		return chart;
	}

}
