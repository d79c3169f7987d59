/*
 * Shows the day's AyersOrder list from CommissionedTodayVM, with a header row, a footer, and a
 * status selector pop-up. In onActivityCreated the VM is bound to the parent fragment's
 * TradeMainViewModel and a TradeCurrencyViewModel, and three LiveData observers are registered.
 * Those observers redraw rows on tab changes, attach or retitle the selector, and hide or label
 * the header. onUserVisible starts a load through finishLoading(false) for logged-in users, and
 * onStatusChanged switches the ProgressContent between content with a footer and an empty page.
 * createAdapter must run before createRecyclerView and onUserVisible, since both read ctAdapter.
 */
package com.velretro.trade.module.main.commission

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.R
import com.velretro.trade.module.main.TradeCurrencyViewModel
import com.velretro.trade.module.main.TradeMainViewModel
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.GroupSelectorView
import com.sina.ggt.widget.ProgressContent

/**
 * 当日委托
 */
class CommissionedTodayFragment : ListVMFragment<AyersOrder, CommissionedTodayVM>() {

    /**
     * Assigned only in createAdapter; reading it earlier throws because it is lateinit.
     */
    private lateinit var ctAdapter: CommissionedTodayAdapter

    /**
     * Resolved once, on first use, against the parent fragment; the !! throws if this fragment has
     * no parent.
     */
    private val mainViewModelLazy: Lazy<TradeMainViewModel?> = lazy {
        ViewModelLookup.createViewModel(parentFragment!!, TradeMainViewModel::class.java)
    }

    /**
     * Inflated once, with rv as layout parent but not attached, so the adapter can add it; the
     * first access needs the view to exist already.
     */
    private val footerViewLazy: Lazy<View> = lazy {
        val recyclerView = requireView().findViewById<FixedRecycleView>(R.id.rv)
        LayoutInflater.from(activity).inflate(R.layout.item_list_footer, recyclerView, false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_commissioned_today
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val vm = viewModel as CommissionedTodayVM
        val mainViewModel = getMainViewModel()!!
        // A failed lookup becomes null here, and the !! below then throws.
        val currencyViewModel = try {
            ViewModelLookup.findFragmentViewModel(this, TradeCurrencyViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        vm.bindViewModels(mainViewModel, currencyViewModel!!)

        try {
            // Each observer is registered in its own try block, so one failing registration does
            // not stop the others; all are tied to viewLifecycleOwner.
            viewModel?.tabIndexLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int?> {
                // A tab change only redraws the existing rows; no data is reloaded.
                adapter.notifyDataSetChanged()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.selectGroupLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<GroupSelectorView.SelectItemGroup> {
                showStatusPopup(it)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.filteredOrdersLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<AyersOrder>> {
                // An empty list hides the header. Otherwise only the first order's isSinglePrice
                // picks the price column label for the whole list.
                if (it.isEmpty()) {
                    requireView().findViewById<View>(R.id.layout_header).visibility = View.GONE
                } else {
                    requireView().findViewById<AutoFontTextView>(R.id.tv_price_head).text = if (it.first().isSinglePrice) "订单价格" else "委托价/成交价"
                    requireView().findViewById<View>(R.id.layout_header).visibility = View.VISIBLE
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (!TradeAccountManager.isLogin()) return
        // 可见且没有数据时直接加载, 否则状态为 1 或 3 时不重复加载
        if (!(visible && ctAdapter.data.size == 0)) {
            if (viewModel!!.status.value == 1) return
            if (viewModel!!.status.value == 3) return
        }
        viewModel!!.finishLoading(false)
    }

    /**
     * Loading is done in one pass, so no load-more trigger is set on the list.
     */
    override fun isLoadMoreEnabled(): Boolean = false

    override fun createAdapter(): BaseQuickAdapter<AyersOrder, *> {
        ctAdapter = CommissionedTodayAdapter().apply {
            // The row position from the click goes straight to toggleItem; the list is not
            // rebuilt.
            setOnItemClickListener { _, _, position ->
                ctAdapter.toggleItem(position)
            }
        }
        return ctAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        return (requireView().findViewById<FixedRecycleView>(R.id.rv)).apply {
            setHasFixedSize(true)
            adapter = ctAdapter
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // With no item animator, toggled rows and notifyDataSetChanged redraw at once, without
            // change animations.
            itemAnimator = null
            // 使 RecyclerView 不获取焦点
            isFocusable = false
            isFocusableInTouchMode = false
        }
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // The footer view is cached by footerViewLazy, so each status 1 re-sets the same view and
        // listener.
        if (status == 1) {
            requireView().findViewById<ProgressContent>(R.id.pc).showContent()
            setupFooter()
        }

        // The empty page gets its text and a click target that calls AppNavigator.callHkService,
        // the same action as the list footer.
        if (status == 4) {
            requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
            requireView().findViewById<AutoFontTextView>(R.id.tv_empty_txt).text = "暂时没有数据"
            requireView().findViewById<ProgressContent>(R.id.pc).findViewById<View>(R.id.empty_footer).setOnClickListener {
                AppNavigator.callHkService(requireActivity())
            }
        }
    }

    /**
     * Makes attachView run once per view; onDestroyView clears it so a recreated view attaches the
     * selector again.
     */
    private var popupAttached = false

    override fun onDestroyView() {
        super.onDestroyView()
        popupAttached = false
    }

    private fun setupFooter() {
        getFooterView().setOnClickListener { AppNavigator.callHkService(requireActivity()) }
        ctAdapter.setFooterView(getFooterView())
    }

    private fun getFooterView(): View {
        return footerViewLazy.value
    }

    private fun getMainViewModel(): TradeMainViewModel? {
        return mainViewModelLazy.value
    }

    private fun showStatusPopup(group: GroupSelectorView.SelectItemGroup) {
        // Once attached, later emissions only update the shown title to the group's current item.
        if (popupAttached) {
            requireView().findViewById<AutoFontTextView>(R.id.sel_tv_selected).text = group.currentItem().title
            return
        }

        popupAttached = true
        val params = GroupSelectorView.SelectItemGroup.Params().apply {
            popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
            gravity = Gravity.RIGHT
            // The pop-up is fixed at 72dp wide, aligned to the right of the anchor.
            width = DisplayUtils.dip2px(activity, 72f)
            arrowImageResources = arrayOf(R.mipmap.ic_today_arrow, R.mipmap.ic_today_arrow)
            popwinLayoutResId = R.layout.layout_today_status_pop
            listCreator = object : GroupSelectorView.SelectorListCreator {
                override fun layoutId(): Int {
                    return R.layout.item_today_status
                }

                override fun bindView(helper: BaseViewHolder, item: GroupSelectorView.SelectItem, selected: Boolean, position: Int) {
                    (helper.itemView as TextView).apply {
                        text = item.title
                        isSelected = selected
                    }
                }

                override fun onGroupViewCreated(view: View) {
                    // The background is drawn by hand: a filled rounded rectangle under a
                    // triangular arrow that points up from the top edge.
                    view.background = ShapeDrawable(object : Shape() {
                        override fun draw(canvas: Canvas, paint: Paint) {
                            // Fragment 已分离时不再绘制
                            if (!isAdded) return
                            paint.color = ContextCompat.getColor(requireActivity(), R.color.trade_pop_bg_color)
                            paint.style = Paint.Style.FILL
                            // The arrow's half-width equals its height, so a 6dp arrow is 12dp
                            // wide at its base. The rectangle starts below the arrow, at y =
                            // arrowHeight.
                            val arrowHeight = DisplayUtils.dip2px(activity, 6f)
                            val arrowHalfWidth = arrowHeight.toFloat()
                            val cornerRadius = DisplayUtils.dip2px(activity, 4f).toFloat()
                            val rect = RectF(0f, arrowHeight.toFloat(), width.toFloat(), height.toFloat())
                            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

                            // width and height here are the Shape's own size. For example, width
                            // 216 and arrowHeight 6 give a tip at (144,0) and a base from 138 to
                            // 150 at y = 6.
                            val centerX = width * 2 / 3f
                            val path = Path()
                            path.moveTo(centerX, 0f)
                            path.lineTo(centerX + arrowHalfWidth, arrowHeight.toFloat())
                            path.lineTo(centerX - arrowHalfWidth, arrowHeight.toFloat())
                            path.close()
                            canvas.drawPath(path, paint)
                        }
                    })
                }

            }
        }
        // The selector is attached inside ll_status_selector with the params built above.
        group.attachView(requireView().findViewById<LinearLayout>(R.id.ll_status_selector), params)
    }
}
