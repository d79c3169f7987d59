/*
 * Shows a web page inside a child WebViewFragment placed in fl_content. onViewCreated sizes the
 * status bar placeholder first, and the fragment lifecycle then runs onActivityCreated, which
 * builds the page URL and attaches the web fragment. The page is reloaded each time the fragment
 * is shown again after being hidden.
 */
package com.mt.trader.app.module.trade

import android.os.Bundle
import android.view.View
import com.nortevio.domain.DomainUtil
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.webview.WebViewFragment
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.domain.config.PageType

class TradeOpenAccFragment : NBBaseFragment<NBAppPresenter<*, *>>() {

    private var webView: WebViewFragment? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The page-domain template is filled with the server id followed by two empty strings, in
        // that order.
        val url = String.format(DomainUtil.getPageDomain(PageType.OPEN_ACCOUNT), AccountHelper.getServerId(), "", "")
        // Page history is turned off for this page.
        webView = WebViewFragment.newInstance(WebViewData.Builder(WebDataType.LOAD_FROM_URL, url).usePageHistory(false).build())
        FragmentNavigator.replaceFragment(this.childFragmentManager, R.id.fl_content, webView)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The safe call skips the reload when the web fragment has not been created yet.
        if (!hidden) {
            webView?.refreshPage()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_trade_open_acc


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Size the placeholder view to the system status bar height
        val layoutParams = requireView().findViewById<View>(R.id.view_status_bar).layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(requireActivity())
        // Assigning the params back to the view makes the new height take effect.
        requireView().findViewById<View>(R.id.view_status_bar).layoutParams = layoutParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
