package com.sap.sharedobjects.model;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IBagIterator;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.plugin.ISharedObjectPlugin;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.MatchResult;

/**
 * This class represents a collection of definitions that belong to a top aspect definition (parameter of the constructor
 * and accessible through getTopDefinition()).
 */
public class Bag implements IBag, ICheckIntegrity, ISerializer{
	//**********************************************
	// Privates
	//**********************************************
	private final ISharedObjectsManager m_manager;
	private ILocalIdentifier m_bagId = null;
	/**
	 * Index 0 always holds the top definition's relation. The top-definition getters read it
	 * there, and fixBindings and agregateRelations start at 1 so it is never removed or merged.
	 */
	private ArrayList<BagRelation> m_relations = new ArrayList<BagRelation>();

	/** XML tag name for this object */
	private static final String tagName = "assembly";

	/** XML tag name for serialized inherit bindings */
	private static final String tagNameInherits = "inherits";

	/** XML attribute pointing to the top aspect definition */
	private static final String attTopPart = "top_aspect";

	/** XML attribute pointing to the inherited assembly */
	private static final String attInheritFrom = "from";

	/** XML attribute holding the source shared object id */
	private static final String attSrcSOID = "source_so_id";

	//**********************************************
	// Methods
	//**********************************************

	private Bag(ISharedObjectsManager _m) {
		m_manager = _m;
	}
	/**
	 * Creates a new Dependencies object using the specified shared object manager. The shared object manager assists in
	 * moving from the SharedObjects space (aka references) to the Abstraction space (aka IDs).
	 */
	public Bag(ISharedObjectsManager _m, ILocalIdentifier _id, IDefinition _topDef) {
		// The top definition is added before anything else so that it lands at index 0 of
		// m_relations.
		this(_m);
		m_bagId = _id;
		addDefinition(_topDef);
	}

	//**********************************************
	// Overridable Methods
	//**********************************************

	/**
	 * Creates a builder for the ID space: changing just add IDs in the Dependencies object. The Builder builds stuff. In
	 * other words all the methods in this class are low-level and the ones in the Builder are more like a layer above
	 * them, more user-friendly.
	 *
	 * @return IBagBuilder
	 */
	public IBagBuilder makeBagBuilder() {
		return new BagBuilder(this);
	}

	/**
	 * This method makes a second pass on all the BagRelations and checks if some of them aren't inherits and could be
	 * inherits. These BagRelations were previously part of an inherit BagRelation and, following a bind or unbind
	 * operation, they could have changed.
	 */
	protected void fixBindings() {
		// step 1: find potential suppressions
		// we use a second pass: otherwise the iterators throw exceptions
		ArrayList<BagRelation> emptyRels = new ArrayList<BagRelation>();
		for (int i = 1; i < m_relations.size(); i++) {
			BagRelation rel = m_relations.get(i);
			// A plain relation with no bindings contributes nothing of its own and is a candidate
			// for removal.
			if (!rel.doesInherit() && (rel.getBindings() == null || rel.getBindings().size() == 0)) {
				emptyRels.add(rel);
			}
		}
		// step 2: suppress relations BUT if they can be merged are part of other inherits
		m_relations.removeAll(emptyRels);
		for (BagRelation rel : emptyRels) {
			BagRelation bagrel = getBagRelation(rel.getDefinitionId());
			if (bagrel == null) {
				m_relations.add(rel);
			}
		}
	}

	/** tries to fusion this Bag with other Bags existing in the SO (aka "inherits") */
	protected void agregateRelations() {
		boolean modified = false;
		// The scan restarts after each merge because removals shift the indexes. It stops after a
		// full pass with no change.
		do {
			modified = false;
			for (int i = 1; i < m_relations.size() && !modified; i++) {
				BagRelation rel = m_relations.get(i);
				if (!rel.doesInherit()) {
					ILocalIdentifier defId = rel.getDefinitionId();
					IBag otherBag = m_manager.getBagFromTopDefinition(defId);
					// If every relation of the bag topped by defId is already here, this relation
					// can stand for that whole bag as an inherit.
					if (contains(otherBag)) {
						/* re-write the body of a relation */
						modified = true;
						for (IDefinition def : otherBag.getDefinitions()) {
							// The other bag's top definition is skipped, since its relation is the
							// one turned into the inherit below.
							if (!def.getID().equals(defId)) {
								BagRelation otherRel = getBagRelation(def.getID());
								// getBagRelation also searches inherited bags, so otherRel may not
								// be a direct entry. Only direct entries are removed.
								if (m_relations.contains(otherRel)) {
									m_relations.remove(otherRel);
								}
							}
						}
						rel.setInherit(true);
					}
				}
			}
		} while (modified);

		fixBindings();
	}

	/**
	 * @param _bag
	 * @return true if all definitions of _bag are in this bag
	 */
	private boolean contains(IBag _bag) {
		if (_bag == null) {
			return false;
		}
		// _bag must be a Bag, or the cast throws ClassCastException.
		Bag other = (Bag)(_bag);
		// Both sides are decomposed lists, so relations reached through inherits count as well.
		if (this.getBagRelations().containsAll(other.getBagRelations())) {
			return true;
		}
		return false;
	}

	private void addRelation(BagRelation _rel) {
		m_relations.add(_rel);
	}

	private BagRelation createRelation(ILocalIdentifier _defId) {
		BagRelation rel = new BagRelation(m_manager, _defId);
		addRelation(rel);
		return rel;
	}

	private void addDefinition(ILocalIdentifier _defId) {
		// A definition already present, directly or through an inherit, is not added twice.
		if (getBagRelation(_defId) != null) {
			return;
		}
		IDefinition def = m_manager.getDefinition(_defId);
		if (def == null) {
			throw new RuntimeException("Definition not found");
		}
		addDefinition(def);
	}

	private void removeDefinition(ILocalIdentifier _defId) {
		BagRelation bagRelation = getBagRelation(_defId);
		if (null == bagRelation) {
			//already absent. no exception so function can serve as a clean up tool
			return;
		}
		m_relations.remove(bagRelation);
	}

	private void addDefinition(IDefinition _def) {
		// Unlike the identifier overload, this one does not check for duplicates.
		addRelation(new BagRelation(m_manager, _def.getID()));
	}

	/** finds the BagRelation for the relevant Definition */
	protected BagRelation getBagRelation(ILocalIdentifier _defId) {
		// The search runs over the decomposed list, so relations inside inherited bags are found
		// too, and the first match wins. _defId must not be null.
		for (BagRelation item : getBagRelations()) {
			if (item != null && item.getDefinitionId() != null) {
				if (_defId.equals(item.getDefinitionId())) {
					return item;
				}
			}
		}
		return null;
	}

	/** returns all the BagRelations as though all inherits were decomposed */
	protected List<BagRelation> getBagRelations() {
		ArrayList<BagRelation> rels = new ArrayList<BagRelation>();
		for (BagRelation item : m_relations) {
			if (item != null && item.getDefinitionId() != null) {
				// An inherit entry is replaced by the inherited bag's own decomposed relations,
				// recursively.
				if (item.doesInherit()) {
					IBag bag = m_manager.getBagFromTopDefinition(item.getDefinitionId());
					rels.addAll(((Bag)bag).getBagRelations());
					continue;
				}

				rels.add(item);
			}
		}

		return rels;
	}

	/** finds the projection content in this Bag */
	protected IContent getProjection() {
		IDefinition def = getDefinition(DefinitionType.PROJECTION);
		if (def == null) {
			return null;
		}
		IContent projContent = def.getContent();
		return projContent;
	}

	/** finds the Bindings for the main (top) Definition */
	protected List<Binding> getTopDefinitionBindings() {
		// Throws if the bag has no relations.
		return m_relations.get(0).getBindings();
	}

	/**
	 * gets the number of unresolved IGlobalIdentifiers
	 *
	 * @param _missings (output) the unresolved IGlobalIdentifiers
	 * @return the number of unresolved IGlobalIdentifiers
	 */
	protected int getUnresolvedBindings(Collection<Binding> _missings) {
		int missingCount = 0;
		for (BagRelation item : m_relations) {
			// Only direct relations are scanned, not the decomposed list. Pass a null _missings to
			// get just the count.
			ArrayList<Binding> unresolved = item.getUnresolved(m_manager);
			if (unresolved.size() > 0) {
				missingCount += unresolved.size();
				if (_missings != null) {
					_missings.addAll(unresolved);
				}
			}
		}
		return missingCount;
	}

	Collection<Binding> getBindings() {
		ArrayList<Binding> result = new ArrayList<Binding>();
		for (BagRelation item : m_relations) {
			result.addAll(item.getBindings());
		}
		return result;
	}

	/**
	 * tries to resolve an IGlobalIdentifier
	 *
	 * @param _binding the binding carrying the destination and the source to bind
	 * @return true if an unresolved binding was bound
	 */
	protected boolean resolve(Binding _binding) {
		/* find out to which definition to try and bind to: */
		ILocalIdentifier defId = _binding.getDestId().getDefinitionId();
		for (BagRelation item : m_relations) {
			if (item.getDefinitionId().equals(defId)) {
				ArrayList<Binding> unresolved = item.getUnresolved(m_manager);
				if (unresolved.size() > 0) {
					// Only the first unresolved binding with a matching destination is bound.
					for (Binding binding : unresolved) {
						if (binding.getDestId().equals(_binding.getDestId())) {
							IGlobalIdentifier srcGID = _binding.getSourceId();
							binding.setSource(srcGID);
							// Pulling in the source definition gives its own bindings a relation,
							// so later passes can resolve them.
							addDefinition(srcGID.getDefinitionId());
							return true;
						}
					}
				}
			}
		}
		return false; /* this query is invalid */
	}

	boolean unbind(IGlobalIdentifier _dstGId, IGlobalIdentifier _srcGId) {
		/* find out to which definition to try and bind to: */
		ILocalIdentifier defId = _dstGId.getDefinitionId();
		for (BagRelation item : m_relations) {
			if (item.getDefinitionId().equals(defId)) {
				for (Binding binding : item.getBindings()) {
					// The binding must have that exact source. Unbound bindings are skipped.
					if (binding.getDestId().equals(_dstGId) && null != binding.getSourceId() && binding.getSourceId().equals(_srcGId)) {
						binding.setSource(null);
						removeDefinition(_srcGId.getDefinitionId());
						return true;
					}
				}
			}
		}
		return false; /* this query is invalid */
	}

	/**
	 * tries to bind those IGlobalIdentifiers that have a default Definition with it When doing this, we might generate
	 * new stuff to be resolved that we should try to bind to.
	 */
	protected void applyDefaultBindings() {
		int updated = 0;
		// Added definitions may bring further default bindings, so passes repeat until one updates
		// nothing.
		do {
			updated = 0;
			// New definitions are collected and added after the loop, because adding to
			// m_relations during the for-each would throw ConcurrentModificationException.
			ArrayList<ILocalIdentifier> vdefs = new ArrayList<ILocalIdentifier>();
			for (BagRelation item : m_relations) {
				updated += item.applyDefaultBindings(m_manager, vdefs);
			}
			for (ILocalIdentifier defId : vdefs) {
				addDefinition(defId);
			}
		} while (updated > 0);
	}

	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.ICheckIntegrity#checkIntegrity() */
	@Override
	public boolean checkIntegrity() {
		// Without relations there is no top definition, and the getters return null instead of
		// reading index 0.
		if (m_relations.size() == 0) {
			return false;
		}
		return true;
	}

	//**********************************************
	// IBag
	//**********************************************
	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getID()
	 */
	@Override
	public ILocalIdentifier getID() {
		return m_bagId;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getSharedObject()
	 */
	@Override
	public ISharedObjectsManager getSharedObject() {
		return m_manager;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#isResolved()
	 */
	@Override
	public boolean isResolved() {
		if (!checkIntegrity()) {
			return false;
		}
		for (BagRelation item : m_relations) {
			ArrayList<Binding> unresolved = item.getUnresolved(m_manager);
			if (unresolved.size() > 0) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getTopDefinition()
	 */
	@Override
	public IDefinition getTopDefinition() {
		if (!checkIntegrity()) {
			return null;
		}
		ILocalIdentifier defId = m_relations.get(0).getDefinitionId();
		IDefinition def = m_manager.getDefinition(defId);
		return def;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getTopDefinitionId()
	 */
	@Override
	public ILocalIdentifier getTopDefinitionId() {
		if (!checkIntegrity()) {
			return null;
		}
		if ((m_relations != null) && (m_relations.size() > 0)) {
			return m_relations.get(0).getDefinitionId();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getDefinitions()
	 */
	@Override
	public Collection<IDefinition> getDefinitions() {
		if (!checkIntegrity()) {
			return null;
		}
		Collection<IDefinition> collection = new ArrayList<IDefinition>();
		for (BagRelation item : getBagRelations()) {
			ILocalIdentifier defId = item.getDefinitionId();
			IDefinition def = m_manager.getDefinition(defId);
			collection.add(def);
		}
		return collection;
	}

	@Override
	public IDefinition getDefinition(DefinitionType type) {
		if (!checkIntegrity()) {
			return null;
		}
		for (BagRelation item : getBagRelations()) {
			ILocalIdentifier defId = item.getDefinitionId();
			IDefinition def = m_manager.getDefinition(defId);
			if(def.getType() == type) {
				return def;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.sharedobjects.interfaces.IBag#getExternalDependencies()
	 */
	@Override
	public Collection<IBag> getExternalDependencies() {
		if (!this.isResolved()) {
			return null;
		}
		Collection<IBag> collection = new ArrayList<IBag>();
		for (BagRelation relation : m_relations) {
			if (relation.doesInherit()) {
				IBag bag = m_manager.getBagFromDefinition(relation.getDefinitionId());
				collection.add(bag);
			}
		}
		return collection;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.sharedobjects.interfaces.IBag#getDependencies(com.sap.sharedobjects.interfaces.IDefinition)
	 */
	@Override
	public Collection<IDefinition> getDependencies(IDefinition _definition) {
		if (!this.isResolved()) {
			return null;
		}

		Collection<IDefinition> collection = new ArrayList<IDefinition>();
		for (BagRelation relation : this.getBagRelations()) {
			if (_definition.getID().equals(relation.getDefinitionId())) {
				Collection<IGlobalIdentifier> defIds = relation.getBoundDefinitions();
				for (IGlobalIdentifier defId : defIds) {
					IBag bag = m_manager.getBagFromDefinition(defId.getDefinitionId());
					// Only sources from this same bag are kept, and the definition itself is
					// excluded.
					if (this.getID().equals(bag.getID()) && !_definition.getID().equals(defId.getDefinitionId())) {
						collection.add(m_manager.getDefinition(defId.getDefinitionId()));
					}
				}
			}
		}
		return collection;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.sharedobjects.interfaces.IBag#getDirectDependencies()
	 */
	@Override
	public Collection<IDefinition> getDirectDependencies() {
		if (!this.isResolved()) {
			return null;
		}

		Collection<IDefinition> collection = new ArrayList<IDefinition>();
		for (BagRelation relation : m_relations) {
			if (relation.doesInherit()) {
				IDefinition def = m_manager.getDefinition(relation.getDefinitionId());
				collection.add(def);
			} else {
				// For plain relations, only the top relation's bindings whose destination lies in
				// the top definition are collected.
				if (this.getTopDefinition().getID().equals(relation.getDefinitionId())) {
					for (Binding b : relation.getBindings()) {
						if (b.getDestId().getDefinitionId().equals(this.getTopDefinition().getID())) {
							collection.add(m_manager.getDefinition(b.getSourceId().getDefinitionId()));
						}
					}
				}
			}
		}
		return collection;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#createIterator()
	 */
	public IBagIterator createIterator() {
		return new BagIterator(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#getSourceGID(com.sap.sharedobjects.interfaces.IGlobalIdentifier)
	 */
	@Override
	public IGlobalIdentifier getSourceGID(IGlobalIdentifier _destGID) {
		// The null guard is needed because createValueAccessor may pass a null zone GID.
		if (_destGID == null) {
			return null;
		}

		BagRelation bagrels = getBagRelation(_destGID.getDefinitionId());
		if (bagrels == null) {
			return null;
		}
		return bagrels.getSourceGID(_destGID);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#findObject(com.sap.sharedobjects.interfaces.IGlobalIdentifier)
	 */
	@Override
	public IReference findObject(IGlobalIdentifier _gid) {
		IGlobalIdentifier currentGID = _gid;
		IGlobalIdentifier sourceGID = null;

		// The chain of sources is followed until a GID has no binding here. For example, if A is
		// bound to B and B to C, the manager resolves C.
		do {
			/* Gets the source gid */
			sourceGID = currentGID;
			/* try to find a better one in this bag */
			currentGID = getSourceGID(sourceGID);
		} while (currentGID != null);

		/* At this point, no better global id was found in this bag: let the manager resolve it. */
		IReference ref = m_manager.findObject(sourceGID);
		return ref;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.sharedobjects.interfaces.IBag#findExpression(com.sap.sharedobjects.
	 *  interfaces.IGlobalIdentifier)
	 */
	@Override
	public IExpressionRef findExpression(IGlobalIdentifier _gid) {
		IExpressionRef expr = null;
		IReference ref = this.findObject(_gid);
		if (ref != null) {
			expr = (IExpressionRef)ref.queryInterface(IExpressionRef.class);
		}
		return expr;
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#findZone(com.sap.sharedobjects. interfaces.IGlobalIdentifier)
	 */
	@Override
	public IZoneDescRef findZone(IGlobalIdentifier _gid) {
		IZoneDescRef expr = null;
		IReference ref = this.findObject(_gid);
		if (ref != null) {
			expr = (IZoneDescRef)ref.queryInterface(IZoneDescRef.class);
		}
		return expr;
	}

	/*
	 *
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#createValueAccessor(com.sap.sharedobjects.interfaces.projection.IZoneDesc, int)
	 */
	@Override
	public IValueAccessor createValueAccessor(IZoneDesc _zone, int exprPos) {
		/* Get the exprRef */
		IExpressionRef expr = _zone.getExpression(exprPos);
		return createValueAccessor(_zone, expr);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#createValueAccessor(com.sap.sharedobjects.interfaces.projection.IZoneDesc, com.sap.sharedobjects.interfaces.IExpressionRef)
	 */
	@Override
	public IValueAccessor createValueAccessor(IZoneDesc _zone, IExpressionRef _expr) {
		/* Accessor tries to determine the best way to access a value */
		IGlobalIdentifier zoneGID = null;

		if (_zone != null) {
			// With no zone, zoneGID stays null. That forces the constant-only path below.
			zoneGID = _zone.getSourceZone().getGID();
		}
		IValueAccessor acc = this.createValueAccessor(zoneGID, _expr.getGID());
		return acc;
	}

	/**
	 * Via the SO, creates the accessor because it may depend on builtin functions (date conversion...)
	 *
	 * @param _zoneGID the zone global id (may be null)
	 * @param _exprGID the expression global id
	 * @return the accessor, or null if none can be created
	 */
	private IValueAccessor createValueAccessor(IGlobalIdentifier _zoneGID, IGlobalIdentifier _exprGID) {
		// An unbound zone falls back to its own GID. An unbound expression has no such fallback.
		IGlobalIdentifier srcZoneGID = this.getSourceGID(_zoneGID);
		if (srcZoneGID == null)
		{
			srcZoneGID = _zoneGID;
		}
		IGlobalIdentifier srcExprGID = this.getSourceGID(_exprGID);
		if (srcExprGID == null || srcZoneGID == null)
		{
			/*
			 * Even if the expression is not originally bound to a "projection zone" calls the IValueAccessor on the source
			 * definition so we get the real value, at least if it is a constant
			 */
			IDefinition def = m_manager.getDefinition(_exprGID.getDefinitionId());
			IExpressionRef expr = def.findExpression(_exprGID.getLocalId());
			if (expr != null)
			{
				IExpressionDescription exprDesc = expr.getDescription();

				// Only constant expressions yield an accessor here; anything else returns null.
				if (exprDesc != null && exprDesc.getQualification() == ExpressionQualification.CONSTANT)
				{
					/* Valid for constants */
					IValueAccessor acc = exprDesc.createValueAccessor();
					return acc;
				}
			}
		}
		else
		{
			return m_manager.createValueAccessor(srcZoneGID, srcExprGID);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.sharedobjects.interfaces.IBag#checkImplant(com.sap.sharedobjects.
	 *  context.ISOConsumerContext)
	 */
	@Override
	public boolean checkImplant(ISOConsumerContext _consumer) {
		if (!this.isResolved()) {
			return false;
		}

		IQualifier clientQualifier = _consumer.getQualifier();
		ISharedObjectPlugin factory = SharedObjectsFactory.getInstance().getPlugin(clientQualifier);
		if (factory == null)
		{
			return false;
		}

		Collection<IDefinition> defs = this.getDefinitions();
		// Every consumer is created and checked before any checkImplant call, so a single null or
		// unconsumable one returns false with no side effects.
		List<IDefinitionConsumer> consumers = new ArrayList<IDefinitionConsumer>(defs.size());
		for (IDefinition def : defs) {
			IDefinitionConsumer defConsumer = factory.createConsumer(def.getContent(), this);
			if (defConsumer == null) {
				return false;
			}
			if (!defConsumer.isConsumeable()) {
				return false;
			}
			consumers.add(defConsumer);
		}
		for (IDefinitionConsumer defConsumer : consumers) {
			// Each consumer receives the full list so it can check against its peers.
			defConsumer.checkImplant(_consumer, this, consumers);
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.sharedobjects.interfaces.IBag#implant(com.sap.sharedobjects.context.ISOConsumerContext)
	 */
	@Override
	public void implant(ISOConsumerContext _consumer) {
		if (checkImplant(_consumer)) {
			/*
			 * Warning, unlike for checkImplant, we don't have the peers to their consumers, so we must recreate them
			 **/
			IDefinition def = this.getTopDefinition();
			// The consumers built by checkImplant are not kept. The top definition's adapter
			// implants the whole bag.
			IDefinitionConsumer obj = def.getConsumerAdapter(_consumer.getQualifier(), this);
			if (obj != null) {
				obj.implantAll(_consumer, this);
			}
		}
	}

	//**********************************************
	// ISerializer methods.
	//**********************************************

	/**
	 * Returns the tag name used in the serialized (XML) form for this object.
	 *
	 * @return String
	 */
	public final static String getTagName() {
		return tagName;
	}

	/**
	 * Writes this bag, its top aspect, its inherits and its bindings.
	 *
	 * @param _xml the writer
	 */
	@Override
	public void serialize(XMLWriter _xml) {
		_xml.startTag(tagName);

		m_bagId.serialize(_xml);

		IDefinition def = getTopDefinition();

		// TODO properly handle projection
		// (and use Bindings instead of a single attribute!)
		_xml.attribute(attTopPart, "/so:sharedobject/so:"+def.getType()+"[@id='" + def.getID().toSerial() + "']");

		for (BagRelation item : m_relations) {
			// Inherit relations are written only as a reference to the inherited bag. Their
			// bindings belong to that bag.
			if (item.doesInherit()) {
				// inherit relations are written as their own tag
				_xml.startTag(tagNameInherits);
				IBag bag = m_manager.getBagFromTopDefinition(item.getDefinitionId());
				_xml.attribute(attInheritFrom, "/so:sharedobject/so:assemblies/so:assembly[@id='" + bag.getID().toSerial() + "']");
				_xml.endTag(tagNameInherits);
				continue;
			}
			List<Binding> bindings = item.getBindings();
			for (Binding binding : bindings) {
				binding.serialize(_xml);
			}
		}

		_xml.endTag(tagName);
	}

	/**
	 * Reads this bag according to the major version of the serialized form.
	 *
	 * @param reader the reader
	 * @param element the element
	 * @param version the version
	 * @param soId the local index for this SharedObject (may be null)
	 * @param partId the local index for this Bag (may be null)
	 */
	private void deserialize(XMLReader reader, XMLElement element, Version version, ILocalIdentifier soId, ILocalIdentifier partId) {
		// Only major version 1 can be read; any other version throws LoadException.
		switch( version.major() ) {
			case 1: readV1( reader, element, version, soId, partId ); break;
			default: throw SOException.make( SharedObjectMessageKeys.LoadException );
		}
	}
	
	/**
	 * Reads the version 1 serialized form.
	 *
	 * @param reader the reader
	 * @param element the element
	 * @param version the version
	 * @param soId the local index for this SharedObject (may be null)
	 * @param partId the local index for this Bag (may be null)
	 */
	private final void readV1(XMLReader reader, XMLElement element, Version version, ILocalIdentifier soId, ILocalIdentifier partId) {
		//both must be null or both must be not null
		if( soId != null && partId == null || soId == null && partId != null ) {
			// Both ids are null for a local load, or both are set when loading from another shared
			// object.
			throw SOException.make( SharedObjectMessageKeys.LoadException );
		}

		// Read the bag id
		if( partId == null ) {
			m_bagId = LocalIndex.createFromSerialForm( reader, element );
		}
		else {
			m_bagId = partId;
		}
		
		// If the pattern is not found, findInLine returns null and match() throws
		// IllegalStateException.
		Scanner scanner = new Scanner( reader.getAttribute( element, attTopPart ) );
		scanner.findInLine("@id='(\\d+)'");
		MatchResult result = scanner.match();
		
		LocalIndex topDefId = LocalIndex.createFromSerial( result.group(1) );

		//Creates the source definition id for the aspect
		if( soId != null ) {
			// For a load from another shared object, the top definition is registered with the
			// manager and its local id is used.
			ILocalIdentifier localtopDefId = m_manager.registerRemoteDefinition( soId, topDefId, reader.getOptions() );
			createRelation( localtopDefId );
		}
		else {
			// The top relation is created before any binding is read, so it sits at index 0.
			createRelation( topDefId );
		}

		// find all rels/bindings
		for (XMLElement childBinding = reader.firstChild(element); childBinding != null; childBinding = reader
				.nextSibling(childBinding)) {
			if (Binding.getTagName().equals(childBinding.getName())) {
				// second pass: make the binding
				Binding binding = Binding.createFromSerialForm( m_manager, reader, childBinding, version, soId);

				//only have a "source definition id" for bindings other than aspect binding
				IGlobalIdentifier gid = binding.getSourceId();
				// An unbound binding has no source id, so no relation is made for a source.
				if ( gid != null ) {
					ILocalIdentifier defId = binding.getSourceId().getDefinitionId();

					// ensure there's a bagrelation
					BagRelation bagrel = getBagRelation(defId);
					if (bagrel == null) {
						bagrel = createRelation(defId);
					}
				}

				ILocalIdentifier defId = binding.getDestId().getDefinitionId();

				// ensure there's a bagrelation
				BagRelation bagrel = getBagRelation(defId);
				if (bagrel == null) {
					bagrel = createRelation(defId);
				}

				// Each binding is stored on the relation of its destination definition.
				bagrel.addBinding(binding);
			} else if (tagNameInherits.equals(childBinding.getName())) {
				// second pass: make sure that the inherit relation is also in the relations
				// A bag read from another shared object inherits from that same one, unless
				// source_so_id names another.
				LocalIndex subsoId = (LocalIndex) soId;
				if ( !"".equals(reader.getAttribute(element, attSrcSOID)) ) {
					subsoId = LocalIndex.createFromSerial(reader.getAttribute(element, attSrcSOID));
				}
				scanner = new Scanner( reader.getAttribute( childBinding, attInheritFrom ));
				scanner.findInLine("@id='(\\d+)'");
				result = scanner.match();
				
				LocalIndex destBagId = LocalIndex.createFromSerial( result.group(1) );				
				Bag bag = null;
				// With a valid source shared object id, the inherited bag is registered and looked
				// up by its new local id. Otherwise destBagId is used directly.
				if ( subsoId != null && subsoId.isValid() ) {
					ILocalIdentifier localdestBagId = m_manager.registerRemoteBag( subsoId, destBagId, reader.getOptions() );
					bag = (Bag) m_manager.getBag(localdestBagId);
				}
				else {
					bag = (Bag) m_manager.getBag(destBagId);
				}
				
				// The inherited bag must already be known to the manager. The relation is keyed by
				// its top definition, which is how getBagRelations expands inherits.
				ILocalIdentifier defId = bag.getTopDefinitionId();

				BagRelation rel = getBagRelation(defId);
				if (rel == null) {
					rel = new BagRelation(m_manager, defId, true);
					addRelation(rel);
				}
				else {
					rel.setInherit(true);
				}
			}
		}
		// Empty plain relations now covered by inherits are dropped.
		fixBindings();
	}

	//**********************************************
	// Factory.
	//**********************************************

	/**
	 * Static factory method that returns an object of this class from a serialized (XML) form.
	 *
	 * @param m the SO to which the Bag belongs will be used to
	 * 			resolve parts of the Bag (e.g. those from another SO)
	 * @param reader the reader
	 * @param element the element
	 * @param version the version
	 * @return the bag
	 */
	public static Bag createFromSerialForm( ISharedObjectsManager m, XMLReader reader, XMLElement element, Version version) {
		// This constructor leaves m_bagId null and m_relations empty until deserialize fills them.
		Bag obj = new Bag(m);
		obj.deserialize( reader, element, version, null, null );
		return obj;
	}

	//**********************************************
	// Factory with all parameters.
	//**********************************************

	/**
	 * Static factory method that returns an object of this class from a serialized (XML) form.
	 *
	 * @param m the SO to which the Bag belongs
	 * @param reader the reader
	 * @param element the element
	 * @param version the version
	 * @param soId the local index for this SharedObject
	 * @param partId the local index for this Bag
	 *
	 * @return the bag
	 */
	public static Bag createFromSerialForm(ISharedObjectsManager m, XMLReader reader, XMLElement element, Version version, ILocalIdentifier soId, ILocalIdentifier partId) {
		Bag obj = new Bag(m);
		obj.deserialize( reader, element, version, soId, partId );
		return obj;
	}}
