package unnamed;

/**
 * Supplies an instance of T when asked, for the component runtime's lazy dependencies.
 */
public interface Provider<T> {
    /**
     * In the tests a container's provider returns the same instance as its get.
     */
    T get();
}
