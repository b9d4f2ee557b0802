package unnamed;

import java.util.concurrent.Executor;

/**
 * Registers a handler for the events of one type, run on the given executor.
 */
public interface Subscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
