package com.google.firebase.components;

/**
 * Thrown when the components' dependencies cannot be met: a missing one or a cycle.
 */
public class DependencyException extends RuntimeException {
    /**
     * Unchecked, so it propagates out of the ComponentRuntime constructor.
     */
    public DependencyException(String message) {
        super(message);
    }
}
