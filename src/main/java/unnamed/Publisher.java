package unnamed;

/**
 * Sends an event to the subscribers of its type.
 */
public interface Publisher {
    /**
     * A component's scoped publisher throws IllegalArgumentException for event types it did not
     * declare.
     */
    void publish(Event<?> event);
}
