/*
 * Component-level consumer: checks whether implanting can proceed given the bag and consumer
 * mapping, then implants one definition.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.context.ISOConsumerContext;

import java.util.List;

public interface IComponentConsumer extends IUnknown
{
    boolean checkImplant(ISOConsumerContext context, IBag bag, List<IDefinitionConsumer> mapping);

    void implant(ISOConsumerContext context, IBag bag, IDefinition def);
}
