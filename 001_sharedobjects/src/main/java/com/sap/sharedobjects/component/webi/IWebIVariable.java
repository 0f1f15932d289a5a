package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.interfaces.IExpressionRef;

/**
 * WebI variable, exposed both as an expression ref and as a serial form.
 */
public interface IWebIVariable {

	/**
	 * @return the expression ref for that variable
	 */
	public IExpressionRef getExpressionRef();
	
	/**
	 * @return the serial form, i.e. the DAD where table name are FQT
	 */
	public String getSerialForm();
}
