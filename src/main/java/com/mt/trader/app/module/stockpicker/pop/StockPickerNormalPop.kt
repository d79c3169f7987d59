/*
 * A bottom popup for one stock-screening condition. The user either picks a preset range from a
 * list or types a custom minimum and maximum, and the choice is handed back as a SelectDetail
 * through clickListener. onCreate fills `result` from the first entry in data.selectDetail,
 * restores any earlier input, and then wires the adapter, the submit and reset buttons and both
 * edit fields. The popup is itself the text watcher and focus listener for both edits, so a list
 * selection and a typed range cancel each other out. Every listener mutates the same `result`
 * instance.
 */
package com.mt.trader.app.module.stockpicker.pop

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.condition.PickerFormatHelper
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ToastUtils

class StockPickerNormalPop(context: Context, var data: StockPickerSelectData) : BottomPopupView(context), TextWatcher,
    View.OnFocusChangeListener {

    lateinit var recyclerView: RecyclerView
    lateinit var normalPopAdapter: NormalPopAdapter
    lateinit var submit: TextView
    lateinit var reset: TextView
    var clickListener: ((SelectDetail) -> Unit)? = null
    /**
     * True while nothing has been chosen or typed since the last reset; submit then reports
     * deleteItem without reading the inputs. Non-blank typing, restored text, an item click or a
     * pre-checked item set it to false.
     */
    var resetStatus = true
    /**
     * The single object that every listener writes into and that clickListener receives on each
     * submit.
     */
    var result = SelectDetail()
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks up each view id once and memoizes it; a null lookup is not cached, so a later call
     * tries again.
     */
    private fun findCachedView(res: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        val cached = cache[res]
        if (cached != null) return cached
        val view = findViewById<View>(res)
        if (view != null) cache[res] = view
        return view
    }

    private fun setUnitLabels() {
        (findCachedView(R.id.left_unit) as AutoFontTextView).text = data.unit
        (findCachedView(R.id.right_unit) as AutoFontTextView).text = data.unit
    }

    /**
     * Clears both fields and the saved bounds on `result`, but leaves toServer and remark as they
     * were.
     */
    private fun clearInputs() {
        (findCachedView(R.id.left_edit) as EditText).text = SpannableStringBuilder("")
        (findCachedView(R.id.right_edit) as EditText).text = SpannableStringBuilder("")
        result.leftText = ""
        result.rightText = ""
    }

    private fun showInvalidRangeToast() {
        ToastUtils.show("请输入有效的范围")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Clearing a field never sets resetStatus back to true; only the reset button does.
     */
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString().trim()

        if (!TextUtils.isEmpty(text)) {
            resetStatus = false
        }
        val dotIndex = text.indexOf(".")
        if (dotIndex < 0) {
            return
        }
        // 如果.后面超过2位， 不让再输入了!
        if ((text.length - dotIndex - 1) > 2) {
            editable.delete(dotIndex + 3, dotIndex + 4)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Focusing either field drops any preset selection, so a typed range replaces the preset
        // rather than combining with it.
        if (hasFocus) {
            normalPopAdapter.clearSelection()
            result.isChecked = false
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_stock_picker_normal_pop
    }

    override fun onCreate() {
        super.onCreate()

        if (data.showEdit) {
            (findCachedView(R.id.custom_container) as LinearLayout).visibility =
                View.VISIBLE
        }
        // The first option carries the previously saved type, bound texts and condition index.
        val selectDetailsServer = data.selectDetail?.get(0)

        result?.let {
            it.type = selectDetailsServer?.type
            it.leftText = selectDetailsServer?.leftText!!
            it.rightText = selectDetailsServer?.rightText!!

            result?.conditionIndex = selectDetailsServer?.conditionIndex
            // For the last-price condition, the enum's own index overrides the one from the server
            // entry.
            if (data.title == StockPickerCondition.LASTPRICE.remark) {
                result?.conditionIndex = StockPickerCondition.LASTPRICE.conditionIndex
            }
        }


        (findCachedView(R.id.tv_title) as AutoFontTextView).text = data.title
        // 进入刷新单位.  进入显示之前输入的值.
        if (!TextUtils.isEmpty(result?.leftText) || !TextUtils.isEmpty(result?.rightText)) {
            (findCachedView(R.id.left_edit) as EditText).text = SpannableStringBuilder(result?.leftText)
            (findCachedView(R.id.right_edit) as EditText).text = SpannableStringBuilder(result?.rightText)
            // Set here explicitly because the text watchers are attached only at the end of
            // onCreate, so restoring the text does not reach afterTextChanged.
            resetStatus = false
        }

        setUnitLabels()

        submit = findViewById(R.id.tv_submit)
        reset = findViewById(R.id.tv_reset)


        normalPopAdapter = NormalPopAdapter()
        normalPopAdapter.setNewData(data.selectDetail)


        /**
         * 确定按钮监听
         */
        submit.setOnClickListener {

            // Nothing chosen since opening or reset, so the condition is reported for deletion.
            if (resetStatus) {
                result?.deleteItem = true
                clickListener?.invoke(result)
                dismiss()
                return@setOnClickListener
            }
            var left: String = ""
            var right: String = ""
            if (data.showEdit) {
                left = (findCachedView(R.id.left_edit) as EditText).text.toString()
                right = (findCachedView(R.id.right_edit) as EditText).text.toString()

                // Both bounds filled. Both must parse as floats and left must not exceed right.
                // For example, "10" and "5" shows a toast and keeps the popup open, while "5" and
                // "10" builds "<fmt 5><=index<=<fmt 10>" and a remark of 5 and 10 joined by a
                // dash, each followed by the unit.
                val findInputDetail = !TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)
                if (findInputDetail) {
                    // 比较用户的输入是否合法? Checked before the formatter parses the bounds.
                    val leftValue = left.toFloatOrNull()
                    val rightValue = right.toFloatOrNull()
                    if (leftValue == null || rightValue == null || leftValue > rightValue) {
                        showInvalidRangeToast()
                        return@setOnClickListener
                    }

                    result?.toServer = "${PickerFormatHelper.format(left, data.unit!!)}<=${result?.conditionIndex}<=${
                        PickerFormatHelper.format(
                            right,
                            data.unit!!
                        )
                    }"


                    result?.remark = "${left}${data.unit}-${right}${data.unit}"
                    result?.leftText = left
                    result?.rightText = right
                }
            }
            if (data.showEdit) {
                left = (findCachedView(R.id.left_edit) as EditText).text.toString()
                right = (findCachedView(R.id.right_edit) as EditText).text.toString()
                // Only the right bound is filled, which gives an upper-limit expression such as
                // "index<=<fmt right>".
                val findInputLeft = TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)  //指标值<=   xxx//只填写右侧
                if (findInputLeft) {
                    if (right.toFloatOrNull() == null) {
                        showInvalidRangeToast()
                        return@setOnClickListener
                    }
                    result?.toServer = "${result?.conditionIndex}<=${PickerFormatHelper.format(right, data.unit!!)}"
                    result?.remark = "<=${(findCachedView(R.id.right_edit) as EditText).text.toString()}${data.unit}"
                    result?.leftText = ""
                    result?.rightText = (findCachedView(R.id.right_edit) as EditText).text.toString()
                }
            }
            if (data.showEdit) {
                val left = (findCachedView(R.id.left_edit) as EditText).text.toString()
                val right = (findCachedView(R.id.right_edit) as EditText).text.toString()
                // Only the left bound is filled, which gives "<fmt left>>=index". The three input
                // cases exclude each other, so at most one of them writes toServer.
                val findInputRight = !TextUtils.isEmpty(left) && TextUtils.isEmpty(right) //大于等于： 区间  //只填写左侧
                if (findInputRight) {
                    if (left.toFloatOrNull() == null) {
                        showInvalidRangeToast()
                        return@setOnClickListener
                    }
                    result?.toServer = "${PickerFormatHelper.format(left, data.unit!!)}>=${result?.conditionIndex}"
                    result?.remark = ">=${(findCachedView(R.id.left_edit) as EditText).text.toString()}${data.unit}"
                    result?.leftText = (findCachedView(R.id.left_edit) as EditText).text.toString()
                    result?.rightText = ""
                }
            }
            // 说明是空下单模式!
            val noSelect: Boolean = !result.isChecked
            // This reads the left/right values from the second input block. When showEdit is false
            // the input counts as empty, so the outcome depends only on the list selection.
            val isEmptyInput = if (data.showEdit) (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) else true
            // No preset and no input means delete. Otherwise `result` goes out with whatever
            // toServer was last written, whether from an item click, a pre-checked item or a typed
            // range.
            if (noSelect && isEmptyInput) {
                result?.deleteItem = true
                normalPopAdapter.clearSelection()
                clickListener?.invoke(result)
            } else {
               result?.deleteItem = false
                clickListener?.invoke(result)
            }
            dismiss()
        }
        /**
         * 重置按钮监听
         */
        reset.setOnClickListener {
            // Returns the popup to its delete-on-submit state and clears both the preset selection
            // and the typed bounds.
            resetStatus = true
            normalPopAdapter.clearSelection()
            result.isChecked = false
            clearInputs()
        }


        //列表
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = normalPopAdapter
        // Checks only the clicked row and copies that row's fields into result. It then clears the
        // typed bounds, so a preset replaces any custom range.
        normalPopAdapter.setOnItemClickListener { adapter, view, position ->
            normalPopAdapter.clearSelection()

            for (i in normalPopAdapter.data.indices) {
                normalPopAdapter.data[i].isChecked = i == position//根据点击位置执行不同操作

                //记录所有状态.  作为最终结果
                result?.conditionIndex = normalPopAdapter.data[position].conditionIndex
                result?.remark = normalPopAdapter.data[position].remark
                result?.type = normalPopAdapter.data[position].type
                result?.value = normalPopAdapter.data[position].value
                result?.toServer = normalPopAdapter.data[position].toServer
                result?.title = normalPopAdapter.data[position].title
                result?.isChecked = normalPopAdapter.data[position].isChecked
            }

            normalPopAdapter.notifyDataSetChanged()
            resetStatus = false
            clearInputs()
        }

        // Runs after the seeding above, so a pre-checked option overrides the seeded fields and
        // marks the popup as non-reset.
        for (detail in normalPopAdapter.data) {
            if (detail.isChecked) {
                if (resetStatus) {
                    resetStatus = false
                }

                //记录所有状态.  作为最终结果
                result?.conditionIndex = detail.conditionIndex
                result?.remark = detail.remark
                result?.type = detail.type
                result?.value = detail.value
                result?.toServer = detail.toServer
                result?.title = detail.title
                result?.isChecked = detail.isChecked
            }
        }



        (this.findCachedView(R.id.left_edit) as EditText).addTextChangedListener(this)
        (this.findCachedView(R.id.right_edit) as EditText).addTextChangedListener(this)
        (this.findCachedView(R.id.left_edit) as EditText).onFocusChangeListener = this
        (this.findCachedView(R.id.right_edit) as EditText).onFocusChangeListener = this
    }

    /**
     * Lists the preset SelectDetail options and shows each one's remark as its label.
     */
    class NormalPopAdapter : BaseQuickAdapter<SelectDetail, BaseViewHolder>(R.layout.item_stock_piker_normal_pop) {

        /**
         * Unchecks every option and also blanks each option's left and right texts.
         */
        fun clearSelection() {
            for (detail in mData) {
                detail.isChecked = false
                detail.leftText = ""
                detail.rightText = ""
                notifyDataSetChanged()
            }
        }

        /**
         * Checked rows get common_text_1 and a selected container; all other rows get
         * common_text_2.
         */
        override fun convert(helper: BaseViewHolder, item: SelectDetail) {
            val container = helper.getView<RelativeLayout>(R.id.picker_container)
            val tv_title = helper.getView<TextView>(R.id.picker_title)
            tv_title.text = item.remark

            if (item.isChecked) {
                tv_title.setTextColor(mContext.resources.getColor(R.color.common_text_1)) //字体
            } else {
                tv_title.setTextColor(mContext.resources.getColor(R.color.common_text_2)) //字体
            }
            container.isSelected = item.isChecked
        }
    }
}
