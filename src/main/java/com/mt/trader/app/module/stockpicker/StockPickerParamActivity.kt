/*
 * Shows the moving-average option rows passed in through the launch intent, lets the user check
 * exactly one of them, and posts the choice as a SelectResultEvent on the default EventBus before
 * closing. Checking the third row (index 2) opens a container of custom rows, each needing both a
 * left and a right value, with up to 9 rows. checkedIndex is the state that the row-click, reset
 * and submit handlers all share: -1 means nothing is checked, 0 and 1 send that row as it is, and
 * any other value submits the custom rows.
 */
package com.mt.trader.app.module.stockpicker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.mt.trader.app.module.stockpicker.selection.SelectResultEvent
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ToastUtils
import org.greenrobot.eventbus.EventBus

@NBSInstrumented
class StockPickerParamActivity : BaseVMActivity<LifecycleViewModel>() {
    lateinit var titleBar: TitleBar
    /**
     * Custom rows handed to customAdapter below; the add button and the click on row 2 change this
     * list and then refresh that adapter.
     */
    val details = mutableListOf<SelectDetail>()
    /**
     * Cleared and refilled on each submit, then passed inside the posted event.
     */
    val resultList = mutableListOf<SelectDetail>()



    /**
     * Tells which moving-average family the screen edits; getMaTypeName maps it to the mAType
     * given to every row.
     */
    private var conditionIndex = ""
    var checkedIndex = -1
    lateinit var listAdapter: StockPickerMaAdapter
    lateinit var customAdapter: StockPickerCustomAdapter

    lateinit var recyclerView: FixedRecycleView
    override fun getLayoutResId(): Int {
        return R.layout.activity_stock_picker_param
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar = findViewById(com.mt.trade.ib.R.id.title_bar)
        recyclerView = findViewById(R.id.recycler_view)
        titleBar.setLeftTextAction(View.OnClickListener {
            finish()
        })

        val data = intent.getParcelableExtra<StockPickerSelectData>(PARAM_KEY)
        // Throws if the extra is missing or has no conditionIndex.
        conditionIndex = data?.conditionIndex!!

        listAdapter = StockPickerMaAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = listAdapter
        listAdapter.setNewData(data?.selectDetail)

        // 处理初始选中状态
        listAdapter.data.forEachIndexed { index, detail ->
            if (detail.isChecked) {
                // If more than one incoming row is checked, the last one wins.
                checkedIndex = index
            }
        }

        // 设置item的点击监听
        listAdapter.setOnItemClickListener { adapter, view, position ->
            enableResetButton()
            checkedIndex = position
            listAdapter.data.forEachIndexed { index, detail ->
                detail.isChecked = index == position  // 处理选中状态
                detail.title = "MA"
                detail.mAType = getMaTypeName()  // 设置maType
            }

            listAdapter.notifyDataSetChanged()

            // Row 2 resets the custom list to one fresh empty row each time it is tapped, so rows
            // typed earlier are dropped.
            if (position == 2) {
                details.clear()
                details.add(createCustomDetail())
                findViewById<LinearLayout>(R.id.custom_container).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.custom_container).visibility = View.GONE
            }
            customAdapter.notifyDataSetChanged()
        }

        // 设置自定义条件输入框
        customAdapter = StockPickerCustomAdapter()
        customAdapter.setMaType(data?.conditionIndex!!)
        val cumstomRv = findViewById<FixedRecycleView>(R.id.custom_recycler_view)
        cumstomRv.layoutManager = LinearLayoutManager(this)
        cumstomRv.adapter = customAdapter
        customAdapter.setNewData(details)

        findViewById<TextView>(R.id.custom_add).setOnClickListener {
            // The limit counts the starting row, so eight taps on an empty-started list are
            // allowed after it.
            if (details.size >= 9) {
                ToastUtils.show("最多只能新增9个条件")
            } else {
                val detail = createCustomDetail()
                details.add(detail)

                customAdapter.notifyDataSetChanged()
            }
        }

        findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // The custom rows stay in details and are only hidden; tapping row 2 again replaces
            // them.
            listAdapter.data.forEach { it.isChecked = false }
            checkedIndex = -1
            findViewById<LinearLayout>(R.id.custom_container).visibility = View.GONE
            listAdapter.notifyDataSetChanged()
            disableResetButton()
        }

        // 设置标题栏右侧按钮点击事件，提交选择结果
        findViewById<TitleBar>(R.id.title_bar).setRightTextAction(View.OnClickListener {
            resultList.clear()
            if (checkedIndex != -1) {
                // Indexes 2 and above take their result from the custom rows rather than from the
                // tapped list row.
                if (checkedIndex != 0 && checkedIndex != 1) {
                    var shouldPostEvent = false
                    var hasInvalidRow = false
                    // A row with both values is kept, a row with only one value shows a toast, and
                    // a row with neither value is skipped. For example, rows (5,10), (empty,20)
                    // and (empty,empty) give one kept row and one toast, and nothing is posted.
                    customAdapter.data.forEach {
                        if (!TextUtils.isEmpty(it.leftText) && !TextUtils.isEmpty(
                                it.rightText
                            )
                        ) {
                            resultList.add(it)
                            shouldPostEvent = true
                        } else if (TextUtils.isEmpty(it.leftText) && !TextUtils.isEmpty(it.rightText)) {
                            shouldPostEvent = false
                            hasInvalidRow = true
                            showInvalidRangeToast()
                        } else if (!TextUtils.isEmpty(it.leftText) && TextUtils.isEmpty(it.rightText)) {
                            shouldPostEvent = false
                            hasInvalidRow = true
                            showInvalidRangeToast()
                        }
                    }
                    // hasInvalidRow is needed because a complete row after a half-filled one sets
                    // shouldPostEvent back to true. If every row is empty, nothing is posted and
                    // the screen stays open without a toast.
                    if (shouldPostEvent && !hasInvalidRow) {
                        EventBus.getDefault().post(SelectResultEvent(resultList))
                        finish()
                    }
                } else if (checkedIndex == 0) {
                    resultList.add(listAdapter.data[0])
                    EventBus.getDefault().post(SelectResultEvent(resultList))
                    finish()
                } else if (checkedIndex == 1) {
                    resultList.add(listAdapter.data[1])
                    EventBus.getDefault().post(SelectResultEvent(resultList))
                    finish()
                }
            } else {
                // A null list in the event means no condition was chosen.
                EventBus.getDefault().post(SelectResultEvent(null))
                finish()
            }
        })
    }

    private fun getMaTypeName(): String {
        // Any unmatched conditionIndex falls back to "DAYMA".
        return when (conditionIndex) {
            StockPickerCondition.DAYMAMATHE.conditionIndex ->
                "DAYMA"
            StockPickerCondition.WEEKMATHE.conditionIndex ->
                "WEEKMA"
            StockPickerCondition.MONTHMATHE.conditionIndex ->
                "MONTHMA"
            StockPickerCondition.SIXTYMATHE.conditionIndex ->
                "60MA"
            else -> "DAYMA"
        }
    }

    private fun createCustomDetail(): SelectDetail {
        // Every custom row gets the same label and the DAYMACUSTOM server code, whatever
        // conditionIndex the screen was opened with.
        return SelectDetail().apply {
            centerText = StockPickerCondition.MORE.remark
            conditionIndex = StockPickerCondition.DAYMACUSTOM.toServer
        }
    }

    /**
     * Makes the reset text tappable and switches its colour to show that it is active.
     */
    private fun enableResetButton() {
        findViewById<TextView>(R.id.tv_reset).isClickable = true
        findViewById<TextView>(R.id.tv_reset).setTextColor(Color.parseColor("#D5D2CE"))
    }

    private fun disableResetButton() {
        findViewById<TextView>(R.id.tv_reset).isClickable = false
        findViewById<TextView>(R.id.tv_reset).setTextColor(Color.parseColor("#858585"))
    }

    private fun showInvalidRangeToast() {
        ToastUtils.show("请输入有效的范围")
    }

    companion object ParamLauncher {
        /**
         * The same key that onCreate reads the StockPickerSelectData back from.
         */
        private const val PARAM_KEY = "data"
        fun start(contxt: Context, data: StockPickerSelectData?) {
            val intent = Intent(contxt, StockPickerParamActivity::class.java)
            intent.putExtra(PARAM_KEY, data)
            contxt.startActivity(intent)
        }
    }

}
