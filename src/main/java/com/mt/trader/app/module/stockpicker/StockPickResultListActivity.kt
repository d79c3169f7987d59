/*
 * Opens a screen that shows StockPickResultListFragment full-screen. start puts a
 * StockPickerDetailBean into the Intent under "key_detail", and onCreate reads it back and passes
 * it to the fragment's arguments under the same key.
 */
package com.mt.trader.app.module.stockpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import org.jetbrains.anko.bundleOf

class StockPickResultListActivity : BaseActivity() {

    companion object {
        fun start(contxt: Context, stockPickerDetail: StockPickerDetailBean) {
            val intent =
                Intent(contxt, StockPickResultListActivity::class.java)
            intent.putExtra("key_detail", stockPickerDetail)
            contxt.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the fragment manager restores the fragment with this tag, so a new one
        // is added only on first creation. The extra must be present, because the cast does not
        // allow null.
        if (supportFragmentManager.findFragmentByTag(StockPickResultListFragment::class.java.simpleName) == null) {
            val detail =
                intent.getSerializableExtra("key_detail") as StockPickerDetailBean
            FragmentNavigator.replaceWithOptions(
                supportFragmentManager,
                android.R.id.content,
                StockPickResultListFragment::class.java.newInstance()
                    .apply {
                        arguments = bundleOf("key_detail" to detail)
                    },
                StockPickResultListFragment::class.java.simpleName,
                false,
                true
            )
        }
    }
}
