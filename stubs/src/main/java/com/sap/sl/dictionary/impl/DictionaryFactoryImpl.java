// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.impl;

import com.sap.sl.dictionary.DictionaryFactory;

public class DictionaryFactoryImpl {
    public static DictionaryFactory init() { return null; }
}
