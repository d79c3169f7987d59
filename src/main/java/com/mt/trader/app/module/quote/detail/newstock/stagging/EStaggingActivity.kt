package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.os.Bundle
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity

/**
 * E申购结果落地页
 */
class EStaggingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the "source" extra is missing, null is passed on to the fragment.
        val source = intent.extras?.get("source")?.toString()
       FragmentNavigator.replace(
            supportFragmentManager,
            android.R.id.content, EStaggingFragment.newInstance(source)
        )
    }
}
