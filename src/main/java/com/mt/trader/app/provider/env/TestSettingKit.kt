/*
 * Adds an entry to the DoraemonKit tool panel, with the test_setting label and the launcher icon,
 * that opens ENVActivity when clicked.
 */
package com.mt.trader.app.provider.env

import android.content.Context
import android.content.Intent

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.mt.trader.app.R

class TestSettingKit : AbstractKit() {

    override fun onAppInit(context: Context?) {}

    override fun getName() = R.string.test_setting

    override fun getIcon() = R.mipmap.ic_launcher

    override fun onClick(context: Context?) {
        // The context is nullable, so a null context makes the click do nothing.
        context?.startActivity(Intent(context, ENVActivity::class.java))
    }
}
