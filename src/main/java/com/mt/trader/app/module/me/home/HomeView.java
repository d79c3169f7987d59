/*
 * Contract the home presenter drives: banner lists and adviser info, where a null adviser clears
 * the display.
 */
package com.mt.trader.app.module.me.home;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.AdviserInfo;
import com.sina.ggt.httpprovider.data.BannerData;

import java.util.List;

public interface HomeView extends BaseView {

    void showBanners(List<BannerData> list);

    void showAdviser(AdviserInfo adviserInfo);
}
