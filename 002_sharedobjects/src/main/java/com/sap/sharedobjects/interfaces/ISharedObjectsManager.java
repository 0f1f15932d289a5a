/*
 * Central entry point for shared objects. It creates content builders, updaters, component
 * builders and bag builders, and it looks up definitions and bags by identifier or by type. It
 * also resolves references by global id and builds value accessors that pair an expression with a
 * zone. The whole content can be saved to an output stream, with or without XML options. Remote
 * definitions and bags are registered against a provider identifier, and each registration returns
 * a local identifier.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.IXMLOptions;

import java.io.OutputStream;
import java.util.Collection;

public interface ISharedObjectsManager {
    public abstract IContentBuilder createBuilder(DefinitionType type);

    public abstract IContentUpdater createUpdater(IBag bag, IDefinition definition);

    public abstract IComponentBuilder createBuilder(IQualifier filter);

    public abstract IDefinition getDefinition(ILocalIdentifier gid);

    public abstract Collection<IDefinition> getDefinitions(DefinitionType type);

    public abstract IBagBuilder createBagBuilder(IDefinition definition);

    public abstract Collection<IBag> getBags(DefinitionType type);

    /*
     * Return the indicated bag
     */
    public abstract IBag getBag(ILocalIdentifier gid);

    /*
     * return any containing bag
     */
    public abstract IBag getBagFromDefinition(ILocalIdentifier gid);

    public abstract IBag getBagFromTopDefinition(ILocalIdentifier gid);

    public abstract IReference findObject(IGlobalIdentifier id);

    /**
     * Both identifiers are global; the accessor returned is bound to one expression read within
     * one zone.
     */
    public abstract IValueAccessor createValueAccessor(IGlobalIdentifier expressionId, IGlobalIdentifier zoneId);

    public abstract void save(OutputStream stream);

    public abstract void save(OutputStream stream, IXMLOptions options);

    public abstract ILocalIdentifier registerRemoteDefinition(ILocalIdentifier gid, ILocalIdentifier providerId,
            IXMLOptions options);

    public abstract ILocalIdentifier registerRemoteBag(ILocalIdentifier gid, ILocalIdentifier providerId,
            IXMLOptions options);
}
