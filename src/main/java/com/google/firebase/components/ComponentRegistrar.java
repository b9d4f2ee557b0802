package com.google.firebase.components;

import java.util.List;

/**
 * A registrar: hands its components to the container ComponentRuntime.
 */
public interface ComponentRegistrar {
    /**
     * Called once per registrar, by the ComponentRuntime constructor.
     */
    List<Component<?>> getComponents();
}
