/*
 * OkHttp interceptor that reads the application's connectivity before each request. When there is
 * no active or connected network, it rewrites the request with FORCE_CACHE so it is answered from
 * the cache alone. Otherwise the request goes on unchanged.
 */
package com.zenletor.kit.play.domain.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenletor.kit.play.app.BoboApplication;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Without a network, answers from the cache.
 */
public class AppInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		ConnectivityManager manager = (ConnectivityManager) BoboApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			// With FORCE_CACHE and nothing cached, OkHttp answers 504 instead of going to the
			// network.
			return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
		}
		return chain.proceed(chain.request());
	}
}
