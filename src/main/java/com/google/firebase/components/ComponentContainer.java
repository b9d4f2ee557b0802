/*
 * Looks up registered instances by interface, directly or through a Provider.
 */
package com.google.firebase.components;

import unnamed.Provider;

public interface ComponentContainer {
    <T> Provider<T> getProvider(Class<T> type);

    <T> T get(Class<T> type);
}
