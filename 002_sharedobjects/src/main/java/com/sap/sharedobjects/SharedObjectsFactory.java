/*
 * Process-wide registry that turns component types, plugins and provider classes into live
 * objects. Component classes are registered by reflection: each needs a static m_properties field
 * holding ComponentProperties and a public no-argument constructor, and the properties are stored
 * under their qualifier. Later calls resolve a qualifier, or a header's type string, back to those
 * properties, instantiate the class, and then either hand it a content builder or let it
 * deserialize itself from XML. Providers are kept as classes and instantiated afresh on each
 * lookup, while plugins are kept as ready objects.
 */
package com.sap.sharedobjects;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.component.cvom.impl.CVOMChart;
import com.sap.sharedobjects.component.generic.impl.GenericDisplay;
import com.sap.sharedobjects.component.generic.impl.GenericFreeCell;
import com.sap.sharedobjects.component.generic.impl.GenericTable;
import com.sap.sharedobjects.component.transformation.impl.GenericTransformation;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.ISharedObjectProvider;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.plugin.ISharedObjectPlugin;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.SharedObjectsManager;
import com.sap.sharedobjects.model.serial.IXMLOptions;
import com.sap.sharedobjects.model.serial.XMLReader;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedObjectsFactory
{
  /**
   * Created eagerly when the class is initialized; because the constructor registers the core
   * components, a failure there surfaces as an ExceptionInInitializerError on first use of the
   * class.
   */
  private static SharedObjectsFactory   m_factory = new SharedObjectsFactory();
  
  private final Map<IQualifier, ISharedObjectPlugin> m_plugins;
  /**
   * Keyed by each component's qualifier; holds only the properties, never an instance, so each
   * create or load builds a new object.
   */
  private final Map<IQualifier, ComponentProperties> m_components;
  /**
   * A class here is instantiated with newInstance on every lookup, so it needs an accessible
   * no-argument constructor.
   */
  private final Map<IQualifier, Class<?>>            m_providers;  // ISharedObjectProvider implementation class
  
  /**
   * Singleton
   */
  public static SharedObjectsFactory getInstance()
  {
    return m_factory;
  }
  
  private SharedObjectsFactory()
  {
    // singleton
    m_plugins = new HashMap<IQualifier, ISharedObjectPlugin>(8);
    m_components = new HashMap<IQualifier, ComponentProperties>(8);
    m_providers = new HashMap<IQualifier, Class<?>>(8);
    
    addCoreComponents();
  }
  
  /**
   * Add core components to the factory
   */
  private void addCoreComponents()
  {
    // add CVOM components
    addComponent(CVOMChart.class);

    // add Generic components
    addComponent(GenericFreeCell.class);
    addComponent(GenericTable.class);
    addComponent(GenericDisplay.class);
    addComponent(GenericTransformation.class);
  }
  
  /**
   * Replaces any class already registered under the same qualifier.
   */
  public void registerProvider( IQualifier qual, Class<?> clazz )
  {
    m_providers.put(qual, clazz);
  }
  
  public void unregisterProvider( IQualifier qual )
  {
    m_providers.remove(qual);
  }
  
  public Set<IQualifier> getProviders()
  {
    // Returns the HashMap's live key view in unspecified order, so later register or unregister
    // calls show through it.
    return m_providers.keySet();
  }
  
  /**
   * Returns the first ISharedObjectProvider object that contains the object with the specified 
   * IDs. If no ISharedObjectProvider is found, returns null
   */
  public ISharedObjectProvider retrieveSharedObjectProvider( ILocalIdentifier       soId,
                                                             ILocalIdentifier       partId, 
                                                             IXMLOptions            options, 
                                                             Set<IQualifier>        providers )
  {
    // Providers are tried in the iteration order of the given set; each is a fresh instance, and
    // the first one reporting the object wins.
    for( IQualifier qual : providers )
    {
      try
      {
        // A qualifier with no registered class yields null here; the resulting exception is caught
        // below, so that provider is skipped.
        Class<?> clazz = m_providers.get( qual );
        ISharedObjectProvider provider = (ISharedObjectProvider) clazz.newInstance();
        if( provider.hasSharedObject( soId, partId, options ) )
        {
          return provider;
        }
      }
      catch (Exception e)
      {
        // Failures are only logged, and only when a log stream is set; the loop then moves on to
        // the next provider.
        if( SOLogger.getos() != null )
          SOLogger.getos().print("SharedObjectsFactory.retrieveSharedObjectProvider() failed: " + e.getLocalizedMessage() );
      }
    }

    return null;
  }
  
  /**
   * Returns the first ISharedObjectProvider object that contains the object with the specified 
   * IDs. If no ISharedObjectProvider is found, returns null
   */
  public ISharedObjectProvider retrieveSharedObjectProvider( ILocalIdentifier       soId,
                                                             ILocalIdentifier       partId, 
                                                             IXMLOptions            options )
  {
    return retrieveSharedObjectProvider( soId, partId, options, getProviders() );
  }

  /**
   * Creates a new empty ISharedObjectsManager object
   */
  public ISharedObjectsManager create()
  {
    return new SharedObjectsManager();
  }
  
  /**
   * Creates a new SharedObjectsManager 
   */
  public ISharedObjectsManager load( InputStream input )
  {
    try
    {
      return SharedObjectsManager.load( input );
    }
    catch( SOException soex )
    {
      // SOExceptions pass through unchanged; any other failure is wrapped as a LoadException with
      // the original as cause.
      throw soex;
    }
    catch( Throwable t )
    {
      throw SOException.make( SharedObjectMessageKeys.LoadException, t );
    }
  }
  
  /**
   * Returns the plugin for the specified qualifier, null if none 
   */
  public ISharedObjectPlugin getPlugin( IQualifier qualifier )
  {
    ISharedObjectPlugin plugin = m_plugins.get( qualifier );
    return plugin;
  }

  /**
   * Registers a ISharedObjectPlugin(qualifier)
   */
  public void registerPlugin( IQualifier qual, ISharedObjectPlugin plugin )
  {
    m_plugins.put( qual, plugin );
  }
  
  /**
   * Unregisters ISharedObjectPlugin(qualifier)
   */
  public void unregisterPlugin( IQualifier qual )
  {
    m_plugins.remove( qual );
  }
  
  /**
   * Registers a component class after four checks, in order: a ComponentProperties in
   * m_properties, a public no-argument constructor, no existing entry for the qualifier, and a
   * trial instance that is an IComponent. A duplicate qualifier is logged and ignored, so the
   * first registration wins; other failures are logged and thrown as SOException, with non-SO
   * throwables wrapped as InternalException.
   */
  public void addComponent( Class<?> className )
  {
    try
    {
      if( SOLogger.getos() != null )
      {
        // The opening text has no newline, so the SUCCEEDED or FAILED message below completes the
        // same log line.
        SOLogger.getos().printf( "Register component : " );
      }
      
      ComponentProperties props = getProperties(className);
      if( props == null )
        throw SOException.make( SharedObjectMessageKeys.InternalException, "Missing static field m_properties for class=" + className.toString() );
      
      Constructor<?> constructor = getConstructor(className);
      if(constructor == null)
        throw SOException.make( SharedObjectMessageKeys.InternalException, "No default constructor for class=" + className.toString() );
      
      IQualifier qual = props.getQualifier();
      
      if(m_components.get(qual) != null )
      {
        if( SOLogger.getos() != null )
        {
          SOLogger.getos().printf( "Component %s is already registered", qual );
        }
        return;
      }

      // The trial instance is discarded; it only proves that the class can be constructed and
      // implements IComponent before the qualifier is claimed.
      IComponent component = newInstance(className);
      if( component == null )
        throw SOException.make( SharedObjectMessageKeys.InternalException, "Cannot create new instance for class=" + className.toString() );
      
      m_components.put(qual, props);
      
      if( SOLogger.getos() != null )
      {
        SOLogger.getos().printf( "SUCCEEDED : DefType=%-10s, Type=%-25s, Version=%-3s, RootTag=%-16s, Interface=%s, Class=%s\n", props.getDefinitionType().toString(), props.getQualifier().toString(), props.getVersion().toString(), props.getRootTag(), props.getInterface().toString(), props.getClassName().toString() );
      }
    }
    catch( SOException soex )
    {
      if( SOLogger.getos() != null )
      {
        SOLogger.getos().printf( "FAILED to register class=%s (cause=%s)\n", className.getName(), soex.getMessage() );
      }

      throw soex;
    }
    catch( Throwable t )
    {
      if( SOLogger.getos() != null )
      {
        SOLogger.getos().printf( "FAILED\n" );
      }
      
      throw SOException.make(SharedObjectMessageKeys.InternalException, t);
    }
  }
  
  /**
   * Maps an interface back to its component's qualifier by comparing Class objects by identity;
   * returns null for a null argument or no match, and with several matches the winner follows hash
   * order.
   */
  public IQualifier getQualifier( Class<?> interfaceName )
  {
    if(interfaceName == null)
    {
      return null;
    }
    
    Set<IQualifier> quals = m_components.keySet();
    for(IQualifier qual : quals)
    {
      ComponentProperties props = m_components.get(qual);
      if( props.getInterface() == interfaceName )
      {
        return qual;
      }
    }
    
    return null;
  }

  /**
   * Creates a new component with the given component builder. 
   */
  public IComponentBuilder createComponent( IContentBuilder builder, IQualifier qual )
  {
    // Returns null when the qualifier is not registered; a class that cannot be instantiated also
    // yields null through newInstance rather than an exception.
    ComponentProperties props = getProperties(qual);
    if( props != null )
    {
      try 
      {
        Class<?> className = props.getClassName();
        return newInstance(className, builder);
      }
      catch( SOException soex )
      {
        throw soex;
      }
      catch( Throwable t )
      {
        throw SOException.make(SharedObjectMessageKeys.InternalException, t);
      }
    }
    
    return null;
  }
  
  public ComponentProperties getProperties( IQualifier qual )
  {
    return m_components.get(qual);
  }

  /**
   * Creates a new component from a given content 
   */
  public IComponent loadComponent( IComponentHeader header, String content, IDefinition def )
  {
    // The header's type string is matched against each qualifier's toString, so a component's
    // getComponentType must produce that same text for it to be reloaded.
    IQualifier qual = getComponentQualifier( header.getType() );
    ComponentProperties props = getProperties( qual );
    // An unknown type is not an error here: it is logged as a warning and null is returned.
    if( props == null )
    {
      if( SOLogger.getos() != null )
      {
        SOLogger.getos().println( "WARNING : Cannot find a Component Object Model for component type :" + header.getType() );
      }
      
      return null;
    }
    
    try 
    {
      XMLReader reader = new XMLReader( new StringReader( content ) );
      // The first tag read from the content is handed to the component as its root element,
      // together with the reader positioned after it.
      XMLReader.XMLElement root = reader.nextTag(null);
      
      Class<?> className = props.getClassName();
      IComponent component = newInstance( className );
      component.createFromSerialForm( header, reader, root, def );
      return component;
    }
    catch( SOException soex )
    {
      throw soex;
    }
    catch( Throwable t )
    {
      throw SOException.make(SharedObjectMessageKeys.InternalException, t);
    }
  }
  
  /**
   * Returns the properties (ComponentProperties object) of a class 
   */
  private ComponentProperties getProperties( Class<?> className ) throws Throwable
  {
    ComponentProperties props = null;

    try 
    {
      // Looks for a field named m_properties declared directly on the class, not inherited, and
      // reads it as static; any reflection failure, or a value that is not ComponentProperties,
      // leaves the result null.
      Field f = className.getDeclaredField( "m_properties" );
      if(f != null)
      {
        Object obj = f.get(null);
        if(obj != null && obj instanceof ComponentProperties)
        {
          props = (ComponentProperties) obj;
        }
      }
    }
    catch(Throwable t)
    {
      ;
    }
    
    return props;
  }

  /**
   * Returns the default constructor of a class 
   */
  private Constructor<?> getConstructor( Class<?> className ) throws Throwable
  {
    Constructor<?> constructor = null;

    Class<?>[] arguments = null;
    try 
    {
      // A null argument array is treated as an empty parameter list, so this asks for the public
      // no-argument constructor; a missing one leaves null.
      constructor = className.getConstructor( arguments );
    }
    catch(Throwable t)
    {
      ;
    }
    
    return constructor;
  }
  
  /**
   * Creates a new IComponent instance based on a given class name 
   */
  private IComponent newInstance( Class<?> className ) throws Throwable
  {
    Constructor<?> constructor = getConstructor(className);
    if(constructor == null)
      return null;
    
    Object inst = null;
    Object[] objs = null;
    try 
    {
      // A null argument array means no arguments; any constructor exception is swallowed, and
      // that, like an object that is not an IComponent, ends in a null result.
      inst = constructor.newInstance( objs );
    }
    catch(Throwable t)
    {
      ;
    }
      
    if(inst != null && (inst instanceof IComponent))
    {
      return (IComponent) inst;
    }
    
    return null;
  }
  
  private IComponentBuilder newInstance( Class<?> className, IContentBuilder builder ) throws Throwable
  {
    IComponent obj = newInstance( className );
    if( obj == null )
    {
      return null;
    }
    
    // Each call makes a fresh component instance and returns the builder that instance creates for
    // the given content builder.
    return obj.createBuilder(builder);
  }

  private IQualifier getComponentQualifier( String name )
  {
    // Linear scan comparing the name with each qualifier's toString; returns null when none
    // matches.
    Set<IQualifier> set = m_components.keySet();
    for(IQualifier qual : set)
    {
      if(name.equals( qual.toString() ))
      {
        return qual;
      }
    }
    
    return null;
  }
}
