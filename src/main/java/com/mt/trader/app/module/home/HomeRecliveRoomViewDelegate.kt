/*
 * Shows the recommended live rooms as a vertical list of banners, each with an image, a title and
 * a tap that opens the room. onViewCreated finds the list and the divider and attaches a new
 * Adapter. onCreate asks the view model for banners, observes its banners LiveData to refill the
 * adapter, and registers on EventBus so that a HomeRefreshEvent loads them again. The observer
 * writes to the lateinit adapter, so it must not fire before onViewCreated has run. The
 * registration made in onCreate is undone in onDestory.
 */
package com.mt.trader.app.module.home

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.ib.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.httpprovider.data.BannerData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : 推荐直播室
 */
class HomeRecliveRoomViewDelegate : ViewVMDelegate<RecLiveRoomVM>() {
    lateinit var adapter: Adapter
    lateinit var rv: RecyclerView
    var lineView: View? = null

    override fun onCreate() {
        super.onCreate()
        viewModel?.loadBanners()

        val bannerObserver: Observer<List<BannerData>?> =  object : Observer<List<BannerData>?>{
            override fun onChanged(t: List<BannerData>?) {
                adapter.setNewData(t)
                // The divider is hidden while there are no banners and shown otherwise.
                if (t.isNullOrEmpty()) {
                    lineView?.visibility= View.GONE
                } else {
                    lineView?.visibility= View.VISIBLE
                }
            }

        }
        // If requireOwner or observe throws, the stack trace is printed and no observer is
        // attached; loadBanners has already been called, but the list is never filled.
        kotlin.runCatching {
            viewModel?.banners?.observe(requireOwner(), SafeObserverWrapper.wrap(bannerObserver))
        }.onFailure {
            it.printStackTrace()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestory() {
        super.onDestory()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for each HomeRefreshEvent posted while registered and repeats the
     * load from onCreate; the results arrive through the same banner observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: HomeRefreshEvent) {
        viewModel?.loadBanners()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        rv = rootView?.findViewById(R.id.rv) as RecyclerView
        lineView = rootView?.findViewById(com.mt.trader.app.R.id.liveroom_line)
        adapter = Adapter()
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL,false)
    }

    class Adapter: BaseQuickAdapter<BannerData, BaseViewHolder>(com.mt.trader.app.R.layout.item_rec_live_room) {
        override fun convert(helper: BaseViewHolder?, data: BannerData?) {
            // The image is decoded as a Bitmap, and a custom ImageViewTarget places it on
            // iv_liveroom through setImageBitmap; the !! throws if the holder or its item view is
            // null.
            helper?.itemView?.context!!.let {
                GlideUtils.getGlideRequests(it).asBitmap().load(data?.image)
                    .into(object : ImageViewTarget<Bitmap>(helper?.getView<ImageView>(com.mt.trader.app.R.id.iv_liveroom)) {
                        override fun setResource(resource: Bitmap?) {
                            helper?.getView<ImageView>(com.mt.trader.app.R.id.iv_liveroom)?.setImageBitmap(resource)
                        }
                    })
            }
            helper?.getView<TextView>(com.mt.trader.app.R.id.tv_liveroom_period)?.text=data?.title
            // A TextView only runs a marquee while it is selected, so the title is marked selected
            // on every bind.
            helper?.getView<TextView>(com.mt.trader.app.R.id.tv_liveroom_period)?.isSelected = true

            helper?.itemView?.setOnClickListener {
                // The URL is built when the item is clicked, from the banner's guideContent and
                // title, the current user's roomToken and the fixed "301", so a later change of
                // token is picked up.
                UrlNavigator.navigate(
                    helper.itemView.context,
                    NavigationUrls.getLiveRoomUrl(data?.guideContent, data?.title, UserManager.getInstance().user.roomToken, "301")
                )
            }

        }

    }

    override fun getLayoutId(): Int = com.mt.trader.app.R.layout.layout_rec_live_room
}
