/*
 * Shared click listener that posts a new RoomClickEvent to the default EventBus on any click,
 * whichever view was clicked.
 */
package com.soltetec.newstar.liveroom.livemain

import android.view.View
import com.soltetec.newstar.liveroom.event.RoomClickEvent
import org.greenrobot.eventbus.EventBus

/**
 * 点击时通过EventBus发送RoomClickEvent
 */
object ClickPostEventListener : View.OnClickListener {

    override fun onClick(v: View?) {
        EventBus.getDefault().post(RoomClickEvent())
    }

}
