/*
 * Immutable holder for a possibly null value, which lets null travel through RxJava streams that
 * reject null items. Two instances are equal when their values are equal or both null, and a null
 * value hashes to 0.
 */
package com.veltalin.amrzscanner.passport.usecase;

import kotlin.jvm.internal.Intrinsics;

public final class Optional<M>
{
    private final M value;

    public Optional(M value) {
        this.value = value;
    }

    public final M getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Optional) {
            if (Intrinsics.areEqual(value, ((Optional) other).value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        M m = value;
        return m != null ? m.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Optional(value=" + value + ")";
    }
}
