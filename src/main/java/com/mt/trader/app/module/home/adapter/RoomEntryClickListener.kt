/*
 * A click listener that opens a teacher's room page in a web view when the bean has a non-empty
 * room id list; with a null or empty list the click only runs the tracking hooks.
 */
package com.mt.trader.app.module.home.adapter

import android.content.Context
import android.view.View
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean

@NBSInstrumented
internal class RoomEntryClickListener(private val  bean: MasterTeacherRankListBean, private val context: Context): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(p0: View?) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        if (!bean.roomId.isNullOrEmpty()){
            // Only the first room id is used. The URL combines the current user's token, the
            // company id, the teacher id and that room id, and the nickname is passed to
            // masterIntent along with it.
            context.startActivity(WebViewActivityUtil.masterIntent(context, NavigationUrls.getMasterRoomUrl(
                UserManager.getInstance().getToken(), bean.companyId, bean.teachId, bean.roomId?.get(0)), bean.nickName))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(p0);
        NBSActionInstrumentation.onClickEventExit();
    }
}
