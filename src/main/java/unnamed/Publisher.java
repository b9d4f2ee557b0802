package unnamed;

/**
 * Sends an event to the subscribers of its type.
 */
public interface Publisher {
    void a(Event<?> event);
}
