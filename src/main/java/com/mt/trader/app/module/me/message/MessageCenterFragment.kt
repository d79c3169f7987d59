package com.mt.trader.app.module.me.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseFragment
import com.mt.trader.app.R
import com.mt.trader.app.module.me.message.msgdetail.MessageDetailActivity

/**
 * The message center's entries; each opens MessageDetailActivity for its type: "0" system
 * messages, "1" trade notices, "2" stock price alerts.
 */
class MessageCenterFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_me_message_center_entries

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEntry(view, R.id.rl_message_system, "0")
        bindEntry(view, R.id.rl_message_trade, "1")
        bindEntry(view, R.id.rl_message_stock, "2")
    }

    private fun bindEntry(root: View, id: Int, type: String) {
        root.findViewById<View>(id).setOnClickListener {
            val intent = Intent(it.context, MessageDetailActivity::class.java)
            intent.putExtra("type", type)
            it.context.startActivity(intent)
        }
    }
}
