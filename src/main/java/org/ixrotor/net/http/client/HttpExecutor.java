package org.ixrotor.net.http.client;

import org.ixrotor.util.Logger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs built requests on one shared HTTP client.
 */
public class HttpExecutor {

    private static final HttpExecutor instance = new HttpExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpExecutor getInstance() {
        return instance;
    }

    /**
     * The response, which the caller closes, or null when the server can't be reached.
     */
    public Response execute(RequestBuilder request) {
        try {
            return client.newCall(request.request).execute();
        } catch (IOException e) {
            Logger.printException(e);
            return null;
        }
    }
}
