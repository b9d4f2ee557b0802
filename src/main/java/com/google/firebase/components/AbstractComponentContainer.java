/*
 * Resolves a type through the container's provider: null when no provider is registered, otherwise
 * the provider's instance.
 */
package com.google.firebase.components;

import unnamed.Provider;

public abstract class AbstractComponentContainer {
    public static Object get(ComponentContainer componentContainer, Class type) {
        Provider<Object> provider = componentContainer.getProvider(type);
        if(provider == null) {
            return null;
        }
        return provider.get();
    }

}
