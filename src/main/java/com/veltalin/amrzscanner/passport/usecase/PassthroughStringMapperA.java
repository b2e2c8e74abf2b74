/*
 * Kotlin Function1 that returns each string unchanged, given to joinToString for the DG11 other
 * names through one shared INSTANCE.
 */
package com.veltalin.amrzscanner.passport.usecase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PassthroughStringMapperA extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final PassthroughStringMapperA INSTANCE = new PassthroughStringMapperA();

    PassthroughStringMapperA() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        return it;
    }
}
