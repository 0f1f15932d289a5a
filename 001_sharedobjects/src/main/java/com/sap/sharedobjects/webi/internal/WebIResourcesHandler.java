package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.webi.IWebIContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation class of resources collections.
 * 
 */
public abstract class WebIResourcesHandler {
	/**
	 * Lookups fall back to the parent chain, but registration writes only to this instance's maps.
	 */
	private final WebIResourcesHandler m_parent;
	private final IWebIContext m_userCtxt;
	/**
	 * Both maps are filled together by registerSolvedObject. Re-registering a key with another
	 * expression leaves the old expression still mapped to that key.
	 */
	private Map<String, IExpressionRef> m_id2expr;
	private Map<IExpressionRef, String> m_expr2id;

	/**
	 * Initializes a collection.
	 * 
	 * @param _context The associated context.
	 */
	protected WebIResourcesHandler(IWebIContext _context) {
		m_parent = null;
		m_id2expr = new HashMap<String, IExpressionRef>();
		m_expr2id = new HashMap<IExpressionRef, String>();
		m_userCtxt = _context;
	}

	/**
	 * Initializes a collection attached to a parent.
	 * 
	 * @param _context The associated context.
	 * @param _parent  The parent entry. Can be <code>null</code>.
	 */
	protected WebIResourcesHandler(IWebIContext _context, WebIResourcesHandler _parent) {
		m_parent = _parent;
		m_id2expr = new HashMap<String, IExpressionRef>();
		m_expr2id = new HashMap<IExpressionRef, String>();
		m_userCtxt = _context;
	}

	/**
	 * Retrieves the user context.
	 * 
	 * @return The user context.
	 */
	protected final IWebIContext getContext() {
		return m_userCtxt;
	}

	/**
	 * Retrieves the document wrapper.
	 * 
	 * @return The wrapper instance.
	 */
	protected WebIDocWrapper getDocumentWrapper() {
		return m_userCtxt.getDocumentWrapper();
	}

	/**
	 * Get the key associated to an expression in this collection.
	 * 
	 * @param expr The expression to retrieve.
	 * @return The Key value if any, or <code>null</code> if this object is not
	 *         handled in this collection.
	 */
	protected final String exprToKey(IExpressionRef expr) {
		// A local miss defers to the parent. The chain ends at the first handler without a parent.
		String res = m_expr2id.get(expr);
		if (res == null) {
			if (m_parent != null)
				return m_parent.exprToKey(expr);
		}
		return res;
	}

	/**
	 * Get the expression associated to a key in this collection.
	 * 
	 * @param key The key string.
	 * @return The Expression if any, or <code>null</code> if this object is not
	 *         referenced in this collection.
	 */
	protected final IExpressionRef keyToExpr(String key) {
		IExpressionRef res = m_id2expr.get(key);
		if (res == null) {
			if (m_parent != null)
				return m_parent.keyToExpr(key);
		}
		return res;
	}

	/**
	 * Registers a new object in this collection.
	 * 
	 * @param expr Expression instance.
	 * @param key  Key associated to the expression.
	 */
	protected void registerSolvedObject(IExpressionRef expr, String key) {
		// The GID string is built only when a log stream is configured.
		if (SOLogger.getos() != null) {
			String szGID = expr2string(expr);
			SOLogger.getos().println("Solve key = " + key + " => " + szGID);
		}
		m_id2expr.put(key, expr);
		m_expr2id.put(expr, key);
	}

	/**
	 * Converts an SO token to its stored identifier.
	 * 
	 * @param soToken The input token.
	 * @return The stored identifier if any, or <code>null</code> if this token is
	 *         not a valid SO token.
	 */
	protected static ILocalIdentifier token2id(String soToken) {
		// The token must be longer than the 7-character prefix. For example, "SOEXPR_12" passes
		// "12" to LocalIndex.createFromSerial, while "SOEXPR_" alone yields null.
		if (soToken.length() > 7) {
			String prefix = soToken.substring(0, 7);
			if (prefix.compareTo("SOEXPR_") == 0) {
				String idx = soToken.substring(7, soToken.length());
				ILocalIdentifier id = LocalIndex.createFromSerial(idx);
				return id;
			}
		}
		return null;
	}

	/**
	 * Converts an expression to its associated SO token.
	 * 
	 * @param expr The input expression.
	 * @return The associated token.
	 */
	public static String expr2token(IExpressionRef expr) {
		// Produces the form that token2id parses back.
		String token = "SOEXPR_" + expr.getID().toSerial();
		return token;
	}

	/**
	 * Converts an expression to its associated string identifier.
	 * 
	 * @param expr The input expression.
	 * @return The associated index string value.
	 */
	protected static String expr2string(IExpressionRef expr) {
		// Form is "<definition serial>.<local serial>". It is used only in log output.
		String szGID = expr.getGID().getDefinitionId().toSerial() + "." + expr.getGID().getLocalId().toSerial();
		return szGID;
	}

}
