/*
 * A result subscriber that ignores both values and errors, used where room status handling happens
 * inside the Observable itself.
 */
package com.soltetec.newstar.liveroom.support.widget

import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber

/**
 * 直播间状态订阅者，不处理结果
 */
class LiveRoomStatusSubscriber : ResultSubscriber<Boolean>() {
    override fun onError(e: ApiException?) {
    }

    override fun onNext(t: Boolean?) {
    }
}
