// Stand-in for the host SDK core (services, configurators, contexts): it cannot be had here. Called members only.
package com.businessobjects.sdk.core.config;

public enum ModuleType {
    GLOBAL;
}
