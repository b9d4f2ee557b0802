package com.google.firebase.components;

/**
 * A component's dependency on an interface: required or optional, injected directly or through a
 * Provider.
 */
public final class Dependency {
    private final Class<?> type;
    private final boolean required;
    private final boolean direct;

    /**
     * If required, validateDependencies fails when nothing provides type. If direct, the component
     * uses get(type); otherwise only getProvider(type).
     */
    public Dependency(Class<?> type, boolean required, boolean direct) {
        this.type = type;
        this.required = required;
        this.direct = direct;
    }

    public Class<?> getInterface() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDirectInjection() {
        return direct;
    }
}
