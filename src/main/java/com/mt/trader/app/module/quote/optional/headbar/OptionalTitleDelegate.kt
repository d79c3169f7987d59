/*
 * Builds the quote page header and ties two title labels to a ViewPager. Tapping a label selects
 * page 0 or 1, and a page-change listener restyles both labels and shows the edit button only on
 * page 0. initViews runs from onViewCreated and fills the lateinit view fields, so the style and
 * visibility helpers must not be called before then. The edit button sends logged-in users to the
 * settings screen after posting a SettingEvent, and sends others into a login flow. The search
 * button opens SearchActivity.
 */
package com.mt.trader.app.module.quote.optional.headbar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.login.freelogin.FreeLoginManager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.SettingEvent
import com.mt.trader.app.module.quote.setting.OptionalStockSettingActivity
import com.mt.trader.app.module.search.SearchActivity
import com.mt.trader.app.util.StatusBarUtil
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 行情顶部的搜索，自选股，自选股设置
 */

class OptionalTitleDelegate(val activity: FragmentActivity, source: String, titleName: String, val viewPager: ViewPager) : ViewDelegate<SimplePresenter<*, *>>() {

    /**
     * These fields are assigned in initViews; reading any of them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchButton: View
    private lateinit var editButton: View
    private lateinit var statusBarView: View
    private lateinit var titleBar: TextView
    private lateinit var quoteTitleBar: TextView


    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.mt.trader.app.R.layout.layout_optional_header, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        statusBarView = contentView.findViewById(R.id.view_status_bar)
        titleBar = contentView.findViewById(com.mt.trade.ib.R.id.title_bar)
        quoteTitleBar = contentView.findViewById(com.mt.trader.app.R.id.quote_title_bar)
        searchButton = contentView.findViewById(com.mt.trader.app.R.id.bar_search)
        editButton = contentView.findViewById(com.mt.trader.app.R.id.bar_edit)

        // The cast assumes the status bar placeholder sits in a LinearLayout, and any other parent
        // type throws ClassCastException. Its height is set to the system status bar height so it
        // reserves that space at the top of the header.
        val params = statusBarView.layoutParams as LinearLayout.LayoutParams
        params.height = StatusBarUtil.getStatusBarHeight(context)
        statusBarView.layoutParams = params

        // The quote label selects page 1 and the plain title selects page 0; the listener below
        // then restyles the labels.
        quoteTitleBar.setOnClickListener {
            viewPager.currentItem = 1
        }

        titleBar.setOnClickListener {
            viewPager.currentItem = 0
        }

        // This fires only when the page changes, so nothing is restyled until the first switch.
        // Any position other than 0 is treated as the quote page, which highlights quoteTitleBar
        // and hides the edit button.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    applyHighlightStyle(titleBar)
                    applyNormalStyle(quoteTitleBar)
                    setEditVisible(true)
                } else {
                    applyHighlightStyle(quoteTitleBar)
                    applyNormalStyle(titleBar)
                    setEditVisible(false)
                }
            }
        })

        searchButton.setOnClickListener {
            context.startActivity(SearchActivity.newIntentWithSource(context, "optional"))
        }
        // For a logged-in user, SettingEvent is posted before the settings activity starts. The
        // tracked event name depends on login state: click_optional_edit when logged in, login
        // with source optional_edit otherwise.
        editButton.setOnClickListener {
            if (UserManager.getInstance().isLoggedIn) {
                EventBus.getDefault().post(SettingEvent())
                openSettings()
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_optional_edit")
                        .track()
            } else {
                FreeLoginManager.getInstance().startLoginFlow(activity,"other")
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("login")
                        .withParam("source", "optional_edit")
                        .track()
            }
        }
    }

    /**
     * 跳转设置自选股
     */
    fun openSettings() {
        val intent = Intent(activity, OptionalStockSettingActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * The selected label uses 24 (TextView's default unit is sp) and common_text_1, against 18 and
     * common_text_3 in applyNormalStyle.
     */
    fun applyHighlightStyle(textView: TextView) {
        textView.textSize = 24F
        textView.setTextColor(context.resources.getColor(com.mt.trader.app.R.color.common_text_1))
    }

    fun applyNormalStyle(textView: TextView) {
        textView.textSize = 18f
        textView.setTextColor(context.resources.getColor(com.mt.trader.app.R.color.common_text_3))
    }


    /**
     * INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift
     * when pages change.
     */
    fun setEditVisible(visible: Boolean) {
        editButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }


}
