/*
 * Records expressions together with a dependency level and tracks the highest level seen, so
 * callers can ask for all expressions up to a chosen depth.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IExpressionRef;

import java.util.HashSet;
import java.util.Set;

public class FormulaDependencies {
	private class DependecyElement {
		private int _level = 0;
		private IExpressionRef _expr = null;
		
		public DependecyElement(int level,IExpressionRef expr) {;
			_level = level;
			_expr = expr;
		}
	}

	private int _maxLevel = 0;
	/**
	 * Elements use default identity equality, so adding the same expression twice keeps two
	 * entries; getDependencies merges them into one.
	 */
	private HashSet<DependecyElement> _deps = null;
	
	public FormulaDependencies() {
		_maxLevel = 0;
		_deps = new HashSet<DependecyElement>();
	}
	public int getMaxLevel() {
		return _maxLevel;
	}
	public void addExpression(int level,IExpressionRef expr) {
		if( level > _maxLevel ) 
			_maxLevel = level;
		_deps.add(new DependecyElement(level, expr));
	}
	/**
	 * Includes levels up to and including maxLevel; for example, with entries at levels 1 and 3,
	 * maxLevel 2 returns only the level-1 expression.
	 */
	public Set<IExpressionRef> getDependencies(int maxLevel) {
		Set<IExpressionRef> deps = new HashSet<IExpressionRef>();
		for(DependecyElement e:_deps) {
			if( e._level <= maxLevel )
				deps.add(e._expr);
		}
		return deps;
	}
}
