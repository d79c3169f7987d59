/*
 * Shows a screen with a looping header pager of featured masters above a vertical rank list, both
 * fed by the nested MasterModel. onCreate wires the views, asks the model to load both lists, then
 * observes its two LiveData values, so each network result reaches showMasterList or
 * updateRankList on the main thread. Taps in either adapter go through TabListener to
 * subscribeMaster or unsubscribeMaster, and a reply with code 0 makes the model fetch both lists
 * again. A sticky EventBus MasterEntry with id 1 starts the same refetch, which is why the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.mt.trader.app.module.home.master

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.loop.viewpager.LoopViewPager
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.home.adapter.MasterInfoAdapter
import com.mt.trader.app.module.home.adapter.MasterListAdapter
import com.mt.trader.app.module.home.adapter.TabListener
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.userprovider.UserInfoHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.MasterListBean
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.CirclePageIndicator
import com.sina.ggt.widget.TextDialog
import com.sina.ggt.widget.ToastUtils
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 高手榜单
 */
@NBSInstrumented
class MasterListActivity : BaseVMActivity<MasterListActivity.MasterModel>() {

    /**
     * Header pager whose pages come from infoAdapter; showMasterList makes it visible again after
     * hideViewPager has hidden it.
     */
    private var infoViewPager: LoopViewPager? = null

    private var masterListRecycler: RecyclerView? = null

    private var masterText: TextView? = null

    private var indicator: CirclePageIndicator? = null

    private var infoAdapter: MasterInfoAdapter? = null

    private var masterListAdapter: MasterListAdapter? = null

    /**
     * Order matters here: findViews and initViews create the adapters before loadData runs and the
     * observers are attached, so posted lists find adapters to fill. Registering on EventBus here
     * also delivers any stored sticky MasterEntry at once, which may start a refresh right after
     * loadData.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MasterListActivity::class.java.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarTransparent(this)
        setContentView(R.layout.activity_master_list)
        EventBus.getDefault().register(this)
        findViews()
        initViews()
        viewModel?.loadData()
        viewModel?.rankListLiveData?.observe(this, Observer {
            // An empty rank list clears the rank list and leaves the header pager as it is. A null
            // value falls through to updateRankList, which then shows an empty list.
            if (it?.size == 0) {
                masterListAdapter?.setNewData(arrayListOf<MasterTeacherRankListBean>())
            } else {
                updateRankList(it)
            }

        })

        // A null value is ignored, so the pager keeps whatever pages it had.
        viewModel?.masterListLiveData?.observe(this, Observer {
            if (null != it) {
                showMasterList(it)
            }
        })

        // The dialog appears only while the stored flag is "0". The flag is set to "1" right after
        // show() returns, so later launches skip the dialog whether or not the user taps its
        // button.
        if ("0" == UserInfoHelper.getInstance(NBApplication.instance).firstShowMasterList) {
            showOrderMasterDialog()
            UserInfoHelper.getInstance(NBApplication.instance).firstShowMasterList = "1"
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Outside touches do not dismiss this dialog. The right button is given a null listener here,
     * and a close button is shown as well.
     */
    private fun showOrderMasterDialog() {
        var dialog = TextDialog.creatDialog(this)
        dialog.setTitle(getString(R.string.order_master_title))
        dialog.showCloseButton(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setMessage(R.string.order_master_content)
        dialog.setRightButtonInfo("同意", resources.getColor(R.color.god_eye_add_stock_prefix), null)
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Auto-play of the header pager stops while the screen is paused and restarts in onResume.
        infoAdapter?.stopAutoPlay()

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MasterListActivity::class.java.name)
        super.onResume()
        infoAdapter?.startAutoPlay()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    fun parseProfitPercent(pro: String): Double {
        val array = pro.split("%")
        return array[0].toDouble()
    }

    fun findViews() {
        infoViewPager = findViewById(R.id.maste_info_viewpager)
        masterListRecycler = findViewById(R.id.master_list_recy)
        masterText = findViewById(R.id.master_text)
        indicator = findViewById(R.id.indicator)
    }

    /**
     * Both adapters get the same mapping. A selection subscribes to the teacher and a reselection
     * unsubscribes, each through the model.
     */
    fun initViews() {
        infoAdapter = MasterInfoAdapter(this)
        infoAdapter?.setViewPager(infoViewPager)
        infoAdapter?.setListener(object : TabListener {
            override fun onTabSelected(teacherId: String) {
                viewModel?.subscribeMaster(teacherId)
            }

            override fun onTabReselected(teacherId: String) {
                viewModel?.unsubscribeMaster(teacherId)
            }
        })
        masterListAdapter = MasterListAdapter()
        masterListAdapter?.listener = object : TabListener {
            override fun onTabSelected(teacherId: String) {
                viewModel?.subscribeMaster(teacherId)
            }

            override fun onTabReselected(teacherId: String) {
                viewModel?.unsubscribeMaster(teacherId)
            }
        }
        infoViewPager?.adapter = infoAdapter

        indicator?.setViewPager(infoViewPager)

        masterListRecycler?.adapter = masterListAdapter
        masterListRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        masterText?.setOnClickListener(EmptyClickListener)

        findViewById<LinearLayout>(R.id.back_icon).setOnClickListener(object : View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // Both this text and the image below open MasterToolsActivity.
        findViewById<TextView>(R.id.master_text).setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                startActivity(Intent(this@MasterListActivity,MasterToolsActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        findViewById<ImageView>(R.id.master_image).setOnClickListener(object :View.OnClickListener{
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                startActivity(Intent(this@MasterListActivity,MasterToolsActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * Replaces the pager's pages, updates the indicator and jumps back to the first page, so each
     * refresh starts from page 0.
     */
    fun showMasterList(masterList:List<MasterListBean>){
        infoViewPager?.visibility = View.VISIBLE
        infoAdapter?.setMasterList(masterList)
        indicator?.notifyDataSetChanged()
        infoViewPager?.setCurrentItem(0)
    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered still
     * reaches it during onCreate. Only id 1 starts a refresh; any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun masterListRefresh(event: MasterEntry) {
        if (event.id == 1) {
            viewModel?.refresh()
        }
    }

    /**
     * Entries whose parsed profit is above 1 go first, in list order. If fewer than ten pass, the
     * others are appended in their original order until ten are shown. Example: 4 above and 8 not
     * gives the 4 plus the first 6 others, ten rows. With 12 above, those 12 are shown with no
     * others, because the above-1 group is never trimmed. A null list leaves both groups empty and
     * clears the adapter.
     */
    fun updateRankList(list: List<MasterTeacherRankListBean>?) {
        var topData = arrayListOf<MasterTeacherRankListBean>()
        var botData = arrayListOf<MasterTeacherRankListBean>()
        list?.forEach {
            if (parseProfitPercent(it.profit) > 1) {
                topData.add(it)
            } else {
                botData.add(it)
            }

        }
        if (topData.size > 10 || topData.size == 10) {
            masterListAdapter?.setNewData(topData)
        } else {
            // Top up the list with the remaining entries until it holds ten
            if (botData.size > 0) {
                // return@loop leaves the run block, which stops forEachIndexed as soon as ten rows
                // are reached.
                run loop@{
                    botData.forEachIndexed { index, masterTeacherRankListBean ->
                        if (topData.size < 10) {
                            topData.add(masterTeacherRankListBean)
                        } else {
                            return@loop
                        }
                    }
                }
            }
            masterListAdapter?.setNewData(topData)
        }

    }

    /**
     * 隐藏viewpager
     */
    fun hideViewPager() {
        infoViewPager?.visibility = View.GONE
    }


    /**
     * Keeps one Subscription per request kind. Each call unsubscribes the previous request of its
     * kind before starting, so only the newest call of each kind can post results. Replies are
     * moved to the main thread with observeOn before any LiveData is set or a toast is shown.
     */
    class MasterModel : LifecycleViewModel() {


        //list
        private var rankSubscription: Subscription? = null
        //head
        private var masterListSubscription: Subscription? = null
        private var subscribeSubscription:Subscription?=null
       private var unsubscribeSubscription:Subscription? = null
        /**
         * Never receives null from this class: failures and empty replies post an empty list, so
         * the activity's observer clears the rank list.
         */
        val rankListLiveData: MutableLiveData<List<MasterTeacherRankListBean>> =
            MutableLiveData<List<MasterTeacherRankListBean>>()

        val masterListLiveData: MutableLiveData<List<MasterListBean>> = MutableLiveData<List<MasterListBean>>()

        fun loadData() {
            fetchMasterList()
            fetchRankList()
        }

        fun fetchMasterList() {
            masterListSubscription?.unsubscribe()
            masterListSubscription = HttpApiFactory.getMasterListApi().queryMasterList().observeOn(AndroidSchedulers.mainThread()).subscribe(object : SessionEventHandler<Result<List<MasterListBean>>>() {

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.show("网络异常 请重试")
                }

                override fun onNext(t: Result<List<MasterListBean>>) {
                    // Null or empty data is handled like a failure. Nothing is posted, so the
                    // header keeps its previous pages and only a toast appears.
                    if (t?.data != null && !t.data.isNullOrEmpty()) {
                        masterListLiveData.postValue(t?.data)

                    } else {
                        ToastUtils.show("查询推荐榜失败，请稍候再试")
                    }
                }


            })
        }

        fun fetchRankList() {
            rankSubscription?.unsubscribe()
            rankSubscription = HttpApiFactory.getMasterListApi().queryMasterRankList().
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : SessionEventHandler<Result<List<MasterTeacherRankListBean>>>() {

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // An empty list is posted on error, so the observer clears the rank list
                    // instead of keeping stale data.
                    rankListLiveData.postValue(ArrayList<MasterTeacherRankListBean>())
                    ToastUtils.show("网络异常 请重试")
                }

                override fun onNext(result: Result<List<MasterTeacherRankListBean>>) {
                    if (result?.data != null && !result.data.isNullOrEmpty()) {
                        rankListLiveData.postValue(result.data)
                    } else {
                        rankListLiveData.postValue(ArrayList<MasterTeacherRankListBean>())
                        ToastUtils.show("查询高手榜失败，请稍候再试")
                    }

                }
            })
        }

        /**
         * A reply with code 0 counts as success: any non-empty message is shown and both lists are
         * fetched again. A null reply or any other code shows the reply's message instead, which
         * may be null.
         */
        fun subscribeMaster(teacherId: String){
            subscribeSubscription?.unsubscribe()
            subscribeSubscription = HttpApiFactory.getMasterListApi().
                    subcriMaster(teacherId).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(object : SessionEventHandler<Result<String?>>() {

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    ToastUtils.show("订阅失败，请稍候再试")
                }
                override fun onNext(result: Result<String?>?) {
                    if (null != result && result.code == 0) {
                        if(result.errorMessage !=null && !TextUtils.isEmpty(result.errorMessage)){
                            ToastUtils.show(result.errorMessage)
                        }
                        refresh()
                    }else{
                        ToastUtils.show(result?.errorMessage)
                    }

                }
            })
        }

        /**
         * Mirrors subscribeMaster for the opposite action, with the same code-0 rule and the same
         * refetch of both lists on success.
         */
        fun unsubscribeMaster(teacherId: String){
            unsubscribeSubscription?.unsubscribe()
            unsubscribeSubscription = HttpApiFactory.getMasterListApi().
            unSubcriMaster(teacherId).observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : SessionEventHandler<Result<String?>>() {

                override fun onError(e: ApiException?) {
                    ToastUtils.show("取消订阅失败，请稍候再试")
                }
                override fun onNext(result: Result<String?>?) {
                    if (null != result &&result.code == 0) {
                        if(result.errorMessage !=null && !TextUtils.isEmpty(result.errorMessage)){
                            ToastUtils.show(result.errorMessage)
                        }
                        refresh()
                    }else{
                        ToastUtils.show(result?.errorMessage)
                    }

                }
            })
        }

        /**
         * Runs the same two requests as loadData. Calling it while requests are still running
         * cancels them and starts them again through the stored subscriptions.
         */
        fun refresh() {
            fetchMasterList()
            fetchRankList()
        }

    }

    // Click listener that only reports the click to analytics
    @NBSInstrumented
    object EmptyClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * This override and the lifecycle and key overrides below only report begin and end points to
     * the NBS agent around the normal super calls.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MasterListActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MasterListActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
}
