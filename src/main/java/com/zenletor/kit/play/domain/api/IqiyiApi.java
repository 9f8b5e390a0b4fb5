package com.zenletor.kit.play.domain.api;

import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiListData;

import e.b.f;
import e.b.j;
import e.b.t;

import java.util.Map;

public abstract interface IqiyiApi {
    @f(a = "api/album/list.json")
    public abstract e.b_2<IqiyiListData> getAlbumList(@t(a = "apiKey") String apiKey, @t(a = "categoryId") int category, @t(a = "pageNo") int pageNo, @t(a = "pageSize") int pageSize);

    @f(a = "api/top/list.json")
    public abstract e.b_2<IqiyiListData> getTopList(@t(a = "apiKey") String apiKey, @t(a = "topType") int topType, @t(a = "categoryId") int category, @t(a = "limit") int limit);

    @f(a = "api/search/list.json")
    public e.b_2<IqiyiListData> searchAlbums(@j Map<String,String> headers,@t(a = "apiKey") String apiKey, @t(a = "keyWord") String keyWord, @t(a = "pageNo") int pnumber, @t(a = "pageSize") int psize);

    @f(a = "api/search/list.json")
    public e.b_2<IqiyiListData> searchAlbumsByCategory(@j Map<String,String> headers,@t(a = "apiKey") String apiKey, @t(a = "keyWord") String keyWord, @t(a = "categoryIds") int categoryIds, @t(a = "pageNo") int pnumber, @t(a = "pageSize") int psize);
}
