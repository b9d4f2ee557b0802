package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.Event;
import unnamed.Provider;
import unnamed.Publisher;

final class r implements b {
    private final Set<Class<?>> a;
    private final Set<Class<?>> b;
    private final Set<Class<?>> c;
    private final b d;

    r(com.google.firebase.components.a<?> component, b container) {
        HashSet<Class<?>> types = new HashSet<>();
        HashSet<Class<?>> providerTypes = new HashSet<>();
        Iterator dependencyIterator = component.b().iterator();

        while (dependencyIterator.hasNext()) {
            f dependency = (f) dependencyIterator.next();
            if (dependency.c()) {
                types.add(dependency.a());
            } else {
                providerTypes.add(dependency.a());
            }
        }

        if (!component.d().isEmpty()) {
            types.add(Publisher.class);
        }

        this.a = Collections.unmodifiableSet(types);
        this.b = Collections.unmodifiableSet(providerTypes);
        this.c = component.d();
        this.d = container;
    }

    @Override
    public final <T> T a(Class<T> type) {
        if (!this.a.contains(type)) {
            throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", type));
        } else {
            Object outValue = this.d.a(type);
            if (!type.equals(Publisher.class)) {
                return (T) outValue;
            } else {
                return (T) new a(this.c, (Publisher) outValue);
            }
        }
    }

    @Override
    public final <T> Provider<T> b(Class<T> type) {
        if (!this.b.contains(type)) {
            throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", type));
        } else {
            return this.d.b(type);
        }
    }

    static final class a implements Publisher {
        private final Set<Class<?>> a;
        private final Publisher b;

        public a(Set<Class<?>> allowedEvents, Publisher publisher) {
            this.a = allowedEvents;
            this.b = publisher;
        }

        @Override
        public final void a(Event<?> event) {
            if (!this.a.contains(event.getType())) {
                throw new IllegalArgumentException(String.format("Attempting to publish an undeclared event %s.", event.getType()));
            } else {
                this.b.a(event);
            }
        }
    }
}
