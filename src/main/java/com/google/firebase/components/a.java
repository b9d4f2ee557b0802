package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A component: the interfaces it provides, its dependencies, the factory that makes its instance,
 * the event types it publishes and when the container makes it (lazily, always eagerly, or eagerly
 * in the default app).
 */
public final class a<T> {
    private final Set<Class<? super T>> interfaces;
    private final Set<f> dependencies;
    private final d<T> factory;
    private final Set<Class<?>> events;
    private final boolean alwaysEager;
    private final boolean eagerInDefaultApp;

    private a(Builder<T> builder) {
        this.interfaces = Collections.unmodifiableSet(builder.interfaces);
        this.dependencies = Collections.unmodifiableSet(builder.dependencies);
        this.factory = builder.factory;
        this.events = Collections.unmodifiableSet(builder.events);
        this.alwaysEager = builder.alwaysEager;
        this.eagerInDefaultApp = builder.eagerInDefaultApp;
    }

    /** A component that provides an instance which already exists. */
    @SafeVarargs
    public static <T> a<T> a(T instance, Class<T> iface, Class<? super T>... more) {
        return builder(iface, more).factory(container -> instance).alwaysEager().build();
    }

    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> iface, Class<? super T>... more) {
        return new Builder<>(iface, more);
    }

    public Set<Class<? super T>> a() {
        return interfaces;
    }

    public Set<f> b() {
        return dependencies;
    }

    public d<T> c() {
        return factory;
    }

    public Set<Class<?>> d() {
        return events;
    }

    public boolean e() {
        return alwaysEager;
    }

    public boolean f() {
        return eagerInDefaultApp;
    }

    @Override
    public String toString() {
        return "Component" + interfaces;
    }

    /**
     * Collects a component's parts; build() makes it.
     */
    public static final class Builder<T> {
        private final Set<Class<? super T>> interfaces = new HashSet<>();
        private final Set<f> dependencies = new HashSet<>();
        private final Set<Class<?>> events = new HashSet<>();
        private d<T> factory;
        private boolean alwaysEager;
        private boolean eagerInDefaultApp;

        private Builder(Class<T> iface, Class<? super T>[] more) {
            interfaces.add(iface);
            Collections.addAll(interfaces, more);
        }

        public Builder<T> add(f dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(d<T> factory) {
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

        public a<T> build() {
            return new a<>(this);
        }
    }
}
