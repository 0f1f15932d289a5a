/*
 * Serializable source of parameter values. Its kind is asked for with a definition type as
 * argument, so the kind reported can depend on which type is passed.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.model.serial.ISerializer;

import java.util.Collection;

public interface IParameterSource extends ISerializer {
    public abstract EParameterSourceKind getKind(DefinitionType bagType);

    public abstract Collection<SOValue> getValues();
}
