/*
 * Screen holding MeFragment: onCreate sets the shared common layout, then passes a new MeFragment
 * to the base class's addFragment with false as its second argument.
 */
package com.mt.trader.app.module.me.home

import android.os.Bundle

import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter

class MeActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_layout)
        addFragment(MeFragment(), false)
    }

}
