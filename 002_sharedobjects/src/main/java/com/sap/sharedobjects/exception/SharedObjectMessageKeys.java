package com.sap.sharedobjects.exception;

import java.util.Locale;
import java.util.ResourceBundle;

public enum SharedObjectMessageKeys
{
    SaveException, /* Error creating shared object component. */
    LoadException,
    PublishException, /* Failure to publish an instance of IDefinition */
    RetrieveException,
    DeserializationException,
    SerializationException,
    InvalidContextException, /*
                              * Invalid SOConsumerContext/SOProducerContext received by
                              * an object.
                              */
    InvalidArgumentException, /* Invalid argument. */
    CompatibilityException,
    ImplantException, /* Error while implanting */
    InternalException,
    LinkingException,
    UpdateException;

    /**
     * The bundle key is the constant's name, so renaming a constant breaks its message lookup.
     */
    public String getBundleKey()
    {
        return this.toString();
    }

    public ResourceBundle getResourceBundle(Locale locale)
    {
        // Loads the SharedObjectsMessages bundle for the locale. Throws MissingResourceException
        // when no bundle can be found.
        return ResourceBundle.getBundle("SharedObjectsMessages", locale);
    }
}
