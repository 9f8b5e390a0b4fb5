/*
 * Holds one shared Gson, created lazily, that leaves HTML characters unescaped and maps only
 * fields carrying Gson's Expose annotation. The three parse helpers catch any exception, log it
 * and return null, so callers must check for null instead of catching.
 */
package com.zenletor.kit.play.domain.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.ixrotor.util.Logger;

public class GsonHelper {
	/**
	 * The field is volatile so that the double-checked locking in getInstance hands other threads
	 * a fully built helper.
	 */
	private static volatile GsonHelper instance=null;
	private Gson gson;
	private GsonHelper() {
		gson=new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
	}
	public static GsonHelper getInstance() {
		if(instance==null) {
			synchronized (GsonHelper.class) {
				if(instance==null) {
					instance=new GsonHelper();
				}
			}
		}
		return instance;
	}
	public Gson getGson() {
		return gson;
	}
	public <T> T fromJsonElement(JsonElement json,Type type) {
		T value=null;
		try {
			value=gson.fromJson(json, type);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return value;
	}
	public <T> T fromJsonClass(String json,Class<T> classOfT) {
		T value=null;
		try {
			value=gson.fromJson(json, classOfT);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return value;
	}

	public <T> T fromJsonType(String json,Type type) {
		T value=null;
		try {
			value=gson.fromJson(json, type);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return value;
	}
}
