/*
 * Wraps an OkHttp Request.Builder in a fluent builder: url and header pass straight through and
 * return this, and build stores the finished Request in the package-private request field, which
 * stays null until build is called.
 */
package org.ixrotor.net.http.client;

import okhttp3.Request;

/**
 * Builds an HTTP GET request for HttpExecutor.
 */
public class RequestBuilder {

    private final Request.Builder builder = new Request.Builder();
    Request request;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public RequestBuilder header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public RequestBuilder build() {
        request = builder.build();
        return this;
    }
}
