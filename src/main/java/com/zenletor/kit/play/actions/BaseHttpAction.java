/*
 * Supplies HTTP actions with one shared OkHttp client and two lazily built Retrofit services. Each
 * service's call factory gives every request a one-slot Object array tag that holds a fresh
 * parameter map. The put, get and remove helpers reach that map through call.request().tag(), so
 * an action can attach data such as the task key to a call and read it back in its callback. The
 * helpers therefore work only on calls made through these services.
 */
package com.zenletor.kit.play.actions;

import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.config.AppConfig;
import com.zenletor.kit.play.domain.api.BmobApi;
import com.zenletor.kit.play.domain.api.IqiyiApi;
import com.zenletor.kit.play.domain.http.AppInterceptor;
import com.zenletor.kit.play.domain.http.NetworkInterceptor;
import com.zenletor.kit.play.domain.http.TrustManagerSslSocketFactory;
import com.zenletor.kit.play.domain.store.GsonHelper;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.ixrotor.util.Logger;
import org.ixrotor.util.StorageConfig;

public abstract class BaseHttpAction extends BaseAction {

	private static final OkHttpClient httpClient;

	private static IqiyiApi expandService;
	private static BmobApi bmobService;

	static {
		// The disk cache size is the available storage clamped between 1 MiB and 100 MiB. For
		// example, 50 MB free gives 50 MB, 500 KB gives 1 MiB, and 2 GB gives 100 MiB.
		long cacheSize = Math.max(1024 * 1024L,
				Math.min(100 * 1024 * 1024L, StorageConfig.getInstance(BoboApplication.getInstance()).availableSize));
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(30L, TimeUnit.SECONDS)
		.writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS);
		builder.cache(new Cache(
				StorageConfig.getCacheDir(BoboApplication.getInstance(), true),
				cacheSize));
		builder.addNetworkInterceptor(new NetworkInterceptor());
		builder.addInterceptor(new AppInterceptor());
		
		try {
			// 使用系统默认的证书校验
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore loads the platform's default trusted certificates. If any step
			// throws, the error is logged and the builder keeps OkHttp's default socket factory.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			builder.sslSocketFactory(new TrustManagerSslSocketFactory(trustManager), trustManager);
		} catch (Exception e){
			Logger.printException(e);
		}
		
		httpClient = builder.build();
	}

	protected int getKeyId(Call call) {
		// Returns 0 when no key id was set on the call.
		return getParam("key_id", 0, call);
	}

	protected <T> T getParam(String key, T defVal, Call call) {
		// Slot 0 of the tag array is the parameter map. The cast to T is unchecked, so a wrong
		// type shows up as a ClassCastException in the caller.
		Object obj = ((Map<String, Object>) ((Object[]) call.request().tag())[0]).get(key);
		return obj == null ? defVal : (T) obj;
	}

	protected void setKeyId(int key, Call call) {
		putParam("key_id", key, call);
	}

	protected <T> T removeParam(String key, T defVal, Call call) {
		Object obj = ((Map<String, Object>) ((Object[]) call.request().tag())[0]).remove(key);
		return obj == null ? defVal : (T) obj;
	}
	
	protected BmobApi getBmobService(){
		// Built on first use and reused afterwards.
		if(bmobService == null){
			bmobService = new Retrofit.Builder()
					.client(httpClient)
					.baseUrl(AppConfig.getUrl("bmobUrl", "https://api.bmob.cn/1/"))
					.callFactory(new okhttp3.Call.Factory() {
						@Override
						public okhttp3.Call newCall(Request request) {
							request = request.newBuilder()
									.tag(new Object[] { null })
									.build();
							okhttp3.Call call = BaseHttpAction.httpClient.newCall(request);

							// 在请求的tag中放入参数表
							Map<String, Object> params = new HashMap<String, Object>();
							((Object[]) request.tag())[0] = params;
							return call;
						}
					})
					.addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().getGson())).build().create(BmobApi.class);
		}
		return bmobService;
	}

	protected void putParam(String key, Object value, Call call) {
		((Map<String, Object>) ((Object[]) call.request().tag())[0]).put(key, value);
	}

	protected IqiyiApi getExpandService() {
		if (expandService == null) {

			expandService = new Retrofit.Builder()
					.client(httpClient)
					.baseUrl(AppConfig.getUrl("iqiyiUrl", "http://expand.video.iqiyi.com/"))
					.callFactory(new okhttp3.Call.Factory() {
						@Override
						public okhttp3.Call newCall(Request request) {
							request = request.newBuilder()
									.tag(new Object[] { null })
									.build();
							Logger.print("CacheControl="
									+ request.cacheControl().toString());
							okhttp3.Call call = BaseHttpAction.httpClient.newCall(request);

							// 在请求的tag中放入参数表
							Map<String, Object> params = new HashMap<String, Object>();
							((Object[]) request.tag())[0] = params;
							
							return call;
						}
					})
					.addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance().getGson())).build().create(IqiyiApi.class);

		}
		return expandService;
	}
}
