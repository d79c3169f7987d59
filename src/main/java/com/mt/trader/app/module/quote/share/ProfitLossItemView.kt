/*
 * Inflates the profit/loss card layout into itself, fills the avatar and nickname from the
 * logged-in user, and lets a caller restyle the card with a ProfitLossLevel. captureBitmap then
 * renders the card offscreen, so the usual order is construct, setupWithLevel, let the view be
 * measured, then capture. All child lookups use findViewById against the inflated layout, so ids
 * must exist in view_profit_loss_item.
 */
package com.mt.trader.app.module.quote.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.sina.ggt.widget.AutoFontTextView
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.backgroundColorResource

class ProfitLossItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned last in init, after inflation, so it is non-null once construction finishes.
     */
    val clContainer: ConstraintLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.view_profit_loss_item, this, true)

        // Logged-out users keep whatever avatar and name the layout defines.
        if (UserManager.getInstance().isLoggedIn()) {
            // Decodes the avatar at a 50dp square. For example, density 3.0 gives 150 by 150
            // pixels. The same no-login drawable serves as both placeholder and error image.
            Glide.with(this).asDrawable()
                .load(UserManager.getInstance().user.headImage)
                .apply(
                    RequestOptions()
                        .override(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, NBApplication.getInstance().resources.displayMetrics).toInt(),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, NBApplication.getInstance().resources.displayMetrics).toInt()
                        )
                        .placeholder(R.drawable.ic_person_no_login)
                        .error(R.drawable.ic_person_no_login)
                )
                .into(object : ImageViewTarget<Drawable>(findViewById<CircleImageView>(R.id.iv_head)) {
                    // Writes straight into iv_head, which is looked up again here rather than
                    // taken from the target.
                    override fun setResource(resource: Drawable?) {
                        findViewById<CircleImageView>(R.id.iv_head).setImageDrawable(resource)
                    }
                })

            findViewById<AutoFontTextView>(R.id.tv_name).setText(UserManager.getInstance().user.nickname)
        }

        clContainer = findViewById(R.id.cl_container)
    }

    fun captureBitmap(): Bitmap {
        // Sized from the measured dimensions, so the view must already be measured. A width or
        // height of zero makes createBitmap throw. ARGB_8888 keeps areas left transparent where
        // the background was removed.
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Draw without the first child's background, then restore it
        val background = getChildAt(0).background
        getChildAt(0).background = null
        draw(canvas)
        // Restoring right after draw keeps the on-screen card unchanged.
        getChildAt(0).background = background
        return bitmap
    }

    /**
     * Applies four of the level's five resources. titleIconRes is not used here.
     */
    fun setupWithLevel(level: ProfitLossLevel) {
        findViewById<ImageView>(R.id.iv_header_bg).setImageResource(level.headIconRes)
        findViewById<AutoFontTextView>(R.id.tv_name).backgroundColorResource = level.colorRes
        findViewById<ImageView>(R.id.iv_name_left).setImageResource(level.leftIconRes)
        findViewById<ImageView>(R.id.iv_name_right).setImageResource(level.rightIconRes)
    }
}
