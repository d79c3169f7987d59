/*
 * Base LazyFragment whose subclasses call trackOtherEvent to start the FreeLoginManager login flow
 * for the host activity with the tag "other".
 */
package com.soltetec.newstar.liveroom

import com.nortevio.appframework.LazyFragment
import com.nortevio.appframework.LazyPresenter
import app.login.freelogin.FreeLoginManager

open class BaseLiveRoomFragment<T: LazyPresenter<*, *>>: LazyFragment<T>() {

    protected fun trackOtherEvent(){
        FreeLoginManager.getInstance().startLoginFlow(activity, "other")
    }
}
