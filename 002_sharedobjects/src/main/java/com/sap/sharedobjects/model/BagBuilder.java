package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.model.layout.Builder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bag builder implementation class.
 * It aggregates the relational data and checks the bag integrity at completion time.
 */
public class BagBuilder extends Builder<Bag, IBag> implements IBagBuilder{

	private final SharedObjectsManager m_manager;
	private Boolean m_mustAddToManager;
	
	/**
	 * Constructor.
	 * @param mgr The shared objects manager which will be used at 'completion' time.
	 * @param topDefinition Top definition of the new bag.
	 */
	public BagBuilder(SharedObjectsManager mgr,IDefinition topDefinition){		
		m_manager=mgr;
		m_mustAddToManager=true;
		// The new bag takes a fresh index from the manager now, but it is registered with the
		// manager only when the builder completes.
		final Bag bag=new Bag(mgr, mgr.createIndex(), topDefinition);
		super.attachObject(bag);
	}
	
	/**
	 * Constructor.
	 * @param bag Existing bag to work on; it is not added to the manager again.
	 */
	public BagBuilder(IBag bag){
		// The manager comes from the bag itself, so this builder works against the same manager
		// that owns the bag.
		m_manager=(SharedObjectsManager)bag.getSharedObject();
		m_mustAddToManager=false;
		super.attachObject((Bag)bag);
	}
	
	/**
	 * Finalize the builder work.
	 */
	@Override
	public void innerComplete() {
		final Bag bag=getObject();
		
		// Relations are aggregated before the integrity check so that the check sees the final set
		// of relations.
		bag.agregateRelations();

		// A failed check throws before the bag is added, so a bag that fails its integrity check
		// is never registered by this builder.
		if (!bag.checkIntegrity()){
			throw SOException.make(SharedObjectMessageKeys.InternalException,"Invalid builder state");
		}
		// Only a bag created by the first constructor is added; a bag passed to the second
		// constructor is not added again.
		if (m_mustAddToManager){
			m_manager.addBag(bag);
		}		
	}
	
	
	/** 
	 * @see IBagBuilder#getUnresolvedBindings()
	 */
	public Collection<Binding> getUnresolvedBindings(){
		// A new list is created on each call and passed to the bag to be filled.
		final Collection<Binding> missings=new ArrayList<Binding>();
		final Bag bag=getObject();
		bag.getUnresolvedBindings(missings);
		return missings;
	}
	
	/** 
	 * @see IBagBuilder#getBindings()
	 */
	public Collection<Binding> getBindings() {
		return getObject().getBindings();
	}


	/** 
	 * @see IBagBuilder#removeBinding(IGlobalIdentifier, IGlobalIdentifier)
	 */
	public void removeBinding(IGlobalIdentifier dstId, IGlobalIdentifier srcId){
		getObject().unbind(dstId,srcId);
	}

	/** 
	 * @see IBagBuilder#addBinding(Binding)
	 */
	public void addBinding(Binding binding){
		getObject().resolve(binding);
	}
	
	/** 
	 * @see IBagBuilder#addBindings(Collection)
	 */
	public void addBindings(Collection<Binding> bindings){
		for(final Binding item:bindings){
			addBinding(item);
		}
	}
	
	/**
	 * Add a set of bindings
	 * @param bindings The bindings to add
	 */
	public void addBindings(Bindings bindings){
		for(int pos=0;pos<bindings.size();pos++){
			addBinding(bindings.getAt(pos));
		}
	}
	
	/** 
	 * @see IBagBuilder#applyDefaultBindings()
	 */
	public void applyDefaultBindings(){
		getObject().applyDefaultBindings();
	}
}
