/*
 * Hosts FinanceInfoListFragment in the content view for one calendar model and filter. start puts
 * both into the launch intent under "data" and "filter". onCreate reads them from the saved state
 * if there is one, otherwise from the intent, and hands them to a new fragment as arguments.
 * onSaveInstanceState writes the same keys back, so a recreated activity finds them.
 */
package com.nortevio.quotation.list.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.BaseActivity
import com.sina.ggt.httpprovider.data.CalendarModel
import org.jetbrains.anko.bundleOf

class FinanceInfoListActivity : BaseActivity() {
    private lateinit var calendarModel: CalendarModel
    private lateinit var filter: CalendarFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the intent. In either source, a missing key throws at
        // the !! and a wrong type fails the cast.
        if (savedInstanceState != null) {
            calendarModel = savedInstanceState.getParcelable<Parcelable>("data")!! as CalendarModel
            filter = savedInstanceState.getParcelable<Parcelable>("filter")!! as CalendarFilter
        } else {
            calendarModel = intent.getParcelableExtra<Parcelable>("data")!! as CalendarModel
            filter = intent.getParcelableExtra<Parcelable>("filter")!! as CalendarFilter
        }

        // A new fragment is built on every onCreate, including after recreation, and receives both
        // values in its arguments bundle.
        val fragment = FinanceInfoListFragment::class.java.newInstance()
        fragment.arguments = bundleOf(
                "data" to calendarModel,
                "filter" to filter
        )
        FragmentNavigator.replace(
                supportFragmentManager,
                android.R.id.content,
                fragment
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("data", calendarModel)
        outState.putParcelable("filter", filter)
    }

    companion object FinanceInfoListActivityLauncher {
        fun start(context: Context, calendarModel: CalendarModel, filter: CalendarFilter) {
            val intent = Intent(context, FinanceInfoListActivity::class.java)
            intent.putExtra("data", calendarModel)
            intent.putExtra("filter", filter)
            context.startActivity(intent)
        }
    }
}
