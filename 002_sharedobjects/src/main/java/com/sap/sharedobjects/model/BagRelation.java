package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The relation between a zone and a content in the context of a precise bag.
 * So an element from a global definition can 'theoretically' have several different  'BagRelation'(s).
 * The objective of this object is to describe the dependencies between various active definition that
 * were used during the content instantiation process.
 */
public class BagRelation {

	private ILocalIdentifier m_defId=null;
	private ArrayList<Binding> m_bindings=null;
	private ISharedObjectsManager m_mgr=null;
	/**
	 * When true, m_bindings is null and bindings are read from the bag of the top definition.
	 */
	private boolean m_inherits=false; 

	/**
	 * Constructor.
	 * Unless the bindings are inherited, we extract the imports of the referenced definition to set up unresolved bindings.
	 * @param mgr Shared objects manager.
	 * @param id Identifier of the definition associated with this relation.
	 * @param inherits true if the bindings are inherited from the bag of the top definition.
	 */	
	protected BagRelation(ISharedObjectsManager mgr,ILocalIdentifier id,boolean inherits){

		m_defId=id;
		m_inherits=inherits;
		m_mgr=mgr;
		
		// An inheriting relation keeps no list of its own. Otherwise each import of the referenced
		// definition starts as a binding with a null source.
		if (!inherits){
		
			m_bindings=new ArrayList<Binding>();
				
			IDefinition def=mgr.getDefinition(m_defId);
			// An unknown definition or one without imports leaves an empty list.
			if (def!=null){
				Collection<ImportExport> imports=def.getImports();
				if (imports!=null){
					for(ImportExport item:imports){
						GlobalIdentifier gid=new GlobalIdentifier(def.getID(),item.getId());
						addBinding(new Binding(mgr,gid));
					}
				} 
			}
		}
	}

	
	/**
	 * Constructor, with bindings that are not inherited.
	 * @param mgr Shared objects manager.
	 * @param id Identifier of the definition associated with this relation.
	 */
	protected BagRelation(ISharedObjectsManager mgr,ILocalIdentifier id){
		
		this(mgr,id,false);
	}
	
	/**
	 * Get the definition identifier
	 * @return 
	 */
	public ILocalIdentifier getDefinitionId(){
		return m_defId;		
	}
	
	/**
	 * Add a new binding.
	 * If the bindings were inherited, they are copied first and no longer inherited.
	 * @param binding The binding to add.
	 */
	public void addBinding(Binding binding){

		// The first add to an inheriting relation builds a new list holding the top definition's
		// Binding objects, then appends to it. The bag's own list gets no new entry.
		if (m_inherits){
			m_inherits=false;
			
			IBag bag=m_mgr.getBagFromTopDefinition(m_defId);
			m_bindings=new ArrayList<Binding>(((Bag)bag).getTopDefinitionBindings());
		}
		m_bindings.add(binding);
	}
	
	/**
	 * Get the collection of binding set.
	 * @return The collection of binding.
	 */
	public List<Binding> getBindings(){
		
		// For an inheriting relation this returns the bag's list itself, so changes to it reach
		// the bag.
		if (m_inherits){
			IBag bag=m_mgr.getBagFromTopDefinition(m_defId);
			return ((Bag)bag).getTopDefinitionBindings();
		}
		
		return m_bindings;
	}
	
	/**
	 * Try to find a source global id associated with the desired destination.
	 * @param id
	 * @return The source global id or null if nothing was bounded.
	 */
	protected IGlobalIdentifier getSourceGID(IGlobalIdentifier id){
		
		// The first binding with a matching destination wins.
		for(Binding binding:getBindings()){
			if (binding.getDestId().equals(id)){
				return binding.getSourceId();
			}
		}
		return null;
	}
	
	
	/**
	 * Get the collection of unbinded data inside this relation.
	 * @param mgr Shared objects manager.
	 * @return
	 */
	public ArrayList<Binding> getUnresolved(ISharedObjectsManager mgr){
		
		ArrayList<Binding> missings=new ArrayList<Binding>();
		
		for(Binding item:getBindings()){
			if (item.getSourceId()==null){
				missings.add(item);
			}
		}
		
		return missings;
	}
	
	/**
	 * Get the collection of source definitions used by a relation.
	 * @return 
	 */
	public Collection<IGlobalIdentifier> getBoundDefinitions(){
		
		ArrayList<IGlobalIdentifier> collection=new ArrayList<IGlobalIdentifier>();
		
		for(Binding item:getBindings()){
			if (item.getSourceId()!=null){
				collection.add(item.getSourceId());
			}
		}
		return collection;		
	}
	
	/**
	 * Override the equality test.
	 * For a bag relation, this is the definition ID, and the collection of binding set. 
	 * 
	 * @param obj Object to compare.
	 * @return true or false
	 */
	@Override
	public boolean equals(Object obj){
		
		if (obj==null) {
			return false;
		}

		BagRelation other=(BagRelation)obj;
		
		if (m_defId.equals(other.getDefinitionId())){
			List<Binding> myBindings=getBindings();
			List<Binding> otherBindings=other.getBindings();
			
			if (myBindings==null && otherBindings==null){
				return true;
			}
			
			if (myBindings!=null && otherBindings!=null){
				if (myBindings.size()==otherBindings.size()){
					// Equal size plus a one-to-one match of elements ignores order: [A,B] equals [B,A].
					ArrayList<Binding> rest=new ArrayList<Binding>(otherBindings);
					for(Binding item:myBindings){
						if (!rest.remove(item)){
							return false;
						}
					}
					return true;
				}
			}			
		}

		return false;
	}	

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode(){
		return m_defId==null ? 0 : m_defId.hashCode();
	}

	
	/**
	 * Check if the relation inherits the bindings from the top definition.
	 * @return
	 */
	public boolean doesInherit(){
		return m_inherits;
	}
	
	public void setInherit(boolean flag){
		// Turning inheritance off snapshots the top definition's bindings; turning it on discards
		// the relation's own list.
		if (m_inherits!=flag){
			if (m_inherits==true){
				m_inherits=false;
				IBag bag=m_mgr.getBagFromTopDefinition(m_defId);
				m_bindings=new ArrayList<Binding>(((Bag)bag).getTopDefinitionBindings());
			} else {
				m_inherits=true;
				m_bindings=null;
			}
		}
	}


	/**
	 * Bind the unresolved bindings to the default source of their destination.
	 * @param mgr Shared objects manager.
	 * @param vdefs Optional list that receives the source definitions used.
	 * @return The number of bindings with a default source.
	 */
	public int applyDefaultBindings(ISharedObjectsManager mgr,ArrayList<ILocalIdentifier> vdefs){
		int updated=0;
		
		for(Binding item:getBindings()){
			if (item.getSourceId()==null){
				IReference ref=mgr.findObject(item.getDestId());
				
				IGlobalIdentifier srcId=ref.getDefaultSource();
				if (srcId!=null){
					// An inheriting relation still counts a default source but does not set it,
					// since its bindings belong to the bag of the top definition.
					if (m_inherits==false){
						item.setSource(srcId);
					}
					updated++;
					if (vdefs!=null){
						boolean bFound=false;
						ILocalIdentifier defId=srcId.getDefinitionId();
						
						// Each source definition is added to vdefs only once, in first-seen order.
						for(ILocalIdentifier id:vdefs){
							if (defId.equals(id)){
								bFound=true;
								break;
							}
						}
						if (!bFound){
							vdefs.add(defId);
						}
					}
				}
			}
		}
		
		return updated;
	}
}
