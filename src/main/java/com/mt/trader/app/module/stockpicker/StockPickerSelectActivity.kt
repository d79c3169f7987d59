/*
 * Hosts StockPickerSelectFragment in a screen with a secondary title bar. The id, title and
 * serializable StockPickerCustom that start packs into the intent are copied into the fragment's
 * arguments under the same keys. The fragment is only added when the intent carries extras.
 */
package com.mt.trader.app.module.stockpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.ib.R
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.fragment.StockPickerSelectFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.StandardSecondaryTitleBar
import org.jetbrains.anko.bundleOf

@NBSInstrumented
class StockPickerSelectActivity : BaseVMActivity<LifecycleViewModel>() {

    lateinit var titleBar: StandardSecondaryTitleBar

    override fun getLayoutResId(): Int {

        return com.mt.trader.app.R.layout.activity_stock_picker_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        titleBar = findViewById(com.mt.trade.ib.R.id.title_bar)
        // Only the colour of the right-hand text is set here.
        titleBar.setRightTextColor(resources.getColor(com.mt.trader.app.R.color.common_text_5))

        val extras = intent.extras
        if (extras != null) {
            // Missing id or title strings become the "" default given to getString.
            val id = extras.getString("key_id", "")
            val title = extras.getString("key_title", "")
            val custom = extras.getSerializable("key_detail")
            // Built by reflection, so the fragment must keep a public no-argument constructor.
            val fragment: Fragment = StockPickerSelectFragment::class.java.newInstance()
            fragment.arguments = bundleOf(
                "key_id" to id,
                DETAIL_KEY to custom,
                "key_title" to title
            )
            // Places the fragment through the framework's container helper.
            FragmentNavigator.replaceContainer(this.supportFragmentManager, fragment)
        }
    }

    companion object SelectLauncher {
        private const val DETAIL_KEY = "key_detail"
        /**
         * Matches the literal "key_title" read in onCreate, so changing one means changing the
         * other.
         */
        private const val TITLE_KEY = "key_title"
        fun start(contxt: Context, id: String, custom: StockPickerCustom?, title: String) {
            val intent = Intent(contxt, StockPickerSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putString("key_id", id)
            bundle.putString(TITLE_KEY, title)
            // custom may be null; onCreate then passes null to the fragment under DETAIL_KEY.
            bundle.putSerializable(DETAIL_KEY, custom)
            intent.putExtras(bundle)
            contxt.startActivity(intent)
        }
    }
}
