/*
 * Renders one section of a new-stock detail screen as a titled vertical list of key/value rows.
 * The host calls setType and setStockInfo. onViewCreated then runs initViews once, and that single
 * pass reads both fields to choose the title, the header visibility and the adapter style, then
 * fills the list from buildInfoItems. buildInfoItems turns NewStockInfo fields into NewStockItem
 * rows for the chosen type and writes "- -" where a value is missing. NewStockBaseAdapter binds
 * each row and adds behaviour for a few rows: an expand toggle for 募资用途, a tappable link in style
 * 2, and a green-shoe detail button.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.TextFormatter
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.newstock.report.GreenShoeDetailActivity
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.quote.GreenShoeData
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.setTextColorResource

/**
 * The numeric type picks which section this delegate shows. It must be set before the view is
 * created, because initViews reads it only once.
 */
class NewStockBaseDelegate : ViewVMDelegate<LifecycleViewModel>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView

    // 1、2：基本信息
    // 3：保荐人
    // 4：承销商
    // 5：概况
    // 6：相对指标
    // 7：公司概况
    private var type: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.delegate_new_stock_base
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
    }

    /**
     * Stays null until setStockInfo is called. While it is null, buildInfoItems returns an empty
     * list and the section shows only its title.
     */
    private var stockInfo: NewStockInfo? = null

    /**
     * A tappable header row that is shown only for type 1. It opens stockInfo.webSite outside the
     * app.
     */
    private lateinit var containerLayout: LinearLayout

    /**
     * Runs once from onViewCreated. Calling setType or setStockInfo later changes nothing on
     * screen unless initViews is called again, because the title, adapter and rows are all built
     * here.
     */
    fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recy)
        titleView = view.findViewById(R.id.title)

        containerLayout = view.findViewById(R.id.zhaogushu_container)

        // Only type 1 shows the container. Type 2 has the same title but no header row.
        if (type == 1) {
            containerLayout.visibility = View.VISIBLE
        } else {
            containerLayout.visibility = View.GONE
        }

        // The listener reads stockInfo when it is tapped, not when it is set up, so it uses
        // whatever info is current at that moment. Nothing happens while webSite is null. The
        // tracking event is sent only after the chooser has been started.
        containerLayout.setOnClickListener {
            if (stockInfo != null && stockInfo?.webSite != null) {
                val url = stockInfo?.webSite
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val content_url = Uri.parse(url)
                intent.data = content_url
                rootView?.context!!.startActivity(Intent.createChooser(intent, "请选择浏览器"))

                //神策埋点
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_IPOdetails_zgs")
                        .track()
            }
        }

        // Types 1 and 2 share a title. An unknown type gets an empty title and, further down, an
        // empty row list.
        val title = when (type) {
            1 ->
                "基本信息"
            2 ->
                "基本信息"
            3 ->
                "保荐人"
            4 ->
                "承销商"
            5 ->
                "概况"
            6 ->
                "相对指标"
            7 ->
                "公司概况"
            else -> ""
        }
        titleView.text = title

        // The second argument is the row style the adapter uses. 0 is plain. 1 (types 3 and 4)
        // greys the left text. 2 (type 7) uses the other layout and turns values starting with
        // "http" into links.
        val adapter = when (type) {
            1 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 0, stockInfo)
            2 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 0, stockInfo)
            3 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 1, stockInfo)
            4 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 1, stockInfo)
            5 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 0, stockInfo)
            6 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 0, stockInfo)
            7 ->
                NewStockBaseAdapter(R.layout.item_new_stock_base_other, 2, stockInfo)
            else ->
                NewStockBaseAdapter(R.layout.item_new_stock_base, 0, stockInfo)
        }
        // The rows are built now from the current stockInfo. The adapter also keeps its own
        // reference to that info, which it passes on when the green-shoe detail is opened.
        adapter.replaceData(buildInfoItems())

        val layoutManager = LinearLayoutManager(rootView!!.context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Returns a fresh list each call. The rows follow the branch order, and that order is the
     * display order.
     */
    fun buildInfoItems(): ArrayList<NewStockItem> {
        val list = ArrayList<NewStockItem>()
        val info = stockInfo ?: return list

        when (type) {
            1 -> {
                // "- -" is the placeholder used in every branch for a missing value.
                if (info.purPriceInterval.isNullOrEmpty()) {
                    list.add(NewStockItem("招股价", "- -"))
                } else {
                    list.add(NewStockItem("招股价", info.purPriceInterval!!))
                }

                // 发行价, 实际发行总量 and 认购倍数 appear only when flag is non-null and does not contain "1".
                // For example, with flag "1" the type-1 list skips those three rows and keeps 招股价,
                // 每手股数, 最低认购, 计划发行数量, 预计募资总额, 绿鞋 and possibly 募资用途.
                if (info.flag != null && !info.flag!!.contains("1")) {
                    if (info.IssuePrice.isNullOrEmpty()) {
                        list.add(NewStockItem("发行价", "- -"))
                    } else {
                        list.add(NewStockItem("发行价", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.IssuePrice!!.toDouble(), true, 3))))
                    }
                }

                if (info.tradingUnit.isNullOrEmpty()) {
                    list.add(NewStockItem("每手股数", "- -"))
                } else {
                    list.add(NewStockItem("每手股数", info.tradingUnit.toString().trim()))
                }

                // Both branches build the same 最低认购 row, so this row is added whatever flag holds.
                if (info.flag != null && !info.flag!!.contains("1")) {
                    if (info.AdmissionFee.isNullOrEmpty()) {
                        list.add(NewStockItem("最低认购", "- -"))
                    } else {
                        list.add(NewStockItem("最低认购", TextFormatter.replaceDoubleDash(QuoteFormatter.formatNumberSigned(info.AdmissionFee!!.toDouble(), 2))))
                    }

                } else {
                    if (info.AdmissionFee.isNullOrEmpty()) {
                        list.add(NewStockItem("最低认购", "- -"))
                    } else {
                        list.add(NewStockItem("最低认购", TextFormatter.replaceDoubleDash(QuoteFormatter.formatNumberSigned(info.AdmissionFee!!.toDouble(), 2))))
                    }

                }
                if (info.issueVolPlanned.isNullOrEmpty()) {
                    list.add(NewStockItem("计划发行数量", "- -"))
                } else {
                    // Volumes go through formatVolume and get the "股" suffix after any double-dash
                    // replacement.
                    list.add(NewStockItem("计划发行数量", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(info.issueVolPlanned!!.toDouble())) + "股"))
                }
                if (info.flag != null && !info.flag!!.contains("1")) {
                    if (info.issueVol.isNullOrEmpty()) {
                        list.add(NewStockItem("实际发行总量", "- -"))
                    } else {
                        list.add(NewStockItem("实际发行总量", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(info.issueVol!!.toDouble())) + "股"))
                    }
                }
                if (info.totalProceeds.isNullOrEmpty()) {
                    list.add(NewStockItem("预计募资总额", "- -"))
                } else {
                    // issuePriceUnit is appended as the currency suffix. A null unit adds nothing.
                    list.add(NewStockItem("预计募资总额", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(info.totalProceeds!!.toDouble())) + (info.issuePriceUnit ?: "")))
                }
                if (info.flag != null && !info.flag!!.contains("1")) {
                    if (info.overAllotApplMul.isNullOrEmpty()) {
                        list.add(NewStockItem("认购倍数", "- -"))
                    } else {
                        list.add(NewStockItem("认购倍数", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.overAllotApplMul!!.toDouble(), true, 2)) + "倍"))
                    }
                }
                // TextUtils.isEmpty treats both null and "" as missing. The adapter shows the
                // green-shoe detail button only when this value is exactly "有".
                val greenShoe = if (TextUtils.isEmpty(info.overAllotmentOptionPlanned)) "- -" else info.overAllotmentOptionPlanned!!
                list.add(NewStockItem("绿鞋", greenShoe, false))

                //募资用途
                val backText = buildRaiseFundsText(stockInfo)
                // buildRaiseFundsText returns "" when there are no entries, so the 募资用途 row
                // appears only when at least one project exists. The adapter gives this key its
                // expand toggle.
                if (!TextUtils.isEmpty(backText) && backText != "null") {
                    list.add(NewStockItem("募资用途", backText, false))
                }
            }

            // This branch builds share capital, market value and adjusted EPS. Market value and
            // EPS use the same unit suffix as type 1.
            2 -> {
                if (info.NSTotalShares.isNullOrEmpty()) {
                    list.add(NewStockItem("新股港股股本", "- -"))
                } else {
                    list.add(NewStockItem("新股港股股本", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(info.NSTotalShares!!.toDouble())) + "股"))
                }

                if (info.NSMarketValue.isNullOrEmpty()) {
                    list.add(NewStockItem("新股港股市值", "- -"))
                } else {
                    list.add(NewStockItem("新股港股市值", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(info.NSMarketValue!!.toDouble())) + (if (info.issuePriceUnit.isNullOrEmpty()) "" else info.issuePriceUnit)))
                }
                if (info.EPSBasic.isNullOrEmpty()) {
                    list.add(NewStockItem("调整每股收益", "- -"))
                } else {
                    list.add(NewStockItem("调整每股收益", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.EPSBasic!!.toDouble(), true, 3)) + (info.issuePriceUnit ?: "")))
                }

            }

            // Adds one row per sponsor entry, with the name as the key and an empty value. A null
            // name gives an empty key. A null or empty list gives no rows.
            3 -> {
                if (!info.agentName.isNullOrEmpty()) {
                    for (item in info.agentName!!) {
                        list.add(NewStockItem(item.agentName
                                ?: "", "", false))
                    }
                }
            }

            // Same pattern as type 3, built from the underwriter list.
            4 -> {
                if (!info.agentByName.isNullOrEmpty()) {
                    for (item in info.agentByName!!) {
                        list.add(NewStockItem(item.agentByName
                                ?: "", "", false))
                    }
                }
            }

            5 -> {
                // The type 5 and type 6 checks test only for null, while type 1 uses
                // isNullOrEmpty.
                if (info.publicOfferApplNum == null) {
                    list.add(NewStockItem("申请人数", "- -"))
                } else {
                    list.add(NewStockItem("申请人数", TextFormatter.replaceDoubleDash(QuoteFormat.formatVolumeInteger(info.publicOfferApplNum!!.toDouble())) + "人"))
                }
                if (info.oneLotWinningRate == null) {
                    list.add(NewStockItem("一手中签率", "- -"))
                } else {
                    list.add(NewStockItem("一手中签率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.oneLotWinningRate!!.toDouble(), true, 2)) + "%"))
                }
                if (info.headHamApplSheet == null) {
                    list.add(NewStockItem("顶头槌认购张数", "- -"))
                } else {
                    // This value is shown through toString and trim, without number formatting,
                    // and gets the "张" suffix.
                    list.add(NewStockItem("顶头槌认购张数", info.headHamApplSheet.toString().trim() + "张"))
                }
                if (info.IssuePrice == null) {
                    list.add(NewStockItem("发行价", "- -"))
                } else {
                    list.add(NewStockItem("发行价", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.IssuePrice!!.toDouble(), true, 3))))
                }
                if (info.overAllotApplMul == null) {
                    list.add(NewStockItem("认购倍数", "- -"))
                } else {
                    list.add(NewStockItem("认购倍数", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.overAllotApplMul!!.toDouble(), true, 2)) + "倍"))
                }
                if (info.callBackRatio == null) {
                    list.add(NewStockItem("回拨比例", "- -"))
                } else {
                    // callBackRatio is concatenated as-is with "%". No decimal formatting is
                    // applied.
                    list.add(NewStockItem("回拨比例", info.callBackRatio + "%"))
                }
            }

            // These six valuation ratios are each formatted to two decimals. A null field gets the
            // placeholder.
            6 -> {
                if (info.PERatio == null) {
                    list.add(NewStockItem("静态市盈率", "- -"))
                } else {
                    list.add(NewStockItem("静态市盈率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.PERatio!!.toDouble(), true, 2))))
                }
                if (info.FPE == null) {
                    list.add(NewStockItem("动态市盈率", "- -"))
                } else {
                    list.add(NewStockItem("动态市盈率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.FPE!!.toDouble(), true, 2))))
                }
                if (info.PETTM == null) {
                    list.add(NewStockItem("滚动市盈率", "- -"))
                } else {
                    list.add(NewStockItem("滚动市盈率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.PETTM!!.toDouble(), true, 2))))
                }
                if (info.PS == null) {
                    list.add(NewStockItem("市销率", "- -"))
                } else {
                    list.add(NewStockItem("市销率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.PS!!.toDouble(), true, 2))))
                }
                if (info.PB == null) {
                    list.add(NewStockItem("市净率", "- -"))
                } else {
                    list.add(NewStockItem("市净率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.PB!!.toDouble(), true, 2))))
                }
                if (info.PCF == null) {
                    list.add(NewStockItem("市现率", "- -"))
                } else {
                    list.add(NewStockItem("市现率", TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(info.PCF!!.toDouble(), true, 2))))
                }

            }
            // Each value is trimmed, and null becomes "- -". 成立日期 is the only row here built
            // without the explicit false flag.
            7 -> {
                list.add(NewStockItem("公司名称", info.chiName?.trim() ?: "- -", false))
                list.add(NewStockItem("成立日期", info.establishmentDate?.trim() ?: "- -"))
                list.add(NewStockItem("注册地点", info.regAbbr?.trim() ?: "- -", false))
                list.add(NewStockItem("所属行业", info.industryName?.trim() ?: "- -", false))
                list.add(NewStockItem("主营业务", info.business?.trim() ?: "- -", false))
                list.add(NewStockItem("公司主席", info.chairman?.trim() ?: "- -", false))
                list.add(NewStockItem("总部地址", info.generalOffice?.trim() ?: "- -", false))
                // In style 2 the adapter turns this value into a web link when it starts with
                // "http". The "- -" placeholder stays plain text.
                list.add(NewStockItem("公司官网", info.website?.trim() ?: "- -", false))
            }
        }
        return list
    }

    /**
     * itemStyle is fixed per adapter instance, so one list never mixes styles. stockInfo is used
     * only to build the green-shoe detail data.
     */
    class NewStockBaseAdapter(layoutResId: Int, private var itemStyle: Int, val stockInfo: NewStockInfo?) : BaseQuickAdapter<NewStockItem, BaseViewHolder>(layoutResId) {

        /**
         * ViewHolders are reused, so each optional view is looked up and its visibility is set
         * again on every bind.
         */
        override fun convert(helper: BaseViewHolder, item: NewStockItem?) {
            val rightText = helper.getView<AutoFontTextView>(R.id.right_text)
            // isNumber rows use the Barlow typeface. Text rows use Source Han Sans.
            if (item!!.isNumber) {
                rightText.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowRegular)
            } else {
                rightText.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
            }
            // Turns off the view's auto-fit sizing, so long values keep the set text size.
            rightText.setSizeToFit(false)
            rightText.text = item.value

            // Not every item layout has ivExpand, hence the null check. In this adapter library
            // setGone(id, true) makes the view visible, so the icon shows only on the 募资用途 row.
            if (helper.getView<View>(R.id.ivExpand) != null) {
                helper.setGone(R.id.ivExpand, item.key == "募资用途")

                if (item.key == "募资用途") {
                    val lp = rightText.layoutParams as RelativeLayout.LayoutParams
                    // The text width is fixed at 300dp converted to pixels. At density 3 that is
                    // 900px.
                    lp.width = DisplayUtils.dip2px(mContext, 300f)
                    rightText.layoutParams = lp

                    // Measured once, at bind time, as the width of the whole value on one line.
                    // The tap handler compares it to the fixed width. For example, a value
                    // measuring 1200px against 900px overflows, so taps toggle between one line
                    // and unlimited lines.
                    val measureText = rightText.paint.measureText(item.value)

                    helper.getView<ImageView>(R.id.ivExpand).setOnClickListener {
                         // When the text fits, a tap just keeps one line with the collapse icon
                         // and a 15dp size.
                         if (!(measureText > lp.width)) {
                            rightText.setMaxLines(1)
                            helper.getView<ImageView>(R.id.ivExpand).setImageResource(R.drawable.ic_expand_collapse)
                            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                        } else {
                            // With overflowing text, each tap alternates between unlimited lines
                            // with the up icon and a single line with the collapse icon.
                            if (rightText.maxLines == 1) {
                                rightText.setMaxLines(Integer.MAX_VALUE)
                                helper.getView<ImageView>(R.id.ivExpand).setImageResource(R.drawable.ic_expand_up)
                            } else {
                                rightText.setMaxLines(1)
                                helper.getView<ImageView>(R.id.ivExpand).setImageResource(R.drawable.ic_expand_collapse)
                                rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                            }
                        }
                    }
                }
            }

            // Style 1 greys the left text.
            if (itemStyle == 1) {
                helper.getView<AutoFontTextView>(R.id.left_text).setTextColorResource(R.color.color_D2D5D9)
            }
            (helper.getView<View>(R.id.left_text) as AutoFontTextView).text = item.key


            // Only values starting with "http" are underlined and open the in-app web view. The
            // title "公司官网" is fixed.
            if (itemStyle == 2) {
                val url = item.value
                if (url.startsWith("http")) {
                    rightText.setTextColorResource(R.color.common_text_5)
                    rightText.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    rightText.paint.isAntiAlias = true //抗锯齿
                    rightText.setOnClickListener {
                        helper.itemView.context.startActivity(WebViewActivityUtil.urlWithChangeIntent(mContext, url, "公司官网", false))
                    }
                }
            }

            // The button is visible only on the 绿鞋 row whose value is "有". Its click listener is
            // still attached whenever the layout has this view.
            if (helper.getView<View>(R.id.green_shoe_detail) != null) {
                helper.setGone(R.id.green_shoe_detail, item.key == "绿鞋" && item.value == "有")
                helper.getView<AutoFontTextView>(R.id.green_shoe_detail).setOnClickListener {
                    //埋点
                    SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_IPOdetails_lx")
                            .track()

                    // Copies the over-allotment fields from the adapter's stockInfo into
                    // GreenShoeData. market and exchange are fixed to "HKSE". Any of the copied
                    // fields is null when stockInfo is null.
                    val data = GreenShoeData()
                    data.code = stockInfo?.stockCode
                    data.name = stockInfo?.stockName
                    data.market = "HKSE"
                    data.exchange = "HKSE"
                    data.ifOverAllotment = stockInfo?.ifOverAllotment
                    data.overAllotmentOptionExpireDate = stockInfo?.overAllotmentOptionExpireDate
                    data.overAllotmentProposedListDate = stockInfo?.overAllotmentProposedListDate
                    data.overAllotmentOptionPlannedNum = stockInfo?.overAllotmentOptionPlannedNum
                    data.overAllotmentOption = stockInfo?.overAllotmentOption
                    data.overAllotmentProceedsPlanned = stockInfo?.overAllotmentProceedsPlanned
                    data.overAllotmentProceeds = stockInfo?.overAllotmentProceeds

                    helper.itemView.context.startActivity(GreenShoeDetailActivity.createIntent(mContext, data))

                }
            }

        }
    }

    /**
     * Numbers the projects from 1 and writes each as index, 、, name, then the ratio with "%".
     * Entries are joined by "； " with no separator after the last. For example, two projects A and
     * B give "1、A<ratio>%； 2、B<ratio>%". A null ratio is formatted as 0.0, and a null or empty
     * list gives "".
     */
    private fun buildRaiseFundsText(stockInfo: NewStockInfo?): String {
        val sb = StringBuilder()
        stockInfo?.raiseFundsInvest?.takeIf { it.isNotEmpty() }?.let {
            for ((index, item) in it.withIndex()) {
                if (index == stockInfo.raiseFundsInvest!!.size - 1) {
                    sb.append("${index + 1}、${item.projectName}${QuoteFormatter.formatNumberSigned(item.pInvRaiFRatio?.toDouble()
                            ?: 0.0, 2)}%")
                } else {
                    sb.append("${index + 1}、${item.projectName}${QuoteFormatter.formatNumberSigned(item.pInvRaiFRatio?.toDouble()
                            ?: 0.0, 2)}%； ")
                }
            }
        }
        return sb.toString()

    }

    /**
     * Returns the same instance that setStockInfo stored, not a copy.
     */
    fun getStockInfo(): NewStockInfo? {
        return stockInfo
    }

    /**
     * Has to be called before the view is created to affect the rows. The header click is the only
     * thing that reads the new value later.
     */
    fun setStockInfo(info: NewStockInfo?) {
        stockInfo = info
    }

    /**
     * Has to be called before onViewCreated, because initViews uses type only once.
     */
    fun setType(type: Int) {
        this.type = type
    }

}
