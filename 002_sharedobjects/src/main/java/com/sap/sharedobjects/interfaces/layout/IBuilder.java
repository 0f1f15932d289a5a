/*
 * Generic builder contract whose complete call returns the built value of type T.
 */
package com.sap.sharedobjects.interfaces.layout;

public interface IBuilder<T>
{
	public T complete();
}
