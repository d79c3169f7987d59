/*
 * Gives live-room fragments one shared helper: it starts the login flow from the hosting activity
 * and records a login analytics event tagged with the caller's source.
 */
package com.mt.trader.app.module.newlive.widget;

import app.login.freelogin.FreeLoginManager;

import com.nortevio.appframework.LazyFragment;
import com.nortevio.appframework.LazyPresenter;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

public class BaseLiveFragment<T extends LazyPresenter> extends LazyFragment<T> {

    protected void trackLogin(String from) {
        FreeLoginManager.getInstance().startLoginFlow(getActivity(), "other");
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("login")
                .withParam("source", from)
                .track();
    }

}
