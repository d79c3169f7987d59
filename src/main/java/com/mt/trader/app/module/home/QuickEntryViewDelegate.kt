/*
 * Shows the home page's quick-entry icons in a paged grid with a row of page dots, and runs the
 * login and binding checks for a live-room entry. The icon list comes from iconsData on the shared
 * HomePageViewModel. Each update is filtered, fitted into at most two rows of five and handed to a
 * new QuickEntryAdapter, and then the dots are rebuilt. Page changes move the highlighted dot, and
 * previousPosition records which dot is currently wide. onCreate uses gridViewPager directly, so
 * onViewCreated must have assigned it first; the EventBus registration made in onCreate is undone
 * in onDestory.
 */
package com.mt.trader.app.module.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.login.freelogin.FreeLoginManager
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.home.master.MasterEntry
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.gridViewPager.GridViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * viewModel2 supplies the icon data and the Context used for dp conversion, while the inherited
 * viewModel loads master subscriptions.
 */
class QuickEntryViewDelegate(private val viewModel2: HomePageViewModel) : ViewVMDelegate<QuickEntryViewModel>() {
    lateinit var gridViewPager: GridViewPager

    //页码指示器
    private lateinit var pageIndicator: LinearLayout

    //临时保存前一个页码
    private var previousPosition = 0

    override fun onCreate() {
        super.onCreate()

        val entryObserver = object : Observer<ArrayList<QuickEntry>?> {
            override fun onChanged(t: ArrayList<QuickEntry>?) {
                if (t == null) return
                if (t.isEmpty()) {
                    gridViewPager.visibility = View.GONE
                } else {
                    gridViewPager.visibility = View.VISIBLE

                    val realList = filterLiveRooms(t)
                    // The number of rows grows with the entry count but stops at two, with five
                    // per row: 3 entries give ceil(0.6) = 1 row, 7 give ceil(1.4) = 2, and 10 give
                    // 2.
                    val row = Math.min(Math.ceil(realList.size / 5.0).toInt(), 2)
                    gridViewPager.setAdapter(QuickEntryAdapter(realList, row, 5))
                    updatePageIndicator(gridViewPager.adapter!!.count > 1)
                }
            }

        }
        kotlin.runCatching {
            // The observer is attached only when the inherited viewModel is non-null, even though
            // the data it observes comes from viewModel2.
            if (viewModel != null) {
                viewModel2.iconsData.observe(requireOwner(), SafeObserverWrapper.wrap(entryObserver))
            }
        }.onFailure {
            it.printStackTrace()
        }
        //页码变换的时候改变指示器
        gridViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position, gridViewPager.adapter?.count)
            }
        })
        EventBus.getDefault().register(this)
    }

    override fun onDestory() {
        super.onDestory()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: HomeRefreshEvent) {
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        gridViewPager = view.findViewById(R.id.rv_qe)
        val contentView = view.findViewById<ProgressContent>(R.id.content_stock)
        pageIndicator = view.findViewById(R.id.page_indicator)

    }

    //指示器是否显示
    private fun updatePageIndicator(visible: Boolean) {
       if (visible){
           pageIndicator.visibility = View.VISIBLE
           pageIndicator.removeAllViews()
           // The dot at index 0 is drawn wide, so previousPosition must point at it after a
           // rebuild.
           previousPosition = 0
           val totalCount = gridViewPager.adapter!!.count
           for (i in 0 until totalCount){
               val imageView : View
               // The first dot is 14dp by 2dp in common_text_1; the rest are 7dp by 2dp in
               // common_text_3, with a 6dp left gap between dots.
               if (i == 0){
                   imageView = createIndicatorDot(viewModel2.context!!, 14f, 2f, 0f, 0f, 0f, 0f, R.color.common_text_1)
               } else {
                   imageView = createIndicatorDot(viewModel2.context!!, 7f, 2f, 6f, 0f, 0f, 0f, R.color.common_text_3)
               }
               pageIndicator.addView(imageView)
           }
       } else {
           pageIndicator.visibility = View.GONE
       }
    }
    //创建IndicatorDot
    private fun createIndicatorDot(context: Context, width: Float, height: Float, marginLeft: Float, marginTop: Float,
                                   marginRight: Float, marginBottom: Float, colorRes: Int): View{

        val view = View(context)
        // All sizes are given in dp and converted to pixels with DisplayUtils.dip2px; the colour
        // resource is set as the background, so the dot is a plain filled bar.
        val params = LinearLayout.LayoutParams(DisplayUtils.dip2px(context, width), DisplayUtils.dip2px(context, height))
        params.leftMargin = DisplayUtils.dip2px(context, marginLeft)
        params.topMargin = DisplayUtils.dip2px(context, marginTop)
        params.rightMargin = DisplayUtils.dip2px(context, marginRight)
        params.bottomMargin = DisplayUtils.dip2px(context, marginBottom)
        view.setBackgroundResource(colorRes)

        view.layoutParams = params
        return view
    }

    // 依次检查登录和绑定状态，都通过后交给 ViewModel 处理
    private fun onLiveRoomClick() {
        // The root view's context is cast to Activity for the login flow; any exception thrown by
        // the checks or the calls is caught and dropped, which leaves the screen unchanged.
        val context = rootView!!.context
        try {
            if (!UserManager.getInstance().isLoggedIn) {
                FreeLoginManager.getInstance().startLoginFlow(context as Activity, "other")
            } else if (!UserManager.getInstance().isBound) {
                context.startActivity(WebViewActivityUtil.urlIntent(context, NavigationUrls.getBindPhoneUrl(context)))
            } else {
                viewModel?.loadMasterSubscriptions(context)
            }
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_qe

    /**
     * Because the event is sticky, one posted before this delegate registers is still delivered
     * when it registers. Only id 212 runs the live-room click, and that event is then removed so
     * that a later registration does not repeat it; events with other ids are left as they are.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun masterListRefresh(event: MasterEntry) {
        when (event.id) {
            212 -> {
                onLiveRoomClick()
                EventBus.getDefault().removeStickyEvent(event)
            }
        }
    }


    //更新小黑点
    private fun updateIndicator(position: Int, count: Int?) {
        // A null or zero count returns early, which also keeps the modulo below from dividing by
        // zero.
        if (count == null || count == 0) return
        // The previously highlighted dot is shrunk to 4dp and greyed before the new one is
        // widened; getChildAt returns null for an index outside the current dots, so those steps
        // are then skipped.
        if (pageIndicator.getChildAt(previousPosition) != null){
            val childContainer = pageIndicator.getChildAt(previousPosition)
            val params = childContainer.layoutParams as LinearLayout.LayoutParams
            params.width = DisplayUtils.dip2px(viewModel2.context, 4f)
            childContainer.layoutParams = params
            pageIndicator.getChildAt(previousPosition).setBackgroundResource(R.color.common_text_3)
        }
        // For example, position 5 with a count of 3 gives dot 2.
        val curPosition = position % count //余数代表当前的页码
        if (pageIndicator.getChildAt(curPosition) != null){
            val childContainer = pageIndicator.getChildAt(curPosition)
            val params = childContainer.layoutParams as LinearLayout.LayoutParams
            params.width = DisplayUtils.dip2px(viewModel2.context, 14f)
            childContainer.layoutParams = params
            pageIndicator.getChildAt(curPosition).setBackgroundResource(R.color.common_text_1)
        }
        previousPosition = curPosition
    }

    /**
     * 过滤掉以T开头的入口，最多保留10个
     */
    private fun filterLiveRooms(list: List<QuickEntry>): ArrayList<QuickEntry> {
        // Only entries whose text starts with an upper-case "T" are dropped, and the order is
        // kept; 12 remaining entries are cut to the first 10, while 4 stay as they are.
        val temp = ArrayList<QuickEntry>()
        for (entry in list) {
            if (!entry.text.startsWith("T")) {
                temp.add(entry)
            }
        }
        val realList = java.util.ArrayList<QuickEntry>()
        if (temp.size > 10){
            realList.addAll(temp.subList(0, 10))
        } else {
            realList.addAll(temp)
        }
        return realList
    }
}
