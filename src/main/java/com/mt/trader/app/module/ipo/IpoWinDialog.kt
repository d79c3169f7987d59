/*
 * Shows a dialog announcing won IPO allotments that cannot be dismissed by back or outside touch.
 * setData fills either a single-row layout or a list of 65dp rows. Showing the dialog positions
 * the main container over the background image and posts the won exchange and product codes to the
 * IPO account repository. The share button asks for storage permission, renders the dialog plus
 * the share background into a bitmap, saves it and passes the path to the Listener. setData must
 * run before show or share, because both read the lateinit mData.
 */
package com.mt.trader.app.module.ipo

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.permission.PermissionRequester
import com.nortevio.support.core.utils.BitmapFileUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.BitmapUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.soltetec.android.kotlin.ext.setHeight
import com.sina.ggt.httpprovider.data.HKIPOWin
import com.sina.ggt.httpprovider.data.UpdateHKIPO
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.sdk27.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * The Listener receives the saved share image path and detail taps; only the close icon cancels
 * the dialog.
 */
class IpoWinDialog constructor(context: Context, private val listener: Listener) : Dialog(context, R.style.StandardDialog) {

    /**
     * Allotment counts get thousands grouping and no decimals, e.g. 12500 becomes 12,500.
     */
    private val countFormat = DecimalFormat("#,###")
    /**
     * Values always keep two decimals, e.g. 1234.5 becomes 1,234.50.
     */
    private val valueFormat = DecimalFormat("#,##0.00")
    /**
     * Assigned by setData and read by the show listener and the share handler; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mData: List<HKIPOWin>

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ipo_win, null, false)
        setContentView(contentView)
        // Fixes the window width at 295dp in pixels while the height follows the content.
        window?.setLayout(DisplayUtils.dip2px(context, 295f), ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<AutoFontTextView>(R.id.tv_detail).onClick {
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPOzq_detail")
                    .track()
            listener.onDetailClick()
        }
        findViewById<AutoFontTextView>(R.id.tv_share).onClick {
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPOzq_share")
                    .track()
            // The image is built only when the permission result is true; on refusal or null
            // nothing happens and the Listener is not called.
            PermissionRequester.with(context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : SessionEventHandler<Boolean>() {
                        override fun onNext(it: Boolean?) {
                            // Stays null if any step of building or saving the image throws, so
                            // onShareComplete then receives null.
                            var filePath: String? = null
                            if (it != null && it) {
                                //分享
                                try {
                                    val background = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.icon_ipo_win_share)
                                    val width = contentView.measuredWidth
                                    val mainContainer = findViewById<LinearLayout>(R.id.ll_main_container)
                                    val finalWidth = mainContainer.measuredWidth
                                    // high is where the dialog's rows end. With three or fewer
                                    // rows it is the bottom container's top. With more rows it is
                                    // the middle container's top plus 65dp per row, so rows hidden
                                    // in the scroll view still fit.
                                    val high = mainContainer.top + if (mData.size <= 3){
                                        findViewById<LinearLayout>(R.id.ll_bottom_container).top
                                    } else {
                                        findViewById<FrameLayout>(R.id.fl_middle_container).top + DisplayUtils.dip2px(context, 65f)*mData.size
                                    }
                                    // Appends the share background scaled to finalWidth with its
                                    // aspect ratio kept, e.g. finalWidth 500 and a 1000x400
                                    // drawable add 500*400/1000 = 200 pixels below high.
                                    val finalHigh = high + finalWidth*background.height/background.width

                                    val bitmap = Bitmap.createBitmap(width, finalHigh, Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(bitmap)
                                    val paint = Paint()
                                    paint.isAntiAlias = true

                                    val scrollView = findViewById<ScrollView>(R.id.sv_multi_container)

                                    // The scroll view is drawn from its top so the capture does
                                    // not depend on the user's scroll position; its previous
                                    // offset is restored right after.
                                    val oldScrollY = scrollView.scrollY
                                    if (scrollView.visibility == View.VISIBLE) scrollView.scrollTo(0, 0)
                                    findViewById<FrameLayout>(R.id.fl_all_container).draw(canvas)
                                    if (scrollView.visibility == View.VISIBLE) scrollView.scrollTo(0, oldScrollY)
                                    // Clears whatever the dialog drew below high so the background
                                    // lands on transparent pixels; save and restore keep the clip
                                    // to this step only.
                                    canvas.save()
                                    canvas.clipRect(0, high, width, finalHigh)
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                    canvas.restore()

                                    // Centers the background horizontally within the full width,
                                    // matching the main container's width.
                                    canvas.drawBitmap(background, null, Rect((width-finalWidth)/2, high, (width+finalWidth)/2, finalHigh), paint)

                                    // rows beyond the visible three are drawn from an off-screen copy of the list
                                    if (mData.size >= 4) {
                                        // Pixel height of the rows past three, e.g. 5 rows give
                                        // 2*65dp. That band just above high is first filled with
                                        // the background colour and then covered by the scroll
                                        // view's rendering.
                                        val addH = (mData.size - 3) * DisplayUtils.dip2px(context, 65f)
                                        canvas.save()
                                        canvas.clipRect((width-finalWidth)/2, high - addH, (width+finalWidth)/2, high)
                                        canvas.drawColor(context.resources.getColor(R.color.common_background_a1))
                                        canvas.restore()
                                        val scrollWidth = scrollView.measuredWidth
                                        val viewHeight = findViewById<LinearLayout>(R.id.ll_multi_container).measuredHeight
                                        // Sized to the full inner list height, so drawing the
                                        // scroll view into it also renders rows outside the
                                        // visible area; a slice of it is scaled into the band
                                        // above high.
                                        val clipBitmap = Bitmap.createBitmap(scrollWidth, viewHeight, Bitmap.Config.ARGB_8888)
                                        scrollView.draw(Canvas(clipBitmap))
                                        canvas.drawBitmap(clipBitmap,
                                                Rect(0, DisplayUtils.dip2px(context, 195f), finalWidth, viewHeight),
                                                Rect((width-finalWidth)/2, high - addH, (width+finalWidth)/2, high), paint)
                                        // Each bitmap is recycled only after its last use;
                                        // saveBitmap finishes writing before bitmap is recycled.
                                        clipBitmap.recycle()
                                    }

                                    val shareFile = BitmapFileUtils.saveBitmap(context, bitmap, "ipo_win")
                                    bitmap.recycle()
                                    background.recycle()
                                    filePath = shareFile.absolutePath
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Called once per granted request with the saved file path or
                                // null.
                                listener.onShareComplete(filePath)
                            }
                        }
                    })
        }
        findViewById<ImageView>(R.id.iv_close).onClick {
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPOzq_close")
                    .track()
            cancel()
        }
        // Runs on every show, so the margins are recomputed and the update request is sent again
        // each time.
        setOnShowListener {
            val ivBg = findViewById<ImageView>(R.id.iv_bg)
            // scale of the background drawable relative to its 624x480 design size
            val kV = ivBg.drawable.intrinsicHeight.toFloat()/480f
            val kH = ivBg.drawable.intrinsicWidth.toFloat()/624f
            // Index 0 of the scale and translation arrays feeds the horizontal margins and index 1
            // the vertical ones.
            val containerScale = BitmapUtils.getImageScale(ivBg)
            val containerTrans = BitmapUtils.getImageTranslation(ivBg)
            val mainContainer = findViewById<LinearLayout>(R.id.ll_main_container)
            val lp = mainContainer.layoutParams as FrameLayout.LayoutParams
            // Design-unit offsets become view pixels through the drawable's size ratio and the
            // image's scale, then shift by its translation. For example, kV 2, scale 0.5 and
            // translation 10 give a top margin of 2*115*0.5+10 = 125.
            lp.topMargin = (kV*115.0*containerScale[1] + containerTrans[1]).toInt()
            lp.leftMargin = (kH*15.0*containerScale[0] + containerTrans[0]).toInt()
            // Same formula as the left margin, so the container is inset equally on both sides.
            lp.rightMargin = (kH*15.0*containerScale[0] + containerTrans[0]).toInt()
            findViewById<LinearLayout>(R.id.ll_main_container).setHeight((kV*215.0*containerScale[1]).toInt())
            // Collects the exchange and product code of each win and sends them as proExchList to
            // the IPO account's updateHKIpoWin.
            val ipoWinList = ArrayList<UpdateHKIPO>()
            mData.forEach {
                ipoWinList.add(UpdateHKIPO(it.exchangeCode, it.productCode))
            }
            val params = JsonObject()
            params.add("proExchList", Gson().toJsonTree(ipoWinList))
            val request = TradeAccountManager.getComponent(TradeAccountType.ipoAccount())
                    .getRepository()
                    .updateHKIpoWin(params)
            val callbacks = ResultCallbacks<Any>()
            // The callbacks' flags decide whether the request runs on the IO scheduler and whether
            // results are delivered on the main thread.
            var observable = if (callbacks.subscribeOnIo) request.subscribeOn(Schedulers.io()) else request
            if (callbacks.observeOnMain) observable = observable.observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(IpoWinObserver(callbacks))
        }
    }

    /**
     * An empty list returns before touching any view, leaving the layout as it was.
     */
    fun setData(data: List<HKIPOWin>) {
        mData = data
        if (mData.isEmpty()) return
        val params = findViewById<LinearLayout>(R.id.ll_bottom_container).layoutParams as LinearLayout.LayoutParams
        // A single win uses the fixed single layout. Count, value and exchange code are unwrapped
        // with !!, so a null in any of them throws NullPointerException, as it does in the list
        // branch.
        if (mData.size == 1) {
            val ipoWin = mData[0]
            val singleContainer = findViewById<LinearLayout>(R.id.ll_single_container)
            singleContainer.visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.sv_multi_container).visibility = View.GONE
            findViewById<AutoFontTextView>(R.id.tv_name).text = ipoWin.productName
            findViewById<AutoFontTextView>(R.id.tv_code).text = ipoWin.productCode
            findViewById<AutoFontTextView>(R.id.tv_count).text = countFormat.format(ipoWin.allotCount!!)
            findViewById<AutoFontTextView>(R.id.tv_value).text = valueFormat.format(ipoWin.totalValue!!)
            findViewById<ImageView>(R.id.iv_tag).setImageResource(QuoteDisplayHelper.getMarketIconByExchange(context, ipoWin.exchangeCode!!, "", false))
            params.topMargin = DisplayUtils.dip2px(context, 24f)
        } else {
            findViewById<LinearLayout>(R.id.ll_single_container).visibility = View.GONE
            findViewById<ScrollView>(R.id.sv_multi_container).visibility = View.VISIBLE
            // Clears earlier rows so repeated setData calls don't duplicate them.
            findViewById<LinearLayout>(R.id.ll_multi_container).removeAllViews()
            // Every row shares one LayoutParams of 65dp height, the same row height the share
            // drawing assumes.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 65f))
            mData
                    .forEach {
                        val childView = LayoutInflater.from(context).inflate(R.layout.item_dialog_ipo_win, null, false)
                        val tvName = childView.findViewById<TextView>(R.id.tv_name)
                        val tvCode = childView.findViewById<TextView>(R.id.tv_code)
                        val tvCount = childView.findViewById<TextView>(R.id.tv_count)
                        val tvValue = childView.findViewById<TextView>(R.id.tv_value)
                        val ivTag = childView.findViewById<ImageView>(R.id.iv_tag)
                        findViewById<LinearLayout>(R.id.ll_multi_container).addView(childView, lp)
                        tvName.text = it.productName
                        tvCode.text = it.productCode
                        ivTag.setImageResource(QuoteDisplayHelper.getMarketIconByExchange(context, it.exchangeCode!!, "", false))
                        tvCount.text = countFormat.format(it.allotCount!!)
                        tvValue.text = valueFormat.format(it.totalValue!!)
                    }
            findViewById<LinearLayout>(R.id.ll_multi_container).requestLayout()
            val scrollLP = findViewById<ScrollView>(R.id.sv_multi_container).layoutParams as FrameLayout.LayoutParams
            // With up to three rows the scroll view is exactly as tall as its rows, e.g. 2 rows
            // give 130dp. With more rows it is fixed at 215.5dp and scrolls.
            if (mData.size <= 3) {
                scrollLP.height = DisplayUtils.dip2px(context, 65f*mData.size)
                params.topMargin = DisplayUtils.dip2px(context, 12f)
            } else {
                params.topMargin = DisplayUtils.dip2px(context, 20.5f)
                scrollLP.height = DisplayUtils.dip2px(context, 215.5f)
            }
        }
    }

    /**
     * onShareComplete gets the saved image path, or null if the image could not be built;
     * onDetailClick follows a detail tap.
     */
    interface Listener {
        fun onShareComplete(filePath: String?)

        fun onDetailClick()
    }
}
