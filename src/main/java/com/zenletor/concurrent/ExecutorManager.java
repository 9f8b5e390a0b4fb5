/*
 * Keeps one process-wide registry of named executors. getInstance lazily creates the single
 * manager under a static lock, getExecutor resolves a name to a pool and creates the shared
 * "cache" or "default" pool on first need, and registerExecutor binds a name to a caller-supplied
 * pool. Both instance methods lock the manager, so the map is only touched under that monitor.
 */
package com.zenletor.concurrent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
	
	private static ExecutorManager instance;
	
	private static final byte[] lock = new byte[1];
	
	private Map<String, ExecutorService> executors;
	
	private ExecutorManager(){
		executors = new HashMap<String, ExecutorService>();		
	}
	
	public static ExecutorManager getInstance(){
		synchronized (lock) {
			if (instance == null) {
				instance = new ExecutorManager();
			}
			return instance;
		}
	}
	
	/**
	 * 未注册的名称（"cache"除外）返回默认线程池
	 */
	public synchronized ExecutorService getExecutor(String type){
		ExecutorService executor = executors.get(type);
		if(executor == null){
			if("cache".equals(type)){
				executor = Executors.newCachedThreadPool();
				executors.put("cache", executor);
			} else {
				// Unregistered names are not stored, so each one falls back to "default" until
				// registerExecutor binds it. Registering "default" or "cache" before its first use
				// replaces the built-in pool.
				executor = executors.get("default");
				if(executor == null){
					executor = PriorityThreadPool.newFixedPool(PriorityThreadPool.getDefaultPoolSize());
					executors.put("default", executor);
				}
			}
		}
		return executor;
	}
	
	public synchronized void registerExecutor(String name, ExecutorService e){
		executors.put(name, e);
	}

}
