package com.veltalin.amrzscanner.passport.usecase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The same identity transform as PassthroughStringMapperA, used for the DG11 place of birth.
 */
final class PassthroughStringMapperB extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final PassthroughStringMapperB INSTANCE = new PassthroughStringMapperB();

    PassthroughStringMapperB() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        return it;
    }
}
