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
 * Tests of the component runtime: the container l, the ordering m, the scoped container r and the
 * event bus n.
 */
public class ComponentRuntimeTest {
    private final List<Class<?>> made = new ArrayList<>();

    @SafeVarargs
    private <T> a.Builder<T> counted(Class<T> type, T value, Class<? super T>... more) {
        return a.builder(type, more).factory(c -> {
            made.add(type);
            return value;
        });
    }

    /** l's own a(Class) returns Object; its interface b is typed. */
    private static <T> T get(b container, Class<T> type) {
        return container.a(type);
    }

    private l container(a<?>... components) {
        e registrar = () -> Collections.singletonList(counted(Long.class, 7L).eagerInDefaultApp().build());
        return new l(Runnable::run, Collections.singletonList(registrar), components);
    }

    private l eagerness() {
        return container(counted(String.class, "s", CharSequence.class).build(),
                counted(Integer.class, 1).alwaysEager().build());
    }

    @Test
    public void containerMakesEachInstanceOnceLazily() {
        l container = eagerness();
        assertTrue(made.isEmpty());
        assertEquals("s", container.a(String.class));
        assertSame(container.a(String.class), container.a(CharSequence.class));
        assertSame(container.a(String.class), container.b(CharSequence.class).a());
        assertEquals(7L, (long) get(container, Long.class));
        assertEquals(Arrays.asList(String.class, Long.class), made);
    }

    @Test
    public void eagerComponentsAreMadeOnInitialization() {
        eagerness().a(false);
        assertEquals(Arrays.asList(Integer.class), made);
        made.clear();
        eagerness().a(true);
        assertEquals(2, made.size());
        assertTrue(made.containsAll(Arrays.asList(Integer.class, Long.class)));
    }

    @Test
    public void missingRequiredDependencyThrowsNamingTheComponent() {
        a<String> needy = a.builder(String.class).add(new f(Double.class, true, true)).factory(c -> "").build();
        i error = assertThrows(i.class, () -> container(needy));
        assertTrue(error.getMessage().contains(needy.toString()));
        assertTrue(error.getMessage().contains(Double.class.getName()));
        container(a.builder(String.class).add(new f(Double.class, false, false)).factory(c -> "").build());
    }

    @Test
    public void dependencyCycleThrows() {
        a<String> first = a.builder(String.class).add(new f(Integer.class, true, true)).factory(c -> "").build();
        a<Integer> second = a.builder(Integer.class).add(new f(String.class, false, false)).factory(c -> 1).build();
        assertThrows(i.class, () -> container(first, second));
    }

    @Test
    public void orderPutsProvidersBeforeTheirDependents() {
        a<String> top = a.builder(String.class).add(new f(Integer.class, true, true)).factory(c -> "").build();
        a<Integer> middle = a.builder(Integer.class).add(new f(Long.class, true, false)).factory(c -> 1).build();
        a<Long> bottom = a.a(2L, Long.class);
        assertEquals(Arrays.asList(bottom, middle, top), m.a(Arrays.asList(top, middle, bottom)));
    }

    @Test
    public void componentReachesOnlyItsDeclaredDependencies() {
        l container = container(a.a("s", String.class), a.a(42, Integer.class),
                a.builder(b.class).add(new f(String.class, true, true)).add(new f(Integer.class, true, false))
                        .factory(c -> c).build());
        b scoped = get(container, b.class);
        assertEquals("s", scoped.a(String.class));
        assertEquals(42, (int) scoped.b(Integer.class).a());
        assertThrows(IllegalArgumentException.class, () -> scoped.a(Integer.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.b(String.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.a(Long.class));
        assertThrows(IllegalArgumentException.class, () -> scoped.a(Publisher.class));
    }

    @Test
    public void subscribersGetEventsOnTheirExecutorOnceInitialized() {
        l container = container();
        List<Runnable> queued = new ArrayList<>();
        Executor executor = queued::add;
        List<Object> got = new ArrayList<>();
        get(container, Subscriber.class).a(String.class, executor, event -> got.add(event.getPayload()));
        Publisher publisher = get(container, Publisher.class);
        publisher.a(new Event<>(String.class, "early"));
        publisher.a(new Event<>(Integer.class, 1));
        assertTrue(queued.isEmpty());
        container.a(false);
        assertEquals(1, queued.size());
        publisher.a(new Event<>(String.class, "late"));
        assertTrue(got.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(Arrays.asList("early", "late"), got);
    }

    @Test
    public void componentPublishesOnlyItsDeclaredEvents() {
        l container = container(a.builder(Object.class).publishes(String.class)
                .factory(c -> c.a(Publisher.class)).build());
        List<Object> got = new ArrayList<>();
        get(container, Subscriber.class).a(String.class, Runnable::run, event -> got.add(event.getPayload()));
        container.a(false);
        Publisher scoped = (Publisher) container.a(Object.class);
        scoped.a(new Event<>(String.class, "ok"));
        assertThrows(IllegalArgumentException.class, () -> scoped.a(new Event<>(Integer.class, 1)));
        assertEquals(Arrays.asList("ok"), got);
    }
}
