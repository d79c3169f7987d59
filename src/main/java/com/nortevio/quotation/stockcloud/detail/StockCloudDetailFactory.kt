/*
 * Builds a StockCloudDetailFragment with its four query values packed into an arguments Bundle, so
 * the fragment can read them back after it is recreated.
 */
package com.nortevio.quotation.stockcloud.detail

import android.os.Bundle

object StockCloudDetailFactory {

    @JvmStatic
    fun createFragment(platEi: Int, qryTm: Int, lmt: Int, title: String): StockCloudDetailFragment {
        val fragment = StockCloudDetailFragment()
        val bundle = Bundle()
        bundle.putInt("key_plat_ei", platEi)
        bundle.putInt("key_qry_tm", qryTm)
        bundle.putInt("key_lmt", lmt)
        bundle.putString("key_title", title)
        fragment.arguments = bundle
        return fragment
    }

}
