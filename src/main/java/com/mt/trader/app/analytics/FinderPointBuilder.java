/*
 * A fluent builder for one FinderPointBean: create() makes a fresh bean, each setter writes one
 * field and returns the same builder, and build() hands back that bean.
 */
package com.mt.trader.app.analytics;

import com.google.gson.JsonObject;
import com.sina.ggt.httpprovider.data.FinderPointBean;

public class FinderPointBuilder {

    /**
     * Created once per builder, and every setter writes straight into this one object.
     */
    private FinderPointBean point;

    private FinderPointBuilder() {
        point = new FinderPointBean();
    }

    public static FinderPointBuilder create() {
        return new FinderPointBuilder();
    }

    /**
     * Returns the live bean, so a setter called after build() still changes the object already
     * returned, and repeated build() calls give the same instance.
     */
    public FinderPointBean build() {
        return point;
    }

    public FinderPointBuilder distinctId(String distinctId) {
        point.setDistinct_id(distinctId);
        return this;
    }

    public FinderPointBuilder event(String event) {
        point.setEvent(event);
        return this;
    }

    public FinderPointBuilder id(String id) {
        point.setId(id);
        return this;
    }

    public FinderPointBuilder ip(String ip) {
        point.setIp(ip);
        return this;
    }

    public FinderPointBuilder project(String project) {
        point.setProject(project);
        return this;
    }

    public FinderPointBuilder properties(JsonObject properties) {
        point.setProperties(properties);
        return this;
    }

    public FinderPointBuilder time(long time) {
        point.setTime(time);
        return this;
    }

    public FinderPointBuilder type(String type) {
        point.setType(type);
        return this;
    }
}
