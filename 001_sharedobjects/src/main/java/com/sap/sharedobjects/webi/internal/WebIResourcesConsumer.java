/*
 * Resolves shared-object tokens on the consumer side: it maps each expression to its registered
 * document key and makes sure the definition that owns a referenced expression has its consumer
 * adapter implanted first. A Solver made by getTokenSolver binds one definition and bag. Its calls
 * come back into the private isSolved, solve and resolve methods, each of which turns a token into
 * an expression through getExpression. Adapters are kept per definition in m_defAdapters, and keys
 * live in the inherited maps, which all solvers of this handler share.
 */
package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.interfaces.projection.IExpressionValueNumeric;
import com.sap.sharedobjects.model.GlobalIdentifier;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.DictionaryExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation class of consumer resources.
 * 
 */
public class WebIResourcesConsumer extends WebIResourcesHandler implements IWebIResourcesConsumer {
	/**
	 * One consumer adapter per definition; setDefinitionAdapter only lets an entry go from absent
	 * to set, never to a different adapter.
	 */
	private Map<IDefinition, IDefinitionConsumer> m_defAdapters = new HashMap<IDefinition, IDefinitionConsumer>();

	/**
	 * Collection initializer.
	 * 
	 * @param ctxt The associated context.
	 */
	public WebIResourcesConsumer(IWebIConsumerContext ctxt) {
		super(ctxt);
	}

	/**
	 * Retrieves a symbol solver.
	 * 
	 * @param def The definition from which the symbols must be resolved.
	 * @param bag The bag from which to fetch the information.
	 * @return The appropriate token solver instance.
	 */
	public ITokenSolver getTokenSolver(IDefinition def, IBag bag) {
		// Each call returns a new Solver, but registered keys and adapters live on this handler,
		// so every solver sees the same state.
		return new Solver(this, def, bag);
	}

	public void registerSolvedObject(String docKey, IExpressionRef expr) {
		// A key is registered only when the expression has none yet, so the first key wins and
		// later calls with another docKey are ignored.
		if (!isSolved(expr))
			super.registerSolvedObject(expr, docKey);
	}

	public boolean isSolved(IExpressionRef expr) {
		String value = exprToKey(expr);
		// An empty key counts the same as no key.
		if (value == null || value.length() == 0)
			return false;
		return true;
	}

	public String getSolvedKey(IExpressionRef expr) {
		String value = exprToKey(expr);
		if (value == null || value.length() == 0)
			return null;
		return value;
	}

	/**
	 * Any exception from the dictionary lookup is printed and swallowed, so callers see a null
	 * result in that case.
	 */
	public DictionaryExpression findDictExpression(IExpressionRef expr) {
		DictionaryExpression dictExpr = null;
		// No dictionary lookup is made when the expression has no registered key; the result is
		// then null.
		String docKey = exprToKey(expr);
		if (docKey != null) {
			try {
				dictExpr = getDocumentWrapper().getDictionary().getDictionaryExpressionByID(docKey);
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
		return dictExpr;
	}

	public IDefinitionConsumer getDefinitionAdapter(IDefinition def) {
		return m_defAdapters.get(def);
	}

	public void setDefinitionAdapter(IDefinition def, IDefinitionConsumer newConsumer) {
		IDefinitionConsumer oldConsumer = getDefinitionAdapter(def);
		// Setting the same adapter again, or null when none is stored, does nothing, so null is
		// never stored.
		if (oldConsumer == newConsumer)
			return;
		if (oldConsumer == null)
			m_defAdapters.put(def, newConsumer);
		else
			throw SOException.make(SharedObjectMessageKeys.InternalException, "Consumer already defined");
	}

	private IDefinitionConsumer implantDefinition(IDefinition def, IBag bag) {
		IDefinitionConsumer adapter = getDefinitionAdapter(def);
		if (adapter == null) {
			// The adapter is created from the context qualifier and bag and recorded before
			// implantAll runs, so any later call for the same definition returns it without
			// implanting again.
			adapter = def.getConsumerAdapter(getContext().getQualifier(), bag);
			setDefinitionAdapter(def, adapter);
			if (adapter != null) {
				ISOConsumerContext ctxt = (ISOConsumerContext) getContext().queryInterface(ISOConsumerContext.class);
				// When the context does not offer ISOConsumerContext, null is returned and
				// implantAll is not run.
				if (ctxt == null)
					return null;
				adapter.implantAll(ctxt, bag);
			}
		}
		return adapter;
	}

	private IExpressionRef implantExpression(IExpressionRef expr, IBag bag) {
		IDefinition def = expr.getDefinition();
		IDefinitionConsumer adapter = implantDefinition(def, bag);
		// The expression itself is returned unchanged; null only signals that no adapter was
		// obtained for its definition.
		return (adapter != null) ? expr : null;
	}

	private String solve(Solver solver, String token) {
		IExpressionRef exprRef = getExpression(solver, token);
		// Tokens without the SOEXPR_ prefix, or whose expression is not in the bag, pass through
		// unchanged.
		if (exprRef == null)
			return token;
		// get definition consumer
		if ((solver.getBag() != null) && (getDefinitionAdapter(exprRef.getDefinition()) == null))
			implantDefinition(exprRef.getDefinition(), solver.getBag());
		// The result is the registered key, or null when the expression still has none after
		// implanting.
		String value = exprToKey(exprRef);
		return value;
	}

	public String getTokenizedFormula(IExpressionRef expr) {
		if (expr == null)
			return null;
		// seek for cached value
		String szTokenized = null;
		IExpressionDescription desc = expr.getDescription();
		if (desc != null) {
			// A description property under this name holds an already tokenized formula, which is
			// returned as is.
			final String PREFIX = "webi/token";
			String serial = desc.getProperty(PREFIX);
			if (serial != null)
				szTokenized = serial;
			else {
				// obtain constant
				if (desc.getQualification() == ExpressionQualification.CONSTANT) {
					IValueAccessor valueAcc = desc.createValueAccessor();
					if (valueAcc != null) {
						StringBuffer fmtor = new StringBuffer(128);
						// Only the first value instance is used. Example: a numeric constant 2.5
						// gives "$f301$d2.5", and a string constant gives "$f301$l" followed by
						// its formatted text.
						fmtor.append("$f301");
						IExpressionValue value = valueAcc.getInstance(0);
						ExpressionDatatype dt = valueAcc.getDatatype();
						switch (dt) {
						case STRING:
							fmtor.append("$l");
							String str = value.getFormattedValue();
							fmtor.append(str);
							break;
						case NUMERIC:
							fmtor.append("$d");
							double dbl = ((IExpressionValueNumeric) value).getRawDouble();
							fmtor.append(Double.toString(dbl));
							break;
						default: // need to use a supported type
							// Datatypes other than string and numeric give null rather than a
							// formula.
							return null;
						}
						return fmtor.toString();
					}
				}
			}
		}
		return szTokenized;
	}

	public IExpressionRef solveExpression(IExpressionRef destExpr, IBag bag) {
		return solveExpression(destExpr.getGID(), bag);
	}

	public IExpressionRef solveExpression(IGlobalIdentifier gid, IBag bag) {
		IExpressionRef srcExpr = bag.findExpression(gid);
		// When the bag returns the very expression asked for, no adapter is implanted; otherwise
		// the found expression's definition is implanted, and the result is null if that fails.
		if (srcExpr.getGID().equals(gid)) // the sources are the same
			return srcExpr;
		return implantExpression(srcExpr, bag);
	}

	/**
	 * Scopes token calls from formula handling to one definition and bag and forwards them to the
	 * outer handler.
	 */
	class Solver implements ITokenSolver {
		final WebIResourcesConsumer m_rsxHandler;
		final IDefinition m_def;
		final IBag m_bag;

		Solver(WebIResourcesConsumer rsxHandler, IDefinition def, IBag bag) {
			m_rsxHandler = rsxHandler;
			m_def = def;
			m_bag = bag;
		}

		IDefinition getDefinition() {
			return m_def;
		}

		IBag getBag() {
			return m_bag;
		}

		public boolean isSolved(String token) {
			return m_rsxHandler.isSolved(this, token);
		}

		public String solveToken(String token) {
			return m_rsxHandler.solve(this, token);
		}

		public boolean resolve(String token) {
			// A null token is reported as not resolvable.
			if (token == null)
				return false;
			return m_rsxHandler.resolve(this, token);
		}
	}

	private boolean isSolved(Solver solver, String token) {
		IExpressionRef exprRef = getExpression(solver, token);
		// A token with no matching expression needs no solving, so it counts as solved.
		if (exprRef == null)
			return true;
		return isSolved(exprRef);
	}

	private boolean resolve(Solver solver, String token) {
		IExpressionRef exprRef = getExpression(solver, token);
		if (exprRef == null)
			return true;
		if (isSolved(exprRef)) // already solved
			return true;
		IDefinition exprDef = exprRef.getDefinition();
		// An expression owned by the solver's own definition cannot be resolved by implanting that
		// same definition, so false is returned.
		if (exprDef == solver.getDefinition()) // cannot self-resolve
			return false;
		IExpressionRef res = implantExpression(exprRef, solver.getBag());
		return (res != null);
	}

	private IExpressionRef getExpression(Solver solver, String soToken) {
		ILocalIdentifier id = token2id(soToken);
		if (id != null) {
			IDefinition def = solver.getDefinition();
			// Local identifiers are scoped to the solver's definition: the global identifier pairs
			// that definition's ID with the index parsed after the SOEXPR_ prefix.
			IGlobalIdentifier gid = new GlobalIdentifier(def.getID(), id);
			IReference ref = solver.getBag().findObject(gid);
			if (ref != null) {
				// The result is null when the found object is not an expression reference.
				IExpressionRef expr = (IExpressionRef) ref.queryInterface(IExpressionRef.class);
				return expr;
			}
		}
		return null;
	}
}
