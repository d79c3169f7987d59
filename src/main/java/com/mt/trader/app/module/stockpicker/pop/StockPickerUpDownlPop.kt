/*
 * Bottom popup where the user enters a lower bound, an upper bound or both for each row of a range
 * condition, and the entries are turned into server expressions. onCreate hands the rows in
 * data.selectDetail to UpDownPopAdapter, whose text watchers write every edit back into those same
 * SelectDetail objects, and the popup later reads them through popAdapter.data. Submit checks the
 * bounds, scales them with convertValue, passes every row to clickListener and then dismisses. If
 * no row was ever edited, submit passes a fixed delete list instead. Reset clears the edited flags
 * and empties every row's fields.
 */
package com.mt.trader.app.module.stockpicker.pop

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.condition.UnitStrings
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ToastUtils
import java.math.BigDecimal

class StockPickerUpDownlPop(context: Context, var data: StockPickerSelectData) :
    BottomPopupView(context) {
    lateinit var recyclerView: RecyclerView
    lateinit var submit: TextView
    lateinit var reset: TextView
    lateinit var popAdapter: UpDownPopAdapter
    /**
     * Starts true and turns false once any row has inputText set. On submit it decides between
     * converting the rows and sending the delete list. Only the reset handler sets it back to
     * true.
     */
    var resetStatus = true

    var result = SelectDetail()

    override fun getImplLayoutId(): Int {
        return R.layout.layout_stock_picker_updown_pop
    }

    /**
     * Receives the rows to apply on submit. If it is null, submit only dismisses.
     */
    var clickListener: ((List<SelectDetail>) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        // If selectDetail is non-null it must hold at least one row, or get(0) throws. A null list
        // leaves type and conditionIndex null.
        val detail = data.selectDetail?.get(0)
        result.type = detail?.type
        result.conditionIndex = detail?.conditionIndex

        val tvTitle = findViewById<AutoFontTextView>(R.id.tv_title)
        tvTitle.text = data.title
        submit = findViewById(R.id.tv_submit)
        reset = findViewById(R.id.tv_reset)
        popAdapter = UpDownPopAdapter()
        popAdapter.setNewData(data.selectDetail)

        // Rows that already carry input from an earlier session make submit convert the rows
        // instead of sending the delete list, even if the user changes nothing.
        for (item in popAdapter.data) {
            if (item.inputText) {
                resetStatus = false
            }
        }
        submit.setOnClickListener {

            // Checked again here because the watchers set inputText while the user types.
            for (item in popAdapter.data) {
                if (item.inputText) {
                    resetStatus = false
                }
            }

            if (!resetStatus) {

                // This local list shadows the result field. Every row is added, edited or not, and
                // deleteItem tells the caller which rows to drop.
                val result = mutableListOf<SelectDetail>()

                for (item in popAdapter.data) {
                    // Both bounds given. With the percent unit, left "1" and right "3", toServer
                    // becomes "0.01<=" + conditionIndex + "<=0.03". The remark joins the raw text
                    // with data.unit.
                    if (!TextUtils.isEmpty(item.leftText) && !TextUtils.isEmpty(item.rightText)) {
                        // Bounds are compared as typed, before scaling. A reversed or non-numeric
                        // range keeps the pop open and the listener is not called.
                        val leftValue = item.leftText.toFloatOrNull()
                        val rightValue = item.rightText.toFloatOrNull()
                        // Equal bounds pass, so 5 to 5 is sent as a single-value range.
                        if (leftValue == null || rightValue == null || leftValue > rightValue) {
                            showInvalidRangeToast()
                            return@setOnClickListener
                        }
                        item?.toServer =
                            convertValue(item.leftText, data.unit!!) + "<=" + item.conditionIndex + "<=" + convertValue(
                                item.rightText,
                                data.unit!!
                            )
                        item?.remark = "${item.leftText}${data.unit}-${item.rightText}${data.unit}"
                        item?.deleteItem = false
                        result.add(item)
                    } else if (TextUtils.isEmpty(item.leftText) && !TextUtils.isEmpty(item.rightText)) {
                        if (item.rightText.toFloatOrNull() == null) {
                            showInvalidRangeToast()
                            return@setOnClickListener
                        }
                        item?.toServer = item.conditionIndex + "<=" + convertValue(
                            item.rightText,
                            data.unit!!
                        )
                        item?.remark = "<=${item.rightText}${data.unit}"
                        item?.deleteItem = false
                        result.add(item)
                    } else if (!TextUtils.isEmpty(item.leftText) && TextUtils.isEmpty(item.rightText)) {
                        if (item.leftText.toFloatOrNull() == null) {
                            showInvalidRangeToast()
                            return@setOnClickListener
                        }
                        item?.toServer =
                            convertValue(item.leftText, data.unit!!) + ">=" + item.conditionIndex
                        item?.remark = ">=${item.leftText}${data.unit}"
                        item?.deleteItem = false
                        result.add(item)
                    } else {
                        item?.deleteItem = true
                        item?.inputText = false
                        result.add(item)
                    }
                }
                // Any failed check returns before this line, so the caller gets either every row
                // or nothing.
                clickListener?.invoke(result)
            } else {
                // No row was ever edited, so the caller gets the prebuilt delete conditions
                // instead of the rows.
                clickListener?.invoke(StockPickerCondition.getDeleteUpDownConditions())
            }
            dismiss()
        }

        reset.setOnClickListener {
            // Clearing the fields fires their watchers, which set leftText and rightText to empty.
            // inputText is cleared first, and onInputChanged only sets it for non-empty text, so
            // it stays false.
            resetStatus = true
            for (item in popAdapter.data) {
                item.inputText = false
            }

            for (index in 0 until popAdapter.data.size) {
                val leftEdit = popAdapter.getViewByPosition(index, R.id.edt_input_left) as EditText
                val rightEdit = popAdapter.getViewByPosition(index, R.id.edt_input_right) as EditText
                leftEdit.text = SpannableStringBuilder("")
                rightEdit.text = SpannableStringBuilder("")
            }
        }
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = popAdapter
    }

    // Scales the entered value by the unit before it is sent to the server
    private fun convertValue(value: String, unit: String): String {
        // The hundred-million and ten-thousand-share units multiply with BigDecimal and strip
        // trailing zeros: "1.5" becomes "150000000", and "100" becomes "10000000000" rather than
        // "1E+10" because of toPlainString. The percent unit divides a Float, so "5" gives "0.05".
        // Any other unit returns the text unchanged. Submit only calls this after toFloatOrNull
        // has accepted the text.
        when (unit) {
            UnitStrings.hundredMillionUnit() -> {
                return BigDecimal(value).multiply(BigDecimal(100000000)).stripTrailingZeros().toPlainString()
            }
            UnitStrings.percentUnit() -> {
                return (value.toFloat() / 100).toString()
            }
            UnitStrings.tenThousandSharesUnit() -> {
                return BigDecimal(value).multiply(BigDecimal(10000)).stripTrailingZeros().toPlainString()
            }
            else -> return value
        }
    }

    /**
     * Shared by the three validation branches in submit. The popup stays open after the toast.
     */
    private fun showInvalidRangeToast() {
        ToastUtils.show("请输入有效的范围")
    }

    /**
     * Binds each SelectDetail to a row with two EditTexts and writes edits back into mData at the
     * holder's layout position.
     */
    class UpDownPopAdapter :
        BaseQuickAdapter<SelectDetail, BaseViewHolder>(R.layout.item_stock_piker_updown_pop) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: SelectDetail) {
            val textView = helper.getView<TextView>(R.id.tv_edit)
            val leftEdit = helper.getView<EditText>(R.id.edt_input_left)
            val rightEdit = helper.getView<EditText>(R.id.edt_input_right)

            // The fields are filled from the item before this bind's watchers are attached, so a
            // rebound row shows the stored bounds.
            leftEdit.text = SpannableStringBuilder(item.leftText)
            rightEdit.text = SpannableStringBuilder(item.rightText)

            // The label is picked by position: today, 5, 20 and 60 days, then year to date.
            // Positions past 4 get an empty label.
            when (helper.layoutPosition) {
                0 -> {
                    textView.text = "今日"
                }
                1 -> {
                    textView.text = "5日"
                }
                2 -> {
                    textView.text = "20日"
                }
                3 -> {
                    textView.text = "60日"
                }
                4 -> {
                    textView.text = "年初至今"
                }
                else -> {
                    textView.text = ""
                }
            }

            leftEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                // onInputChanged runs first, so the two-decimal trim is applied to s before its
                // text is copied into leftText.
                override fun afterTextChanged(s: Editable) {
                    onInputChanged(s, helper.layoutPosition)
                    onLeftEdited(s, helper)
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {

                }
            })

            rightEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    onInputChanged(s, helper.layoutPosition)
                    onRightEdited(s, helper)
                }
            })

        }

        /**
         * Both branches store the text as typed; an empty field leaves leftText as "".
         */
        private fun onLeftEdited(s: Editable, helper: BaseViewHolder) {
            if (!TextUtils.isEmpty(s.toString())) {
                mData[helper.layoutPosition].leftText = s.toString()
            } else {
                mData[helper.layoutPosition].leftText = ""
            }
        }

        private fun onRightEdited(s: Editable, helper: BaseViewHolder) {
            if (!TextUtils.isEmpty(s.toString())) {
                mData[helper.layoutPosition].rightText = s.toString()
            } else {
                mData[helper.layoutPosition].rightText = ""
            }
        }

        // Marks the item as edited and keeps at most two decimal places
        private fun onInputChanged(s: Editable, position: Int) {
            val string: String = s.toString().trim()
            // Emptying a field never clears inputText here. Only reset and submit's empty-row
            // branch do that.
            if (!TextUtils.isEmpty(string)) {
                mData[position].inputText = true
            }
            var index = string.indexOf(".")
            if (index < 0) {
                return
            }
            // For "1.234" the dot is at index 1 and three digits follow it, so delete(4, 5)
            // removes the last digit and leaves "1.23". That deletion fires afterTextChanged
            // again, which trims once more if more than two decimals remain.
            if (string.length - index - 1 > 2) {
                s.delete(index + 3, index + 4)
            }
        }
    }

}
