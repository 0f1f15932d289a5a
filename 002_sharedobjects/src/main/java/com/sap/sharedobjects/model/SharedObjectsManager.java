package com.sap.sharedobjects.model;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectProvider;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IValueAccessor;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.ISerializer;
import com.sap.sharedobjects.model.serial.IXMLOptions;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An assemblies manager - actually the entry point for a Shared Objects document.
 * <p>An Assemblies Manager holds a collection of definitions,
 * and a collection of bags (assemblies).
 * <p>The conformance to the shared objects schema is deemed sufficient to consider that the load operation is successful;
 * in particular, the implementation does not check whether an assembly corresponds to a valid model.
 *
 */
public class SharedObjectsManager implements ISharedObjectsManager, ISerializer {
  // a counter, used whenever a new index is required by some sub-object.
  private LocalIndexGenerator m_generator = new LocalIndexGenerator();
  
  // the harvested definitions and bags
  private ArrayList<IDefinition> m_definitions = new ArrayList<IDefinition>();
  /**
   * Bags and definitions are kept in insertion order, and the lookups below return the first
   * match.
   */
  private ArrayList<IBag> m_bags = new ArrayList<IBag>();
  
  /**
   * Maps the global identifiers of remote parts, referenced in external SO documents, to the local indices allocated for them.
   */
  private Map<GlobalIdentifier, ILocalIdentifier> m_remoteToLocalIds = new HashMap<GlobalIdentifier, ILocalIdentifier>();
  
  /**
   * Internal descriptor of the parts which loading is to be deferred.
   * This is used to store in a list the parts loading is to be deferred, and to retrieve the needed information.
   */
  private class DeferredLoading {
    private ILocalIdentifier m_soid = null;
    private ILocalIdentifier m_id = null;
    private IXMLOptions m_options = null;
    private Class<?> m_class = null;
    
    /**
     * Constructor storing the object type (definition or bag), the So ID, containing the part, the part ID,
     * and the options relevant to the part loading (of those specified by some instance of IXMLOptions).
     * @param soid - the containing SO ID
     * @param id - the part ID, to be translated in a IGID in the containing shared object.
     * @param options - the options to be used when loading the referenced part.
     * @param clazz - the object type.
     */
    protected DeferredLoading(ILocalIdentifier soid, ILocalIdentifier id, IXMLOptions options, Class<?> clazz) {
      // The class decides how loadDeferredObjects parses the part. Only Definition.class is
      // handled there, and any other class makes the load fail.
      m_soid = soid;
      m_id = id;
      m_options = options;
      m_class = clazz;
    }
  }
  
  /**
   * The list of the parts we are to load deferredly.
   * A list is used since DeferredLoading does not override equals and hashCode.
   */
  private List<DeferredLoading> m_deferredLoading = new ArrayList<DeferredLoading>();

  /**
   * The proper tag to use for the object's serial form.
   */
  public static final String tagName = "sharedobject";
  
  // attributes for serialization
  public static final String attVersion = "schema_version";
  public static final String tagBags = "assemblies";

  /**
   * Default constructor - creates an "empty" shared objects manager.
   * 
   */
  public SharedObjectsManager() {
    
  }
  /**
   * Creates an index which will be allocated to some internal object.
   * See the comments in LocalIndexGenerator for details on what can possibly be done.
   * @return a newly allocated local index.
   * */
  protected ILocalIdentifier createIndex() {
    return m_generator.createIndex();
  }

  /**
   * Adds the given definition to the managed collection of definitions.
   * @param def the definition to be added.
   * */
  protected void addDefinition(IDefinition def) {
    m_definitions.add(def);
  }

  /**
   * Adds the given bag to the manager.
   * @param bag the bag to be added.
   */
  protected void addBag(IBag bag) {
    m_bags.add(bag);
  }

 /**
 * create an instance of DefinitionBuilder for the specified kind of definition, attached to the current manager.
 * @param type a concrete definition type
 * @return a new definition builder for the current type manager, and the specified definition type.
 */
  public IContentBuilder createBuilder(DefinitionType type) {
    return Factory.createBuilder(this, type);
  }

  /**
   * Creates an updater for the given bag. The definition is used to locate the source definition for the filters to process in the bag.
   * The definition must be one which ID is referenced in the bag.
   * @param bag the bag we aim to update.
   * @param definition the source definition for the filters in the bag.
   * @return the bag updater.
   */
  public IContentUpdater createUpdater(IBag bag, IDefinition definition) {
    return Factory.createUpdater(this, bag, definition);
  }

  /**
   * Gets an intermediate class suitable to construct a composite component. The provided qualifier allows to find the top definition from which the component is to be built.
   * @param qual the component qualifier
   * @return the component builder, or null if no properties are known for the qualifier.
   */
  public IComponentBuilder createBuilder(IQualifier qual) {
    SharedObjectsFactory soFactory = SharedObjectsFactory.getInstance();
    ComponentProperties props = soFactory.getProperties(qual);
    if (props != null) {
      IContentBuilder contentBuilder = createBuilder(props.getDefinitionType());
      return contentBuilder.createComponent(qual, true);
    } else
      return null;
  }

  /**
   * Gets the definition (if any) which has the given ID in the collection of the managed definitions.
   * @return the definition, or null if it cannot be found.
   */
  public IDefinition getDefinition(ILocalIdentifier defId) {
    for (IDefinition item : m_definitions) {
      // Stored definition IDs must be non-null. The argument may be null, and then nothing
      // matches.
      if (item.getID().equals(defId))
        return item;
    }
    return null;
  }

  /**
   * Gather all stored definitions matching a given definition type.
   * @param mask mask to retrieve the gathered definitions.
   * @return the gathered definitions
   */
  public Collection<IDefinition> getDefinitions(DefinitionType mask) {
    Collection<IDefinition> collection = new ArrayList<IDefinition>();

    for (IDefinition item : m_definitions) {
      // This is an exact type match. Unlike getBags, a null mask does not select everything.
      if ((item.getType() == mask)) {
        collection.add(item);
      }
    }

    return (collection);
  }

  
  /**
   * Creates a builder for a bag relying on the input definition.
   * @param topDefinition the "top" definition, to be the root of the definition tree, and then the model to be constructed.
   * @return the new bag builder.
   */
  public IBagBuilder createBagBuilder(IDefinition topDefinition) {
    return new BagBuilder(this, topDefinition);
  }

  /**
   * Gather all stored bags of a given definition type.
   * @param mask mask to retrieve the gathered bags (if null, returns all stored bags).
   * @return the gathered bags
   */
  public Collection<IBag> getBags(DefinitionType mask) {
    Collection<IBag> collection = new ArrayList<IBag>();
    
    for (IBag item : m_bags) {
      // A null mask keeps every bag. Otherwise the type of the bag's top definition must equal the
      // mask.
      if ((mask != null) && item.getTopDefinition().getType() != mask)
        continue;
      collection.add(item);
    }

    return (collection);
  }

  /**
   * Gets the bag from its local ID.
   * @param bagId the bag ID
   * @return the wanted bag, or null if it cannot be found.
   */
  public IBag getBag(ILocalIdentifier bagId) {
    for (IBag bag : m_bags) {
      if (bag.getID().equals(bagId))
        return bag;
    }
    return null;
  }

  /**
   * Get the bag which defines the given definition.
   * Best if the definition is stored inside a bag, and not only builtIn.
   * @param defId the definition ID.
   * @return the containing bag, or null if it cannot be found.
   */
  public IBag getBagFromDefinition(ILocalIdentifier defId) {
    for (IBag bag : m_bags) {
      for (IDefinition definition : bag.getDefinitions()) {
        // defId must be non-null. Every definition of every bag is scanned, and the first bag in
        // insertion order that holds it wins.
        if (defId.equals(definition.getID()))
          return bag;
      }
    }
    return null;
  }

  /**
   * Get the bag which has the given definition as top definition.
   * @param defId the top definition ID.
   * @return the first matching bag, or null if it cannot be found.
   */
  public IBag getBagFromTopDefinition(ILocalIdentifier defId) {
    for (IBag bag : m_bags) {
      // defId must be non-null. Several bags may share a top definition, and only the first one
      // added is returned.
      if (defId.equals(bag.getTopDefinitionId()))
        return bag;
    }
    return null;
  }
  
  /**
   * Searches for a given external object in this instance of SharedObjectsManager.
   * @param gid the global (external) identifier of the wanted object.
   * @return the referenced object, or null if its definition cannot be found.
   */
  public IReference findObject(IGlobalIdentifier gid) {
    IDefinition def = getDefinition(gid.getDefinitionId());
    // Returns null when the definition is not held by this manager. The local lookup is left to
    // the definition.
    if (def == null)
      return null;
    return def.findObject(gid.getLocalId());
  }
  
  /**
   * Creates a value accessor by the global IDs of the input or output zone/expression.
   * @param zoneGID - the global identifier of the input zone
   * @param exprGID - the global identifier of the input zone's expression.
   * @return a new value accessor, or null if both IDs do not belong to the same definition, or it is not an actual definition.
   */
  public IValueAccessor createValueAccessor(IGlobalIdentifier zoneGID, IGlobalIdentifier exprGID) {
    // The zone and the expression must come from the same definition, so only the expression's
    // definition is looked up.
    if (!zoneGID.getDefinitionId().equals(exprGID.getDefinitionId()))
      return null;
    IDefinition exprDef = getDefinition(exprGID.getDefinitionId());
    if (exprDef == null)
      return null;
    return exprDef.createValueAccessor(zoneGID.getLocalId(), exprGID.getLocalId());
  }
  
  public void save(OutputStream ostream) {
    save(ostream, null);
  }
  
  /**
   * Saves the assemblies manager into the given output stream, with the specified XML options.
   * @param ostream the output stream
   * @param options the XML options
   */
  public void save(OutputStream ostream, IXMLOptions options) {
    XMLWriter writer = new XMLWriter(ostream, options);
    serialize(writer);
    writer.flush();
    writer.close();
  }
  
  public static ISharedObjectsManager load(InputStream istream) {
    return load(istream, null);
  }
  
  /**
   * Loads a shared objects manager from the given input stream.
   * The XML options can be specified.
   * @param istream the input stream
   * @param options the XML options
   */
  public static ISharedObjectsManager load(InputStream istream, IXMLOptions options) {
    XMLReader reader = new XMLReader(istream, options);
    // The document must start with the root tag given by tagName. Its schema_version attribute
    // selects the reader in deserialize.
    XMLElement root = reader.nextTag(SharedObjectsManager.tagName);
    Version version = new Version(reader.getAttribute(root, SharedObjectsManager.attVersion));
    SharedObjectsManager object = null;
    object = new SharedObjectsManager();
    object.deserialize(reader, root, version);
    return object;
  }


  // handling of remote (external) SO
  /**
   * Registers a remote definition in the list of "on-request loading" parts.
   * A local ID is allocated at the time it is referenced,
   * but its loading is deferred.
   * @param soId - the SharedObject reference.
   * @param srcDefId - the definition ID.
   * @param options - the options to be used when loading the part.
   * @return the local identifier for the registered remote definition.
   */
  public ILocalIdentifier registerRemoteDefinition(ILocalIdentifier soId, ILocalIdentifier srcDefId, IXMLOptions options) {
    GlobalIdentifier gid = new GlobalIdentifier(soId, srcDefId);
    
    // The first registration queues the part for deferred loading and allocates a remote index.
    // Later calls for the same SO and part return that index, and their options are ignored.
    if (m_remoteToLocalIds.containsKey(gid) == false) {
      // first time we see that object; add it to the list of to-be deferredly loaded document parts.
      m_deferredLoading.add(new DeferredLoading(soId, srcDefId, options, Definition.class));
      
      // map our temporary GID to a locally allocated ID.
      ILocalIdentifier localId = m_generator.createRemoteIndex();
      // The mapping is added together with the queue entry, so loadDeferredObjects always finds a
      // local ID for each entry.
      m_remoteToLocalIds.put(gid, localId);
      return localId;
    } else
      // mapping is already registered, just return the associated local ID.
      return m_remoteToLocalIds.get(gid);
  }

  /**
   * Just like registerRemoteDefinition, but for bags.
   * Unlike definitions, the bag is loaded immediately and stored in the current manager.
   * @param soId - the Shared Objects document ID
   * @param srcBagId - the bag ID.
   * @param options - the options to be used when loading the part.
   * @return the local ID, i.e. the ID used to identify the remote bag in the current SharedObjectsManager instance.
   */
  public ILocalIdentifier registerRemoteBag(ILocalIdentifier soId, ILocalIdentifier srcBagId, IXMLOptions options) {
    GlobalIdentifier gid = new GlobalIdentifier(soId, srcBagId);
    
    if (m_remoteToLocalIds.containsKey(gid) == false) {
      // The index is allocated before the part is fetched. If fetching or parsing throws, no
      // mapping is stored, so the next call retries with a freshly allocated index.
      ILocalIdentifier localId = m_generator.createRemoteIndex();

      // unlike for definitions, load immediately the bag...
      ISharedObjectProvider provider = SharedObjectsFactory.getInstance().retrieveSharedObjectProvider(soId, srcBagId, options);
      if (provider == null)
        throw SOException.make(SharedObjectMessageKeys.LoadException);
      InputStream istream = null;
      try {
        istream = provider.retrieveSharedObjectPart(soId, srcBagId, options);
        if (istream == null)
          throw SOException.make(SharedObjectMessageKeys.LoadException);

        XMLReader reader = new XMLReader(istream, options);
        XMLElement root = reader.nextTag(SharedObjectsManager.tagName);
        Version version = new Version(reader.getAttribute(root, SharedObjectsManager.attVersion));
        // Only the first child of the remote root is examined.
        XMLElement child = reader.firstChild(root);
      
        // check that we indeed reloaded a bag, and not something else.
        if (Bag.getTagName().equals(child.getName())) {
          // The remote bag is created under the local ID allocated here, together with its source SO
          // ID.
          IBag bag = Bag.createFromSerialForm(this, reader, child, version, soId, localId);
          // store the immediately loaded bag.
          addBag(bag);
        }
      } finally {
        closeStream(istream);
        provider.close();
      }

      // The mapping is stored even when the first child was not a bag. Later calls then return the
      // ID without loading anything.
      m_remoteToLocalIds.put(gid, localId);
      return localId;
    } else
      return m_remoteToLocalIds.get(gid);
  }
  
  /**
   * Tries to load all deferred-loading objects.
   */
  private void loadDeferredObjects() {
    // Collects the entries that loaded successfully, so that only those are dropped from the queue.
    List<DeferredLoading> loaded = new ArrayList<DeferredLoading>();
    // make sure we will remove the right number of objects from the list of definitions to be lazily loaded.
    try {
      for (DeferredLoading entry : m_deferredLoading) {
        // resolve the references
        ILocalIdentifier localId = m_remoteToLocalIds.get(new GlobalIdentifier(entry.m_soid, entry.m_id));
        System.out.println("Deferred loading: SO " + entry.m_soid + ", part " + entry.m_id + " class "
            + entry.m_class.getSimpleName() + " as local id " + localId.toSerial());
        
        // load the referred definition
        ISharedObjectProvider provider = SharedObjectsFactory.getInstance().retrieveSharedObjectProvider(entry.m_soid, entry.m_id, entry.m_options);
        if (provider == null)
          throw SOException.make(SharedObjectMessageKeys.LoadException);
        InputStream istream = null;
        try {
          istream = provider.retrieveSharedObjectPart(entry.m_soid, entry.m_id, entry.m_options);
          if (istream == null)
            throw SOException.make(SharedObjectMessageKeys.LoadException);
          // The part options go to the provider only. This reader is built without them, unlike the
          // one in registerRemoteBag.
          XMLReader reader = new XMLReader(istream);
          XMLElement root = reader.nextTag(SharedObjectsManager.tagName);
          Version version = new Version(reader.getAttribute(root, SharedObjectsManager.attVersion));
          XMLElement child = reader.firstChild(root);

          if (entry.m_class == Definition.class) {
            if (DefinitionType.fromString(child.getName()) != DefinitionType.UNKNOWN) {
              // The definition is created with the local ID allocated at registration, so references
              // resolved earlier by that ID find it.
              IDefinition def = Definition.createFromSerialForm(reader, child, version, localId);
              addDefinition(def);
              // The provider is closed in the finally block below, on success and on failure alike.
              loaded.add(entry);
            } else
              throw SOException.make(SharedObjectMessageKeys.LoadException);
          }
          // by default, we don't know what to do...
          else
            throw SOException.make(SharedObjectMessageKeys.LoadException);
        } finally {
          closeStream(istream);
          provider.close();
        }
      }
      m_deferredLoading.removeAll(loaded);
    }
    // in case of error, all successfully loaded objects are to be zapped from the list.
    catch (RuntimeException e) {
      // On failure, the entries loaded so far are removed, so a retry does not load them twice.
      // The failing entry and those after it stay queued, and the exception is rethrown unchanged.
      m_deferredLoading.removeAll(loaded);
      throw e;
    }
  }
  
  private static void closeStream(InputStream istream) {
    if (istream == null)
      return;
    try {
      istream.close();
    } catch (IOException e) {
      // nothing more can be done with the stream.
    }
  }

  // ISerializer implementation
  
  public int getVersion() {
    // Written as the schema_version attribute. load dispatches on its major number, and only 1 is
    // read.
    return 1;
  }
  
  public void serialize(XMLWriter writer) {
    writer.startTag(tagName);
    writer.attribute(attVersion, Integer.toString(getVersion()));
    
    // serialize the bag subtree
    writer.startTag(tagBags);
    for(IBag item : m_bags)
      ((ISerializer)item).serialize(writer);
    writer.endTag(tagBags);
    
    for(IDefinition item : m_definitions)
      ((ISerializer)item).serialize(writer);
    writer.endTag(tagName);
  }
  
  /**
   * Deserializes the content of the manager from its serial form.
   * @param reader - the XMLReader
   * @param root - the XMLElement corresponding to the manager
   * @param version - the XML version, used to dispatch the actual loading method.
   */
  private void deserialize(XMLReader reader, XMLElement root, Version version) {
    switch(version.major()) {
    case 1: readV1(reader, root, version);
      break;
    default: throw SOException.make(SharedObjectMessageKeys.LoadException);
    }
  }
  
  private final void readV1(XMLReader reader, XMLElement root, Version version) {
    // read the definitions and the bags
    for (XMLElement child = reader.firstChild(root); child != null; child = reader.nextSibling(child)) {
      if (DefinitionType.fromString(child.getName()) != DefinitionType.UNKNOWN) {
        IDefinition def = Definition.createFromSerialForm(reader, child, version);
        // Each definition ID read from the file is reported to the generator before the definition
        // is added.
        m_generator.notify(def.getID());
        addDefinition(def);
      } else if (tagBags.equals(child.getName())) {
        // Definitions referenced by remote parts are queued while the bags are read. They are
        // loaded right after the bags element, before any later sibling is read.
        readBagsV1(reader, child, version);
        // go and load all objects which loading should be deferred.
        loadDeferredObjects();
      }
    }
  }

  /**
   * Reads the Bags' element from the serial form. Creates a new bag for each of its bag children.
   * The read bags are added to the internal list, which is not cleared (i.e. previously stored items are NOT removed).
   * @param reader the XML reader
   * @param parent the bags' element
   * @param version the XML version
   */
  private final void readBagsV1(XMLReader reader, XMLElement parent, Version version) {
    for (XMLElement child = reader.firstChild(parent); child != null; child = reader.nextSibling(child)) {
      // create the bag
      if (Bag.getTagName().equals(child.getName())) {
        IBag bag = Bag.createFromSerialForm(this, reader, child, version);
        // Each bag ID is reported to the generator in the same way as definition IDs.
        m_generator.notify(bag.getID());
        addBag(bag);
      }
    }
  }
}
