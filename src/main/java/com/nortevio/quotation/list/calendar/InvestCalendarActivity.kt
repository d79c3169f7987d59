package com.nortevio.quotation.list.calendar

import android.os.Bundle
import com.nortevio.arch.BaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/** 投资日历的列表页 */
@NBSInstrumented
class InvestCalendarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation, so a restored fragment is kept on recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, InvestCalendarListFragment())
                .commitAllowingStateLoss()
        }
    }

}
