/*
 * Edits a stock picker's conditions across four tabs: market range, market indicators, financial
 * indicators and technical indicators. Each tab is a delegate bound into the same container, and
 * they share one list of details wrapped by detailBean. Each SelectionChangedEvent from EventBus
 * triggers a view model query, whose observed result updates the result button and its count. On
 * leaving, a JSON snapshot of customPicker taken when the view is created is compared with the
 * current one to decide whether to ask about saving. Saving either creates a new picker under a
 * user-entered name or edits the existing one, depending on whether stockId is set.
 */
package com.mt.trader.app.module.stockpicker.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.Observer
import app.login.freelogin.FreeLoginManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.stockpicker.StockPickResultListActivity
import com.mt.trader.app.module.stockpicker.StockPickerActivity
import com.mt.trader.app.module.stockpicker.StockPickerSelectActivity
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerModel
import com.mt.trader.app.module.stockpicker.selection.SelectionChangedEvent
import com.mt.trader.app.module.stockpicker.select.PickerSelectDelegate
import com.mt.trader.app.module.stockpicker.select.PickerSelectSimpleDelegate
import com.mt.trader.app.module.stockpicker.select.PickerSelectTechFragment
import com.mt.trader.app.module.stockpicker.select.StockPickerSelectDelegate
import com.sina.ggt.httpprovider.data.StockChooseResult
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.StandardDialog
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils
import kotlinx.android.synthetic.main.fragment_stock_picker_select.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockPickerSelectFragment : BaseVMFragment<StockPickerModel>() {
    /**
     * Set to true only when saving needs login first; after a later save, StockPickerActivity is
     * started.
     */
    private var launchPicker : Boolean = false
    private lateinit var rangeDelegate: StockPickerSelectDelegate
    private lateinit var baseDelegate: PickerSelectDelegate
    private lateinit var finDelegate: PickerSelectSimpleDelegate
    private lateinit var techDelegate: PickerSelectTechFragment

    /**
     * The query and result screens receive this bean; its detail becomes the shared details list
     * in onViewCreated.
     */
    private var detailBean: StockPickerDetailBean = StockPickerDetailBean()
    /**
     * Stays empty unless the arguments carry a non-empty key_id. Its RANGE, BASE, FIN and TECH
     * collections are handed to the four delegates.
     */
    private var customPicker: StockPickerCustom = StockPickerCustom()
    /**
     * Snapshot compared with a fresh serialization on back press to detect unsaved edits.
     */
    private var originalJson: String = ""
    /**
     * Empty means a new picker, which saveStockPicker names through a dialog; otherwise the
     * existing picker is edited.
     */
    private var stockId: String = ""
    private var stockTitle: String = ""
    private var details: MutableList<StockPickerDetailBean.DetailBean> = arrayListOf()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_stock_picker_select
    }

    private fun highlightButton(button: RadioButton) {
        return button.setTextColor(context!!.resources.getColor(R.color.common_text_1))
    }

    /**
     * Only the three indicator tabs get counts; the range tab title is never changed. For example,
     * two checked market indicators and none elsewhere give "行情指标(2)" while the other two titles
     * stay bare.
     */
    private fun refreshTitles() {
        val baseCount = baseDelegate.countCheckedItems()
        val finCount = finDelegate.countCheckedItems()
        val techCount = techDelegate.countCheckedItems()
        if (baseCount > 0) {
            rb_picker_title_2.text = "行情指标($baseCount)"
        } else {
            rb_picker_title_2.text = "行情指标"
        }
        if (finCount > 0) {
            rb_picker_title_3.text = "财务指标($finCount)"
        } else {
            rb_picker_title_3.text = "财务指标"
        }
        if (techCount > 0) {
            rb_picker_title_4.text = "技术指标($techCount)"
        } else {
            rb_picker_title_4.text = "技术指标"
        }
    }

    /**
     * A positive count shows the number in common_text_5; zero or less shows "(0)" in
     * common_text_2. iv_result is hidden in both cases.
     */
    private fun updateResultButton(count : Int) {
        if (count > 0) {
            tv_result.text = "查看结果($count)"
            tv_result.setTextColor(context!!.resources.getColor(R.color.common_text_5))
        } else {
            tv_result.setTextColor(context!!.resources.getColor(R.color.common_text_2))
            tv_result.text = "查看结果(0)"
        }
        iv_result.visibility = View.INVISIBLE
    }

    private fun dimButton(button: RadioButton) {
        return button.setTextColor(context!!.resources.getColor(R.color.common_text_3))
    }

    /**
     * Delivered on the main thread because it rewrites view text. Registration happens only after
     * all four delegates exist, so refreshTitles cannot hit an uninitialized delegate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: SelectionChangedEvent) {
        loadSelectData()
        refreshTitles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments at all. When key_id is present,
        // key_detail must be a StockPickerCustom or the cast throws.
        if (!TextUtils.isEmpty(requireArguments().getString("key_id"))) {
            stockId = requireArguments().getString("key_id","")
            stockTitle = requireArguments().getString("key_title","")
            customPicker = requireArguments().getSerializable("key_detail") as StockPickerCustom
        }
        // Serialized with the same two features used on back press and in saveStockPicker, so an
        // unchanged picker yields an identical string.
        originalJson = JSON.toJSONString(customPicker, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        // Each branch highlights its tab, dims the other three, shows one delegate's container and
        // hides the other three. The lambda uses the lateinit delegates assigned below, so it must
        // not fire before they are built.
        radio_group_picker.setOnCheckedChangeListener { radiogroup, i ->
            when (i) {
                R.id.rb_picker_title_1 -> {
                    highlightButton(rb_picker_title_1)
                    dimButton(rb_picker_title_2)
                    dimButton(rb_picker_title_3)
                    dimButton(rb_picker_title_4)
                    rangeDelegate.showContainer()
                    baseDelegate.hideContainer()
                    finDelegate.hideContainer()
                    techDelegate.hideContainer()
                }
                R.id.rb_picker_title_2 -> {
                    highlightButton(rb_picker_title_2)
                    dimButton(rb_picker_title_1)
                    dimButton(rb_picker_title_3)
                    dimButton(rb_picker_title_4)
                    baseDelegate.showContainer()
                    rangeDelegate.hideContainer()
                    finDelegate.hideContainer()
                    techDelegate.hideContainer()
                }
                R.id.rb_picker_title_3 -> {
                    highlightButton(rb_picker_title_3)
                    dimButton(rb_picker_title_1)
                    dimButton(rb_picker_title_2)
                    dimButton(rb_picker_title_4)
                    finDelegate.showContainer()
                    baseDelegate.hideContainer()
                    rangeDelegate.hideContainer()
                    techDelegate.hideContainer()
                }
                R.id.rb_picker_title_4 -> {
                    highlightButton(rb_picker_title_4)
                    dimButton(rb_picker_title_1)
                    dimButton(rb_picker_title_2)
                    dimButton(rb_picker_title_3)
                    techDelegate.showContainer()
                    rangeDelegate.hideContainer()
                    finDelegate.hideContainer()
                    baseDelegate.hideContainer()
                }
            }
        }
        // The same list instance is passed to the base, financial and technical delegates. Changes
        // to details are therefore visible through detailBean, which the range delegate also gets.
        detailBean.detail = details
        rangeDelegate = StockPickerSelectDelegate(detailBean, customPicker.RANGE, StockPickerCondition.getMarketConditions())
        rangeDelegate.bindFragment(this, select_contanier)
        baseDelegate = PickerSelectDelegate(details, customPicker.BASE, StockPickerCondition.getBaseConditionGroups())
        baseDelegate.bindFragment(this, select_contanier)
        finDelegate = PickerSelectSimpleDelegate(details, customPicker.FIN, StockPickerCondition.getFinanceConditionGroups())
        finDelegate.bindFragment(this, select_contanier)
        techDelegate = PickerSelectTechFragment(details, customPicker.TECH)
        techDelegate.bindFragment(this, select_contanier)
        // Once the delegates are laid out, hide the indicator panels and query results for any preset conditions
        Handler().post(object : Runnable {
            override fun run() {
                // The range container is not hidden here, so the range tab is what shows first.
                baseDelegate.hideContainer()
                finDelegate.hideContainer()
                techDelegate.hideContainer()
                // A preset RANGE alone does not trigger a query; at least one indicator condition
                // is needed.
                if (customPicker.BASE.size > 0 || customPicker.FIN.size > 0 || customPicker.TECH.size > 0) {
                    loadSelectData()
                }
                refreshTitles()
            }
        })
        EventBus.getDefault().register(this)
        try {
            // If viewModel or selectResult is null, the !! throws. The catch only prints it, and
            // the result button then never updates. The observer follows the view lifecycle, so it
            // stops with the view.
            viewModel?.selectResult!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<StockChooseResult> {
                it?.apply {
                    // Only a positive total binds the click that opens the result list with the
                    // current detailBean.
                    if (totalNum!! > 0) {
                        updateResultButton(totalNum!!)
                        tv_result.setOnClickListener {
                            StockPickResultListActivity.start(context!!, detailBean)
                        }
                    } else {
                        updateResultButton(0)
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        bindTitleBar()
    }

    private fun bindTitleBar() {
        // Throws ClassCastException if the host is any other activity.
        val activity = activity as StockPickerSelectActivity
        activity.titleBar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, id: Int) {
                // The left icon is the back action.
                if(type==StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON){
                    // Leave directly when the conditions are unchanged since opening
                    if (JSON.toJSONString(customPicker, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames) == originalJson) {
                        activity.finish()
                    } else {
                        // An empty selection leaves without asking, even when the JSON differs. A
                        // null detail falls through to the dialog.
                        if (detailBean.detail != null && detailBean.detail!!.size == 0) {
                            activity.finish()
                            return
                        }
                        // "放弃" closes the activity; "保存" goes through the same save path as the
                        // right-hand button.
                        val mCommonDialogBuild = CommonDialogBuilder().apply {
                            setShowClose(false)
                            setTitle("提示")
                            setLeftAction("放弃", { this@StockPickerSelectFragment.activity?.finish() }, true)
                            setRightAction("保存", {
                                saveStockPicker()
                            }, true)
                            setContentText("指标选项有修改，是否保存？")
                        }
                        CommonDialog(context!!, mCommonDialogBuild).show()
                    }
                }else if (type==StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT){
                    // 右侧点击保存的事件
                    if (detailBean.detail != null && detailBean.detail!!.size == 0) {
                        // Saving needs at least one condition in the shared list.
                        ToastUtils.show("请至少再选择一个指标")
                        return
                    }
                    // Logged-out users are sent to login instead of saving. launchPicker makes the
                    // next successful save also open StockPickerActivity.
                    if (UserManager.getInstance().isLoggedIn()) {
                        saveStockPicker()
                    } else{
                        ToastUtils.show("请先登录")
                        launchPicker = true
                        FreeLoginManager.getInstance().startLoginFlow(this@StockPickerSelectFragment.activity, "xuanguqi")
                    }
                }
            }
        })
    }

    /**
     * Fire-and-forget; the answer comes back through selectResult, which is observed in
     * onViewCreated.
     */
    private fun loadSelectData() {
        viewModel?.getSelectData(detailBean)
    }

    private fun saveStockPicker() {
        // The payload is taken now, so edits made while the name dialog is open are not included.
        val data = JSON.toJSONString(customPicker, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames)
        if (TextUtils.isEmpty(stockId)) {
            val mStandardDialog = StandardDialog(context!!)
            mStandardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "选股器名称")
            mStandardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "保存")
            mStandardDialog.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY, "取消")
            mStandardDialog.getViewByType(StandardDialog.StandardDialogInterfaceType.TYPE_ET_INPUT).visibility = View.VISIBLE
            mStandardDialog.setInputHint("最多可输入10个字")
            mStandardDialog.setOnClickListener(object : StandardDialog.StandardDialogOnClickListener {
                override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
                    if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY) {
                        mStandardDialog.dismiss()
                    } else {
                        // A blank name ignores the tap and keeps the dialog open.
                        if (TextUtils.isEmpty(mStandardDialog.getInputString())) {
                            return
                        }
                        // The host is finished before the optional StockPickerActivity launch, so
                        // the user lands on the picker list rather than back here.
                        viewModel?.addStockPicker(mStandardDialog.getInputString(), data)
                        activity?.finish()

                        if(launchPicker){
                            startActivity(Intent(context, StockPickerActivity::class.java ))
                        }

                        mStandardDialog.dismiss()
                    }
                }
            })
            mStandardDialog.show()
        }else{
            // Keeps the existing title; only the conditions payload changes.
            viewModel?.editStockPicker(stockId, stockTitle, data)
            activity?.finish()

            if(launchPicker){
                startActivity(Intent(context, StockPickerActivity::class.java ))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}
