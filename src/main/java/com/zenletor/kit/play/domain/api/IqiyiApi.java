/*
 * Declares Retrofit GET endpoints for a video catalogue: paged album lists by category, top lists
 * by type and category, and keyword search. Each passes apiKey as a query parameter and returns
 * IqiyiListData.
 */
package com.zenletor.kit.play.domain.api;

import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiListData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public abstract interface IqiyiApi {
    @GET("api/album/list.json")
    public abstract Call<IqiyiListData> getAlbumList(@Query("apiKey") String apiKey, @Query("categoryId") int category, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("api/top/list.json")
    public abstract Call<IqiyiListData> getTopList(@Query("apiKey") String apiKey, @Query("topType") int topType, @Query("categoryId") int category, @Query("limit") int limit);

    /**
     * Only the search calls take a caller-supplied map, which Retrofit sends as request headers.
     * searchAlbumsByCategory hits the same path and adds a categoryIds filter.
     */
    @GET("api/search/list.json")
    public Call<IqiyiListData> searchAlbums(@HeaderMap Map<String,String> headers,@Query("apiKey") String apiKey, @Query("keyWord") String keyWord, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("api/search/list.json")
    public Call<IqiyiListData> searchAlbumsByCategory(@HeaderMap Map<String,String> headers,@Query("apiKey") String apiKey, @Query("keyWord") String keyWord, @Query("categoryIds") int categoryIds, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
