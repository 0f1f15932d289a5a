package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.layout.IBuilder;
import com.sap.sharedobjects.model.Binding;
import com.sap.sharedobjects.model.Bindings;

import java.util.Collection;

/**
 * By the method contracts, getBindings always contains every entry of getUnresolvedBindings.
 * Adding a binding tries to resolve it against the bindings and the chunks in the bag. After
 * applyDefaultBindings the unresolved list is empty.
 */
public interface IBagBuilder extends IBuilder<IBag>
{
    /**
     * Returns the list of unresolved bindings. Unresolved bindings are bindings for which no PUB could be found in the list of bindings as
     * well as in all chunks being part of the bag.
     * 
     * @return Returns the list of unresolved bindings.
     */
    Collection<Binding> getUnresolvedBindings();

    /**
     * Returns the list of bindings. This list includes both resolved and unresolved bindings.
     * 
     * @return Returns the list of bindings.
     */
    Collection<Binding> getBindings();

    /**
     * Adds a binding to the list of bindings and tries to resolve it. If binding can not be resolved, it is added to the list of unresolved
     * bindings.
     * 
     * @param binding
     *            A binding to be added.
     */
    void addBinding(Binding binding);

    /**
     * Adds a list of bindings to the list of bindings and tries to resolve them. If they can not be resolved, they are added to the list
     * of unresolved bindings.
     * 
     * @param list
     *            List of bindings to be added.
     */
    void addBindings(Collection<Binding> list);

    /**
     * Adds bindings from another binding list to the list of bindings and tries to resolve them. If they can not be resolved, they are
     * added to the list of unresolved bindings.
     * 
     * @param bindings
     *            A binding list.
     */
    void addBindings(Bindings bindings);

    /**
     * Removes a binding from the list. The binding can either be removed from all resolved and unresolved bindings related to a source and
     * target GID or only from one list....
     * 
     * @param source
     *            Source GID used as key to find all bindings to be deleted.
     * @param target
     *            Target GID used as key to find all bindings to be deleted.
     */
    void removeBinding(IGlobalIdentifier source, IGlobalIdentifier target);

    /**
     * Applies the default bindings found in the bag to the list of unresolved bindings. All default bindings are added to the list of
     * bindings and the list of unresolved bindings is empty after all bindings are processed.
     */
    void applyDefaultBindings();
}
