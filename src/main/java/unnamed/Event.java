package unnamed;

/**
 * An event: its type, by which subscribers receive it, and its payload.
 */
public class Event<T> {
    private final Class<T> type;
    private final T payload;

    /**
     * The given type, not the payload's class, decides which subscribers receive the event.
     */
    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }

    public T getPayload() {
        return payload;
    }
}
