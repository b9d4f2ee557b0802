/*
 * Holds an immutable description of one component, made through the nested Builder: the interfaces
 * it is registered under, its dependencies, the factory the container calls, the event types it
 * may publish and its two eagerness flags. The builder collects everything into mutable hash sets,
 * and the private constructor wraps them in unmodifiable views, so nothing can be changed through
 * the getters. Component.of covers objects made before the container exists by wrapping them in a
 * factory that ignores its container and returns that object.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A component: the interfaces it provides, its dependencies, the factory that makes its instance,
 * the event types it publishes and when the container makes it (lazily, always eagerly, or eagerly
 * in the default app).
 */
public final class Component<T> {
    private final Set<Class<? super T>> interfaces;
    private final Set<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final Set<Class<?>> events;
    private final boolean alwaysEager;
    private final boolean eagerInDefaultApp;

    private Component(Builder<T> builder) {
        // These are views over the builder's own sets rather than copies, so adding to the same
        // builder after build() also shows up in the built component.
        this.interfaces = Collections.unmodifiableSet(builder.interfaces);
        this.dependencies = Collections.unmodifiableSet(builder.dependencies);
        this.factory = builder.factory;
        this.events = Collections.unmodifiableSet(builder.events);
        this.alwaysEager = builder.alwaysEager;
        this.eagerInDefaultApp = builder.eagerInDefaultApp;
    }

    /** A component that provides an instance which already exists. */
    @SafeVarargs
    public static <T> Component<T> of(T instance, Class<T> iface, Class<? super T>... more) {
        // Marked always eager, so ComponentRuntime.initializeEagerComponents resolves it whether
        // or not eager is passed; the factory returns the same object on every call.
        return builder(iface, more).factory(container -> instance).alwaysEager().build();
    }

    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> iface, Class<? super T>... more) {
        return new Builder<>(iface, more);
    }

    public Set<Class<? super T>> getProvidedInterfaces() {
        return interfaces;
    }

    public Set<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public Set<Class<?>> getPublishedEvents() {
        return events;
    }

    public boolean isAlwaysEager() {
        return alwaysEager;
    }

    public boolean isEagerInDefaultApp() {
        return eagerInDefaultApp;
    }

    @Override
    public String toString() {
        // Prints the interface set, for example Component[interface a.B], which ComponentRuntime
        // and ComponentSorter put into their DependencyException messages.
        return "Component" + interfaces;
    }

    /**
     * Collects a component's parts; build() makes it.
     */
    public static final class Builder<T> {
        private final Set<Class<? super T>> interfaces = new HashSet<>();
        private final Set<Dependency> dependencies = new HashSet<>();
        private final Set<Class<?>> events = new HashSet<>();
        private ComponentFactory<T> factory;
        private boolean alwaysEager;
        private boolean eagerInDefaultApp;

        /**
         * Duplicates between iface and more collapse in the set, and the hash set keeps no order,
         * so iface is not necessarily the first interface an iterator returns.
         */
        private Builder(Class<T> iface, Class<? super T>[] more) {
            interfaces.add(iface);
            Collections.addAll(interfaces, more);
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> alwaysEager() {
            alwaysEager = true;
            return this;
        }

        public Builder<T> eagerInDefaultApp() {
            eagerInDefaultApp = true;
            return this;
        }

        public Builder<T> publishes(Class<?> eventType) {
            events.add(eventType);
            return this;
        }

        public Component<T> build() {
            return new Component<>(this);
        }
    }
}
