/*
 * Keeps arbitrary objects by string key for the whole process in one lazily created instance. The
 * backing Hashtable synchronizes each single call and rejects null keys and values.
 */
package com.zenletor.kit.play.domain.store;

import java.util.Hashtable;
import java.util.Map;

public class MemoryCache {
	private static MemoryCache instance=null;
	private Map<String,Object> cache;
	private MemoryCache() {
		cache=new Hashtable<String, Object>();
	}
	public static MemoryCache getInstance() {
		if(instance==null) {
			synchronized (MemoryCache.class) {
				if(instance==null)instance=new MemoryCache();
			}
		}
		return instance;
	}
	public void put(String key,Object value) {
		putWithOverwrite(key, value, true);
	}
	public void putWithOverwrite(String key,Object value,boolean overwrite) {
		if(overwrite||!cache.containsKey(key))
			cache.put(key, value);
	}
	public boolean containsKey(String key) {
		return cache.containsKey(key);
	}
	@SuppressWarnings("unchecked")
	public <T> T getOrRemove(String key,T def,boolean remove) {
		Object val=null;
		if(remove)val=cache.remove(key);else val=cache.get(key);
		// A Hashtable never stores null, so null here means the key was missing, and def is
		// returned instead.
		if(val==null&&def!=null)return def;
		return (T) val;
	}
	public void remove(String key) {
		cache.remove(key);
	}
	
}
