package com.nortevio.quotation.list.calendar

import android.os.Bundle
import com.nortevio.arch.BaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/** 投资日历的列表页 */
@NBSInstrumented
class InvestCalendarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, including recreation, so a restored fragment is swapped for
        // a new one.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, InvestCalendarListFragment())
            .commitAllowingStateLoss()
    }

}
