package unnamed;

/**
 * Receives the events of type T that a Subscriber registered it for.
 */
public interface EventHandler<T> {
    /**
     * Runs on the executor passed to Subscriber.subscribe.
     */
    void handle(Event<T> event);
}
