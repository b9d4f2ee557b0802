package com.google.firebase.components;

import unnamed.Provider;

final class p<T> implements Provider<T> {
    private volatile Object b;
    private static final Object a = new Object();
    private volatile Provider<T> c;

    p(d<T> componentFactory, b componentContainer) {
        this.b = a;
        this.c = () -> {
            return componentFactory.a(componentContainer);
        };
    }

    @Override
    public final T a() {
        Object value = this.b;
        if(value == a) {
            synchronized(this) {
                value = this.b;
                if(value == a) {
                    value = this.c.a();
                    this.b = value;
                    this.c = null;
                }
            }
        }

        return (T) value;
    }
}
