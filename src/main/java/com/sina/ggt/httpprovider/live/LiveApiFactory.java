/*
 * Lazily creates one NewLiveApi and caches it in a static field.
 */
package com.sina.ggt.httpprovider.live;

import com.sina.ggt.domain.config.ServerType;
import com.sina.ggt.httpprovider.RetrofitFactory;

/**
 * 新直播接口的工厂：built once for ServerType.NewLive, as HttpApiFactory builds its services.
 */
public class LiveApiFactory {

    private static NewLiveApi newLiveApi;

    public static NewLiveApi getNewLiveApi() {
        if (null == newLiveApi) {
            // Retrofit generates the implementation from NewLiveApi's annotations, using the
            // Retrofit built for ServerType.NewLive.
            newLiveApi = RetrofitFactory.createRetrofit(ServerType.NewLive).create(NewLiveApi.class);
        }
        return newLiveApi;
    }
}
