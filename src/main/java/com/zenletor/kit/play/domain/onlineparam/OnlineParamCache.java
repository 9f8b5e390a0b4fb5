/*
 * Serves remote string parameters by key from a memory cache backed by a local database table, and
 * refreshes them in the background. getOnlineValue answers at once and hands missing or stale keys
 * to one SyncWorker thread. The worker fetches the app's parameters from the cloud service and
 * batch-inserts them into the database. A refreshed value therefore reaches callers only after a
 * later call drops the memory entry and reads the database again.
 */
package com.zenletor.kit.play.domain.onlineparam;

import android.text.TextUtils;

import com.melsabex.assistant.sqlmap.SqlMapException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenletor.cloud.api.CloudQuery;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.db.DataClient;
import com.zenletor.kit.play.domain.store.GsonHelper;
import com.zenletor.kit.play.domain.store.MemoryCache;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.ixrotor.util.Logger;

public class OnlineParamCache {

    private static OnlineParamCache instance;

    public static OnlineParamCache getInstance() {
        if (instance == null) {
            instance = new OnlineParamCache();
        }
        return instance;
    }

    private OnlineParamCache() {
    }


    private SyncWorker worker;

    /**
     * The worker thread is created and started on the first enqueued key, then reused for every
     * later key.
     */
    private void enqueueKey(String key) {
        if (worker == null) {
            worker = new SyncWorker();
            worker.start();
        }
        worker.enqueue(key);
    }

    /**
     * 如果缓存有，则立刻返回，当缓存超过TTL时间，返回后，更新。
     * 如果缓存没有，入队列，更新。返回 defValue
     */
    public String getOnlineValue(String key, String defValue, long ttl) {
        MemoryCache memoryCache = MemoryCache.getInstance();
        OnlineParam onlineParam = memoryCache.getOrRemove(key, null, false);
        // Lookup goes to memory first, then to the "online_param.getKey" query; a database hit is
        // put into memory so the next call skips the query.
        if (onlineParam == null) {
            try {
                Object object = DataClient.getInstance().execute("online_param.getKey", key);
                onlineParam = object != null ? (OnlineParam) object : null;
            } catch (SqlMapException e) {
                Logger.printException(e);
            }
            if(onlineParam != null) {
                MemoryCache.getInstance().putWithOverwrite(key, onlineParam, true);
            }
        }

        if (onlineParam != null) {
            // An entry is stale when its time plus ttl is before now: time 10000, ttl 5000 and now
            // 16000 gives 15000 < 16000. The stale value is still returned, and dropping it from
            // memory makes the next call read the database, where the worker may have replaced it.
            if (onlineParam.getTime() + ttl < System.currentTimeMillis()) {// out of date
                MemoryCache.getInstance().remove(key);
                enqueueKey(key);
            }
            return onlineParam.getValue();
        } else {
            // With nothing in memory or the database, each call enqueues the key again and returns
            // defValue.
            enqueueKey(key);
            return defValue;
        }
    }

    class SyncWorker extends Thread {
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

        void enqueue(String key) {
            try {
                queue.put(key);
            } catch (InterruptedException e) {
                Logger.printException(e);
            }
        }


        @Override
        public void run() {

            String row = null;
            // take blocks until a key arrives, and queued keys are handled one at a time in order.
            while (true) {
                try {
                    row = queue.take();
                } catch (InterruptedException e) {
                    Logger.printException(e);
                }
                if (!TextUtils.isEmpty(row)) {
                    Map<String, String> map = new HashMap<>();
                    // The queued key is not sent; the filter holds only the package name, so each
                    // refresh asks for the key and value of all of the app's parameters.
                    map.put("app", BoboApplication.getInstance().getPackageName());
                    String result = CloudQuery.query("online_param", "key,value",GsonHelper.getInstance().getGson().toJson(map),1000);
                    Logger.print("StatHelper->" + result);
                    try {
                        JsonObject jsonObject = GsonHelper.getInstance().fromJsonClass(result, JsonObject.class);
                        // A parse failure, such as a missing "results" member, is caught below and
                        // logged, leaving the database unchanged.
                        JsonArray jsonArray = jsonObject.get("results").getAsJsonArray();
                        Type type = new TypeToken<List<OnlineParam>>() {
                        }.getType();
                        List<OnlineParam> onlineParamList = (List<OnlineParam>) GsonHelper.getInstance().fromJsonElement(jsonArray, type);
                        if (onlineParamList != null && onlineParamList.size() > 0) {
                            try {
                                DataClient.getInstance().execute("online_param.insertBatch", onlineParamList);
                            } catch (SqlMapException e) {
                                Logger.printException(e);
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                }
            }

        }
    }
}
