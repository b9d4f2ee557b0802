package com.google.firebase.components;

import com.google.android.gms.common.internal.ac;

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

public final class l implements b {
    private final Map<Class<?>, p<?>> b = new HashMap();
    private final List<a<?>> a_4;
    private final n c_3;

    public l(Executor defaultExecutor, Iterable<e> componentRegistrarIterable, a<?>... components) {
        this.c_3 = new n(defaultExecutor);
        ArrayList<a> componentsToRegister = new ArrayList<>();
        componentsToRegister.add(a.a(c_3, n.class, new Class[]{Subscriber.class, Publisher.class}));
        Iterator registrarIterator = componentRegistrarIterable.iterator();

        while(registrarIterator.hasNext()) {
            e componentRegistrar = (e)registrarIterator.next();
            componentsToRegister.addAll(componentRegistrar.getComponents());
        }

        Collections.addAll(componentsToRegister, components);
        this.a_4 = Collections.unmodifiableList(m.a(componentsToRegister));
        Iterator componentIterator = this.a_4.iterator();

        while(componentIterator.hasNext()) {
            a<?> component = (a)componentIterator.next();
            this.a(component);
        }

        this.a();
    }

    @Override
    public final <T> Provider<T> b(Class<T> type) {
        ac.a(type, "Null interface requested.");
        return (Provider<T>) this.b.get(type);
    }

    public final void a(boolean eager) {
        Iterator<a<?>> componentIterator = this.a_4.iterator();

        while(componentIterator.hasNext()) {
            a<?> component = componentIterator.next();
            if(component.e() || component.f() && eager) {
                this.a(component.a().iterator().next());
            }
        }

        this.c_3.a();
    }

    private <T> void a(a<T> component) {
        r scopedContainer = new r(component, this);
        p<T> provider = new p<T>(component.c(), scopedContainer);
        Iterator<Class<? super T>> interfaceIterator = component.a().iterator();

        while(interfaceIterator.hasNext()) {
            Class iface = interfaceIterator.next();
            this.b.put(iface, provider);
        }

    }

    private void a() {
        Iterator<a<?>> componentIterator = this.a_4.iterator();

        while(componentIterator.hasNext()) {
            a<?> component = componentIterator.next();
            Iterator<f> dependencyIterator = component.b().iterator();

            while(dependencyIterator.hasNext()) {
                f dependency = dependencyIterator.next();
                if(dependency.b() && !this.b.containsKey(dependency.a())) {
                    throw new i(String.format("Unsatisfied dependency for component %s: %s", component, dependency.a()));
                }
            }
        }

    }

    @Override
    public final Object a(Class type) {
        return c.a(this, type);
    }
}
