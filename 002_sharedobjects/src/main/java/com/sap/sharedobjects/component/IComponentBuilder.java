/*
 * Builder type that produces IComponent instances for the factory's createComponent.
 */
package com.sap.sharedobjects.component;

import com.sap.sharedobjects.interfaces.layout.IBuilder;

public interface IComponentBuilder extends IBuilder<IComponent>
{
}
