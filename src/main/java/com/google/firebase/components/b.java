package com.google.firebase.components;

import unnamed.Provider;

public interface b {
    <T> Provider<T> b(Class<T> type);

    <T> T a(Class<T> type);
}
