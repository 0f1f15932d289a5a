/*
 * Builds a Content for a definition, routing every shared object (expressions, styles,
 * connections, zones, properties) through the definition builder so it is registered in the
 * definition. Methods that create values or descriptions only construct free-standing objects,
 * while the matching create methods taking a description or a reference register them and return a
 * reference. Components built with auto-complete are tracked, and when the last tracked one
 * reports completion the whole content is completed. Completion checks the content's integrity,
 * hands the content to the definition builder, completes the definition and then tries to create a
 * bag with default bindings.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.SharedObjectsFactory;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IBagBuilder;
import com.sap.sharedobjects.interfaces.IConnectionDescription;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDataStructure;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.IReference;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.IZoneDescRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.model.dataflow.DataSchemaBuilder;
import com.sap.sharedobjects.model.dataflow.DataSnapshotBuilder;
import com.sap.sharedobjects.model.layout.Builder;
import com.sap.sharedobjects.model.projection.ExpressionValue;
import com.sap.sharedobjects.model.projection.ExpressionValueDate;
import com.sap.sharedobjects.model.projection.ExpressionValueNumeric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Implements the builder for content object of a definition.
 * 
 * 
 */
public class ContentBuilder<T extends Content>  implements IContentBuilder {

	private IDefinitionBuilder m_defBuilder;
	private Builder<T,IContent> m_builder;
	/**
	 * Null until the first auto-complete component is created; holds the component builders whose
	 * completion is still awaited.
	 */
	private List<IComponentBuilder> m_aComponents; // Pending components creation
	
	/**
	 * Constructor accepting the definition builder and the content to build
	 * 
	 * @param defBuilder
	 * @param content
	 */
	protected ContentBuilder(IDefinitionBuilder defBuilder, T content) {
	  m_defBuilder = defBuilder;
		// The layout builder keeps the content object; getContent reads it back and casts it to T.
		m_builder = new Builder<T,IContent>(this, content );
	}

	protected final IDefinition getDefinition() {
	  return getDefinitionBuilder().getDefinition();
	}
	
	private final IDefinitionBuilder getDefinitionBuilder() {
	  return m_defBuilder;
	}
	
	protected final T getContent() {
	  return (T) m_builder.getObject();
	}
	
	/**
	 * {@inheritDoc}
	 * Also tries to create the default bag of the completed definition
	 */
	public IDefinition complete() {
    // The default bag is created as a side effect and its result is discarded, so the definition
    // is returned even when no bag could be built.
    IDefinition def = doComplete();
    if( def != null)
      doCreateDefaultBag(def);
    return def;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IBag createBag() {
	  IDefinition def = doComplete();
	  if( def == null)
	    return null;
	  return doCreateDefaultBag( def);
	}
	
	private IDefinition doComplete() {
	  IDefinition def = null;
    // When the integrity check fails, the definition builder is never given the content and null
    // is returned.
    if (getContent().checkIntegrity()) {
      IContent content = getContent();
      IDefinitionBuilder builder = getDefinitionBuilder();
      // The content must be set on the definition builder before it completes, so the completed
      // definition includes it.
      builder.setContent(content);
      def = builder.complete();
    }
    return def;
	}
	
	private IBag doCreateDefaultBag(IDefinition def) {
	  if( def == null) {
	    return null;
	  }
	  IBag bag = null;
	  ISharedObjectsManager mgr = getDefinitionBuilder().getManager();
    // The bag is completed only if applying default bindings leaves nothing unresolved; for
    // example, one unresolved binding gives a size of 1 and the method returns null.
    IBagBuilder bagBuilder = mgr.createBagBuilder( def);
    bagBuilder.applyDefaultBindings();

    // Validate bag creation
    Collection<Binding> missings = bagBuilder.getUnresolvedBindings();
    if (missings.size() == 0) {
      bag = bagBuilder.complete();
    }
    return bag;
	}

  public IExpressionValue createStringValue(String value) {
    return new ExpressionValue(value);
  }
  
  public IExpressionValue createStringValue(String value, IStyleDescription style) {
    // A style is registered in the definition only when one is given, and the value keeps the
    // returned reference; with a null style the value has no style reference.
    IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;
    return new ExpressionValue(value, styleRef);
  }
  
  public IExpressionValue createNumericValue(double value) {
    return new ExpressionValueNumeric(value);
  }
  
  public IExpressionValue createNumericValue(double dValue, String fmtValue) {
    return createNumericValue( new Double( dValue), fmtValue, null);
  }
  
  public IExpressionValue createNumericValue(Double dValue, String fmtValue) {
    return new ExpressionValueNumeric(dValue, fmtValue, null);
  }
  
  public IExpressionValue createNumericValue(Double dValue, String fmtValue, IStyleDescription style) {
    IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;
    return new ExpressionValueNumeric(dValue, fmtValue, styleRef);
  }
  
  public IExpressionValue createDateValue(Date dValue, String fmtValue) {
    return new ExpressionValueDate(dValue, fmtValue, null);
  }
  
  public IExpressionValue createDateValue(Date dValue, String fmtValue, IStyleDescription style) {
    IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;
    return new ExpressionValueDate(dValue, fmtValue, styleRef);
  }

  public IExpressionDescription createExpression(String name, ExpressionDatatype datatype,
                                          ExpressionQualification qualification,
                                          String description) {
    return createExpression(name, datatype, qualification, description, null);
  }
  
  public IExpressionDescription createExpression(String name, ExpressionDatatype datatype,
                                          ExpressionQualification qualification,
                                          String description, String associatedDimension) {
    // The associated dimension goes to the constructor while the free-text description is set
    // afterwards; the four-argument overload passes null for the dimension.
    ExpressionDescription exp = new ExpressionDescription(name, datatype, qualification, associatedDimension);
    exp.setDescription(description);
    return exp;
  }
  
  public IExpressionDescription createExpression(IExpressionValue value) {
    return new ExpressionDescription(value);
  }

  public IExpressionRef createExpression(IExpressionDescription desc) {
    return createExpression( desc, false);
  }
  
  /**
   * The flag is passed through to the definition builder; the one-argument overload above uses
   * false.
   */
  public IExpressionRef createExpression(IExpressionDescription desc, boolean bImported) {
    return getDefinitionBuilder().addExpression( desc, bImported);
  }
  
  public IExpressionRef createExpression( IExpressionRef ref) {
    return getDefinitionBuilder().addExpression(ref);
  }

  public IExpressionRef findExpression(ILocalIdentifier id) {
    return  getDefinition().findExpression( id);
  }
  
  public boolean addObjectProperty( ILocalIdentifier id, String propertyName, String propertyValue) {
    return getDefinitionBuilder().addObjectProperty( id, propertyName, propertyValue);
  }

  public IStyleDescription createStyle(String key) {
    return new StyleDescription(key);
  }
  
  public IStyleRef createStyle(IStyleDescription desc) {
    return getDefinitionBuilder().addStyle(desc);
  }

  public IStyleRef createStyle(IStyleRef ref) {
    return getDefinitionBuilder().addStyle(ref);
  }
  
  public IStyleRef findStyle(ILocalIdentifier id) {
    return getDefinition().findStyle( id);
  }
  
  public IConnectionDescription createConnection(Component content) {
    return new ConnectionDescription( content);
  }
  
  public IConnectionRef createConnection(IConnectionDescription desc) {
    return getDefinitionBuilder().addConnection( desc);
  }
  
  public IConnectionRef createConnection(IConnectionRef ref) {
    return getDefinitionBuilder().addConnection( ref);
  }

  /**
   * Same as createConnection(ref): the reference is registered in the definition and the
   * registered reference is returned.
   */
  public IConnectionRef setConnection(IConnectionRef ref) {
    return createConnection( ref);
  }
  
  public IConnectionRef findConnection(ILocalIdentifier id) {
    return getDefinition().findConnection( id);
  }

  public IZoneDescRef createZone(IZoneDescRef zone) {
    return getDefinitionBuilder().addZone( zone);
  }

  public IContentBuilder createDefinition(DefinitionType type) {
    ISharedObjectsManager mgr = getDefinitionBuilder().getManager();
    // The new builder comes from the same manager but is independent of this content.
    return mgr.createBuilder(type);
  }

  public ILocalIdentifier createLID() {
    return getDefinitionBuilder().createLocalIndex();
  }

  public IReference findObject(IGlobalIdentifier gid) {
    // Check that identifier refer to current object
     if (getDefinition().getID().equals(gid.getDefinitionId())) {
      return getDefinition().findObject( gid.getLocalId());
    }
    return null;
  }
  
  public IComponentBuilder createComponent(IQualifier qual) {
    return createComponent( qual, false);
  }

  public IComponentBuilder createComponent(IQualifier qual, boolean bAutoComplete) {
    SharedObjectsFactory soFactory = SharedObjectsFactory.getInstance(); 
    IComponentBuilder component = soFactory.createComponent(this, qual);
    // Only auto-complete builders are tracked; the list is created lazily with an initial capacity
    // of 4.
    if( bAutoComplete) {
      if( m_aComponents == null) {
        m_aComponents = new ArrayList<IComponentBuilder>( 4);
      }
      m_aComponents.add( component);
    }
    return component;
  }

  /**
   * The component is added to the content in every case; completion is triggered only when a
   * tracked builder is removed and the list becomes empty. With auto-complete builders A and B, A
   * completing leaves one entry and B completing empties the list and calls complete(). Because
   * completion fires as soon as the list empties, every auto-complete component must be created
   * before the first of them completes. Builders not in the list never trigger completion.
   */
  public void completeComponent( IComponentBuilder builder, IComponent component) {
    addComponent( component);
    if( m_aComponents != null) {
      for( int i=0; i<m_aComponents.size(); ++i) {
        IComponentBuilder item = m_aComponents.get( i);
        if( item == builder) {
          m_aComponents.remove( i);
          if( m_aComponents.size() == 0) {
            // Complete content creation
            this.complete();
          }
          return;
        }
      }
    }
  }

public void addComponent( IComponent component) {
    getContent().addComponent( component);
  }

    public IDataSchemaBuilder createDataSchemaBuilder() {
      // The schema builder is created from the definition builder, not from this content.
      return new DataSchemaBuilder( getDefinitionBuilder());
    }


    public IDataSnapshotBuilder createDataSnapshotBuilder() {
      // Content without a data structure, that is, for types other than QUERY and PROJECTION, gets
      // no snapshot builder.
      IDataStructure struct = getContent().getDataStructure();
      if( struct == null) {
        return null;
      }
      return new DataSnapshotBuilder( struct);
    }
    
    /**
     * Content.setDataSchema uses the data structure without a null check, so this needs QUERY or
     * PROJECTION content.
     */
    public void setDataSchema(IDataSchema schema) {
      getContent().setDataSchema(schema);
    }
    
    public void setDataSnapshot( IDataSnapshot data) {
      getContent().setDataSnapshot( data);
    }

}
