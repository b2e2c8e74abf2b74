/*
 * Rebuilds every request with an Authorization header set to the stored token and passes it down
 * the chain.
 */
package com.veltalin.amrzscanner.mrz;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor
{
    private final String authToken;

    public AuthInterceptor(final String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing Authorization value rather than adding a duplicate.
        builder.header("Authorization", this.authToken);
        return chain.proceed(builder.build());
    }
}
