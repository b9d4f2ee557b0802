/*
 * Checks the container with small components whose factories log every instance they make into
 * made, so tests can tell when and how often a factory ran. container builds a runtime from the
 * given components plus a registrar's Long component, with a direct executor. eagerness adds a
 * String that is also reachable as CharSequence and an always-eager Integer. The tests cover lazy
 * and eager creation, dependency checks and order, the limited view a component gets of its
 * declared dependencies, and event delivery through the runtime's own Subscriber and Publisher.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

import unnamed.Event;
import unnamed.Publisher;
import unnamed.Subscriber;

/**
 * Tests of the component runtime: the container ComponentRuntime, the ordering ComponentSorter, the
 * scoped container RestrictedComponentContainer and the event bus EventBus.
 */
public class ComponentRuntimeTest {
    private final List<Class<?>> made = new ArrayList<>();

    @SafeVarargs
    private <T> Component.Builder<T> counted(Class<T> type, T value, Class<? super T>... more) {
        // The factory runs once per instance made, so entries in made count creations.
        return Component.builder(type, more).factory(c -> {
            made.add(type);
            return value;
        });
    }

    /** ComponentRuntime's own get(Class) returns Object; its interface ComponentContainer is typed. */
    private static <T> T get(ComponentContainer container, Class<T> type) {
        return container.get(type);
    }

    private ComponentRuntime container(Component<?>... components) {
        // Eager only in the default app, so initializeEagerComponents(true) makes it and false
        // does not.
        ComponentRegistrar registrar = () -> Collections.singletonList(counted(Long.class, 7L).eagerInDefaultApp().build());
        // Runnable::run runs any task given to this executor at once, on the test thread.
        return new ComponentRuntime(Runnable::run, Collections.singletonList(registrar), components);
    }

    private ComponentRuntime eagerness() {
        return container(counted(String.class, "s", CharSequence.class).build(),
                counted(Integer.class, 1).alwaysEager().build());
    }

    @Test
    public void containerMakesEachInstanceOnceLazily() {
        ComponentRuntime container = eagerness();
        assertTrue(made.isEmpty());
        assertEquals("s", container.get(String.class));
        assertSame(container.get(String.class), container.get(CharSequence.class));
        assertSame(container.get(String.class), container.getProvider(CharSequence.class).get());
        assertEquals(7L, (long) get(container, Long.class));
        // Integer is absent because nothing initialized eager components; String was made once for
        // its three lookups, and Long only at its first get.
        assertEquals(Arrays.asList(String.class, Long.class), made);
    }

    @Test
    public void eagerComponentsAreMadeOnInitialization() {
        eagerness().initializeEagerComponents(false);
        assertEquals(Arrays.asList(Integer.class), made);
        made.clear();
        // A fresh runtime, so Integer is made and counted again.
        eagerness().initializeEagerComponents(true);
        assertEquals(2, made.size());
        assertTrue(made.containsAll(Arrays.asList(Integer.class, Long.class)));
    }

    @Test
    public void missingRequiredDependencyThrowsNamingTheComponent() {
        // The second flag marks the dependency required; the third, as the scoped-container test
        // shows, allows get rather than only getProvider.
        Component<String> needy = Component.builder(String.class).add(new Dependency(Double.class, true, true)).factory(c -> "").build();
        DependencyException error = assertThrows(DependencyException.class, () -> container(needy));
        assertTrue(error.getMessage().contains(needy.toString()));
        assertTrue(error.getMessage().contains(Double.class.getName()));
        // The same dependency marked optional lets the runtime build with no Double registered.
        container(Component.builder(String.class).add(new Dependency(Double.class, false, false)).factory(c -> "").build());
    }

    @Test
    public void dependencyCycleThrows() {
        Component<String> first = Component.builder(String.class).add(new Dependency(Integer.class, true, true)).factory(c -> "").build();
        Component<Integer> second = Component.builder(Integer.class).add(new Dependency(String.class, false, false)).factory(c -> 1).build();
        // String needs Integer and Integer optionally needs String; the loop is rejected even
        // though one edge is optional.
        assertThrows(DependencyException.class, () -> container(first, second));
    }

    @Test
    public void orderPutsProvidersBeforeTheirDependents() {
        Component<String> top = Component.builder(String.class).add(new Dependency(Integer.class, true, true)).factory(c -> "").build();
        Component<Integer> middle = Component.builder(Integer.class).add(new Dependency(Long.class, true, false)).factory(c -> 1).build();
        Component<Long> bottom = Component.of(2L, Long.class);
        // Given in reverse order, the sort puts each component after the ones it depends on.
        assertEquals(Arrays.asList(bottom, middle, top), ComponentSorter.sort(Arrays.asList(top, middle, bottom)));
    }

    @Test
    public void componentReachesOnlyItsDeclaredDependencies() {
        // The factory hands back the container it receives, exposing the view this component gets.
        ComponentRuntime container = container(Component.of("s", String.class), Component.of(42, Integer.class),
                Component.builder(ComponentContainer.class).add(new Dependency(String.class, true, true)).add(new Dependency(Integer.class, true, false))
                        .factory(c -> c).build());
        ComponentContainer scoped = get(container, ComponentContainer.class);
        assertEquals("s", scoped.get(String.class));
        assertEquals(42, (int) scoped.getProvider(Integer.class).get());
        // Integer was declared provider-only and String direct-only, while Long and Publisher were
        // not declared at all, so every lookup outside the declaration throws.
        assertThrows(IllegalArgumentException.class, () -> scoped.get(Integer.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.getProvider(String.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.get(Long.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.get(Publisher.class));
    }

    @Test
    public void subscribersGetEventsOnTheirExecutorOnceInitialized() {
        ComponentRuntime container = container();
        List<Runnable> queued = new ArrayList<>();
        // Tasks queue up instead of running, so the test decides when delivery happens.
        Executor executor = queued::add;
        List<Object> got = new ArrayList<>();
        get(container, Subscriber.class).subscribe(String.class, executor, event -> got.add(event.getPayload()));
        Publisher publisher = get(container, Publisher.class);
        publisher.publish(new Event<>(String.class, "early"));
        publisher.publish(new Event<>(Integer.class, 1));
        // Before initialization, events are held back and nothing reaches the executor.
        assertTrue(queued.isEmpty());
        container.initializeEagerComponents(false);
        // Initialization releases the held String event as one task; the Integer event has no
        // subscriber, so nothing is queued for it.
        assertEquals(1, queued.size());
        publisher.publish(new Event<>(String.class, "late"));
        assertTrue(got.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(Arrays.asList("early", "late"), got);
    }

    @Test
    public void componentPublishesOnlyItsDeclaredEvents() {
        ComponentRuntime container = container(Component.builder(Object.class).publishes(String.class)
                .factory(c -> c.get(Publisher.class)).build());
        List<Object> got = new ArrayList<>();
        get(container, Subscriber.class).subscribe(String.class, Runnable::run, event -> got.add(event.getPayload()));
        container.initializeEagerComponents(false);
        Publisher scoped = (Publisher) container.get(Object.class);
        scoped.publish(new Event<>(String.class, "ok"));
        // An event type the component did not declare is refused and reaches no subscriber.
        assertThrows(IllegalArgumentException.class, () -> scoped.publish(new Event<>(Integer.class, 1)));
        assertEquals(Arrays.asList("ok"), got);
    }
}
