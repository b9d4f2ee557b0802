package com.google.firebase.components;

import com.google.android.gms.common.internal.ac;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Publisher;
import unnamed.Subscriber;

class n implements Publisher, Subscriber {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap<>();
    private Queue<Event<?>> b = new ArrayDeque();
    private final Executor c;

    n(Executor executor) {
        this.c = executor;
    }

    public void a(Event<?> event) {
        ac.a(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }

        for (Entry<EventHandler<Object>, Executor> entry : this.b(event)) {
            ((Executor) entry.getValue()).execute(() -> {
                ((EventHandler) entry.getKey()).handle(event);
            });
        }
    }

    private synchronized Set<Entry<EventHandler<Object>, Executor>> b(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.a.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        ac.a(type);
        ac.a(handler);
        ac.a(executor);
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }

        this.a.get(type).put((EventHandler<Object>) handler, executor);
    }

    final void a() {
        Queue<Event<?>> swappedQueue = null;
        synchronized (this) {
            if (this.b != null) {
                swappedQueue = this.b;
                this.b = null;
            }
        }

        if (swappedQueue != null) {
            Iterator<Event<?>> eventIterator = swappedQueue.iterator();

            while (eventIterator.hasNext()) {
                Event<?> event = eventIterator.next();
                this.a(event);
            }
        }

    }

}
