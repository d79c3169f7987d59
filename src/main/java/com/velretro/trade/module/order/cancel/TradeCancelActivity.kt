/*
 * Shows two tabs of orders in a pager, each page a CanStatusOrderFragment told by its "type"
 * argument which list to show. The page count and the tab labels both come from titles. Because of
 * that, setupViewPager fills titles before it sets the adapter.
 */
package com.velretro.trade.module.order.cancel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ViewPagerFixed
import kotlinx.android.synthetic.main.activity_trade_cancel.*
import org.jetbrains.anko.bundleOf

class TradeCancelActivity : BaseVMActivity<LifecycleViewModel>() {
    /**
     * Its size is the adapter's page count, and its order gives the tab label for each position.
     */
    val titles = arrayListOf<String>()
    override fun getLayoutResId(): Int {
        return R.layout.activity_trade_cancel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
    }

    override fun useTint(): Boolean {
        return true
    }

    private fun setupViewPager() {
        // Index 0 pairs with the fragment given type 0, and index 1 pairs with type 1.
        titles.add("可撤单")
        titles.add("已撤单")
        findViewById<ViewPagerFixed>(R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {

                val fragment: Fragment
                // Position 0 maps to type 0 and position 1 maps to type 1. Since getCount returns
                // 2, the else branch, which falls back to type 0, is not reached.
                when (position) {
                    0 -> {
                        fragment = CanStatusOrderFragment::class.java.newInstance()
                        fragment.arguments = bundleOf("type" to 0)
                    }
                    1 -> {
                        fragment = CanStatusOrderFragment::class.java.newInstance()
                        fragment.arguments = bundleOf("type" to 1)
                    }
                    else -> {
                        fragment = CanStatusOrderFragment::class.java.newInstance()
                        fragment.arguments = bundleOf("type" to 0)
                    }
                }
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

        }
        // Runs after the adapter is set, so the tab bar can read the two titles through
        // getPageTitle.
        title_bar.setupWithViewPager(viewPager)
        title_bar.applyTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
    }
}
