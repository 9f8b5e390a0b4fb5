package com.zenletor.cloud.api;

import com.zenletor.kit.play.config.AppConfig;

import org.ixrotor.util.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a table of the REST service that BmobApi talks to.
 */
public class CloudQuery {

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * The rows of the table that equal the where JSON, with only the comma-separated keys, as the
	 * service's JSON {"results":[...]}; null when the service can't be read.
	 */
	public static String query(String table, String keys, String where, int limit) {
		HttpUrl url = HttpUrl.parse(AppConfig.getUrl("bmobUrl", "https://api.bmob.cn/1/")).newBuilder()
				.addPathSegment("classes").addPathSegment(table)
				.addQueryParameter("keys", keys)
				.addQueryParameter("where", where)
				.addQueryParameter("limit", String.valueOf(limit))
				.build();
		Request request = new Request.Builder().url(url)
				.header("X-Bmob-Application-Id", "YOUR_BMOB_APPLICATION_ID")
				.header("X-Bmob-REST-API-Key", "YOUR_BMOB_REST_API_KEY")
				.build();
		try (Response response = client.newCall(request).execute()) {
			return response.isSuccessful() ? response.body().string() : null;
		} catch (IOException e) {
			Logger.printException(e);
			return null;
		}
	}
}
