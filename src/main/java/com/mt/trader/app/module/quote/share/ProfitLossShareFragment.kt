/*
 * Builds a profit-and-loss share screen: a tabbed ViewPager of cards that show either a whole-day
 * result (TodayProfitLoss) or one holding (HoldProduct). A debounced tap on the share button
 * composes an image, saves it to a file, shows it in a share dialog and sends a tracking event.
 * The factory picks a subclass by data type and stores the data in the fragment arguments.
 * onViewCreated reads the data back before it wires the adapter and tabs, because getLevel and
 * bindItemView both read data. The adapter tags each page with its position, and the share path
 * uses that tag to find the current page.
 */
package com.mt.trader.app.module.quote.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.permission.PermissionRequester
import com.nortevio.quotedata.QuoteManager
import com.nortevio.support.core.utils.BitmapFileUtils
import com.google.android.material.tabs.TabLayout
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TodayProfitLoss
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.util.PriceFormatter
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.DateUtil
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.WidgetUtils
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so only the nested subclasses below can extend this class. Instances
 * are made through Factory.create.
 */
abstract class ProfitLossShareFragment<T : Parcelable> private constructor() : BaseVMFragment<LifecycleViewModel>() {

    companion object Factory {

        /**
         * Dispatches on the runtime type of data. TodayProfitLoss gets the total variant and
         * HoldProduct gets the per-holding variant. Null or any other type returns null, so
         * callers must handle a missing fragment.
         */
        fun <T : Parcelable> create(data: T?): ProfitLossShareFragment<out Parcelable>? {
            return when (data) {
                is TodayProfitLoss -> TotalProfitLossShareFragment().withData(data)
                is HoldProduct -> IndividualProfitLossShareFragment().withData(data)
                else -> null
            }
        }
    }

    /**
     * Set only in onViewCreated from the arguments. Any read before that throws, which is why the
     * adapter is attached after the assignment.
     */
    lateinit var data: T
    /**
     * Grouped, two decimals: 12345.678 formats as "12,345.68". preciseFormat gives "12,345.678",
     * and percentFormat turns 0.1234 into "12.34%".
     */
    protected val priceFormat = DecimalFormat("#,##0.00")
    protected val preciseFormat = DecimalFormat("#,##0.000")
    protected val percentFormat = DecimalFormat("0.00%")
    /**
     * Puts data in a new arguments Bundle under the key that onViewCreated reads. It returns this
     * so create can build and fill the fragment in one expression.
     */
    protected fun withData(data: T): ProfitLossShareFragment<T> {
        val bundle = Bundle()
        bundle.putParcelable("profit_loss_data_key", data)
        arguments = bundle
        return this
    }

    internal class TotalProfitLossShareFragment : ProfitLossShareFragment<TodayProfitLoss>() {

        /**
         * The list size sets the page count, and the titles are also matched as literal strings
         * when the share event type is chosen, so renaming a title changes the tracked type.
         */
        override fun getTabTitles(): List<String> = listOf("盈亏金额", "盈亏比例")

        /**
         * Page 1 is graded by percent and every other page by amount. The percent field is divided
         * by 100 and NaN becomes 0. An amount in "USD" is multiplied by 7.75 before grading, so a
         * USD value of 5000 becomes 38750 and grades HIGHEST.
         */
        override fun getLevel(position: Int): ProfitLossLevel {
            val valueType = if (position == 1) ProfitLossValueType.TYPE_PERCENT else ProfitLossValueType.TYPE_SUM
            val calculatedValue = when (valueType) {
                ProfitLossValueType.TYPE_PERCENT -> if (data.percent.isNaN()) 0.0 else data.percent / 100
                ProfitLossValueType.TYPE_SUM -> if (data.ccy == "USD") data.value * 7.75 else data.value
            }
            return levelOf(valueType, calculatedValue)
        }

        override fun bindItemView(container: ViewGroup, position: Int) {
            // Because a root is passed, inflate attaches the layout to container and returns
            // container itself, so the lookups below search the container.
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.item_profit_loss_total, container)
            val tvMoney = itemView.findViewById<TextView>(R.id.tv_money)
            itemView.findViewById<TextView>(R.id.tv_time).text = DateUtil.dateTimeSlashFormat.format(System.currentTimeMillis())
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            // The sign is prefixed by hand and the number is then formatted with Math.abs, so a
            // loss of -1234.5 shows as "-1,234.50" with exactly one minus sign.
            val sign = when {
                data.value == 0.0 -> ""
                data.value > 0 -> "+"
                else -> "-"
            }
            tvMoney.setTextColor(tvMoney.resources.getColor(when {
                data.value == 0.0 -> R.color.profit_loss_text_color_1
                data.value > 0 -> R.color.common_zhang
                else -> R.color.common_die
            }))
            // Page 1 shows the day's percent and the other page shows the amount followed by the
            // currency code.
            if (position == 1) {
                tvMoney.text = "$sign${percentFormat.format(Math.abs(if (data.percent.isNaN()) 0.0 else data.percent / 100.0))}"
            } else {
                tvMoney.text = "$sign${priceFormat.format(Math.abs(data.value))} ${data.ccy}"
            }
            // The market word depends only on whether ccy is "USD". A value of exactly zero counts
            // as a gain here, although the sign and colour treat zero as neutral.
            tvTitle.text = "今天在${if (data.ccy == "USD") "美股" else "港股"}${if (data.value >= 0) "赚了" else "亏损"}"
        }
    }

    internal class IndividualProfitLossShareFragment : ProfitLossShareFragment<HoldProduct>() {

        /**
         * Three pages: page 1 is graded by percent and pages 0 and 2 by amount, as getLevel shows.
         */
        override fun getTabTitles(): List<String> = listOf("持仓详情", "收益率", "收益额")

        /**
         * Same grading as the total variant, but on changePercent and hold. Currency is compared
         * as a TradeCurrency value, and only USD is multiplied by 7.75.
         */
        override fun getLevel(position: Int): ProfitLossLevel {
            val valueType = if (position == 1) ProfitLossValueType.TYPE_PERCENT else ProfitLossValueType.TYPE_SUM
            val calculatedValue = when (valueType) {
                ProfitLossValueType.TYPE_PERCENT -> if (data.changePercent.isNaN()) 0.0 else data.changePercent / 100
                ProfitLossValueType.TYPE_SUM -> when (data.ccy) {
                    TradeCurrency.USD -> data.hold * 7.75
                    else -> data.hold
                }
            }
            return levelOf(valueType, calculatedValue)
        }

        override fun bindItemView(container: ViewGroup, position: Int) {
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.item_profit_loss_individual, container)
            val tvMoney = itemView.findViewById<TextView>(R.id.tv_money)
            itemView.findViewById<TextView>(R.id.tv_time).text = DateUtil.dateTimeSlashFormat.format(System.currentTimeMillis())
            val tvName = itemView.findViewById<TextView>(R.id.tv_stock_name)
            val tvCode = itemView.findViewById<TextView>(R.id.tv_stock_code)
            val ivMarket = itemView.findViewById<ImageView>(R.id.iv_market)
            val tvNum = itemView.findViewById<TextView>(R.id.tv_num1)
            val tvNumTitle = itemView.findViewById<TextView>(R.id.tv_text1)
            val tvBaseMoney = itemView.findViewById<TextView>(R.id.tv_base_price)
            tvName.text = data.productName
            tvCode.text = data.code
            ivMarket.setImageResource(QuoteDisplayHelper.getMarketIconByExchange(container.context, data.exchange
                    ?: "", data.market ?: "", false))
            // The average cost uses two decimals for USD holdings and three for any other
            // currency, or when ccy is null.
            tvBaseMoney.text = (if (data.ccy == TradeCurrency.USD) priceFormat else preciseFormat).format(data.avgCostVal)
            // The sign and colour follow hold even on the percent page, so a holding with negative
            // hold shows red and a leading "-" on every page.
            val sign = when {
                data.hold == 0.0 -> ""
                data.hold > 0 -> "+"
                else -> "-"
            }
            tvMoney.setTextColor(tvMoney.resources.getColor(when {
                data.hold == 0.0 -> R.color.profit_loss_text_color_1
                data.hold > 0 -> R.color.common_zhang
                else -> R.color.common_die
            }))
            if (position == 1) {
                tvMoney.text = "$sign${percentFormat.format(Math.abs(if (data.changePercent.isNaN()) 0.0 else data.changePercent / 100.0))}"
            } else {
                // When ccy is null, the amount is shown with no currency code after it.
                tvMoney.text = "$sign${priceFormat.format(Math.abs(data.hold))} ${data.ccy?.type ?: ""}"
            }
            // Page 0 shows the quantity. Pages 1 and 2 show a price label and the price.
            if (position == 0) {
                tvNumTitle.text = "持仓数量"
                tvNum.text = data.qty.toString()
            } else {
                tvNumTitle.text = "现价"
                // Replaces data.stock with the cached quote before formatting, so the shown price
                // uses the latest cached stock. This write changes the shared data object that
                // every page reads.
                val newStock = QuoteManager.getInstance().getCachedStock(data.stock)
                data.stock = newStock
                tvNum.text = PriceFormatter.formatHoldPrice(data)
            }
        }
    }

    /**
     * A subclass supplies the page titles; their count sets the page count.
     */
    abstract fun getTabTitles(): List<String>
    /**
     * A subclass maps a page position to a level; both page creation and tab selection use it.
     */
    abstract fun getLevel(position: Int): ProfitLossLevel
    /**
     * A subclass fills the given container with the page content for position.
     */
    abstract fun bindItemView(container: ViewGroup, position: Int)

    /**
     * Each upper bound is inclusive. For percent, 0.05 is MEDIUM, 0.0501 is HIGH and -0.05 is LOW.
     * For amounts, 10000 is MEDIUM and 10000.01 is HIGH. Anything above 0.15 or 30000 is HIGHEST.
     */
    protected fun levelOf(type: ProfitLossValueType, value: Double): ProfitLossLevel {
        return when (type) {
            ProfitLossValueType.TYPE_PERCENT -> when {
                value <= -0.15 -> ProfitLossLevel.LOWEST
                value <= -0.05 -> ProfitLossLevel.LOW
                value <= 0.05 -> ProfitLossLevel.MEDIUM
                value <= 0.15 -> ProfitLossLevel.HIGH
                else -> ProfitLossLevel.HIGHEST
            }
            ProfitLossValueType.TYPE_SUM -> when {
                value <= -30000 -> ProfitLossLevel.LOWEST
                value <= -10000 -> ProfitLossLevel.LOW
                value <= 10000 -> ProfitLossLevel.MEDIUM
                value <= 30000 -> ProfitLossLevel.HIGH
                else -> ProfitLossLevel.HIGHEST
            }
        }
    }

    /**
     * Swaps the header icon on the fragment's own view for the icon tied to level. It is called
     * from the tab listener.
     */
    protected fun showLevelIcon(level: ProfitLossLevel) {
        requireView().findViewById<ImageView>(R.id.iv_title).setImageResource(level.titleIconRes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the adapter is set, because instantiateItem calls getLevel and
        // bindItemView, and both read data. If the arguments or the key are missing, the non-null
        // assertion throws.
        data = arguments?.getParcelable<T>("profit_loss_data_key")!!
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        // Only a newly selected tab updates the header icon; reselection and unselection are
        // ignored.
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) = Unit

            override fun onTabUnselected(p0: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    showLevelIcon(getLevel(tab.position))
                }
            }
        })
        // Links the tabs to the pager so tab titles come from getPageTitle and tab taps change the
        // page.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        //修改tabLayout的字体样式、颜色和左边距
        WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, requireView().findViewById<TabLayout>(R.id.tab_layout))
        // Applies the selector colours so the selected tab and the other tabs are drawn in
        // different colours.
        WidgetUtils.setTextColorListForTabLayout(resources.getColorStateList(R.color.profit_loss_tab_color_selector), requireView().findViewById<TabLayout>(R.id.tab_layout))
        WidgetUtils.setLeftMarginForTabLayout(DisplayUtils.dip2px(view.context, 10f), requireView().findViewById<TabLayout>(R.id.tab_layout))

        (requireView().findViewById<ViewPager>(R.id.view_pager).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "${0.8678756476683938}"
        // A new layout pass is needed for the changed dimensionRatio on the pager's layout params
        // to take effect.
        requireView().findViewById<ViewPager>(R.id.view_pager).requestLayout()
        // Turns taps on the share button into a stream. debounce emits a tap only after a full
        // second with no further tap, so a burst of taps produces one share. The click listener is
        // removed when the stream is unsubscribed.
        Observable.create(ClickOnSubscribe<View>(requireView().findViewById<AutoFontTextView>(R.id.tv_share)))
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(ClickUnsubscriber(requireView().findViewById<AutoFontTextView>(R.id.tv_share)))
                .subscribe(object : Action1<View> {
                    override fun call(tmpView: View?) {
                        // Asks for storage read and write permission before composing. If the
                        // result is false or null, nothing is generated and nothing is tracked.
                        PermissionRequester.with(context)
                                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(object : SessionEventHandler<Boolean?>() {
                                    override fun onNext(result: Boolean?) {
                                        result?.let {
                                            if (it) {
                                                var mergedFilePath: String? = null
                                                try {
                                                    val currentItemPosition = requireView().findViewById<ViewPager>(R.id.view_pager).currentItem
                                                    // Finds the visible page through the tag equal to
                                                    // its position, which instantiateItem sets. The cast
                                                    // assumes the adapter created that view.
                                                    val profitLossItemView = (requireView().findViewById<ViewPager>(R.id.view_pager).findViewWithTag(currentItemPosition) as ProfitLossItemView)
                                                    val bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.bg_profit_loss_share_fragment)
                                                    // The output canvas takes the background's pixel
                                                    // size, and every later rectangle is computed from
                                                    // the background's width and height.
                                                    val mergedBitmap = Bitmap.createBitmap(bgBitmap.width, bgBitmap.height, Bitmap.Config.ARGB_8888)
                                                    val mergedCanvas = Canvas(mergedBitmap)
                                                    val mergedPaint = Paint()
                                                    with(mergedPaint) { isAntiAlias = true }
                                                    mergedCanvas.drawBitmap(bgBitmap, 0f, 0f, mergedPaint)
                                                    // 各区域位置按背景图尺寸的比例计算
                                                    val titleIconRes = getLevel(currentItemPosition).titleIconRes
                                                    val iconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, titleIconRes)
                                                    val rect = Rect(0, 0, iconBitmap.width, iconBitmap.height)
                                                    // Centres the level icon horizontally, and
                                                    // vertically inside the top band, which is
                                                    // 0.1605960264901 of the background height. With a
                                                    // 1510 px high background that band is about 242.5
                                                    // px, so a 100 px icon gets top = (242.5 - 100) / 2,
                                                    // truncated to 71.
                                                    val iconRect =
                                                            Rect(
                                                                    (bgBitmap.width - iconBitmap.width) / 2,
                                                                    ((bgBitmap.height * 0.1605960264901 - iconBitmap.height) / 2).toInt(),
                                                                    (bgBitmap.width - iconBitmap.width) / 2 + iconBitmap.width,
                                                                    ((bgBitmap.height * 0.1605960264901 - iconBitmap.height) / 2).toInt() + iconBitmap.height
                                                            )
                                                    mergedCanvas.drawBitmap(iconBitmap, rect, iconRect, mergedPaint)
                                                    val cardBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.bg_profit_loss_share_card)
                                                    // The card is inset by 0.048 of the width on each
                                                    // side and spans from the bottom of the icon band
                                                    // down to 0.9205298013245 of the height. With a 1000
                                                    // px wide background it runs from x = 48 to x = 952.
                                                    val cardRect = Rect(
                                                            (bgBitmap.width * 0.048).toInt(),
                                                            (bgBitmap.height * 0.1605960264901).toInt(),
                                                            (bgBitmap.width - bgBitmap.width * 0.048).toInt(),
                                                            (bgBitmap.height * 0.9205298013245).toInt())
                                                    val cardRect2 = Rect(0, 0, cardBitmap.width, cardBitmap.height)
                                                    mergedCanvas.drawBitmap(cardBitmap, cardRect2, cardRect, mergedPaint)

                                                    val originalBitmap = profitLossItemView.captureBitmap()
                                                    val dymic6 = DisplayUtils.dip2px(requireView().findViewById<ViewPager>(R.id.view_pager).context, 6f)
                                                    // Trims dymic6 pixels, 6 dp converted to pixels,
                                                    // from each side of the captured page before drawing
                                                    // it.
                                                    val itemBitmapRect = Rect(dymic6, 0, originalBitmap.width - dymic6, originalBitmap.height)
                                                    // Places the page inside the card using fixed
                                                    // fractions of the card size, offset by the card's
                                                    // origin. With a card 904 px wide at x = 48, the
                                                    // left edge is 904 * 28 / 710 + 48 ≈ 83 and the
                                                    // right edge is 904 * 681 / 710 + 48 ≈ 915.
                                                    val itemRect = Rect(
                                                            (cardRect.width() * 28.0 / 710 + bgBitmap.width * 0.048).toInt(),
                                                            (cardRect.height() * 116.0 / 954 + bgBitmap.height * 0.1605960264901).toInt(),
                                                            (cardRect.width() * 681.0 / 710 + bgBitmap.width * 0.048).toInt(),
                                                            (cardRect.height() * 918.0 / 954 + bgBitmap.height * 0.1605960264901).toInt()
                                                    )
                                                    mergedCanvas.drawBitmap(originalBitmap, itemBitmapRect, itemRect, mergedPaint)

                                                    // mergedFilePath is set only after saving succeeds.
                                                    // If anything above throws, a message is shown
                                                    // instead and the click is not tracked.
                                                    val resultFile = BitmapFileUtils.saveBitmap(context, mergedBitmap, "profit_loss_share")
                                                    mergedFilePath = resultFile.absolutePath

                                                    // Recycling has its own try block, so a failure here
                                                    // is only printed and does not discard a file that
                                                    // was already saved.
                                                    try {
                                                        mergedBitmap.recycle()
                                                        bgBitmap.recycle()
                                                        iconBitmap.recycle()
                                                        cardBitmap.recycle()
                                                        originalBitmap.recycle()
                                                    } catch (ex: Exception) {
                                                        ex.printStackTrace()
                                                    }
                                                } catch (ex: Exception) {
                                                    ex.printStackTrace()
                                                    Toast.makeText(requireView().context, "分享图片生成失败", Toast.LENGTH_SHORT).show()
                                                    return
                                                }
                                                // Runs only when the save produced a path, and opens
                                                // the share dialog on that file.
                                                mergedFilePath?.apply {
                                                    val shareDialog = ProfitLossShareDialog(requireView().findViewById<AutoFontTextView>(R.id.tv_share).context, mergedFilePath)
                                                    shareDialog.show()
                                                }
                                                var type = ""
                                                // Maps the current tab's title to the event's type
                                                // code. A title that is not listed leaves type
                                                // empty.
                                                when (getTabTitles()[requireView().findViewById<ViewPager>(R.id.view_pager).currentItem]) {
                                                    "持仓详情" -> type = "ccxq"
                                                    "收益率" -> type = "syl"
                                                    "收益额" -> type = "sye"
                                                    "盈亏比例" -> type = "ykbl"
                                                    "盈亏金额" -> type = "ykje"
                                                }
                                                //神策埋点
                                                SensorsDataHelper.SensorsDataBuilder()
                                                        .withEventName(if (getTradeAccount().isMarginAcc()) "click_trading_bz_bzj_share_sharebutton" else "click_share_sharebutton")
                                                        .withParam("type", type)
                                                        .track()
                                            }
                                        }
                                    }
                                })
                    }
                })
    }


    /**
     * Builds each page as a ProfitLossItemView styled by its level and filled by bindItemView.
     * Counts and titles come from getTabTitles.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = getTabTitles().size

        override fun getPageTitle(position: Int): CharSequence {
            return getTabTitles()[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val viewContext = container.context
            val itemView = ProfitLossItemView(viewContext)
            itemView.setupWithLevel(getLevel(position))
            bindItemView(itemView.clContainer, position)
            // The share path relies on this tag to find the visible page with findViewWithTag.
            itemView.tag=position
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }


        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page whenever the
        // adapter reports a data change.
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }

    override fun getLayoutResId(): Int = R.layout.fragment_profit_loss_share

    /**
     * Wraps a view's clicks as an RxJava source. Each subscription replaces the view's existing
     * click listener, and the stream never completes on its own.
     */
    class ClickOnSubscribe<T>(
        private val view: View
    ) : Observable.OnSubscribe<View> {
        private class ClickListenerAdapter(
            private val observer: Subscriber<in View>
        ) : View.OnClickListener {

            /**
             * Forwards every click as a separate onNext. Debouncing happens downstream.
             */
            override fun onClick(v: View) {
                observer.onNext(v)
            }
        }

        override fun call(observer: Subscriber<in View>) {
            observer.onStart()
            view.setOnClickListener(ClickListenerAdapter(observer))
        }

    }

    /**
     * 取消订阅时移除点击监听
     */
    class ClickUnsubscriber(

        private val view: View
    ) : Action0 {
        /**
         * Clearing the listener stops clicks from reaching a subscriber that is gone.
         */
        override fun call() {
            view.setOnClickListener(null)
        }
    }

}
