/*
 * Marker context for consumers, passed to checkImplant and implant; it adds nothing to ISOContext.
 */
package com.sap.sharedobjects.context;

public interface ISOConsumerContext extends ISOContext
{
}
