/*
 * Declares Retrofit endpoints for a table-based REST backend, where each method puts its table
 * name into the classes/{tableName} path. Every endpoint sends the same fixed application and key
 * headers and a JSON content type. Only queryAds lets responses be cached, for max-age 43200
 * seconds (twelve hours); the other three send no-cache. Each response is wrapped in BmobRawData,
 * typed as Ads, BmobCoreData or User depending on the call.
 */
package com.zenletor.kit.play.domain.api;

import com.zenletor.kit.play.domain.entity.Ads;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;
import com.zenletor.kit.play.domain.entity.bmob.BmobRawData;
import com.zenletor.kit.play.domain.entity.user.User;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public abstract interface BmobApi {
    /**
     * With encoded = false, Retrofit percent-encodes the JSON filter given as where. limit and
     * skip page through rows, so limit 20 with skip 40 asks for the third page of twenty.
     */
    @Headers({"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:max-age=43200"})
    @GET("classes/{tableName}")
    public abstract Call<BmobRawData<Ads>> queryAds(@Path("tableName") String tableName, @Query(value = "where", encoded = false) String where, @Query("limit") int limit, @Query("skip") int skip, @Query("order") String order, @Query("keys") String keys);

    /**
     * POST adds a new row built from the body map. updateObject's PUT instead changes the existing
     * row named by objectId.
     */
    @Headers({"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    @POST("classes/{tableName}")
    public abstract Call<BmobRawData<BmobCoreData>> createObject(@Path("tableName") String tableName, @Body Map map);

    @Headers({"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    @PUT("classes/{tableName}/{objectId}")
    public abstract Call<BmobRawData<BmobCoreData>> updateObject(@Path("tableName") String tableName, @Path("objectId") String objectId, @Body Map map);

    /**
     * Takes the same query parameters as queryAds, but the results are never cached and are typed
     * to User rows, so each lookup reaches the server.
     */
    @GET("classes/{tableName}")
    @Headers({"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    public abstract Call<BmobRawData<User>> queryObjects(@Path("tableName") String tableName, @Query(value = "where", encoded = false) String where, @Query("limit") int limit, @Query("skip") int skip, @Query("order") String order, @Query("keys") String keys);

}
