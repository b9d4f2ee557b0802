package com.google.firebase.components;

/**
 * A component's dependency on an interface: required or optional, injected directly or through a
 * Provider.
 */
public final class f {
    private final Class<?> type;
    private final boolean required;
    private final boolean direct;

    public f(Class<?> type, boolean required, boolean direct) {
        this.type = type;
        this.required = required;
        this.direct = direct;
    }

    public Class<?> a() {
        return type;
    }

    public boolean b() {
        return required;
    }

    public boolean c() {
        return direct;
    }
}
