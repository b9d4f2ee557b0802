/*
 * Delivers events between components: subscribe records a handler with its executor under an event
 * type, and publish runs each handler registered for the event's type on that handler's executor.
 * Until enablePublishingAndFlushPending is called, published events are only queued. That call
 * takes the queue under the lock, sets the field to null and republishes the queued events in
 * order, so a null pendingEvents means delivery is on.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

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

class EventBus implements Publisher, Subscriber {
    /**
     * Guarded by this; the inner maps are concurrent so that publish can walk an entry set outside
     * the lock while subscribe adds to it.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
    private Queue<Event<?>> pendingEvents = new ArrayDeque();
    private final Executor defaultExecutor;

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Handlers are dispatched without holding the lock, so a handler may publish or subscribe
        // on this bus without blocking on it.
        for (Entry<EventHandler<Object>, Executor> entry : this.getHandlers(event)) {
            entry.getValue().execute(() -> {
                ((EventHandler) entry.getKey()).handle(event);
            });
        }
    }

    private synchronized Set<Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlerMap.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.handlerMap.containsKey(type)) {
            // One map per event type; subscribing the same handler again only replaces its
            // executor.
            this.handlerMap.put(type, new ConcurrentHashMap<>());
        }

        this.handlerMap.get(type).put((EventHandler<Object>) handler, executor);
    }

    final void enablePublishingAndFlushPending() {
        Queue<Event<?>> swappedQueue = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                swappedQueue = this.pendingEvents;
                this.pendingEvents = null;
            }
        }

        if (swappedQueue != null) {
            Iterator<Event<?>> eventIterator = swappedQueue.iterator();

            while (eventIterator.hasNext()) {
                Event<?> event = eventIterator.next();
                this.publish(event);
            }
        }

    }

}
