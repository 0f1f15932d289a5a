package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;

import java.util.Set;

/**
 * A formula that is compatible with a shared objects:</br>
 * 
 * <ul>
 * <li>It is intended to be stored independently from an UNV</li>
 * <li>It does not use a logical table name to specify an object that points
 * to a property in an UNV</li>
 * </ul>
 * 
 *
 */
public interface ISOFormula {
	
	/**
	 * @return the {@link ExpressionDatatype} that is the datatype of this formula
	 */
	public ExpressionDatatype getDatatype();
	
	/**
	 * @return the string that can be used to write in WebIRptSpecTags<object>qu value
	 */
	public String getQualificationValue();
	
	/**
	 * This is the dependencies expressed as key containing:</br/>
	 * <ol>
	 * <li><code>SO::</code> for a Shared Objects key
	 * <li><code>BASE_RESOURCE::</code> or <code>CONNECTION::</code>for the full object name
	 * <li><code>alias::</code> for the alias in the report
	 * </ol
	 * @return a list of keys (safekey) of the objects used by this formula
	 */
	public Set<String> getDependencies();
	
	/**
	 * @return a String representation that is independent of the connection.<br>
	 * This is only for serialization and plumbing (keys are complete resource names)
	 */
	public String getSerialForm();
	/**
	 * @return a String representation that is specific to the connection.<br>
	 * Keys are alias relative.
	 */
	public String getTokenForm(ITokenSolver solver);
	
	/**
	 * 
	 * @param wrapper the UNV wrapper solving ID to keys and converting to client form
	 * @return the client form that should be put in rpt
	 */
	public String getClientForm(WebIDocWrapper wrapper, ITokenSolver solver);

}
