/*
 * Builds the trade entry screen: a title bar whose account selector switches between two child
 * TradeParentFragment pages, AYERS and IB, through a FragmentSwitcher, plus refresh, help and
 * message buttons. LiveData from TradeAccountManager keeps the selector labels, the account name
 * and the selected page current. Child pages report their state through onPageStatusChanged, which
 * shows the title buttons and rebinds the portfolio loading observers. Title background changes go
 * out as ColorDrawableHolder EventBus events, pass through the view model and come back through a
 * LiveData observer. onViewCreated builds `group` before onActivityCreated registers the observers
 * that use it.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.nbframework.FragmentSwitcher
import com.nortevio.nbframework.StatusBarUtils
import com.mt.trade.base.component.TradeComponentRegistry
import com.mt.trade.base.component.currentPortfolio
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradePageStatus
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.portfolio.PortfolioManager
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.GroupSelectorView.SelectItem
import com.sina.ggt.widget.GroupSelectorView.SelectItemGroup
import com.sina.ggt.widget.GroupSelectorView.SelectorListCreator
import com.sina.ggt.widget.GroupSelectorView.ShowListener
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_trade_entry.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf
import app.login.event.FlagHolder

class TradeEntryFragment : BaseVMFragment<TradeEntryViewModel>(), TradePageStatusListener {
    /**
     * Pages live in fl_trade_entry_content, and their index follows the add order in
     * onViewCreated: 0 is AYERS, 1 is IB.
     */
    private val navigator by lazy {
        FragmentSwitcher(childFragmentManager, R.id.fl_trade_entry_content)
    }
    private lateinit var group: SelectItemGroup
    /**
     * Maps an account type to its page index; indexOf gives -1 for a type not in the list, and
     * that -1 is passed to group.select unchanged.
     */
    private val accountTypes = listOf(TradeAccountType.AYERS, TradeAccountType.IB)
    /**
     * Set in onPause and cleared at the end of onUserVisible, so a return from pause skips
     * reselecting the page once.
     */
    private var paused = false
    /**
     * Holds the type last pushed by accountTypeLiveData, so the next onUserVisible selects it
     * before falling back to the logged-in account type.
     */
    private var pendingAccountType: TradeAccountType? = null
    /**
     * The title background captured when the account popup opens, restored when it closes.
     */
    private var savedBackground: ColorDrawable? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_trade_entry
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so the check guards a second
        // pass; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Rewrites each selector title to "(number)" when that type has an account, else empty;
        // with account number 123 the title becomes "(123)".
        TradeAccountManager.statusLiveData.observe(viewLifecycleOwner, Observer {
            group.selectItems.forEach { item ->
                val accType = item.data as TradeAccountType
                val accNum = if (TradeAccountManager.hasAccount(accType)) "(${TradeAccountManager.getAccountNumberOf(accType)})" else ""
                item.title = accNum
            }
            sel_tv_selected.text = group.currentItem().title
        })
        TradeAccountManager.tradeAccountEvent.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            tv_title_acc.text = TradeAccountManager.getAccountName(group.currentItem().data as TradeAccountType)
        })
        val accountTypeLiveData = TradeAccountManager.accountTypeLiveData
        // Stores the type and also selects its page at once, so a page exists for it even before
        // onUserVisible runs.
        accountTypeLiveData.observe(viewLifecycleOwner, Observer {
            pendingAccountType = it
            group.select(accountTypes.indexOf(it))
        })


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRedDotEvent(redDotEvent: FlagHolder) {
        // The message icon's selected state shows the red dot.
        iv_msg.isSelected = redDotEvent.isTrueCondition
    }

    private fun observeTitleBackground() {
        val observer = Observer<ColorDrawable> {
            title.background = it
        }
        try {
            // The !! throws when viewModel is null; the catch prints it so view setup still
            // finishes.
            viewModel?.getDrawable()!!.observe(this.viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeStatusBarEvent(changeStatusBarEvent: ColorDrawableHolder) {
        // Stores the drawable in the view model, and the observer from observeTitleBackground then
        // paints it on the title.
        viewModel?.setDrawable(changeStatusBarEvent.drawable)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        // Pushes the title content below the status bar.
        title.setPadding(0, statusBarHeight, 0, 0)
        //左上角账户切换
        val params = SelectItemGroup.Params().apply {
            arrowImageResources = arrayOf(R.drawable.ic_trade_title_arrow_down, R.drawable.ic_trade_title_arrow_up)
            popwinLayoutResId = R.layout.layout_td_acc
            showListener = object : ShowListener {
                override fun show() {
                    // The cast assumes the title background is a ColorDrawable. The posted event
                    // reaches this fragment too, so the view model then holds the foreground
                    // colour.
                    savedBackground = title.background as ColorDrawable
                    EventBus.getDefault().post(ColorDrawableHolder(ColorDrawable(ContextCompat.getColor(context!!, R.color.common_foreground))))
                    title.background = ColorDrawable(ContextCompat.getColor(context!!, R.color.common_foreground))

                }

                override fun dismiss() {
                    title.background = savedBackground
                    // Posting the saved drawable puts the view model back in step with the
                    // restored title.
                    EventBus.getDefault().post(ColorDrawableHolder(savedBackground))
                }
            }
            listCreator = AccountListCreator()
        }
        // The selector index is used directly as the page index, so
        // TradeComponentRegistry.accountTypes must list types in the same order as the pages added
        // below. The group starts at index 0.
        group = SelectItemGroup(TradeComponentRegistry.accountTypes.map {
            SelectItem(if (TradeAccountManager.hasAccount(it)) {
                "(${TradeAccountManager.getAccountNumberOf(it)})"
            } else {
                ""
            }, it)
        }, 0)
        group.attachView(ll_td_acc, params)
        // Switches the page and replays its current pageStatus, so the title buttons match the
        // page now shown.
        group.selectChangeListener = { index, item ->
            navigator.select(index)
            var parent = navigator.getFragment(index) as TradeParentFragment
            onPageStatusChanged(parent.pageStatus, parent)
            tv_title_acc.text = TradeAccountManager.getAccountName(item.data as TradeAccountType)
        }
        tv_title_acc.text = TradeAccountManager.getAccountName(group.currentItem().data as TradeAccountType)

        //交易页面
        navigator.add(TradeParentFragment().apply {
            arguments = bundleOf("acc_type" to TradeAccountType.AYERS.type)
            // Each page reports status changes back through onPageStatusChanged.
            this.listener = this@TradeEntryFragment
        }, "AyersTradeEntryFragment")
        navigator.add(TradeParentFragment().apply {
            arguments = bundleOf("acc_type" to TradeAccountType.IB.type)
            this.listener = this@TradeEntryFragment
        }, "IBTradeEntryFragment")
        navigator.select(0)


        //刷新数据
        iv_main_refresh.setOnClickListener {
            //刷新外汇
            TradeAccountManager.updateCcyRate(true)
            // Only an enabled result shows the progress bar and reloads the portfolio of the
            // current SecType; the observer from observeLoading brings the icon back when loading
            // ends.
            TradeClient.sendWithLambda(requireActivity(), 18) {
                if (it.isEnabled) {
                    iv_main_refresh.visibility = View.GONE
                    pb_main_refresh.visibility = View.VISIBLE
                    TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.currentType.name).reload(true)
                }
            }
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_trading_refresh").track()
        }
        //帮助
        iv_help.setOnClickListener {
            TradeClient.sendWithInit(requireActivity(), 5) {
                // The help request carries type 0.
                putParam("type", 0)
            }
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_trading_question").track()
        }

        iv_msg.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_trading_message").track()
            AppNavigator.openMessageCenter(requireActivity(), "trading_message")
        }

        observeTitleBackground()
    }

    override fun onPageStatusChanged(status: TradePageStatus, fragment: TradeParentFragment) {
        // Status from a hidden page is ignored. The title buttons are first hidden, then shown
        // again per status.
        if (fragment == navigator.getFragment(navigator.currentIndex)) {
            iv_main_refresh.visibility = View.GONE
            pb_main_refresh.visibility = View.GONE
            iv_help.visibility = View.GONE
            // Drops observers on the previous portfolio group so they don't stack up across status
            // changes.
            portfolioGroup?.getPortfolioModels()?.forEach {
                it.detachObservers(viewLifecycleOwner)
            }
            when (status) {
                TradePageStatus.TRADE_MAIN -> {
                    val portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.currentType.name)
                    //如果刷新状态为loading，则显示progress
                    if (portfolioModel.loadingLiveData.value == true) {
                        pb_main_refresh.visibility = View.VISIBLE
                    } else {
                        iv_main_refresh.visibility = View.VISIBLE
                    }
                    iv_help.visibility = View.VISIBLE
                    //重新获取portfolio并监听加载状态
                    val currentPortfolio = com.mt.trade.base.component.currentPortfolio
                    // Kept so the next status change can detach these observers.
                    portfolioGroup = currentPortfolio
                    currentPortfolio!!.getPortfolioModels().forEach {
                        observeLoading(it)
                    }
                }
                else -> {
                }


            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Resets the status bar and title colour each time the page becomes visible, undoing any
        // popup colour.
        val common_background = resources.getColor(R.color.common_background)
        setStatusBarColor(common_background)
        title.setBackgroundColor(common_background)
        StatusBarUtils.setStatusBarDarkIcon(false, activity)
        val accountType = TradeAccountManager.getCurrentAccountType()
        // Select the pending type first, or else the current type when logged in; after a pause,
        // paused is true, so neither runs this time.
        if (!paused) {
            if (pendingAccountType != null) {
                group.select(accountTypes.indexOf(pendingAccountType!!))
                pendingAccountType = null
            } else if (TradeAccountManager.isLogin()) {
                group.select(accountTypes.indexOf(accountType))
            }
        }
        paused = false
    }


    override fun onPause() {
        super.onPause()
        paused = true
    }

    private var portfolioGroup: PortfolioManager? = null
    private fun observeLoading(portfolioModel: PortfolioModel) {
        // Loading shows the progress bar and hides the icon; done loading reverses both.
        portfolioModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            if (!it) {
                iv_main_refresh.visibility = View.VISIBLE
                pb_main_refresh.visibility = View.GONE
            } else {
                pb_main_refresh.visibility = View.VISIBLE
                iv_main_refresh.visibility = View.GONE
            }
        })
    }


    /**
     * Binds the rows of the account popup list.
     */
    class AccountListCreator : SelectorListCreator {
        override fun onGroupViewCreated(view: View) {

        }

        override fun bindView(helper: BaseViewHolder, item: SelectItem, selected: Boolean, itemCount: Int) {
            helper.setText(R.id.tv_acc_type, TradeAccountManager.getAccountName((item.data as TradeAccountType)))
            // The check mark is visible only on the selected row.
            helper.setGone(R.id.iv_selected, selected)
            helper.setText(R.id.tv_acc_desc, (item.data as TradeAccountType).extra.desc)
            helper.setImageResource(R.id.iv_trade_icon, (item.data as TradeAccountType).extra.icon)
            // The divider shows on every row but the last; with itemCount 2, row 0 shows it and
            // row 1 hides it.
            helper.setGone(R.id.divider, helper.adapterPosition < itemCount - 1)
        }

        override fun layoutId(): Int {
            return R.layout.item_td_acc
        }

    }
}
