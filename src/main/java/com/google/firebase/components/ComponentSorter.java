/*
 * Orders components by a depth-first topological sort. First a map from each provided interface to
 * its component is built, then each component is visited in list order, with the providers of its
 * dependencies visited and appended before it. The visiting set records components that have been
 * entered; entering one again before it is in sorted means a cycle.
 */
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
final class ComponentSorter {
    private ComponentSorter() {
    }

    static List<Component<?>> sort(List<? extends Component> components) {
        Map<Class<?>, Component<?>> providers = new HashMap<>();
        for (Component<?> component : components) {
            for (Class<?> iface : component.getProvidedInterfaces()) {
                providers.put(iface, component);
            }
        }
        List<Component<?>> sorted = new ArrayList<>();
        Set<Component<?>> visiting = new HashSet<>();
        for (Component<?> component : components) {
            visit(component, providers, visiting, sorted);
        }
        return sorted;
    }

    private static void visit(Component<?> component, Map<Class<?>, Component<?>> providers, Set<Component<?>> visiting, List<Component<?>> sorted) {
        // Already placed, for example a shared dependency reached again from a second component,
        // so it is not added twice.
        if (sorted.contains(component)) {
            return;
        }
        if (!visiting.add(component)) {
            throw new DependencyException("Dependency cycle through component " + component);
        }
        for (Dependency dependency : component.getDependencies()) {
            Component<?> provider = providers.get(dependency.getInterface());
            // Dependencies with no provider are skipped here;
            // ComponentRuntime.validateDependencies reports the required ones.
            if (provider != null) {
                visit(provider, providers, visiting, sorted);
            }
        }
        sorted.add(component);
    }
}
