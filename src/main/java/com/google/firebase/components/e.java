package com.google.firebase.components;

import java.util.List;

/**
 * A registrar: hands its components to the container l.
 */
public interface e {
    List<a<?>> getComponents();
}
