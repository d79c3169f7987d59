/*
 * Shows a bottom-aligned year and month picker dialog and reports the result to a FilterListener,
 * either as a yyyyMM integer or as an "all" choice. onCreate parses the starting month, numbers
 * the twelve month cells and wires the arrow, confirm and all buttons. Every year change then runs
 * through updateViews, which enables only months from April 2021 up to the current month and moves
 * selectedMonth into that range. selectedYear and selectedMonth are the shared state that the
 * confirm button reads. Without setListener, both buttons only dismiss the dialog.
 */
package com.velretro.trade.module.fund

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * initialYearMonth is a yyyyMM value such as 202305; null, or any value with fewer than six
 * digits, falls back to the current month.
 */
class FilterDialog(context: Context, private val initialYearMonth: Int?) :
    Dialog(context, R.style.CommonDialog) {

    private var listener: FilterListener? = null

    /**
     * Holds the month cells in January-to-December order, so index i is month i+1, which
     * updateViews relies on when it counts i from 1; it is filled in onCreate, which must happen
     * before any updateViews call.
     */
    private lateinit var monthViewList: List<View>

    /**
     * Both stay zero until onCreate parses them; the confirm button combines them as year * 100 +
     * month.
     */
    private var selectedYear = 0
    private var selectedMonth = 0

    private val dateFormat = SimpleDateFormat("yyyyMM", Locale.getDefault())
    /**
     * Read once at construction, so a dialog kept open across a month boundary keeps the bounds it
     * started with.
     */
    private val currentYear: Int
    private val currentMonth: Int

    init {
        val yearMonth = dateFormat.format(System.currentTimeMillis())
        // The "yyyyMM" pattern gives six digits for four-digit years; for example, "202305" yields
        // year 2023 and month 5.
        currentYear = yearMonth.substring(0, 4).toInt()
        currentMonth = yearMonth.substring(4, 6).toInt()
    }

    fun setListener(lis: FilterListener) {
        listener = lis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_my_statement_filter)

        // A null start becomes "0", whose length is 1, so the current date is used instead; 202305
        // becomes "202305" and is parsed directly. Only the digit count is checked, so a longer
        // value keeps its first four and next two digits.
        var selectedYearMonth = (initialYearMonth ?: 0).toString()
        if (selectedYearMonth.length < 6) {
            selectedYearMonth = dateFormat.format(System.currentTimeMillis())
        }
        selectedYear = selectedYearMonth.substring(0, 4).toInt()
        selectedMonth = selectedYearMonth.substring(4, 6).toInt()

        monthViewList = listOf(
            findViewById<View>(R.id.cl_1),
            findViewById<View>(R.id.cl_2),
            findViewById<View>(R.id.cl_3),
            findViewById<View>(R.id.cl_4),
            findViewById<View>(R.id.cl_5),
            findViewById<View>(R.id.cl_6),
            findViewById<View>(R.id.cl_7),
            findViewById<View>(R.id.cl_8),
            findViewById<View>(R.id.cl_9),
            findViewById<View>(R.id.cl_10),
            findViewById<View>(R.id.cl_11),
            findViewById<View>(R.id.cl_12)
        )
        var month = 0
        for (it in monthViewList) {
            // Each cell is cast to a ConstraintLayout whose child 0 is the month label and whose
            // child 1 is a second view that is shown here and enabled or disabled together with
            // the label.
            val layout = it as ConstraintLayout
            layout.getChildAt(1).visibility = View.VISIBLE
            val textView = layout.getChildAt(0) as TextView
            month++
            textView.text = month.toString()
            // The tag stores the month number, 1 to 12, which the click handler reads back.
            layout.tag = month

            layout.onClick {
                // A click on the selected cell does nothing; otherwise every cell is cleared
                // first, so only one cell stays selected.
                if (!layout.isSelected) {
                    for (v in monthViewList) {
                        v.isSelected = false
                    }
                    layout.isSelected = true
                    selectedMonth = layout.tag as Int
                }
            }
        }

        // The arrows change only the year, and updateViews then clamps the month. The previous
        // arrow is hidden at 2021 or earlier and the next arrow at the current year or later, so
        // the arrows keep the year within that range.
        findViewById<ImageView>(R.id.iv_previous).onClick {
            selectedYear = selectedYear - 1
            updateViews()
        }

        findViewById<ImageView>(R.id.iv_next).onClick {
            selectedYear += 1
            updateViews()
        }

        findViewById<AutoFontTextView>(R.id.tv_confirm).onClick {
            // For example, year 2023 and month 5 give 202305, the same format as initialYearMonth.
            val yearMonth = selectedYear * 100 + selectedMonth
            listener?.onFilterConfirmed(yearMonth)
            dismiss()
        }

        // "All" sends no month, and the dialog closes in either case.
        findViewById<AutoFontTextView>(R.id.tv_all).onClick {
            listener?.onAllSelected()
            dismiss()
        }

        updateViews()
    }

    override fun onStart() {
        super.onStart()
        // Runs once the window exists: the dialog is sized to the full screen width and 344dp
        // high, and pinned to the bottom.
        window?.apply {
            setLayout(
                DisplayUtils.getScreenSize(this@FilterDialog.context)[0],
                DisplayUtils.dip2px(this@FilterDialog.context, 344F)
            )
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        }
    }

    /**
     * Redraws the year label, the arrows and the cell states for selectedYear; for 2021 and for
     * the current year it also moves selectedMonth into the enabled range.
     */
    private fun updateViews() {
        findViewById<AutoFontTextView>(R.id.tv_year).text = "${selectedYear}年"

        findViewById<ImageView>(R.id.iv_previous).visibility =
            if (selectedYear > 2021) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.iv_next).visibility =
            if (selectedYear < currentYear) View.VISIBLE else View.GONE

        // A year after the current one, or before 2021, gets every cell disabled, and
        // selectedMonth is left as it was.
        if (selectedYear > currentYear) {
            for (it in monthViewList) {
                it.isEnabled = false
                val group = (it as ViewGroup)
                group.getChildAt(0).isEnabled = false
                group.getChildAt(1).isEnabled = false
            }
        } else if (selectedYear < 2021) {
            for (it in monthViewList) {
                it.isEnabled = false
                val group = (it as ViewGroup)
                group.getChildAt(0).isEnabled = false
                group.getChildAt(1).isEnabled = false
            }
        } else if (selectedYear == 2021) {
            // In 2021 only April onward can be picked
            if (selectedMonth < 4) {
                // For example, a stored February (2) becomes April (4).
                selectedMonth = 4
            }
            // When 2021 is also the current year, a month later than today falls back to April;
            // for example, with currentMonth 6 and selectedMonth 9 the month becomes 4.
            if (currentYear == selectedYear && selectedMonth > currentMonth) {
                selectedMonth = 4
            }

            // i is the month number, 1 to 12, kept in step with the list.
            var i = 1
            for (it in monthViewList) {
                if (i < 4) {
                    it.isEnabled = false
                    val group = (it as ViewGroup)
                    group.getChildAt(0).isEnabled = false
                    group.getChildAt(1).isEnabled = false
                    group.isSelected = false
                } else {
                    if (currentYear == selectedYear && i > currentMonth) {
                        it.isEnabled = false
                        val group = (it as ViewGroup)
                        group.getChildAt(0).isEnabled = false
                        group.getChildAt(1).isEnabled = false
                        group.isSelected = false
                    } else {
                        it.isEnabled = true
                        val group = (it as ViewGroup)
                        group.getChildAt(0).isEnabled = true
                        group.getChildAt(1).isEnabled = true
                        // Only the cell whose number equals selectedMonth ends up selected.
                        if (i == selectedMonth) {
                            group.isSelected = true
                        } else {
                            group.isSelected = false
                        }
                    }
                }
                i++
            }
        } else if (selectedYear == currentYear) {
            // In the current year, later months are disabled and a later stored month resets to
            // January; for example, with currentMonth 3 and selectedMonth 8 the month becomes 1.
            if (selectedMonth > currentMonth) {
                selectedMonth = 1
            }
            var i = 1
            for (it in monthViewList) {
                if (i > currentMonth) {
                    it.isEnabled = false
                    val group = (it as ViewGroup)
                    group.getChildAt(0).isEnabled = false
                    group.getChildAt(1).isEnabled = false
                    group.isSelected = false
                } else {
                    it.isEnabled = true
                    val group = (it as ViewGroup)
                    group.getChildAt(0).isEnabled = true
                    group.getChildAt(1).isEnabled = true
                    if (i == selectedMonth) {
                        group.isSelected = true
                    } else {
                        group.isSelected = false
                    }
                }
                i++
            }
        } else {
            // Years strictly between 2021 and the current year get all twelve months enabled.
            var i = 1
            for (it in monthViewList) {
                it.isEnabled = true
                val group = (it as ViewGroup)
                group.getChildAt(0).isEnabled = true
                group.getChildAt(1).isEnabled = true
                if (i == selectedMonth) {
                    group.isSelected = true
                } else {
                    group.isSelected = false
                }
                i++
            }
        }
    }
}
