/*
 * Hosts the IPO buy screen. createIntent puts the Ipo into the intent under the key "ipo", and
 * onCreate passes it to an IpoBuyFragment's arguments under the same key. The fragment fills the
 * content view and is added only when no fragment with its tag exists yet. Because of that check,
 * a recreated activity reuses the restored fragment and does not add a second copy.
 */
package com.velretro.trade.module.ipo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.mt.trade.base.data.entity.Ipo
import org.jetbrains.anko.bundleOf

class IpoBuyActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, ipo: Ipo): Intent {
            val intent = Intent(context, IpoBuyActivity::class.java)
            intent.putExtra("ipo", ipo)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentByTag(IpoBuyFragment::class.java.simpleName) == null) {
            val ipo = intent.getParcelableExtra<Ipo>("ipo")
            val fragment: Fragment = IpoBuyFragment::class.java.newInstance()
            fragment.arguments = bundleOf("ipo" to ipo)
            FragmentNavigator.replaceWithOptions(supportFragmentManager, android.R.id.content, fragment,
                    IpoBuyFragment::class.java.simpleName, false, false)
        }
    }

}
