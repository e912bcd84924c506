/*
 * Throws IllegalArgumentException on a false condition and NullPointerException on a null
 * reference.
 */
package com.google.android.gms.common.internal;

/** Stand-in for the Play services argument checks. */
public final class Preconditions {
    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
