package com.sap.sharedobjects.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Temporary structure that hold a collection on binding.
 */
public class Bindings {

    /**
     * Keeps insertion order and allows duplicate entries.
     */
    private List<Binding> m_bindings=new ArrayList<Binding>();
    
    /**
     * Get the number of binding.
     * @return The size of the collection
     */
    public int size(){
        return m_bindings.size();
    }
    
    /**
     * Get the object as the specified position.
     * @param pos Position to reached into in the collection.
     * @return Desired binding object.
     */
    public Binding getAt(int pos){
        // pos must be within 0 to size() - 1.
        return m_bindings.get(pos);
    }
    
    /**
     * Add a new binding object to the collection.
     * @param item Binding to add.
     */
    public void add(Binding item){
    	m_bindings.add(item);
    }
    
    /**
	 * Check if every binding of the collection is resolved.
	 * @return True or False
	 */
	public boolean isFullyBinded(){
		
		// An empty collection counts as fully bound.
		for(Binding item:m_bindings){
			if (item.isSolved()==false){
				return false;
			}
		}
		return true;
	}
}
