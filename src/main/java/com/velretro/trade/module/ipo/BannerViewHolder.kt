/*
 * Page holder for the ConvenientBanner carousel: createView inflates an ImageView and sets its
 * click to open a banner, and UpdateUI loads the banner image with Glide and stores the data.
 * createView must run before UpdateUI, because UpdateUI draws into the view that createView built.
 */
package com.velretro.trade.module.ipo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.mt.trade.base.interceptor.AppNavigator
import com.velretro.trade.R
import com.sina.ggt.httpprovider.data.BannerData

class BannerViewHolder : Holder<BannerData> {

    private var bannerView: ImageView? = null

    private var bannerData: BannerData? = null

    override fun createView(context: Context?): View {
        bannerView = LayoutInflater.from(context!!).inflate(R.layout.layout_ipo_banner, null, false) as ImageView
        bannerView!!.setOnClickListener {
            // Reads bannerData when the click happens, so it opens whatever UpdateUI stored last.
            AppNavigator.openBanner(context, bannerData!!)
        }
        return bannerView!!
    }

    override fun UpdateUI(context: Context?, position: Int, data: BannerData?) {
        Glide.with(context!!).asBitmap()
                .placeholder(R.drawable.def_deposit_banner)
                .error(R.drawable.def_deposit_banner)
                .load(data?.image)
                .into(bannerView!!)

        // Kept for the click handler set up in createView().
        bannerData = data
    }

}
