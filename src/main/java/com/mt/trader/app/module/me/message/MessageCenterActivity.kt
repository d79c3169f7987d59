/*
 * Message center screen: start launches it with a plain intent, and onCreate sets up the status
 * bar, makes the back icon finish the activity, and places a MessageCenterFragment in the layout's
 * container.
 */
package com.mt.trader.app.module.me.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil

/**
 * 消息中心
 */
class MessageCenterActivity : BaseVMActivity<LifecycleViewModel>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MessageCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_push_message_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(false, R.color.common_background)
        bindBackButton()
        showMessageCenterFragment()
    }

    private fun showMessageCenterFragment() {
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit go through even after state is saved, though that change may then be
        // lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_push_message_center, MessageCenterFragment()
            )
            .commitAllowingStateLoss()
    }

    private fun bindBackButton() {
        // If the layout lacks iv_back, the lookup gives null and onCreate throws here.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    /**
     * 设置处理状态栏
     */
    fun setupStatusBar(isDarkMode: Boolean, colors: Int) {
        StatusBarUtil.setStatusBarDarkMode(isDarkMode, this)
        StatusBarUtil.setStatusBarColor(this, colors)
        StatusBarUtil.clearStatusBarLightMode(this)
    }
}
