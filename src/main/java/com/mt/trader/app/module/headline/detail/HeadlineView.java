/*
 * Callbacks that HeadlinePresenter calls to show an error, the publisher, its first live room and
 * its course list.
 */
package com.mt.trader.app.module.headline.detail;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.PublisherLiveroomData;

import java.util.List;

public interface HeadlineView extends BaseView {
    void showError();
    void showPublisher(PublisherData data);
    void showLiveRoom(PublisherLiveroomData data);
    void showCourses(List<PublisherCourseData> data);
}
