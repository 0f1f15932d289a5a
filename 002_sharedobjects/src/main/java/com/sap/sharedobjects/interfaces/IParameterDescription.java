/*
 * Describes a parameter by the source it comes from and its collection of values.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.projection.filter.SOValue;

import java.util.Collection;

public interface IParameterDescription {
    public abstract IParameterSource getOrigin();

    public abstract Collection<SOValue> getValues();
}
