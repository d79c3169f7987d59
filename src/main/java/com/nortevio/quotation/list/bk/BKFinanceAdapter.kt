/*
 * Binds each list row, a key string paired with a list of BKFinance records, to a bar chart of
 * main-fund inflow with one bar per record. convert rebuilds the entries, short labels and axis
 * settings on every bind. MainInValueFormatter writes the signed value above each bar, reading it
 * from the record stored in the entry. The diff callback matches rows by key and compares their
 * record lists element by element, and clickListener must be assigned before the first chart tap.
 */
package com.nortevio.quotation.list.bk

import com.nortevio.quotation.R
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.BKFinance
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter

/**
 * 板块资金流向：
 */
class BKFinanceAdapter : DiffBaseQuickAdapter<Pair<String, MutableList<BKFinance>>, BaseViewHolder>(R.layout.item_quote_list_bk_finance, ArrayList()) {

    /**
     * 图表点击事件
     */
    lateinit var clickListener: Function1<Int, Unit>

    override fun convert(holder: BaseViewHolder, item: Pair<String, MutableList<BKFinance>>) {
        val context = holder.itemView.context
        val up = context.resources.getColor(R.color.common_zhang)
        val down = context.resources.getColor(R.color.common_die)

        // Colors are picked by bar index: bars 0 to 2 take the rise color and bars 3 to 5 take the
        // fall color.
        val colors = arrayOf(up, up, up, down, down, down)
        val valueColors = arrayOf(up, up, up, down, down, down)

        val chart = holder.getView<BarChart>(R.id.chart_view)
        chart.setDrawRound(true)
        val entries = ArrayList<BarEntry>()
        val labels = ArrayList<String>()

        // layoutPosition is read when the tap happens, so a row that moved after binding still
        // reports its current position.
        chart.click { clickListener.invoke(holder.layoutPosition) }

        item.second.forEachIndexed { index, finance ->
            BarEntry(index.toFloat(), Math.abs(finance.formatMainIn).toFloat(), finance).apply {
                this.setColor(colors[index])
                entries.add(this)
            }
            // Names longer than four characters are cut, so a six-character name keeps its first
            // four characters plus "...", while a name of four characters or fewer stays whole.
            labels.add(finance.securityName.run { if (length > 4) subSequence(0, 4).toString() + "..." else this })
        }
        val lineData = BarData(BarDataSet(entries, "").run { listOf(this) })
        lineData.setValueTextSize(11f)
        lineData.setValueTextColors(valueColors.toList())
        lineData.setValueFormatter(MainInValueFormatter)
        lineData.setBarWidth(0.3f)

        chart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawLabels(true)
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setShowXLabels(true)
            // Granularity 1 and one label per entry let IndexAxisValueFormatter map each whole x
            // value to the label at that index.
            setGranularity(1f)
            valueFormatter = com.github.mikephil.charting.formatter.IndexAxisValueFormatter(labels)
            setLabelCount(entries.size)
            setYOffset(5f)
            setTextSize(12f)
            setTextColor(context.resources.getColor(R.color.common_text_2))
        }
        chart.axisRight.run {
            setDrawAxisLine(false)
            setDrawLabels(false)
            setDrawGridLines(false)
        }
        chart.axisLeft.run {
            // Starting at zero matches the bar heights, which are never negative.
            setAxisMinimum(0f)
            setDrawLabels(false)
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }

        chart.description.setEnabled(false)
        chart.setExtraBottomOffset(5f)
        chart.legend.setEnabled(false)
        chart.setScaleEnabled(false)
        // Setting the data and invalidating on every bind redraws a recycled chart with this row's
        // values.
        chart.data = lineData
        chart.invalidate()
    }

    override fun getDiffCallback(oldData: List<Pair<String, MutableList<BKFinance>>>, newData: List<Pair<String, MutableList<BKFinance>>>?): Callback<Pair<String, MutableList<BKFinance>>> {
        return object : Callback<Pair<String, MutableList<BKFinance>>>(oldData, newData!!) {
            override fun areItemsTheSame(oldItem: Pair<String, MutableList<BKFinance>>, newItem: Pair<String, MutableList<BKFinance>>): Boolean {
                // Two rows are the same item when their key strings match.
                return oldItem.first == newItem.first
            }

            override fun areContentsTheSame(oldItem: Pair<String, MutableList<BKFinance>>, newItem: Pair<String, MutableList<BKFinance>>): Boolean {
                // Contents match only when both lists have the same length and each pair at the
                // same index is equal by ==, and the loop returns false at the first difference.
                if (oldItem.second.size != newItem.second.size) {
                    return false
                }
                var isTheSame = true
                oldItem.second.forEachIndexed { index, item ->
                    isTheSame = isTheSame && item == newItem.second[index]
                    if (!isTheSame) {
                        return false
                    }
                }
                return isTheSame
            }
        }
    }
}
