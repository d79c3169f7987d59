/*
 * Adds a buy/sell panel, a "more" popup and a reminder flag to the base quote detail screen. On
 * view creation, resume, kick-out events and portrait configuration changes,
 * updateBuySellVisibility shows the panel container only for certain type values and then attaches
 * or re-finds the child BuySellFragment. EventBus registration and the reminder request both run
 * between onResume and onPause, so kick-out events are handled only while the screen is resumed.
 * The reminder result is kept in isReminded and drawn onto the popup's icon. The popup is built in
 * initBottomLayout, just before the bottom bar's click interceptor that opens it is installed.
 */
package com.mt.trader.app.module.quote.detail

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.R
import com.mt.trader.app.common.events.KickOutEvent
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.view.QuoteBottomLayout
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.FragmentNavigator
import com.velretro.quotecomp.buyandsell.BuySellFragment
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscription

import rx.android.schedulers.AndroidSchedulers

open class HKUSQuotationDetailFragment : BaseQuotationDetailFragment<NBAppPresenter<*, *>>(){

    /**
     * Both popup fields are set together in initPopupWindow and stay null before that, which is
     * why every use goes through a safe call.
     */
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    /**
     * Last known reminder state, written only by setReminderStatus; a call with no argument
     * repaints the icon from this value.
     */
    private var isReminded = false

    /**
     * Points at the live child panel, whether it was newly created or found by tag, so later
     * setEconomicsEnabled calls reach it; it stays null while the container has never been shown.
     */
    private var buySellFragment: BuySellFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateBuySellVisibility()
    }

    /**
     * Visibility is set from type first and then read back, so the child is attached only when the
     * container is visible. Example: type 7 gives VISIBLE and then showBuySellFragment; type 2
     * gives GONE and nothing is attached.
     */
    private fun updateBuySellVisibility() {
        view?.findViewById<FrameLayout>(R.id.fl_buy_sell_container)?.visibility =
            if (type == 7 || type == 6 || type == 1 || type == 9 || type == 10) View.VISIBLE else View.GONE
        val buySellVlayout = view?.findViewById<FrameLayout>(R.id.fl_buy_sell_container)
        if (buySellVlayout != null && buySellVlayout.visibility == View.VISIBLE) {
            showBuySellFragment()
        }
    }

    /**
     * Runs on the main thread because it touches views; it re-applies the login state to the
     * panel, re-checks visibility and calls subscribeQuote again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKickOut(kickOutEvent: KickOutEvent){
        buySellFragment?.setEconomicsEnabled(TradeAccountManager.isLogin())
        updateBuySellVisibility()
        subscribeQuote()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register in onResume, so each resume registers once; EventBus throws if
        // an already registered subscriber registers again.
        EventBus.getDefault().unregister(this)
        // Drops any pending reminder response so it does not update the popup while paused.
        this.reminderSubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Login state may have changed while the screen was away, so the panel gets the current
        // value on every resume.
        buySellFragment?.setEconomicsEnabled(TradeAccountManager.isLogin())
        updateBuySellVisibility()
        requestReminderStatus()
    }

    override fun onDestroyView() {
        // Dismisses the popup before the view goes away, so it is not left showing over a
        // torn-down layout.
        popupWindow?.dismiss()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tests the orientation the activity requested, not the one in newConfig. Any other
        // requested value, including unspecified, hides the panel.
        if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            updateBuySellVisibility()
        } else {
            view!!.findViewById<FrameLayout>(R.id.fl_buy_sell_container).visibility = View.GONE
        }
    }

    private var reminderSubscription: Subscription? = null

    /**
     * Cancels the previous request first, so at most one is pending. Only a result with code 1
     * updates the flag; a null result or any other code leaves isReminded unchanged.
     */
    private fun requestReminderStatus() {
        reminderSubscription?.unsubscribe()
        this.reminderSubscription = HttpApiFactory.getStockReminderApi()
            .getReminderStockStatus("301", UserManager.getInstance().token, stock.symbol)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SessionEventHandler<Result<Boolean>>() {
                override fun onNext(t: Result<Boolean>?) {
                    t?.let {
                        if (t.code == 1) {
                            setReminderStatus(t.data)
                        }
                    }
                }
            })
    }

    /**
     * The popup must exist before the interceptor below, because the "more" branch only shows and
     * edits it through the popup fields.
     */
    override fun initBottomLayout() {
        super.initBottomLayout()
        initPopupWindow()

        view!!.findViewById<QuoteBottomLayout>(R.id.bottom_layout).setListener(object :
            QuoteBottomLayout.ClickInterceptor {
            // Returning true consumes the click. For any other id it returns false, so
            // QuoteBottomLayout handles that id itself.
            override fun intercept(id: Int): Boolean {
                var intercept = true
                // 8: "more" button, 10: related derivatives
                when (id) {
                    8 -> {

                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stockpage_more")
                            .withParam("title",stock.name)
                            .withParam("code",stock.symbol)
                            .withParam("market",stock.market).track()


                        // Repaints the icon from the cached flag, because the popup can open
                        // before any reminder response arrives.
                        setReminderStatus()
                        // Changing alpha on the attributes object takes effect only once the
                        // object is assigned back to the window, hence the next line.
                        activity?.window?.attributes?.alpha = 0.5f
                        activity?.window?.attributes = activity?.window?.attributes
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        val relevantDerivative: View? = popupView?.findViewById(R.id.tv_relevant_derivative)
                        // Shown only for type 7 or 10 when the stock is not an ETF. INVISIBLE
                        // rather than GONE keeps the row's space, so the popup height stays the
                        // same.
                        if ((type == 7 || type == 10) && !isEtf()) {
                            relevantDerivative?.visibility = View.VISIBLE
                        } else {
                            relevantDerivative?.visibility = View.INVISIBLE
                        }
                        popupWindow?.showAtLocation(view?.findViewById<RelativeLayout>(R.id.all_out_containner), Gravity.BOTTOM, 0, 0)
                    }
                    10 -> {

                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_stockpage_lz")
                            .withParam("title",stock.name)
                            .withParam("code",stock.symbol)
                            .withParam("market",stock.market).track()

                        openRelevantDerivatives()
                    }
                    else -> intercept = false
                }
                return intercept
            }
        })
    }

    /**
     * A call with a value stores it first; a call with no argument repaints from the stored flag.
     * Example: setReminderStatus(true) sets the flag and shows the tick icon, and a later
     * setReminderStatus() shows it again.
     */
    private fun setReminderStatus(reminderStatus: Boolean = isReminded) {
        isReminded = reminderStatus
        val ivStockNotify: ImageView? = popupView?.findViewById(R.id.iv_stock_notify)
        if (isReminded) {
            ivStockNotify?.setImageResource(R.mipmap.ic_stock_notify_tick_big)
        } else {
            ivStockNotify?.setImageResource(R.mipmap.ic_stock_notify_big)
        }
    }

    private fun initPopupWindow() {
        // Inflated with no parent. The size comes from the PopupWindow constructor: full width,
        // wrapped height, and focusable.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_window_quote_detail, null)
        popupWindow = PopupWindow(popupView, MATCH_PARENT, WRAP_CONTENT, true)

        popupView?.findViewById<TextView>(R.id.dismiss_btn)?.setOnClickListener {
            popupWindow?.dismiss()
        }
        popupWindow?.isTouchable = true
        popupView?.findViewById<LinearLayout>(R.id.ll_reminder)?.setOnClickListener {
            // The reminder action itself is left to the bottom bar; the popup only forwards the
            // click and closes.
            view!!.findViewById<QuoteBottomLayout>(R.id.bottom_layout).onReminderClick()
            popupWindow?.dismiss()
        }

        popupView?.findViewById<LinearLayout>(R.id.ll_similar)?.setOnClickListener {
            view!!.findViewById<QuoteBottomLayout>(R.id.bottom_layout).openKline(stock)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_xiangsi")
                .withParam("title",stock.name)
                .withParam("code",stock.symbol)
                .withParam("market",stock.exchange).track()
            popupWindow?.dismiss()
        }

        popupView?.findViewById<View>(R.id.tv_relevant_derivative)?.setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_lz")
                .withParam("title",stock.name)
                .withParam("code",stock.symbol)
                .withParam("market",stock.market).track()
            openRelevantDerivatives()
            popupWindow?.dismiss()
        }
        // Restores full window alpha whichever way the popup closes.
        popupWindow?.setOnDismissListener {
            activity?.window?.attributes?.alpha = 1.0f
            activity?.window?.attributes = activity?.window?.attributes
        }
        // Every touch on the popup resets window alpha to full. Returning false leaves the touch
        // to the popup's normal handling.
        popupWindow?.setTouchInterceptor { _, _ ->
            activity?.window?.attributes?.alpha = 1.0f
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity?.window?.attributes = activity?.window?.attributes
            //返回true弹窗不消失
            false
        }
        popupWindow?.setBackgroundDrawable(null)
    }

    /**
     * Creates the fragment only when no child carries its tag; otherwise the field takes the existing
     * child. At creation, economics is set only for type 7. onResume later sets it on any
     * existing instance, whatever the type.
     */
    private fun showBuySellFragment() {
        // Looking up by tag means a child the fragment manager already holds is reused rather than
        // duplicated.
        if (childFragmentManager.findFragmentByTag(BuySellFragment::class.java.simpleName) == null) {
            buySellFragment = BuySellFragment.newInstance(stock).apply {
                if (type == 7) {
                    setEconomicsEnabled(TradeAccountManager.isLogin())
                }
            }

            FragmentNavigator.replaceFragmentWithOptions(
                childFragmentManager,
                R.id.fl_buy_sell_container,
                buySellFragment,
                BuySellFragment::class.java.simpleName,
                false,
                true
            )
        } else {
            // The safe cast leaves the field null if the tagged fragment is not a BuySellFragment.
            buySellFragment = childFragmentManager.findFragmentByTag(BuySellFragment::class.java.simpleName) as? BuySellFragment
        }
    }
}
