/*
 * Hosts the appointment history screen. The activity takes its layout from the base class and
 * makes the title bar's left icon close the screen. It places an AppointmentHistoryFragment in
 * fragment_container, and that fragment does all loading and listing.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.os.Bundle
import com.nortevio.arch.BaseActivity
import com.mt.trader.app.R
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_appointment_history.*

class AppointmentHistoryActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_appointment_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    finish()
                }
            }
        })
        // The code uses replace rather than add, so if onCreate runs again it swaps out the
        // fragment instead of stacking a second one.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container,AppointmentHistoryFragment()).commit()
    }
}
