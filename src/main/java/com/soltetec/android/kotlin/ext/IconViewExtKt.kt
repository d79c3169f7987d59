package com.soltetec.android.kotlin.ext

import android.widget.ImageView
import com.nortevio.quotation.chart.RouterNavigator

/**
 * Sets up a title bar's right icon as the search entry (the same job the title bars of
 * FunctionsListActivity and the rank screens give their iv_right_icon).
 */
fun ImageView.initIconView() {
    click { RouterNavigator.jumpToSearch2(context) }
}
