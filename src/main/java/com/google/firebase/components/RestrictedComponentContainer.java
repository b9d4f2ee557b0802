/*
 * Gives each component's factory a view of the container limited to what that component declared:
 * the interfaces it asked for directly and those it asked for as providers, with allowed requests
 * passed on to the delegate. A component that declares published events may also get Publisher,
 * which comes back wrapped in RestrictedPublisher so that only those declared event types can be
 * published. A request outside the declared sets throws IllegalArgumentException rather than
 * returning null.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.Event;
import unnamed.Provider;
import unnamed.Publisher;

final class RestrictedComponentContainer implements ComponentContainer {
    private final Set<Class<?>> allowedDirectInterfaces;
    private final Set<Class<?>> allowedProviderInterfaces;
    private final Set<Class<?>> allowedPublishedEvents;
    private final ComponentContainer delegateContainer;

    RestrictedComponentContainer(Component<?> component, ComponentContainer container) {
        HashSet<Class<?>> types = new HashSet<>();
        HashSet<Class<?>> providerTypes = new HashSet<>();
        Iterator<Dependency> dependencyIterator = component.getDependencies().iterator();

        while (dependencyIterator.hasNext()) {
            Dependency dependency = dependencyIterator.next();
            // A dependency declared only for direct injection cannot be fetched through
            // getProvider, and one declared only as a provider cannot be fetched through get.
            if (dependency.isDirectInjection()) {
                types.add(dependency.getInterface());
            } else {
                providerTypes.add(dependency.getInterface());
            }
        }

        if (!component.getPublishedEvents().isEmpty()) {
            // Publisher is granted only when the component declares something to publish; it need
            // not be among its dependencies.
            types.add(Publisher.class);
        }

        this.allowedDirectInterfaces = Collections.unmodifiableSet(types);
        this.allowedProviderInterfaces = Collections.unmodifiableSet(providerTypes);
        this.allowedPublishedEvents = component.getPublishedEvents();
        this.delegateContainer = container;
    }

    @Override
    public final <T> T get(Class<T> type) {
        if (!this.allowedDirectInterfaces.contains(type)) {
            throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", type));
        } else {
            Object outValue = this.delegateContainer.get(type);
            // Every other type is returned as the delegate gave it, which may be null for an
            // optional dependency with no provider.
            if (!type.equals(Publisher.class)) {
                return (T) outValue;
            } else {
                return (T) new RestrictedPublisher(this.allowedPublishedEvents, (Publisher) outValue);
            }
        }
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> type) {
        if (!this.allowedProviderInterfaces.contains(type)) {
            throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", type));
        } else {
            return this.delegateContainer.getProvider(type);
        }
    }

    static final class RestrictedPublisher implements Publisher {
        private final Set<Class<?>> allowedPublishedEvents;
        private final Publisher delegate;

        public RestrictedPublisher(Set<Class<?>> allowedEvents, Publisher publisher) {
            this.allowedPublishedEvents = allowedEvents;
            this.delegate = publisher;
        }

        @Override
        public final void publish(Event<?> event) {
            // For example, a component that declared only event type A and publishes an event of
            // type B fails here, and B never reaches the bus.
            if (!this.allowedPublishedEvents.contains(event.getType())) {
                throw new IllegalArgumentException(String.format("Attempting to publish an undeclared event %s.", event.getType()));
            } else {
                this.delegate.publish(event);
            }
        }
    }
}
