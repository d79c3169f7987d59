/*
 * Shows the bind-phone account-check page: initViews fills a fixed phone-number text, wires
 * rl_hotlin to dialPhone and attaches three shared listener objects, and initBanner builds a
 * looping banner pager. Banner lists come from the view model's banners LiveData and are handed to
 * the adapter whenever they change.
 */
package com.mt.trader.app.module.me.account.check

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.util.dialPhone
import com.nortevio.arch.BaseVMFragment
import com.nortevio.loop.viewpager.LoopViewPager
import com.mt.trader.app.R
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.module.home.adapter.BannerViewAdapter

class BindPhoneOpenAccountFragment : BaseVMFragment<BindPhoneOpenAccountVM>() {
    override fun getLayoutResId(): Int = R.layout.fragment_me_account_bind_phone
    /**
     * Publicly readable but assigned only in initBanner, so it stays null until onViewCreated has
     * run.
     */
    var bannerAdapter: BannerViewAdapter? = null
        private set



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // initBanner runs before the observer is registered so the adapter exists when the first
        // list arrives; otherwise the safe call would drop that list.
        initBanner()
        viewModel?.banners?.observe(this, Observer{
            bannerAdapter?.setBanners(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_phone_account).text = "最近开户手机号130***0000"
        requireView().findViewById<TextView>(R.id.tv_change_phone_open).setOnClickListener(ChangePhoneClickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_hotlin).setOnClickListener {
            dialPhone("021-00000000", requireActivity())
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_openacc).setOnClickListener(OpenAccountClickListener)
        requireView().findViewById<TextView>(R.id.tv_watch_progress).setOnClickListener(WatchProgressClickListener)
    }

    private fun initBanner() {
        bannerAdapter = BannerViewAdapter(requireView().findViewById<LoopViewPager>(R.id.view_page))
        // This is the same page name the view model passes to loadBannerList.
        bannerAdapter!!.setPageName("xggme")
        bannerAdapter!!.setOnBannerClickListener {
            BannerHelper.onBannerClick(activity, it)
        }
        requireView().findViewById<LoopViewPager>(R.id.view_page).adapter = bannerAdapter
    }


}
