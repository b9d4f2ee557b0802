package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders components so that each comes after the components providing its dependencies.
 */
final class m {
    private m() {
    }

    static List<a<?>> a(List<? extends a> components) {
        Map<Class<?>, a<?>> providers = new HashMap<>();
        for (a<?> component : components) {
            for (Class<?> iface : component.a()) {
                providers.put(iface, component);
            }
        }
        List<a<?>> sorted = new ArrayList<>();
        Set<a<?>> visiting = new HashSet<>();
        for (a<?> component : components) {
            a(component, providers, visiting, sorted);
        }
        return sorted;
    }

    private static void a(a<?> component, Map<Class<?>, a<?>> providers, Set<a<?>> visiting, List<a<?>> sorted) {
        if (sorted.contains(component)) {
            return;
        }
        if (!visiting.add(component)) {
            throw new i("Dependency cycle through component " + component);
        }
        for (f dependency : component.b()) {
            a<?> provider = providers.get(dependency.a());
            if (provider != null) {
                a(provider, providers, visiting, sorted);
            }
        }
        sorted.add(component);
    }
}
