package com.velretro.trade.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils

/**
 * Title bar of the trade pages that hold tabs: a back button that closes the activity, the tabs of
 * the page's view pager, and a refresh button that asks the pages to reload through the activity's
 * RefreshViewModel (a spinner stands in for it while the pages reload).
 */
class TradeTabTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val refreshViewModel: RefreshViewModel? by lazy(RefreshViewModelLazy(this))
    private var refreshHidden = false
    private val tabLayout: TabLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_trade_tab_title_bar, this, true)
        tabLayout = findViewById(R.id.tab_layout_title)
        findViewById<View>(R.id.iv_back).setOnClickListener(CloseActivityClickListener(this))
        findViewById<View>(R.id.iv_refresh).setOnClickListener(RefreshClickListener(this))
        val owner = context as? LifecycleOwner
        if (owner != null) {
            peekViewModel()?.refreshing?.observe(owner, RefreshStateObserver<Boolean>(this))
        }
    }

    fun peekViewModel(): RefreshViewModel? = refreshViewModel

    fun isRefreshHidden(): Boolean = refreshHidden

    fun hideRefresh() {
        refreshHidden = true
        findViewById<ImageView>(R.id.iv_refresh).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_refresh).visibility = View.GONE
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        tabLayout.setupWithViewPager(viewPager)
    }

    fun applyTypeface(typeFace: AutoFontTextView.DefaultTypeFace) {
        WidgetUtils.setTypeFaceForTabLayout(typeFace, tabLayout)
    }

    fun setTabListener(listener: TabLayout.OnTabSelectedListener) {
        tabLayout.addOnTabSelectedListener(listener)
    }
}
