/*
 * Stateless singleton click listener attached to rl_openacc in BindPhoneOpenAccountFragment.
 */
package com.mt.trader.app.module.me.account.check

import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal object OpenAccountClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
