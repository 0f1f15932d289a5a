/*
 * Collects expressions, styles, connections, zones, parameters, object properties and content into
 * one Definition and then hands that definition to the owning SharedObjectsManager. Every mutating
 * call first runs check_definition, so the builder accepts changes only until complete() registers
 * the definition with the manager and clears its own reference. After that, any further add or
 * setContent raises an internal SOException. A builder either starts a fresh Definition keyed by
 * an index from the manager or, through the protected constructor, wraps an existing definition
 * for update.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IParameterRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;

import java.util.List;

public class DefinitionBuilder implements IDefinitionBuilder {
	/**
	 * Owning manager; it receives the finished definition in complete() and is returned by
	 * getManager().
	 */
	private SharedObjectsManager  m_manager = null;
	/**
	 * Definition under construction; it is null once complete() has run, which is the state
	 * check_definition rejects.
	 */
	private Definition            m_definition = null;
	
	public DefinitionBuilder(SharedObjectsManager mgr) {
		this.m_manager = mgr;

		// A new definition takes its identity from the manager's index counter.
		m_definition = new Definition(mgr.createIndex());
	}
	protected DefinitionBuilder(SharedObjectsManager mgr, IDefinition definition) {
		this.m_manager = mgr;

		// The cast means only Definition instances can be wrapped; any other IDefinition fails
		// here with ClassCastException.
		m_definition = (Definition)definition;
	}
	/**
	 * Guard shared by every mutating method, so no change can reach a definition that has already
	 * been handed to the manager.
	 */
	private final void check_definition() {
		if( m_definition == null ) {
			throw SOException.make(SharedObjectMessageKeys.InternalException,"Definition is already completed");
		}
	}
	@Override
	public IDefinition getDefinition() {
		// Returns null after complete(), since the field is cleared there.
		return m_definition;
	}
	@Override
	public ILocalIdentifier createLocalIndex() {
		check_definition();
		return m_definition.createLocalIndex();
	}
	@Override
	public IExpressionRef addExpression(final IExpressionDescription desc) {
		check_definition();
		return m_definition.addExpression(desc);
	}
	@Override
	public IExpressionRef addExpression(final IExpressionDescription desc,boolean bImported) {
		check_definition();
		return m_definition.addExpression(desc, bImported);
	}
	@Override
	public IExpressionRef addExpression(final IExpressionRef expr) {
		check_definition();
		return m_definition.addExpression(expr);
	}
	@Override
	public IStyleRef addStyle(final IStyleDescription desc) {
		check_definition();
		return m_definition.addStyle(desc);
	}
	@Override
	public IStyleRef addStyle(final IStyleRef style) {
		check_definition();
		return m_definition.addStyle(style);
	}
	@Override
	public IConnectionRef addConnection(final IConnectionDescription desc) {
		check_definition();
		return m_definition.addConnection(desc);
	}
	@Override
	public IConnectionRef addConnection(final IConnectionRef cnx) {
		check_definition();
		return m_definition.addConnection(cnx);
	}
	@Override
	public IZoneDescRef addZone(final IZoneDescRef zone) {
		check_definition();
		return m_definition.addZone(zone);
	}
	@Override
	public IParameterRef addParameter(final List<SOValue> values) {
		check_definition();
		// The parameter is created from the value list alone: its response is set to values, and
		// the definition returns the reference under which it was stored.
		ParameterDescription param = new ParameterDescription(null);
		param.setResponse(values);
		return m_definition.addParameter(param);
	}
	@Override
	public boolean addObjectProperty(ILocalIdentifier id,final String propertyName,final String propertyValue) {
		check_definition();
		return m_definition.addObjectProperty(id, propertyName, propertyValue);
	}
	public void setContent(final IContent content) {
		check_definition();
		m_definition.setContent(content);
	}

	@Override
	public IDefinition complete() {
		check_definition();
		
		// A local copy is kept because the field is nulled before the method returns.
		IDefinition def = m_definition;
		m_manager.addDefinition(m_definition);
		// Clearing the field makes a second complete() or any later add fail in check_definition,
		// so the manager receives the definition only once.
		m_definition = null;
		
		return def;
	}
	@Override
	public ISharedObjectsManager getManager() {
		return m_manager;
	}

}
