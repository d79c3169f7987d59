/*
 * Shows new-stock appointment results in a pull-to-refresh list, with a notice footer and a button
 * that opens the appointment history. On view creation it sets up the list, subscribes to the view
 * model's live data, shows progress and calls queryAppointState. The appointResult observer fills
 * the shared results list, and the historyResult observer then marks matching records in that same
 * list. After a login event it observes the account status; when the opened account types include
 * the IPO account type, it asks the view model to load history, which feeds historyResult.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.TradeAccAndDepositStatus
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.PriceFormatter
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.httpprovider.live.event.LoginEvent
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import app.login.freelogin.FreeLoginManager
import kotlinx.android.synthetic.main.eorder_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EOrderFragment : BaseVMFragment<EOrderViewModel>() {

    private lateinit var adapter: EOrderAdapter
    /**
     * Backing list handed to the adapter through setNewData; appointResult replaces its contents
     * and historyResult edits its items in place, so both observers must work on this same
     * instance.
     */
    private val results = mutableListOf<EStaggingResult>()
    /**
     * Kept so a later call can remove the earlier observer before adding a new one.
     */
    private var accountObserver: Observer<TradeAccAndDepositStatus>? = null
    /**
     * Overwritten from the "source" argument in onViewCreated, which may set it to null; it
     * chooses the tracking label and is passed to the adapter.
     */
    private var source: String? = "firsts"
    override fun getLayoutResId(): Int = R.layout.eorder_fragment

    /**
     * Runs on each successful login event; removing the previous observer first leaves just one
     * observer on statusLiveData, bound to the view lifecycle.
     */
    private fun observeAccountStatus() {
        accountObserver?.let {
            TradeAccountManager.statusLiveData.removeObserver(it)
        }

        accountObserver = Observer { status ->
            if (status.getOpenedAccType().contains(TradeAccountType.ipoAccount())) {
                viewModel?.loadAppointHistory()
            }
        }
        accountObserver?.let {
            TradeAccountManager.statusLiveData.observe(viewLifecycleOwner, it)
        }
    }

    private fun setNoticeText(v: TextView) {
        val noticeHtml = "温馨提示<br/>" +
            "1. \"预约金额\"的上/下一档均可认购，但实际认购金额不可低于500万。不包括1.0077%经纪佣金等认购费用，且需满足官方公布的可认购数量要求。<br/>" +
            "2. 根据账户资金进行审核，预约后请及时存入资金，避免您的预约申请被驳回。<br/>" +
            "3. 认购开始时请确保在<font color='#F59F00'>预约失效时间前</font>进入\"可认购\"列表页完成认购。实际认购数量以认购申请页面显示为准。<br/>" +
            "4. 预约名额有限，以入金到账时间优先原则为准。若您在一个月内连续3次预约成功后放弃认购，我们将可能在未来6个月内取消您乙组预约打新的资格。"
        // Legacy mode turns each <br/> into a line break and keeps the font colour span.
        v.text = HtmlCompat.fromHtml(noticeHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated; EventBus rejects registering the same
        // subscriber twice, so a recreated view needs this unregister first.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginEvent) {
        // Logout events are ignored.
        if (event.isLogin) {
            observeAccountStatus()
        }
    }

    fun showError13() {
        requireView().findViewById<ProgressContent>(R.id.progress_content).showError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        source = arguments?.getString("source")
        EventBus.getDefault().register(this)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setOnRefreshListener {
            viewModel?.queryAppointState()
            // Runs right after the query is sent, so the header closes without waiting for the
            // reply.
            refresh_layout.finishRefresh()
        }
        adapter = EOrderAdapter(viewModel, source)
        // Inflated with no parent, so the footer takes its layout from the adapter.
        val footerView = LayoutInflater.from(context).inflate(R.layout.eorder_bottom_text, null)
        adapter.addFooterView(footerView)
        val v = footerView.findViewById<TextView>(R.id.show_text)
        setNoticeText(v)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(false)
        recycler_view.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view.adapter = adapter
        try {
            // The !! throws if the view model or appointResult is null; the catch only logs it,
            // and the list then never receives data.
            viewModel?.appointResult!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(Observer<TradeResult<List<EStaggingResult>>> { r ->
                    results.clear()
                    view.findViewById<ProgressContent>(R.id.progress_content).showContent()
                    // True when the reply, its data or the list is null or empty: a null r gives
                    // null != false, which is true; data of size 3 gives false != false, which is
                    // false, so the else branch runs.
                    if (r?.data?.isNullOrEmpty() != false) {
                        view.findViewById<ProgressContent>(R.id.progress_content)
                            .showEmpty("暂无新股可以预约")
                    } else {
                        // results was cleared above, so this holds only the latest reply.
                        results.addAll(r.data!!)
                        adapter.setNewData(results)
                    }
                })
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.historyResult!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(Observer<TradeResult<List<EStaggingResult>>> { r ->
                    val history = r.data
                    // Compares every current result with every history entry by recordId; for
                    // results with ids A and B and history holding B, only the second item gets
                    // status 2. If history arrives before results are filled, nothing is marked.
                    results.forEachIndexed { j, it ->
                        history?.forEach { data ->
                            if (it.recordId == data.recordId) {
                                results[j].status = 2
                            }
                        }
                    }
                    // Items were changed in place, so a full redraw is requested.
                    adapter.notifyDataSetChanged()
                })
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        observeLiveData(EOrderViewModel::canAppoint) {
            // A true value switches the progress view to its error state.
            if (it) showError13()
        }
        observeLiveData(EOrderViewModel::toastMessage) {
            PriceFormatter.showToast(it)
        }
        observeLiveData(EOrderViewModel::cancelSuccess) {
            // After a cancel, progress is shown and the list is queried again.
            if (it) {
                requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
                viewModel?.queryAppointState()
            }
        }

        requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        viewModel?.queryAppointState()
        requireView().findViewById<AutoFontTextView>(R.id.order_icon).setOnClickListener {
            if (!UserManager.getInstance().isLoggedIn) {
                // context is cast to EStaggingActivity, so the click throws if another activity
                // hosts this fragment.
                FreeLoginManager.getInstance().startLoginFlow(context as EStaggingActivity, "xuanguqi")
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source",
                        if (source == "firsts") "IPO_firsts_IPOyz_yynote" else "IPO_seconds_IPOyz_yynote"
                    )
                    .track()
            } else {
                // The history screen opens only if the option returned for code 43 is enabled.
                TradeClient.sendWithLambda(context!!, 43) { option ->
                    if (option.isEnabled) {
                        startActivity(Intent(context, AppointmentHistoryActivity::class.java))
                    }
                }
            }
            // Tracked on both branches, logged in or not.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_IPOyz_yynote")
                .track()
        }
        requireView().findViewById<ProgressContent>(R.id.progress_content)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    // A tap on the error state retries the query; a tap on the empty state does
                    // nothing.
                    viewModel?.queryAppointState()
                }
                override fun onEmptyClick() {

                }
            })
    }
}
