/*
 * Builds the container from every component: first an EventBus component registered under
 * EventBus, Subscriber and Publisher, then each registrar's components, then the ones passed in.
 * ComponentSorter puts the list in dependency order, each component gets a Lazy whose factory sees
 * only its own RestrictedComponentContainer, and every required dependency is checked against the
 * registered interfaces before the constructor returns. Instances are created on the first get or
 * Provider.get; initializeEagerComponents creates the eager ones and only after that lets queued
 * events through.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import unnamed.Provider;
import unnamed.Publisher;
import unnamed.Subscriber;

public final class ComponentRuntime implements ComponentContainer {
    private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap();
    private final List<Component<?>> components;
    private final EventBus eventBus;

    public ComponentRuntime(Executor defaultExecutor, Iterable<ComponentRegistrar> componentRegistrarIterable, Component<?>... components) {
        this.eventBus = new EventBus(defaultExecutor);
        ArrayList<Component> componentsToRegister = new ArrayList<>();
        // Registering the bus as a component lets other components declare Subscriber or Publisher
        // as dependencies; Component.of makes it always eager.
        componentsToRegister.add(Component.of(eventBus, EventBus.class, new Class[]{Subscriber.class, Publisher.class}));
        Iterator<ComponentRegistrar> registrarIterator = componentRegistrarIterable.iterator();

        while(registrarIterator.hasNext()) {
            ComponentRegistrar componentRegistrar = registrarIterator.next();
            componentsToRegister.addAll(componentRegistrar.getComponents());
        }

        Collections.addAll(componentsToRegister, components);
        // ComponentSorter throws DependencyException on a cycle, so a cyclic setup fails here
        // before any component is registered.
        this.components = Collections.unmodifiableList(ComponentSorter.sort(componentsToRegister));
        Iterator<Component<?>> componentIterator = this.components.iterator();

        while(componentIterator.hasNext()) {
            Component<?> component = componentIterator.next();
            this.register(component);
        }

        this.validateDependencies();
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> type) {
        Preconditions.checkNotNull(type, "Null interface requested.");
        // Null when no component provides the type; the cast to Provider<T> is unchecked.
        return (Provider<T>) this.lazyInstanceMap.get(type);
    }

    public final void initializeEagerComponents(boolean eager) {
        Iterator<Component<?>> componentIterator = this.components.iterator();

        while(componentIterator.hasNext()) {
            Component<?> component = componentIterator.next();
            // Reads as alwaysEager || (eagerInDefaultApp && eager). Any provided interface works
            // for the lookup, because register maps all of a component's interfaces to the same
            // Lazy.
            if(component.isAlwaysEager() || component.isEagerInDefaultApp() && eager) {
                this.get(component.getProvidedInterfaces().iterator().next());
            }
        }

        // Events published while the eager components above were being created stay queued until
        // this call.
        this.eventBus.enablePublishingAndFlushPending();
    }

    private <T> void register(Component<T> component) {
        RestrictedComponentContainer scopedContainer = new RestrictedComponentContainer(component, this);
        Lazy<T> provider = new Lazy<T>(component.getFactory(), scopedContainer);
        Iterator<Class<? super T>> interfaceIterator = component.getProvidedInterfaces().iterator();

        while(interfaceIterator.hasNext()) {
            Class iface = interfaceIterator.next();
            // A later component providing the same interface replaces the earlier mapping, so the
            // last one in sorted order wins.
            this.lazyInstanceMap.put(iface, provider);
        }

    }

    private void validateDependencies() {
        Iterator<Component<?>> componentIterator = this.components.iterator();

        while(componentIterator.hasNext()) {
            Component<?> component = componentIterator.next();
            Iterator<Dependency> dependencyIterator = component.getDependencies().iterator();

            while(dependencyIterator.hasNext()) {
                Dependency dependency = dependencyIterator.next();
                // Optional dependencies may be absent; lookups for them then return null instead
                // of failing here.
                if(dependency.isRequired() && !this.lazyInstanceMap.containsKey(dependency.getInterface())) {
                    throw new DependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                }
            }
        }

    }

    @Override
    public final Object get(Class type) {
        return AbstractComponentContainer.get(this, type);
    }
}
