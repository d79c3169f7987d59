/*
 * Static facade for the live room that keeps no state and fetches the service from getAppService
 * again on every call. Each companion function hands its arguments to the matching service method.
 * It covers banner jumps, building a live-room Intent, a check dialog, event tracking, the current
 * user, and article, quote, video, publisher, search and word-live navigation. It also clears the
 * music manager. jumpToBanner is the one function that adds an argument of its own.
 */
package com.soltetec.newstar.liveroom.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.User

class LiveRoomJumper:RouterServiceProvider() {
    companion object accessor{
        /**
         * The banner jump always passes "broadcast_advertisement" as the third argument, and
         * callers cannot choose another tag.
         */
        fun jumpToBanner(bannerData:BannerData,context: Context){
             getAppService().adJump(bannerData, context,"broadcast_advertisement")
        }

        /**
         * Only builds the Intent; the caller must start it.
         */
        fun buildLiveIntent(context: Context, authorId:String, roomId: String, source:String):Intent{
            return getAppService().buildWorldLiveIntent(context,authorId,roomId,source)
        }

        fun showCheckDialog(context:FragmentActivity){
             getAppService().checkDialog(context)
        }

        /**
         * Map values may be null and are handed over as is.
         */
        fun trackEvent(eventName:String,map: HashMap<String, String?>){
             getAppService().finderPoint(eventName,map)
        }

        fun getUser():User{
            return getAppService().user
        }

        fun goToArticleDetail2(context: Context, newsId:String, columnCode:String,recommendInfo: RecommendInfo,source:String){
             getAppService().goToArticleDetail(context, newsId, columnCode, recommendInfo, source)
        }

        fun jumpToQuotationDetail3(context:Context,stock:Stock,source:String){
             getAppService().jumpToQuotationDetail(context, stock, source)
        }

       fun goToVideoDetail2(context: Context, recommendId:String,source:String){
            getAppService().goToVideoDetail(context, recommendId, source)
        }

        fun jumpToPublisher2(activity:Activity,authorId:String,source:String,type:String){
             getAppService().jumpToPublisher(activity, authorId, source, type)
        }

        fun jumpToLiveSearch2(context: Context){
            getAppService().jumpToLiveSearch(context)
        }

        fun clearMusicManager(){
            getAppService().musicManagerClear()
        }

        fun jumpToWordLive(context: Context,roomNo:String){
             getAppService().toWordLive(context,roomNo)
        }
    }
}
