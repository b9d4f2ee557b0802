package com.google.firebase.components;

/**
 * Thrown when the components' dependencies cannot be met: a missing one or a cycle.
 */
public class i extends RuntimeException {
    public i(String message) {
        super(message);
    }
}
