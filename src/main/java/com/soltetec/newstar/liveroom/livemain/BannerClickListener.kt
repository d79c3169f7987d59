/*
 * Handles a tap on a banner image. It first reports a click_broadcast_ad tracking event carrying
 * the banner's title and link, then hands the banner data and context to LiveRoomJumper for
 * navigation.
 */
package com.soltetec.newstar.liveroom.livemain

import android.content.Context
import android.view.View
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.track.LiveRoomTracker
import com.sina.ggt.httpprovider.data.BannerData

/**
 * 点击轮播图的实现
 */
class BannerClickListener(private val context: Context, fragment: LiveRoomMainFragment, private val bannerData:BannerData) : View.OnClickListener{

    override fun onClick(view: View?) {
        LiveRoomTracker.track("click_broadcast_ad", "title", bannerData.title, "link", bannerData.link, "position", "zhibo", "type", "picture")

        LiveRoomJumper.jumpToBanner(bannerData, context)
    }
}
