/*
 * Delivers typed events to handlers registered per event class, each handler running on the
 * executor it was subscribed with. subscribe files a handler and its executor under the event
 * type, and publish looks up that type's handlers and submits one task per handler. Until
 * drainQueue is called, publish only buffers events; drainQueue replays the buffer, and from then
 * on publish delivers directly. The bus lock guards the type map and the buffer, while handlers
 * run on their executors outside it.
 */
package app.events;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {

    /**
     * Keyed by exact event class, and each value maps a handler to its executor, so subscribing
     * the same handler again for a type replaces its executor instead of adding a second entry.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers =
            new HashMap<>();

    // Holds events posted before drainQueue() runs; null once drained.
    private Queue<Event<?>> queue = new ArrayDeque<>();

    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    /**
     * Looks up by event.getType() only, so handlers registered for a supertype are not matched,
     * and a type with no handlers gives an empty set. The returned view over a ConcurrentHashMap
     * can be iterated after the lock is released.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> subscribersFor(
            Event<?> event) {
        Map<EventHandler<Object>, Executor> subscribers =
                this.subscribers.get(event.getType());
        return subscribers == null
                ? Collections.emptySet()
                : subscribers.entrySet();
    }

    private static void dispatch(Map.Entry entry, Event event) {
        EventHandler<Object> subscriber = (EventHandler<Object>) entry.getKey();
        subscriber.handle(event);
    }

    @Override
    public synchronized <T> void subscribe(
            Class<T> eventType, Executor on, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(eventType);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(on);

        if (!subscribers.containsKey(eventType)) {
            subscribers.put(eventType, new ConcurrentHashMap<>());
        }
        subscribers.get(eventType).put((EventHandler<Object>) subscriber, on);
    }

    @Override
    public <T> void subscribe(Class<T> event, EventHandler<? super T> subscriber) {
        // Falls back to the executor passed to the constructor.
        subscribe(event, executor, subscriber);
    }

    void drainQueue() {
        Collection<Event<?>> events;
        // The queue is swapped for null under the lock, so only one caller replays it; later calls
        // find null and do nothing.
        synchronized (this) {
            if (this.queue != null) {
                events = this.queue;
                this.queue = null;
            } else {
                events = null;
            }
        }

        if (events != null) {
            for (Event<?> event : events) {
                this.publish(event);
            }
        }
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);

        synchronized (this) {
            if (this.queue != null) {
                this.queue.add(event);
                return;
            }
        }

        for (Map.Entry<EventHandler<Object>, Executor> entry : subscribersFor(event)) {
            // Each handler gets its own task on its own executor, so one slow handler does not
            // hold up delivery to the others.
            entry.getValue().execute(() -> dispatch(entry, event));
        }
    }
}
