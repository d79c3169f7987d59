/*
 * Shows a two-sided bar ranking of six pairs of signed flow values from FundPHData, laid out by
 * R.layout.delegate_hsgt_zjph. onCreate asks the view model to load the data and registers a
 * LiveData observer, and onViewCreated binds the 25 views through bindViews. Each emission of
 * fundPHLiveData rewrites the refresh label and all six rows. In each row, the nt* value drives
 * the left bar and label and the st* value drives the right ones, and the bar widths are set in
 * proportion to the values' absolute sizes. The view fields are state shared by bindViews, the
 * observer and the public getters.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotation.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.quote.FundPHData

class FundHSGRZJPHDelegate : ViewVMDelegate<FundZJLXVm>() {
    /**
     * Label for the data's date. Each emission overwrites it.
     */
    private var refreshTime: TextView? = null
    /**
     * leftValueN and rightValueN are the bar views of row N. The observer rewrites their width and
     * background. They stay null until bindViews runs.
     */
    private var leftValue1: View? = null
    private var leftValue2: View? = null
    private var leftValue3: View? = null
    private var leftValue4: View? = null
    private var leftValue5: View? = null
    private var leftValue6: View? = null
    private var rightValue1: View? = null
    private var rightValue2: View? = null
    private var rightValue3: View? = null
    private var rightValue4: View? = null
    private var rightValue5: View? = null
    private var rightValue6: View? = null
    /**
     * leftNumN and rightNumN are the text labels of row N. Each shows its row value with the 亿
     * unit appended.
     */
    private var leftNum1: TextView? = null
    private var leftNum2: TextView? = null
    private var leftNum3: TextView? = null
    private var leftNum4: TextView? = null
    private var leftNum5: TextView? = null
    private var leftNum6: TextView? = null
    private var rightNum1: TextView? = null
    private var rightNum2: TextView? = null
    private var rightNum3: TextView? = null
    private var rightNum4: TextView? = null
    private var rightNum5: TextView? = null
    private var rightNum6: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.delegate_hsgt_zjph
    }

    override fun onCreate() {
        super.onCreate()
        // The load is requested before the observer is registered. A LiveData observer still
        // receives the latest value once it is registered and its owner is active, so this order
        // does not lose the result.
        viewModel?.loadFundPH()

        observeFundData()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Fills the view fields. The observer's width reads with !! depend on the bars being bound
        // here.
        bindViews(view)
    }

    override fun dispatchUserVisible(visible: Boolean) {
        super.dispatchUserVisible(visible)
        if (!visible) {
            // The flag is isFirstVisible (ViewVMDelegate): onCreate made the first load, so each
            // later visit refetches.
            viewModel?.loadFundPH()
        }
    }

    /**
     * Registers one observer on fundPHLiveData, with requireOwner() as the lifecycle owner. Each
     * call builds a new observer object, so calling this again adds a second observer that
     * rewrites the same views.
     */
    fun observeFundData() {
        // The try only guards building and registering the observer. onChanged runs later, when a
        // value is delivered, so anything it throws falls outside this catch.
        try {
            val observer = object : Observer<FundPHData> {
                override fun onChanged(fundPhData: FundPHData?) {
                    // The !! throws if a null value is emitted. apply lets the row code read the
                    // FundPHData fields by their bare names.
                    fundPhData!!.apply {
                        // The text is a fixed prefix followed by date's toString(), replaced on
                        // every emission.
                        refreshTime?.text = "更新于" + date.toString()
                        // Per row the bar with the larger absolute flow fills its width; the other is scaled down by the ratio
                        if (Math.abs(ntshfiveday) >= Math.abs(stshfiveday)) {
                            leftValue1?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            // The branch condition keeps the ratio at 1 or above when both values
                            // are nonzero. For example, with ntshfiveday 30 and stshfiveday -12
                            // the ratio is 2.5, so a 400 px left bar gives the right bar 160 px.
                            // If stshfiveday is 0, the ratio is Infinity, whose toInt() is
                            // Int.MAX_VALUE, and the right bar gets width 0. If both values are 0,
                            // 0/0 is NaN, its toInt() is 0, and the ratio falls back to 1.0, so
                            // both bars get the same width.
                            val ratio = if ((Math.abs(ntshfiveday) / Math.abs(stshfiveday)).toInt() != 0)
                                Math.abs(ntshfiveday) / Math.abs(stshfiveday) else 1.0
                            // Scales from leftValue1.width, which is the width from the last
                            // layout pass, not the MATCH_PARENT just set. Before the first layout
                            // that width is 0, which makes this bar 0 as well. The !! throws if
                            // leftValue1 is unbound.
                            rightValue1?.layoutParams?.width = (leftValue1?.width!! / ratio).toInt()
                        } else {
                            // Mirror case: the right value is strictly larger in magnitude, so the
                            // right bar fills its width and the left bar shrinks by the same ratio
                            // rule.
                            rightValue1?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stshfiveday) / Math.abs(ntshfiveday)).toInt() != 0)
                                Math.abs(stshfiveday) / Math.abs(ntshfiveday) else 1.0
                            leftValue1?.layoutParams?.width = (rightValue1?.width!! / ratio).toInt()
                        }
                        // rootView must be non-null whenever data arrives, or this !! throws.
                        // getRankBarDrawable receives the signed value and the side.
                        leftValue1?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntshfiveday, isLeft = true)
                        rightValue1?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stshfiveday, isLeft = false)
                        // The bar widths drop the sign through Math.abs, but the labels pass the
                        // raw value to QuoteFormatter.formatRoundedSigned and then append 亿.
                        leftNum1?.text = QuoteFormatter.formatRoundedSigned(ntshfiveday, 2, "", true) + "亿"
                        rightNum1?.text = QuoteFormatter.formatRoundedSigned(stshfiveday, 2, "", true) + "亿"

                        // Row 2 applies row 1's rules to ntszfiveday and stszfiveday. Any change
                        // to the width, ratio or label logic must be made in all six blocks alike.
                        if (Math.abs(ntszfiveday) >= Math.abs(stszfiveday)) {
                            leftValue2?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(ntszfiveday) / Math.abs(stszfiveday)).toInt() != 0)
                                Math.abs(ntszfiveday) / Math.abs(stszfiveday) else 1.0
                            rightValue2?.layoutParams?.width = (leftValue2?.width!! / ratio).toInt()

                        } else {
                            rightValue2?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stszfiveday) / Math.abs(ntszfiveday)).toInt() != 0)
                                Math.abs(stszfiveday) / Math.abs(ntszfiveday) else 1.0
                            leftValue2?.layoutParams?.width = (rightValue2?.width!! / ratio).toInt()
                        }
                        leftValue2?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntszfiveday, isLeft = true)
                        rightValue2?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stszfiveday, isLeft = false)
                        leftNum2?.text = QuoteFormatter.formatRoundedSigned(ntszfiveday, 2, "", true) + "亿"
                        rightNum2?.text = QuoteFormatter.formatRoundedSigned(stszfiveday, 2, "", true) + "亿"

                        // Row 3 uses the twenday pair for Shanghai-named fields (ntshtwenday,
                        // stshtwenday), with the same zero and NaN handling as row 1.
                        if (Math.abs(ntshtwenday) >= Math.abs(stshtwenday)) {
                            leftValue3?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(ntshtwenday) / Math.abs(stshtwenday)).toInt() != 0)
                                Math.abs(ntshtwenday) / Math.abs(stshtwenday) else 1.0
                            rightValue3?.layoutParams?.width = (leftValue3?.width!! / ratio).toInt()
                        } else {
                            rightValue3?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stshtwenday) / Math.abs(ntshtwenday)).toInt() != 0)
                                Math.abs(stshtwenday) / Math.abs(ntshtwenday) else 1.0
                            leftValue3?.layoutParams?.width = (rightValue3?.width!! / ratio).toInt()
                        }
                        leftValue3?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntshtwenday, isLeft = true)
                        rightValue3?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stshtwenday, isLeft = false)
                        leftNum3?.text = QuoteFormatter.formatRoundedSigned(ntshtwenday, 2, "", true) + "亿"
                        rightNum3?.text = QuoteFormatter.formatRoundedSigned(stshtwenday, 2, "", true) + "亿"

                        // Row 4 uses ntsztwenday and stsztwenday. Here too, a zero on the smaller
                        // side yields an Infinity ratio and a zero-width bar.
                        if (Math.abs(ntsztwenday) >= Math.abs(stsztwenday)) {
                            leftValue4?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(ntsztwenday) / Math.abs(stsztwenday)).toInt() != 0)
                                Math.abs(ntsztwenday) / Math.abs(stsztwenday) else 1.0
                            rightValue4?.layoutParams?.width = (leftValue4?.width!! / ratio).toInt()
                        } else {
                            rightValue4?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stsztwenday) / Math.abs(ntsztwenday)).toInt() != 0)
                                Math.abs(stsztwenday) / Math.abs(ntsztwenday) else 1.0
                            leftValue4?.layoutParams?.width = (rightValue4?.width!! / ratio).toInt()
                        }
                        leftValue4?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntsztwenday, isLeft = true)
                        rightValue4?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stsztwenday, isLeft = false)
                        leftNum4?.text = QuoteFormatter.formatRoundedSigned(ntsztwenday, 2, "", true) + "亿"
                        rightNum4?.text = QuoteFormatter.formatRoundedSigned(stsztwenday, 2, "", true) + "亿"

                        // Row 5 uses the sixtyday pair ntshsixtyday and stshsixtyday. It reads
                        // leftValue5 and rightValue5 widths with !!, like the earlier rows.
                        if (Math.abs(ntshsixtyday) >= Math.abs(stshsixtyday)) {
                            leftValue5?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(ntshsixtyday) / Math.abs(stshsixtyday)).toInt() != 0)
                                Math.abs(ntshsixtyday) / Math.abs(stshsixtyday) else 1.0
                            rightValue5?.layoutParams?.width = (leftValue5?.width!! / ratio).toInt()
                        } else {
                            rightValue5?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stshsixtyday) / Math.abs(ntshsixtyday)).toInt() != 0)
                                Math.abs(stshsixtyday) / Math.abs(ntshsixtyday) else 1.0
                            leftValue5?.layoutParams?.width = (rightValue5?.width!! / ratio).toInt()
                        }
                        leftValue5?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntshsixtyday, isLeft = true)
                        rightValue5?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stshsixtyday, isLeft = false)
                        leftNum5?.text = QuoteFormatter.formatRoundedSigned(ntshsixtyday, 2, "", true) + "亿"
                        rightNum5?.text = QuoteFormatter.formatRoundedSigned(stshsixtyday, 2, "", true) + "亿"

                        // Row 6 is the last row. After it, every bound view reflects only this
                        // emission, because each field is overwritten rather than merged with
                        // earlier data.
                        if (Math.abs(ntszsixtyday) >= Math.abs(stszsixtyday)) {
                            leftValue6?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(ntszsixtyday) / Math.abs(stszsixtyday)).toInt() != 0)
                                Math.abs(ntszsixtyday) / Math.abs(stszsixtyday) else 1.0
                            rightValue6?.layoutParams?.width = (leftValue6?.width!! / ratio).toInt()
                        } else {
                            rightValue6?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            val ratio = if ((Math.abs(stszsixtyday) / Math.abs(ntszsixtyday)).toInt() != 0)
                                Math.abs(stszsixtyday) / Math.abs(ntszsixtyday) else 1.0
                            leftValue6?.layoutParams?.width = (rightValue6?.width!! / ratio).toInt()
                        }
                        leftValue6?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, ntszsixtyday, isLeft = true)
                        rightValue6?.background =
                            QuoteDisplayHelper.getRankBarDrawable(rootView!!.context, stszsixtyday, isLeft = false)
                        leftNum6?.text = QuoteFormatter.formatRoundedSigned(ntszsixtyday, 2, "", true) + "亿"
                        rightNum6?.text = QuoteFormatter.formatRoundedSigned(stszsixtyday, 2, "", true) + "亿"
                    }
                }
            }
            // The wrapped observer returned by SafeObserverWrapper.wrap is what gets registered,
            // and it is not kept, so this observer cannot later be removed by reference. If
            // viewModel is null, nothing is registered and no error is raised.
            viewModel?.fundPHLiveData?.observe(requireOwner(), SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The getters return the same view instances the observer writes to. Each returns null before
     * bindViews runs, or when its id is absent from the layout.
     */
    fun getLeftValue1() = leftValue1
    fun getLeftValue2() = leftValue2
    fun getLeftValue3() = leftValue3
    fun getLeftValue4() = leftValue4
    fun getLeftValue5() = leftValue5
    fun getLeftValue6() = leftValue6
    fun getRightValue1() = rightValue1
    fun getRightValue2() = rightValue2
    fun getRightValue3() = rightValue3
    fun getRightValue4() = rightValue4
    fun getRightValue5() = rightValue5
    fun getRightValue6() = rightValue6
    fun getRefreshTime() = refreshTime
    fun getLeftNum1() = leftNum1
    fun getLeftNum2() = leftNum2
    fun getLeftNum3() = leftNum3
    fun getLeftNum4() = leftNum4
    fun getLeftNum5() = leftNum5
    fun getLeftNum6() = leftNum6
    fun getRightNum1() = rightNum1
    fun getRightNum2() = rightNum2
    fun getRightNum3() = rightNum3
    fun getRightNum4() = rightNum4
    fun getRightNum5() = rightNum5
    fun getRightNum6() = rightNum6

    /**
     * Looks up each view once by id in the inflated layout. findViewById returns null for a
     * missing id. The observer's ?. calls skip such nulls, except the bar width reads with !!,
     * which throw.
     */
    fun bindViews(view: View) {
        refreshTime = view.findViewById(R.id.refresh_time)
        leftNum1 = view.findViewById(R.id.left_num_1)
        leftNum2 = view.findViewById(R.id.left_num_2)
        leftNum3 = view.findViewById(R.id.left_num_3)
        leftNum4 = view.findViewById(R.id.left_num_4)
        leftNum5 = view.findViewById(R.id.left_num_5)
        leftNum6 = view.findViewById(R.id.left_num_6)
        rightNum1 = view.findViewById(R.id.right_num_1)
        rightNum2 = view.findViewById(R.id.right_num_2)
        rightNum3 = view.findViewById(R.id.right_num_3)
        rightNum4 = view.findViewById(R.id.right_num_4)
        rightNum5 = view.findViewById(R.id.right_num_5)
        rightNum6 = view.findViewById(R.id.right_num_6)
        // The bars are typed as plain View because only their layout params, width and background
        // are used.
        leftValue1 = view.findViewById(R.id.left_value_1)
        leftValue2 = view.findViewById(R.id.left_value_2)
        leftValue3 = view.findViewById(R.id.left_value_3)
        leftValue4 = view.findViewById(R.id.left_value_4)
        leftValue5 = view.findViewById(R.id.left_value_5)
        leftValue6 = view.findViewById(R.id.left_value_6)
        rightValue1 = view.findViewById(R.id.right_value_1)
        rightValue2 = view.findViewById(R.id.right_value_2)
        rightValue3 = view.findViewById(R.id.right_value_3)
        rightValue4 = view.findViewById(R.id.right_value_4)
        rightValue5 = view.findViewById(R.id.right_value_5)
        rightValue6 = view.findViewById(R.id.right_value_6)
    }
}
