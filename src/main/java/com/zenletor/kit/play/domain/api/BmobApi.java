package com.zenletor.kit.play.domain.api;

import com.zenletor.kit.play.domain.entity.Ads;
import com.zenletor.kit.play.domain.entity.bmob.BmobCoreData;
import com.zenletor.kit.play.domain.entity.bmob.BmobRawData;
import com.zenletor.kit.play.domain.entity.user.User;

import e.b.f;
import e.b.k;
import e.b.o;
import e.b.p;
import e.b.s;
import e.b.t;

import java.util.Map;

public abstract interface BmobApi {
    @k(a = {"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:max-age=43200"})
    @f(a = "classes/{tableName}")
    public abstract e.b_2<BmobRawData<Ads>> queryAds(@s(a = "tableName") String ads, @t(a = "where", b = false) String where, @t(a = "limit") int limit, @t(a = "skip") int skip, @t(a = "order") String order, @t(a = "keys") String keys);

    @k(a = {"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    @o(a = "classes/{tableName}")
    public abstract e.b_2<BmobRawData<BmobCoreData>> createObject(@s(a = "tableName") String tableName, @e.b.a_2 Map map);

    @k(a = {"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    @p(a = "classes/{tableName}/{objectId}")
    public abstract e.b_2<BmobRawData<BmobCoreData>> updateObject(@s(a = "tableName") String tableName, @s(a = "objectId") String objectId, @e.b.a_2 Map map);

    @f(a = "classes/{tableName}")
    @k(a = {"X-Bmob-Application-Id:YOUR_BMOB_APPLICATION_ID", "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY", "X-Bmob-Master-Key:YOUR_BMOB_MASTER_KEY", "Content-Type:application/json", "Cache-Control:no-cache"})
    public abstract e.b_2<BmobRawData<User>> queryObjects(@s(a = "tableName") String tableName, @t(a = "where", b = false) String where, @t(a = "limit") int limit, @t(a = "skip") int skip, @t(a = "order") String order, @t(a = "keys") String keys);

}
