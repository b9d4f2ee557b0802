/*
 * Provides a component's instance by calling its factory at most once, on the first get, and
 * returning the cached result afterwards.
 */
package com.google.firebase.components;

import unnamed.Provider;

final class Lazy<T> implements Provider<T> {
    private volatile Object instance;
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> provider;

    Lazy(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.instance = UNINITIALIZED;
        this.provider = () -> {
            return componentFactory.create(componentContainer);
        };
    }

    @Override
    public final T get() {
        Object value = this.instance;
        // Double-checked: the volatile read skips the lock once the value is set, and the second
        // read under the lock keeps two threads from both creating it. Clearing provider
        // afterwards lets the factory and its container be released.
        if(value == UNINITIALIZED) {
            synchronized(this) {
                value = this.instance;
                if(value == UNINITIALIZED) {
                    value = this.provider.get();
                    this.instance = value;
                    this.provider = null;
                }
            }
        }

        return (T) value;
    }
}
