/*
 * Shows the list of new stocks open for subscription and marks the ones the user has already
 * applied for. onViewCreated wires things in order: it watches the IPO trade account login, sets
 * up the views, then registers view-model observers. Once the IPO account shows up in the opened
 * account types, reloadData asks the view model for subscribable stocks. The result fills
 * staggingList, and when the trade account is logged in the subscription history is then loaded to
 * set each item's subscribed flag. IpoManager.applyEvent later updates single rows as applications
 * are made or withdrawn.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import app.login.freelogin.FreeLoginManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.ebuy_fragment.*

class EBuyFragment : BaseVMFragment<EstaggingViewModel>() {

    private var staggingList = arrayListOf<EStaggingResult>()
    private var orderAdapter: EOrderSubAdapter? = null
    private var footerView: View? = null
    // onViewCreated replaces this with the "source" argument; a missing argument leaves null,
    // which like any value other than "firsts" picks the "IPO_seconds" tracking tags.
    private var sourceTag: String? = "firsts"
    // Only an exact true causes the subscription history to be loaded after the list arrives.
    private var isLoggedIn: Boolean? = false
    // Stays null until the first account status arrives, then records whether the IPO account is
    // among the opened types.
    private var hasIpoAccount: Boolean? = null

    override fun getLayoutResId(): Int {
        return R.layout.ebuy_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 重新加载数据
     */
    private fun reloadData() {
        viewModel?.checkIpoSubscribable()
    }

    /**
     * 根据产品代码获取索引
     */
    private fun indexOfProductCode(productCode: String?): Int {
        // The loop does not stop at the first match, so the last matching index wins, e.g. codes
        // [A, B, A] and "A" give 2; no match or an empty list gives -1.
        var index = -1
        if (staggingList.isNotEmpty()) {
            for (i in 0 until staggingList.size) {
                if (staggingList[i].productCode == productCode) {
                    index = i
                }
            }
        }
        return index
    }

    /**
     * 观察IPO账户状态变化
     */
    private fun observeAccountStatus() {
        // The login prompt is hidden and the progress area shown before the account status is
        // known.
        rl_login_view.visibility = View.GONE
        progress_content.visibility = View.VISIBLE

        // 观察账户状态变化
        TradeAccountManager.statusLiveData.observe(viewLifecycleOwner, { status ->
            // 检查IPO账户是否开通
            if (status.getOpenedAccType().contains(TradeAccountType.ipoAccount())) {
                hasIpoAccount = true
                progress_content.showProgress()

                // IPO账户变化时，重新加载数据
                reloadData()

            } else {
                // IPO账户未开通
                hasIpoAccount = false
                progress_content.visibility = View.VISIBLE
                progress_content.showEmpty("暂无新股可以认购")
            }
        })
    }

    /**
     * 观察登录状态变化
     */
    private fun observeLoginState() {
        // Login state of the IPO trade account, which is separate from the app user session
        // checked below.
        val liveData = observeTradeAccount(TradeAccountType.ipoAccount())
        liveData
            .observe(viewLifecycleOwner, Observer { tradeAccount ->
                isLoggedIn = tradeAccount.isLogin()
                // Account status is only watched when the app user session is logged in.
                if (UserManager.getInstance().isLoggedIn) {
                    observeAccountStatus()
                }
            })
    }

    private fun initViews() {
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        // finishRefresh runs right after the reload is requested, so the animation ends without
        // waiting; new data arrives through the subscribeResult observer.
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 只刷新新股列表
                reloadData()
                // 结束刷新动画
                refresh_layout.finishRefresh()
            }
        })

        tvSubHistory.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (activity != null) {
                    // 打开认购记录
                    TradeClient
                        .sendWithInit(requireActivity(), 38) {
                            // The source parameter follows sourceTag, the same rule used for the
                            // login tracking below.
                            putParam(
                                "source",
                                if (sourceTag == "firsts") "IPO_firsts_IPOyz_rgnote" else "IPO_seconds_IPOyz_rgnote"
                            )
                        }

                    // Two click events are tracked for one tap on the history button.
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_rgnote").track()
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_rgnote").track()
                }
            }
        })

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        orderAdapter = EOrderSubAdapter()
        recycler_view.run {
            layoutManager = manager
            adapter = orderAdapter
        }
        // Inflated against recycler_view with attachToRoot false so it gets matching layout
        // params; the adapter adds it as a footer only in updateListView.
        footerView =
            LayoutInflater.from(activity).inflate(R.layout.footer_ipo_list, recycler_view, false)
        footerView?.findViewById<TextView>(R.id.tv_noMore)?.visibility = View.GONE

        progress_content.setProgressItemClickListener(object :
            ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                reloadData()
            }

            override fun onEmptyClick() {
            }
        })
    }

    fun observeViewModel() {
        try {
            // A null viewModel makes the !! throw, which the catch below logs, leaving this
            // observer unregistered.
            viewModel?.subscribeResult!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(Observer<TradeResult<List<EStaggingResult>>> { result ->
                    if (result?.data != null && result.data!!.isNotEmpty()) {
                        // The list is refilled in place, not reassigned, so the indexes used by
                        // indexOfProductCode and the adapter refer to the same list.
                        staggingList.clear()
                        staggingList.addAll(result.data!!)

                        // 只有在已登录状态下才加载认购历史
                        if (isLoggedIn == true) {
                            viewModel?.loadIpoHistory()
                        } else {
                            // 未登录时直接更新UI，不加载认购历史
                            updateListView()
                        }
                    } else {
                        progress_content.showEmpty("暂无新股可以认购")
                    }
                })
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        observeLiveData({ it.subscribeLoading }) {
            if (it) {
                showErrorState()
            }
        }

        observeLiveData({ it.historyLoading }) {
            if (it) {
                updateListView()
            }
        }

        try {
            viewModel?.ipoHistoryResult!!.observe(
                viewLifecycleOwner,
                SafeObserverWrapper.wrap(Observer<AyersResult<IpoHistoryResult>> { result ->
                    if (result?.data?.applications != null && result.data?.applications!!.isNotEmpty()) {

                        // Every flag is reset first so items no longer in the history lose their
                        // mark, e.g. list [A, B, C] with applications [B] ends as 0, 1, 0.
                        for (i in 0 until staggingList.size) {
                            staggingList[i].subscribed = 0
                        }
                        for (i in 0 until result.data?.applications!!.size) {
                            val apply = result.data?.applications!![i]
                            for (j in 0 until staggingList.size) {
                                if (apply!!.productCode == staggingList[j].productCode) {
                                    staggingList[j].subscribed = 1
                                }
                            }
                        }
                    }
                    updateListView()
                })
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Unknown product codes are ignored; only the matching row is redrawn, as subscribed when
        // dealType is 1 and unsubscribed otherwise.
        IpoManager.applyEvent.observe(
            viewLifecycleOwner,
            Observer {
                //修改认购状态
                val code = it.productCode
                val index = indexOfProductCode(code)
                if (index != -1) {
                    staggingList[index].subscribed = if (it!!.dealType == 1) 1 else 0
                    orderAdapter?.notifyItemChanged(index)
                }
            }
        )
    }

    // The non-null assertions on orderAdapter depend on initViews having run first.
    fun updateListView() {
        // A non-empty list gets the footer and the content view; an empty one loses the footer and
        // shows the empty message.
        if (staggingList.isNotEmpty()) {
            orderAdapter!!.setFooterView(footerView)
            progress_content.showContent()
            orderAdapter?.setNewData(staggingList)
        } else {
            orderAdapter!!.removeAllFooterView()
            progress_content.showEmpty("暂无新股可以认购")
        }
    }

    fun showErrorState() {
        progress_content.showError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sourceTag = arguments?.getString("source")

        // LiveData delivers only once the view lifecycle is started, so these callbacks run after
        // initViews has created the adapter they use.
        observeLoginState()
        initViews()
        observeViewModel()

        // A logged-out user sees the login prompt instead of the list, and its click starts the
        // login flow after tracking the source.
        if (UserManager.getInstance().isLoggedIn) {
            observeAccountStatus()
        } else {
            rl_login_view.visibility = View.VISIBLE
            progress_content.visibility = View.GONE
            rl_login_view.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOyz_login").track()
                    // sourceTag picks the login source tag, with null and any value other than
                    // "firsts" falling to the seconds tag.
                    when (sourceTag) {
                        "firsts" -> {
                            SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                                .withParam("source", "IPO_firsts_IPOyz_login")
                                .track()
                        }

                        else -> {
                            SensorsDataHelper.SensorsDataBuilder().withEventName("login")
                                .withParam("source", "IPO_seconds_IPOyz_login")
                                .track()
                        }
                    }
                    FreeLoginManager.getInstance().startLoginFlow(activity, "yizudaxin")
                }
            })
        }
    }

}
