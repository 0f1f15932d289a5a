package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.context.ISOConsumerContext;

import java.util.List;

/**
 * Provides access to data and definitions in an implanted state
 */
public interface IDefinitionConsumer extends IUnknown
{
    boolean isConsumeable();

    /**
     * Test step before implantAll puts this definition's content into the bag.
     */
    boolean checkImplant(ISOConsumerContext context, IBag bag, List<IDefinitionConsumer> mapping);

    void implantAll(ISOConsumerContext context, IBag bag);
}
