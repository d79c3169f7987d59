/*
 * Hosts the ETF list screen by copying the launching intent's plateCode, isHK and title extras
 * into a QuoteEtfListFragment's arguments and adding that fragment to fragment_container.
 */
package com.nortevio.quotation.list.etf

import android.os.Bundle

import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.R

class QuoteEtfListActivity : BaseVMActivity<LifecycleViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_quote_etf_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragment = QuoteEtfListFragment()
        val bundle = Bundle()
        bundle.putString("plateCode", intent.getStringExtra("plateCode"))
        // isHK defaults to true when the intent lacks the extra.
        bundle.putBoolean("isHK", intent.getBooleanExtra("isHK", true))
        bundle.putString("title", intent.getStringExtra("title"))
        fragment.arguments = bundle
        FragmentNavigator.addFragment(this.supportFragmentManager, fragment, R.id.fragment_container)
    }

}
