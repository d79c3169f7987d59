/*
 * Builds analytics points and posts them to the Finder point API. registerEvent turns an event id
 * and a string map into a FinderPointBean through FinderPointBuilder, then subscribes to the HTTP
 * call, observing on the Android main thread. registerProject posts a fixed project registration
 * the same way. Both ignore the successful result and leave errors to SessionEventHandler.
 */
package com.mt.trader.app.analytics;

import com.google.gson.JsonObject;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.util.CommonUtils;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.FinderPointBean;
import com.sina.ggt.httpprovider.data.FinderPointResult;

import rx.android.schedulers.AndroidSchedulers;

import java.util.Map;

/**
 * 打点上报
 */
public class FinderPointReporter {

    /**
     * Fills fixed distinct id, project and type values. The id and time come from two separate
     * clock reads, so they can differ by a millisecond. This runs before the request is made, so
     * its exceptions, including one from a null property map, reach the caller of registerEvent.
     */
    private static FinderPointBean buildPoint(String eventId, Map<String, String> property) throws Exception {
        return FinderPointBuilder.create()
                .distinctId("demo-com.mt.trader.app")
                .event(eventId)
                .id("" + System.currentTimeMillis())
                .ip(CommonUtils.getLocalIpAddress())
                .project("demoapp")
                .properties(buildProperties(property))
                .time(System.currentTimeMillis())
                .type("android")
                .build();
    }

    /**
     * Copies each entry as a string-valued JSON property, and an empty map yields an empty object.
     */
    private static JsonObject buildProperties(Map<String, String> property) throws Exception {
        JsonObject properties = new JsonObject();
        for (Map.Entry<String, String> entry : property.entrySet()) {
            properties.addProperty(entry.getKey(), entry.getValue());
        }
        return properties;
    }

    /**
     * Finder注册事件
     */
    public static void registerEvent(String eventId, Map<String, String> property) throws Exception {
        HttpApiFactory.getFinderPointApi()
                .registerEventInFinder(buildPoint(eventId, property))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<FinderPointResult>() {
                    // The response is not read, so the request is made only for its effect on the
                    // server.
                    @Override
                    public void onNext(FinderPointResult result) {
                    }
                });
    }

    /**
     * finder注册项目
     */
    public static void registerProject() throws Exception {
        HttpApiFactory.getFinderPointApi()
                .registerProjectNameInFinder("demoapp", "示例公司")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<FinderPointResult>() {
                    @Override
                    public void onNext(FinderPointResult result) {
                    }
                });
    }
}
