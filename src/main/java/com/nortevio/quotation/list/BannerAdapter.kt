/*
 * Supplies banner images to an infinite pager. The item count is the size of the banner list, and
 * each page is a new ImageView stretched to fit. Glide loads the banner's image into it as a
 * bitmap with corners rounded to 4 dp.
 */
package com.nortevio.quotation.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.infiniteviewpager.InfinitePagerAdapter

class BannerAdapter(
    private val banners: List<BannerData>,
    private val context: Context
) : InfinitePagerAdapter() {

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * The passed-in view is ignored and a new ImageView is built on every call; position must lie
     * in 0 until banners.size.
     */
    override fun getView(position: Int, view: View?, container: ViewGroup?): View {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // DisplayUtils.dip2px converts the corner radius to pixels before Glide applies the
        // RoundedCorners transform.
        Glide.with(context)
                .asBitmap()
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DisplayUtils.dip2px(context, 4f))))
                .load(banners.get(position).image)
                .into(imageView)
        return imageView
    }
}
