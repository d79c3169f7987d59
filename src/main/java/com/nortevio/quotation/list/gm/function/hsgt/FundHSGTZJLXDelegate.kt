/*
 * Shows a four-series capital-flow line chart with tappable legend toggles. On creation it asks
 * the view model to load the fund list and observes its live data. Each emission is turned into
 * four Entry lists, packed into a Bundle and given to a fresh FundChartFragment, which replaces
 * whatever is in chart_container. The four legend layouts, their labels and the isIndexNSelected
 * flags share one index order: index_1 and text1 belong to series 0, up to index_4 and text4 for
 * series 3. Every new chart resets all flags to selected, and legend clicks do nothing until the
 * first chart exists, because they act on chartFragment.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotation.R
import com.nortevio.stock.chart.FundChartFragment
import com.github.mikephil.charting.data.Entry
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.httpprovider.data.quote.FundListData
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils

class FundHSGTZJLXDelegate(val fragmentManager: FragmentManager, val context: Context) :
    ViewVMDelegate<FundZJVm>() {
    /**
     * Gets the formatted time of the newest list item, and keeps its old text when an emission is
     * empty.
     */
    var refreshTimeText: TextView? = null
    var text1: TextView? = null
    var text2: TextView? = null
    var text3: TextView? = null
    var text4: TextView? = null
    private var index4Layout: LinearLayout? = null
    private var index3Layout: LinearLayout? = null
    private var index2Layout: LinearLayout? = null
    private var index1Layout: LinearLayout? = null
    private var zjlxInfoIcon: ImageView? = null
    private var chartFragment: FundChartFragment? = null

    /**
     * Each flag is true while its series is shown. A legend tap flips it, and the flag decides
     * whether the next tap removes or re-adds that series.
     */
    var isIndex1Selected = true
    var isIndex2Selected = true
    var isIndex3Selected = true
    var isIndex4Selected = true

    /**
     * Needs at least eight characters, read as four, two and two, or substring throws; anything
     * past the eighth character is dropped. For example, "12345678" becomes 更新于 followed by
     * "1234-56-78".
     */
    fun formatUpdateTime(time: String): String {
        return "更新于" + time.substring(0, 4) + "-" + time.subSequence(4, 6) + "-" + time.subSequence(
            6,
            8
        )
    }

    //4index bundle
    @SuppressLint("ResourceType")
    fun observeChartData() {
        // colorStrings, entryKey and the four Entry lists below are parallel: position i in each
        // describes the same series, and the chart gets them under fixed bundle keys so it can
        // match them up.
        val colorStrings = ArrayList<String>()
        val entryKey = ArrayList<String>()

        colorStrings.add(context.getString(R.color.common_label_14))
        colorStrings.add(context.getString(R.color.common_label_12))
        colorStrings.add(context.getString(R.color.common_label_1))
        colorStrings.add(context.getString(R.color.common_label_3))

        entryKey.add("沪股通")
        entryKey.add("深股通")
        entryKey.add("港股通(沪)")
        entryKey.add("港股通(深)")

        // Runs on every emission of the fund list and builds a whole new chart rather than
        // updating the current one.
        val observer = object : Observer<List<FundListData>> {
            override fun onChanged(entryList: List<FundListData>) {
                val dateTime = ArrayList<String>()

                val entryBSH = ArrayList<Entry>()
                val entryBSZ = ArrayList<Entry>()
                val entrySSH = ArrayList<Entry>()
                val entrySSZ = ArrayList<Entry>()

                val bundle = Bundle()

                // On an empty list no series keys are written, so the chart gets only the colours,
                // an empty dateTime list and the labels.
                if (!entryList.isEmpty()) {
                    refreshTimeText?.text =
                        formatUpdateTime(entryList[entryList.size - 1].datetime.toString())

                    // Each item adds one point to every series. The x value is the item's position
                    // in the list and y is one of its four history values, so dateTime[i] labels x
                    // = i in all series.
                    for (entry in entryList) {
                        dateTime.add(entry.datetime)
                        entryBSH.add(
                            Entry(
                                entryList.indexOf(entry).toFloat(),
                                entry.ntshsapitalhistroy.toFloat()
                            )
                        )

                        entryBSZ.add(
                            Entry(
                                entryList.indexOf(entry).toFloat(),
                                entry.ntszsapitalhistroy.toFloat()
                            )
                        )
                        entrySSH.add(
                            Entry(
                                entryList.indexOf(entry).toFloat(),
                                entry.stshsapitalhistroy.toFloat()
                            )
                        )
                        entrySSZ.add(
                            Entry(
                                entryList.indexOf(entry).toFloat(),
                                entry.stszsapitalhistroy.toFloat()
                            )
                        )
                    }

                    // Each series is stored with its own label as the key, in the same order as
                    // entryKey, which the chart also receives.
                    bundle.putParcelableArrayList(entryKey[0], entryBSH)
                    bundle.putParcelableArrayList(entryKey[1], entryBSZ)
                    bundle.putParcelableArrayList(entryKey[2], entrySSH)
                    bundle.putParcelableArrayList(entryKey[3], entrySSZ)

                }

                bundle.putStringArrayList("colorString", colorStrings)
                bundle.putStringArrayList("dateTime", dateTime)
                bundle.putStringArrayList("entryKey", entryKey)

                // A new fragment per emission loses any earlier remove or re-add choices, so the
                // flags and label colours are reset right after to match a chart showing all four
                // series.
                chartFragment = FundChartFragment()
                chartFragment?.apply {
                    arguments = bundle
                }
                isIndex1Selected = true
                isIndex2Selected = true
                isIndex3Selected = true
                isIndex4Selected = true
                text1?.setTextColor(context.color(R.color.hsgt_text_add_color))
                text2?.setTextColor(context.color(R.color.hsgt_text_add_color))
                text3?.setTextColor(context.color(R.color.hsgt_text_add_color))
                text4?.setTextColor(context.color(R.color.hsgt_text_add_color))
                // Swaps the new chart into chart_container in place of the previous one.
                FragmentNavigator.replace(
                    fragmentManager,
                    R.id.chart_container,
                    chartFragment
                )

            }
        }
        // If registering the observer throws, the Throwable is printed and the chart then never
        // gets data.
        try {
            viewModel?.fundListLiveData?.apply {
                observe(requireOwner(), SafeObserverWrapper.wrap(observer))
            }

        } catch (t: Throwable) {
            t.printStackTrace();
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.delegate_hsgt_zjlx
    }

    /**
     * The load is requested before observing. If the value has already arrived, live data still
     * hands it to the observer when it becomes active.
     */
    override fun onCreate() {
        super.onCreate()
        viewModel?.loadFundList()
        observeChartData()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        refreshTimeText = view.findViewById(R.id.refresh_time)
        //获取资金流向折线图位置和折线置灰 [index 0:沪股通 index 1:深股通 index 2:港股通（沪） index 3:港股通（深）]
        text1 = view.findViewById(R.id.text1)
        text2 = view.findViewById(R.id.text2)
        text3 = view.findViewById(R.id.text3)
        text4 = view.findViewById(R.id.text4)


        // index_4 and text4 control series 3; the three handlers below follow the same pattern for
        // series 2, 1 and 0.
        index4Layout = view.findViewById(R.id.index_4)
        index4Layout?.apply {
            setOnClickListener {
                chartFragment?.apply {
                    // When the series is shown, removeEntryAt(3) is called and the label takes the
                    // remove colour; otherwise addHighlightAt(3) is called and the add colour
                    // returns. Colours are read through rootView, which must be set by now or the
                    // !! throws.
                    if (isIndex4Selected) {
                        removeEntryAt(3)

                        text4?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_remove_color))

                        isIndex4Selected = false
                    } else {

                        addHighlightAt(3)
                        text4?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_add_color))
                        isIndex4Selected = true
                    }
                }
            }
        }

        index3Layout = view.findViewById(R.id.index_3)
        index3Layout?.apply {
            setOnClickListener {
                chartFragment?.apply {
                    if (isIndex3Selected) {
                        removeEntryAt(2)
                        text3?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_remove_color))
                        isIndex3Selected = false
                    } else {
                        addHighlightAt(2)
                        text3?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_add_color))
                        isIndex3Selected = true
                    }
                }
            }
        }

        index2Layout = view.findViewById(R.id.index_2)
        index2Layout?.apply {
            setOnClickListener {
                chartFragment?.apply {
                    if (isIndex2Selected) {
                        removeEntryAt(1)
                        text2?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_remove_color))
                        isIndex2Selected = false
                    } else {
                        text2?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_add_color))
                        addHighlightAt(1)
                        isIndex2Selected = true
                    }
                }

            }
        }

        index1Layout = view.findViewById(R.id.index_1)
        index1Layout?.apply {
            setOnClickListener {
                chartFragment?.apply {
                    if (isIndex1Selected) {
                        removeEntryAt(0)
                        text1?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_remove_color))
                        isIndex1Selected = false
                    } else {
                        addHighlightAt(0)
                        text1?.setTextColor(this@FundHSGTZJLXDelegate.rootView!!.context!!.resources!!.getColor(R.color.hsgt_text_add_color))
                        isIndex1Selected = true
                    }
                }

            }
        }

        refreshTimeText = view.findViewById(R.id.refresh_time)
        // The info icon opens a dialog that explains how daily net inflow is computed. The dialog
        // has no close button and a single left action.
        zjlxInfoIcon = view.findViewById(R.id.icon_zjlx_info)
        zjlxInfoIcon?.apply {
            setOnClickListener {
                CommonDialog(
                    this@FundHSGTZJLXDelegate.context,
                    CommonDialogBuilder()
                        .setShowClose(false)
                        .setTitle("资金流向趋势")
                        .setTitleGravity(Gravity.CENTER)
                        .setLineExtra(DisplayUtils.dip2px(this@FundHSGTZJLXDelegate.context, 8f).toFloat())
                        .setContentText(
                            "当日资金净流入额=当日总额度-剩余额度。\n" +
                                    "当日资金净流向：" +
                                    " 当日成交净买额，" +
                                    " 当日申报单位成交的买单金额。"
                        )
                        .setShowAction(false)
                        .setLeftAction("我知道了")
                        .setLeftColor(this@FundHSGTZJLXDelegate.context.color(R.color.common_blue))
                ).show()
            }
        }
    }

    /**
     * Each time the delegate reports it is not visible, the fund list is requested again; a new
     * emission then rebuilds the chart through the observer.
     */
    override fun dispatchUserVisible(visible: Boolean) {
        super.dispatchUserVisible(visible)
        if (!visible) {
            viewModel?.loadFundList()
        }

    }

}
