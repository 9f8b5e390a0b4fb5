package com.zenletor.kit.play.domain.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives each response the Cache-Control that its request asks for, so that the disk cache keeps it
 * as long as the request says.
 */
public class NetworkInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);
		String cacheControl = request.cacheControl().toString();
		if (cacheControl.isEmpty()) {
			return response;
		}
		return response.newBuilder().removeHeader("Pragma").header("Cache-Control", cacheControl).build();
	}
}
