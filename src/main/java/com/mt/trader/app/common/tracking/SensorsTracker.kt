/*
 * Sends analytics events for web pages: a risk-status refresh and article shares. The event is
 * chosen from the page's title, news id and sensor data, and one eagerly built instance is shared
 * through getInstance.
 */
package com.mt.trader.app.common.tracking

import android.text.TextUtils
import com.mt.trader.app.module.webview.data.IWebData
import com.velretro.share.sharesdk.data.Share
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.sensorsdata.sensorTrack

/**
 * 神策数据统计
 */
class SensorsTracker {
    companion object {
        /**
         * Built when the companion object loads, so getInstance always returns this same object.
         */
        private val instance = SensorsTracker()

        fun getInstance(): SensorsTracker {
            return instance
        }
    }

    /**
     * 风险状态
     */
    fun trackRiskStatus(web: IWebData) {
        // The title must match exactly; any other page sends nothing.
        if ("风险状态" == web.title) {
            sensorTrack("click_trading_bz_bzj_risk_refresh")
        }
    }

    /**
     * 埋点： 分享新闻
     */
    fun trackArticleShare(web: IWebData, share: Share) {
        // The branches are tried in order and at most one event fires. A page whose title matches
        // here is tracked this way even if it also has a news id.
        if ("打新课堂" == web.title) {
            sensorTrack("click_IPOlearn_share")
        } else if (!TextUtils.isEmpty(web.newId)) {
            // Null column and subject fields are sent as empty strings rather than being left out.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_article_share_3")
                .withParam("title", share.title)
                .withParam("news_id", web.newId)
                .withParam("column_name", web.columnName ?: "")
                .withParam("column_id", web.columnId ?: "")
                .withParam("subject_id", web.subJectId ?: "")
                .withParam("subject_name", web.subJectName ?: "")
                .track()
        } else if (web.sensorData != null) {
            if ("AI诊股" == web.title) {
                // A missing key gives a null param. A non-String value under a key makes the as
                // String? cast throw ClassCastException.
                val text = web.sensorData!!["text"] as String?
                val code = web.sensorData!!["code"] as String?
                val market = web.sensorData!!["market"] as String?
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_ai_share")
                    .withParam("text", text)
                    .withParam("code", code)
                    .withParam("market", market)
                    .track()
            }
        }
    }

}
