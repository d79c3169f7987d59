/*
 * Hosts the trade home screen: a ViewPager with one TradeMainFragment per type the account
 * supports, and tabs shown only when there are two or more. switchSecType keeps the chosen type in
 * both the secType field and the global SecType.currentType; onSaveInstanceState stores it and
 * onViewCreated restores it first, so a recreated fragment resumes on the same type. Order and IPO
 * events are observed for the view's lifetime and turn into page jumps and TradeClient requests.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.fragment_trademain_parent.*
import org.greenrobot.eventbus.EventBus

/**
 * 交易首页，锚定Tab的父Fragment
 */
class TradeMainParentFragment : BaseVMFragment<LifecycleViewModel>() {
    private var secType: SecType? = null

    /**
     * Resolved on first read from the TradeParentViewModel found for this fragment; any lookup
     * error becomes null and then throws at the !! below.
     */
    private val accountType: TradeAccountType by lazy {
        val model: LifecycleViewModel? = try {
            ViewModelLookup.findFragmentViewModel(this, TradeParentViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        (model!! as TradeParentViewModel).accountType
    }

    override fun isLazyLoadEnabled(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int = R.layout.fragment_trademain_parent

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("sectType", secType?.name ?: SecType.currentType.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before everything else here so initContent already sees the saved type in secType.
        restoreSecType(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Position maps to type by index, 0 to STK and any other to FUT, and the analytics
                // event uses the matching label.
                switchSecType(if (position == 0) SecType.STK else SecType.FUT)
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_trading_hq_toptab")
                        .withParam("type", if (position == 0) "securities" else "futures")
                        .track()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        initContent()
    }

    private fun initContent() {
        // Uses the restored type, else the global one; on a fresh start secType is null, so
        // switchSecType detaches nothing.
        switchSecType(secType ?: SecType.currentType)
        val orderEvent = OrderManager.orderEvent
        orderEvent.observe(viewLifecycleOwner, Observer { order ->
            if (order.secType == SecType.STK.name) {
                vp.setCurrentItem(0, false)
            } else {
                vp.setCurrentItem(1, false)
            }
            // A TradeClient request carrying the order is sent only when showDetail is set and an
            // order number is present.
            if (order.showDetail && !order.orderNo.isNullOrEmpty()) {
                TradeClient
                        .sendWithInit(requireActivity(), 11) {
                            putParam("order", order)
                        }
            }
        })
        val supportSecType = accountType.extra.supportSecType
        vp.adapter = TradeMainPagerAdapter(childFragmentManager, supportSecType)
        // With one supported type the tabs are hidden; with more, they are bound to the pager and
        // start on the first tab.
        if (supportSecType.size > 1) {
            tab_layout.setViewPager(vp)
            tab_layout.setCurrentTab(0)
            tab_layout.visibility = View.VISIBLE
            WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
                    tab_layout)
        } else {
            tab_layout.visibility = View.GONE
        }

        // IPO applies are observed only if the account type supports IPO when the view is built,
        // and they act only while logged in.
        if (TradeAccountManager.getCurrentAccountType().supportIpo()) {
            val apply = IpoManager.applySingle
            apply.observe(viewLifecycleOwner, Observer { ipoApply ->
                if (TradeAccountManager.isLogin()) {
                    TradeClient
                            .sendWithInit(requireActivity(), 38) {
                                putParam("ipoId", ipoApply.ipoId!!)
                            }
                }
            })
        }
    }

    private fun switchSecType(secType: SecType) {
        this.secType?.let {
            val model =
                TradeAccountManager
                        .getRepositoryOrInit()
                        .getPortfolioByType(it.name)
            model.detachObservers(viewLifecycleOwner)
        }
        SecType.currentType = secType
        // Read back from the global right after setting it, so the field and the global hold the
        // same type.
        this.secType = SecType.currentType
    }

    private fun restoreSecType(savedInstanceState: Bundle?) {
        val secName = savedInstanceState?.getString("sectType")
        if (!secName.isNullOrEmpty()) {
            // An absent or empty name leaves state untouched; a name that valueOfName cannot
            // resolve throws here.
            val secType = SecType.valueOfName(secName)!!
            SecType.currentType = secType
            this.secType = SecType.currentType
        }
    }

    override fun onUserVisible(isFristVisible: Boolean) {
        super.onUserVisible(isFristVisible)
        // Each time the page becomes visible it posts the background colour and refreshes
        // accounts; context!! needs the fragment attached.
        val colorDrawable = ColorDrawable(ContextCompat.getColor(context!!, R.color.common_background))
        EventBus.getDefault().post(ColorDrawableHolder(colorDrawable))
        TradeAccountManager.controller.refreshAccounts()
    }

    override fun onUserInvisible(isFristVisible: Boolean) {
        super.onUserInvisible(isFristVisible)
    }
}
