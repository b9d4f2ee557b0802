package com.google.firebase.components;

/**
 * Makes a component's instance from the container scoped to its dependencies.
 */
public interface ComponentFactory<T> {
    /**
     * Called by Lazy on the first get. If it throws, the next get tries again.
     */
    T create(ComponentContainer container);
}
