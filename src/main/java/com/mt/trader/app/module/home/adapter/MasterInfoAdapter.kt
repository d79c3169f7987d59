/*
 * Builds one page per master entry for a looping pager, filling in introduction, dimValue,
 * recommendation reason and nickname. The page has a button whose label, icon and click action
 * depend on isSubStatus. An unsubscribed master's button calls the listener with teachId.
 * Otherwise the button, like a tap anywhere on the page, opens the master's room in a web view
 * using the user token and the first room id. startAutoPlay posts a task every 5000 ms that moves
 * the pager one page on, wrapping to the first. The task keeps reposting until stopAutoPlay clears
 * the flag and removes it. Auto-scroll needs setViewPager first.
 */
package com.mt.trader.app.module.home.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.nortevio.loop.viewpager.LoopViewPager
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.sina.ggt.httpprovider.data.MasterListBean

class MasterInfoAdapter(context: Activity): PagerAdapter(){

    /**
     * These view fields are overwritten on each instantiateItem, so they hold only the most
     * recently built page's views. Each is read right after its assignment.
     */
    private var reasonView :TextView? = null

    private var increaseView :TextView? = null// 涨幅

    private var tipsView :TextView? = null// 小贴士

    private var nicknameView :TextView? = null//昵称

    private var buttonText: TextView? = null //按钮文本

    private var buttonIcon:ImageView? = null // 按钮图标
    private var buttonContainer : LinearLayout? = null // 按钮的容器 (进入房间和去订阅）

    /**
     * With no listener set, the subscribe button does nothing.
     */
    private var listener:TabListener?=null

    private var activity : Activity
    /**
     * getMasterList returns this same list instance, not a copy.
     */
    private var masterList = arrayListOf<MasterListBean>()
    private var viewPager: LoopViewPager? = null
    private var isAutoPlaying = false
    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the adapter, so
     * the task runs on that thread.
     */
    private val handler = Handler()
    /**
     * The interval is in milliseconds and is converted to Long at each post.
     */
    private val autoPlayInterval = 5000// 自动轮播间隔

    private val autoScrollTask: Runnable = object : Runnable {
        override fun run() {
            // With no pager set, the task returns without reposting.
            if (viewPager != null) {
                val nextItem = viewPager!!.currentItem + 1
                // 如果已经是最后一页，则滚动到第一页
                val position = if (nextItem > count - 1) 0 else nextItem
                viewPager!!.currentItem = position
                // The task reposts only while the flag is set, so clearing it ends the loop even
                // while the task is running.
                if (isAutoPlaying) {
                    // 继续下一次轮播
                    handler.postDelayed(this, autoPlayInterval.toLong())
                }
            }
        }
    }

    init {
        this.activity = context
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view that instantiateItem returned as the page key.
        container?.removeView(`object` as View)
    }
    fun setMasterList(
        masterInfoList: List<MasterListBean>
    )  {
        masterList.clear()
        masterList.addAll(masterInfoList)
        // This replaces the contents of the same list instance that the getters expose.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return masterList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the view itself, so identity comparison is enough.
        return view === `object`
    }
    /**
     * Position indexes masterList directly when binding, so it must be below its size.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(activity)
            .inflate(R.layout.item_master_info_viewpager, container, false)

        itemView.setOnClickListener {
            //跳转至直播间
            if (position < masterList.size) {
                val roomIds = masterList[position].roomId//房间Id 取第一个
                if (roomIds != null) {
                    if (roomIds.isNotEmpty()) {
                        val roomId = roomIds[0]
                        activity.startActivity(
                            WebViewActivityUtil.masterIntent(
                                activity,
                                NavigationUrls.getMasterRoomUrl(
                                    UserManager.getInstance().token,
                                    masterList[position].companyId,
                                    masterList[position].teachId,
                                    roomId
                                ),
                                masterList[position].nickName
                            )
                        )
                    }

                }
            }

        }
        nicknameView = itemView.findViewById(R.id.master_nickname)
         tipsView = itemView.findViewById(R.id.master_tips)
        if (tipsView != null) {
            tipsView!!.text = (masterList[position].introduction)
        }
         increaseView = itemView.findViewById(R.id.master_increa)
        if (increaseView != null) {
            increaseView!!.text = (masterList[position].dimValue)
        }
        buttonContainer = itemView.findViewById(R.id.btn_container)
        buttonText = itemView.findViewById(R.id.btn_text)
        buttonIcon  = itemView.findViewById(R.id.btn_icon)


        reasonView = itemView.findViewById(R.id.master_reason)
        if (reasonView != null) {
            reasonView!!.text = masterList[position].recCause//推荐理由
        }

        if(buttonContainer!=null){
        buttonContainer!!.setOnClickListener {
            // This repeats the bounds check because the click may come after setMasterList.
            if (position >= masterList.size) return@setOnClickListener
            //订阅点击回调
            if (masterList[position].isSubStatus == false) {
                if(listener!=null){
                    listener?.onTabSelected(masterList[position].teachId)
                }

            } else if(masterList[position]?.roomId?.isNotEmpty()==true){
                //跳转至直播间
               activity.startActivity(
                    WebViewActivityUtil.masterIntent(
                        activity, NavigationUrls.getMasterRoomUrl(
                            UserManager.getInstance().token,
                            masterList[position].companyId,
                            masterList[position].teachId,
                            masterList[position].roomId!![0]
                        ),masterList[position].nickName
                    )
                )

            }
        }
        }


        // Label and icon use the same condition as the click branch, so the button always shows
        // the action it performs.
        if(masterList[position].isSubStatus==false){
            buttonText?.text = activity.getString(R.string.subcri_master)
            buttonIcon?.setImageResource(R.mipmap.master_list_subcri)
        } else {
            buttonText?.text = activity.getString(R.string.go_detail_master)
            // The background is cleared only in this branch.
            buttonIcon?.background = null
            buttonIcon?.setImageResource(R.mipmap.master_list_look_info)
        }

        nicknameView?.text = masterList[position].nickName

        container?.addView(itemView)
        return itemView
    }


    fun getActivity(): Activity {
        return activity
    }

    fun getMasterList(): ArrayList<MasterListBean> {
        return masterList
    }

    fun getListener(): TabListener? {
        return listener
    }

    fun setListener(listener: TabListener?) {
        this.listener = listener
    }

    fun getViewPager(): LoopViewPager? {
        return viewPager
    }

    /**
     * This sets the pager that autoScrollTask advances; auto-scroll does nothing until it is set.
     */
    fun setViewPager(viewPager: LoopViewPager?) {
        this.viewPager = viewPager
    }

    fun isAutoPlaying(): Boolean {
        return isAutoPlaying
    }

    /**
     * 开启自动轮播
     */
    fun startAutoPlay() {
        // The guard stops repeated calls from posting the task twice. Two calls in a row leave
        // only one pending task.
        if (!isAutoPlaying) {
            isAutoPlaying = true
            handler.postDelayed(autoScrollTask, autoPlayInterval.toLong())
        }
    }

    /**
     * 停止自动轮播
     */
    fun stopAutoPlay() {
        isAutoPlaying = false
        // This removes a pending post. The cleared flag stops a task that is already running from
        // reposting.
        handler.removeCallbacks(autoScrollTask)
    }
}
