package com.sap.sharedobjects.model.layout;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IObjectBuilder;
import com.sap.sharedobjects.interfaces.layout.IBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Builder is the generic base implementation of the different
 * builder types. To generate an element of the layout tree, it is
 * necessary to create a Builder. The builder is parameterized with the
 * interface type it delivers on completion (IFACE) and the type of the layout
 * object it constructs (OBJECT). To assemble content of the layout a content
 * factory and parental information are also used.<br>
 * 
 * All builders implement the two interfaces IBuilder and IObjectBuilder.
 */
public class Builder<OBJECT extends ICheckIntegrity, IFACE> implements IBuilder<IFACE>, IObjectBuilder {

    /**
     * Each object builder is itself able to produce sub-object builders. To
     * build a sub-object tree a builder has a reference to its parent. The
     * only builder which doesn't have this reference is the root of the
     * object tree, which has no parent.<br>
     */
    private Builder<?, ?> m_parent = null;

    /**
     * The content factory shared with the parent builder, or supplied
     * directly to a stand-alone builder.<br>
     */
    private IContentBuilder m_factory = null;

    /**
     * Default Constructor.<br>
     */
    protected Builder() {}

    /**
     * Private Constructor.<br>
     * 
     * @param factory
     *            the factory
     */
    private Builder(IContentBuilder factory) {
        this();
        m_factory = factory;
    }

    /**
     * Constructor used by a child builder. Shares the parent's factory and
     * registers this builder as a child of the parent.<br>
     * 
     * @param parent
     *            the parent
     */
    protected Builder(Builder<?, ?> parent) {
        // A child shares its parent's factory. Registering it with the parent means the parent's
        // complete() completes it first.
        this(parent.factory());
        m_parent = parent;
        // The object is not attached here; a subclass must call attachObject before complete(), or
        // the builder counts as completed.
        m_parent.addChild(this);
    }

    /**
     * Builder objects are used to build stand alone content and don't need
     * a parent builder.<br>
     * 
     * @param factory
     *            the factory
     * @param object
     *            the object
     */
    public Builder(IContentBuilder factory, OBJECT object) {
        this(factory);
        attachObject(object);
    }

    // --------------------------------------------------------------------------------------------
    // Builder specific Api
    // --------------------------------------------------------------------------------------------

    /**
     * Factory.<br>
     * 
     * @return the i content builder
     */
    private final IContentBuilder factory() {
        return m_factory;
    }

    /**
     * Is used to archive the children of each builder.<br>
     */
    List<IBuilder<?>> m_children = new ArrayList<IBuilder<?>>(4);

    /**
     * Add a child to list of children.<br>
     * 
     * @param child
     *            the child
     */
    private final void addChild(IBuilder<?> child) {
        m_children.add(child);
    }

    /**
     * Detach the builder objects from their environment. The content factory
     * and the constructed object are set to null.<br>
     */
    public final void detach() {
        // Only the factory and object are cleared; the parent link and the child list are left as
        // they are.
        m_factory = null;
        m_object = null;
    }

    /**
     * Completes all children and then this builder. Returns the constructed
     * object as its interface, or null if the builder was already completed.
     * Throws if the constructed object fails its integrity check.<br>
     * 
     * @return the <i function>complete</i> interface
     */
    public final IFACE complete() {
        // Completion is marked only by a null object. A second call, or a call after detach,
        // returns null and does not touch the children.
        if (isCompleted() == true) return null;

        // Children are completed before this object's integrity is checked, so the check sees
        // their finished parts. Their return values are not used.
        for (IBuilder<?> builder : m_children) {
            builder.complete();
        }
        m_children.clear();

        OBJECT result = getObject();
        // A failed check throws before innerComplete and detach, so the builder stays attached.
        if (result.checkIntegrity() == false)
        throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid builder state");

        // This hook runs while the object is still attached; after detach, getObject no longer
        // returns it.
        innerComplete();
        detach();

        // The cast is unchecked because of erasure. If OBJECT does not implement IFACE, the
        // ClassCastException occurs at the caller, not here.
        return (IFACE) result;
    }

    protected void innerComplete() {}
    
    /**
     * Gets the pointer to the content factory used by this builder.<br>
     * 
     * @return "pointer to the content factory"
     */
    public final IContentBuilder getFactory() {
        if (factory() == null) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid builder");
        }
        return m_factory;
    }

    /**
     * Gets the content. The Object which is constructed by this builder is
     * held inside the Builder until the builder is detached.<br>
     * 
     * @return "pointer to the Object constructed by this builder"
     */
    public final OBJECT getObject() {
        if (m_object == null) {
            throw SOException.make(SharedObjectMessageKeys.InternalException, "Invalid builder");
        }
        return m_object;
    }

    /**
     * Is Completed.<br>
     * 
     * @return true, if is completed
     */
    public final boolean isCompleted() {
        // This is also true for a builder that was detached, or that never had an object attached.
        return m_object == null;
    }

    // --------------------------------------------------------------------------------------------
    // Builder generic Api
    // --------------------------------------------------------------------------------------------

    protected final void attachObject(OBJECT object) {
        m_object = object;
    }

    /**
     * The role of all builders is the construction of a part of the
     * layoutObject.<br>
     * To achieve that a builder has a reference to the newly constructed
     * object.<br>
     */
    private OBJECT m_object = null;

}
