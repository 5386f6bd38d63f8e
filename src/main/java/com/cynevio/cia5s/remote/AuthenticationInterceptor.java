package com.cynevio.cia5s.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored token with every request. Two interceptors are equal when their tokens are, so
 * ServiceGenerator adds one per token.
 */
public class AuthenticationInterceptor implements Interceptor {

    private final String authToken;

    public AuthenticationInterceptor(String token) {
        this.authToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original.newBuilder()
                .header("Authorization", authToken)
                .build();
        return chain.proceed(request);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthenticationInterceptor
                && authToken.equals(((AuthenticationInterceptor) o).authToken);
    }

    @Override
    public int hashCode() {
        return authToken.hashCode();
    }
}
