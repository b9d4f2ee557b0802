// Stand-in for Google Play services' null checks (com.google.android.gms.common.internal.Preconditions); not the real library.
package com.google.android.gms.common.internal;

/**
 * Null checks: each returns its argument, or throws NullPointerException when it is null.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T ref) {
        if (ref == null) {
            throw new NullPointerException();
        }
        return ref;
    }

    public static <T> T checkNotNull(T ref, Object message) {
        if (ref == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return ref;
    }
}
