package com.google.firebase.components;

import unnamed.Provider;

public abstract class c {
    public static Object a(b componentContainer, Class type) {
        Provider<Object> provider = componentContainer.b(type);
        if(provider == null) {
            return null;
        }
        return provider.a();
    }

}
