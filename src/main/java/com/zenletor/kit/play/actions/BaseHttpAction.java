package com.zenletor.kit.play.actions;

import c.aa;
import c.x;

import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.api.BmobApi;
import com.zenletor.kit.play.domain.api.IqiyiApi;
import com.zenletor.kit.play.domain.http.AppInterceptor;
import com.zenletor.kit.play.domain.http.NetworkInterceptor;
import com.zenletor.kit.play.domain.http.TrustManagerSslSocketFactory;
import com.zenletor.kit.play.domain.store.GsonHelper;

import e.m;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.ixrotor.util.Logger;
import org.ixrotor.util.StorageConfig;

public abstract class BaseHttpAction extends BaseAction {

	private static final x httpClient;

	private static IqiyiApi expandService;
	private static BmobApi bmobService;

	static {
		// Clamps availableSize to between 1 MiB and 100 MiB, e.g. 50 MiB stays 50 MiB and 500 KiB
		// becomes 1 MiB.
		long cacheSize = Math.max(1024 * 1024l,
				Math.min(100 * 1024 * 1024l, StorageConfig.getInstance(BoboApplication.getInstance()).availableSize));
		x.a_2 builder = new x.a_2();
		builder.a(30l, TimeUnit.SECONDS)
		.c(30l, TimeUnit.SECONDS).b(30l, TimeUnit.SECONDS);
		builder.a(new c.c_2(
				StorageConfig.getCacheDir(BoboApplication.getInstance(), true),
				cacheSize));
		builder.b(new NetworkInterceptor());
		builder.a(new AppInterceptor());
		
		try {
			// 使用系统默认的证书校验
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			builder.a(new TrustManagerSslSocketFactory(xtm), xtm);
		} catch (Exception e){
			// Any failure here is only logged, and the client is built without this socket
			// factory.
			Logger.printException(e);
		}
		
		httpClient = builder.a();
	}

	protected int getKeyId(e.b_2 call) {
		// Returns 0 when no key was stored on the call.
		return getParam("key_id", 0, call);
	}

	protected <T> T getParam(String key, T defVal, e.b_2 call) {
		// Requires the request's Object[] to hold the parameter map in slot 0; otherwise this
		// throws. Stored values are cast unchecked, so a wrong type fails at the caller.
		Object obj = ((Map<String, Object>) ((Object[]) call.d().e())[0]).get(key);
		return obj == null ? defVal : (T) obj;
	}

	protected void setKeyId(int key, e.b_2 call) {
		putParam("key_id", key, call);
	}

	/**
	 * Returns the removed value, or defVal when absent.
	 */
	protected <T> T removeParam(String key, T defVal, e.b_2 call) {
		Object obj = ((Map<String, Object>) ((Object[]) call.d().e())[0]).remove(key);
		return obj == null ? defVal : (T) obj;
	}
	
	protected BmobApi getTask(){
		if(bmobService == null){
			bmobService = new m.a_2()
					.a(httpClient)
					.a("https://api.bmob.cn/1/")
					.a(new c.e_2.a_2() {
						@Override
						public c.e_2 a(aa request) {
							// Each request gets a fresh one-slot array, so every call has its own
							// parameter map.
							request = request.f()
									.a(new Object[] { null })
									.a();
							// The map is placed in the array after the call is created; this works
							// because the call shares the same array instance.
							c.e_2 proceed = BaseHttpAction.httpClient.a(request);

							// 在请求的tag中放入参数表
							Map<String, Object> params = new HashMap<String, Object>();
							((Object[]) request.e())[0] = params;
							return proceed;
						}
					})
					.a(e.a.a.a_2.a(GsonHelper.getInstance().getGson())).a().a(BmobApi.class);
		}
		return bmobService;
	}

	protected void putParam(String key, Object value, e.b_2 call) {
		((Map<String, Object>) ((Object[]) call.d().e())[0]).put(key, value);
	}

	protected IqiyiApi getExpandService() {
		if (expandService == null) {

			expandService = new m.a_2()
					.a(httpClient)
					.a("http://expand.video.iqiyi.com/")
					.a(new c.e_2.a_2() {
						@Override
						public c.e_2 a(aa request) {
							request = request.f()
									.a(new Object[] { null })
									.a();
							Logger.print("CacheControl="
									+ request.g().toString());
							c.e_2 proceed = BaseHttpAction.httpClient.a(request);

							// 在请求的tag中放入参数表
							Map<String, Object> params = new HashMap<String, Object>();
							((Object[]) request.e())[0] = params;
							
							return proceed;
						}
					})
					.a(e.a.a.a_2.a(GsonHelper.getInstance().getGson())).a().a(IqiyiApi.class);

		}
		return expandService;
	}
}
