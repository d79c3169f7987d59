/*
 * A horizontal row of dropdown tabs, each backed by a SelectItemGroup that holds a list of options
 * and the chosen index. Tapping a tab lazily builds a SelectorPopupWindow that lists the group's
 * options through a SelectorListAdapter, whose rows are drawn by the group's SelectorListCreator.
 * Picking a row calls select on the group, which retitles the tab and fires the group's callback;
 * setSelectors wires that callback so the view reports the changed item together with every
 * group's current pick. Popup size and offsets come from the group's Params, and the show methods
 * may write back into Params.xOff.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GroupSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Groups in tab order; setSelectors adds exactly one child view per group, so an index here
     * matches the child index.
     */
    private val selectItemGroups = mutableListOf<SelectItemGroup>()

    /**
     * Receives the changed group's current item plus the whole current selection, only when select
     * actually moves a position.
     */
    var selectGroupChangeListener: ((SelectItem, List<SelectItem>) -> Unit)? = null

    val currentSelectItems: List<SelectItem>
        get() {
            // One entry per group, read as selectItems[selectPos]; every group therefore needs a
            // selectPos inside its list when this is read. For example, two groups at positions 1
            // and 0 yield [first.selectItems[1], second.selectItems[0]].
            val selectItems = ArrayList<SelectItem>(selectItemGroups.size)
            selectItemGroups.forEach {
                selectItems.add(it.selectItems[it.selectPos])
            }
            return selectItems
        }

    init {
        orientation = HORIZONTAL
    }

    fun createDivider(lightDivider: Boolean): View {
        // Inflated with this view as parent only for layout params and left unattached; the caller
        // must add it, and setSelectors never adds dividers.
        return LayoutInflater.from(context).inflate(if (lightDivider) R.layout.group_divider else R.layout.dark_group_divider, this, false)
    }

    /**
     * Clears both the groups and all child views first, so calling it again rebuilds the row
     * instead of appending; an empty list leaves an empty row.
     */
    fun setSelectors(selectors: List<SelectItemGroup>) {
        selectItemGroups.clear()
        removeAllViews()
        selectItemGroups.addAll(selectors)
        // Each group's selectChangeListener is overwritten here, so a listener set on a group
        // earlier is lost.
        selectItemGroups.forEachIndexed { index, selectItemGroup ->
            selectItemGroup.selectChangeListener = { _, _ ->
                selectGroupChangeListener?.invoke(selectItemGroup.currentItem(), currentSelectItems)
            }
            // index and size decide the edge gravity and margins in createView and which per-index
            // x offset the popup uses.
            addView(selectItemGroup.createView(this, index, selectItemGroups.size))
        }
    }

    data class SelectItem(var title: String, var data: Any? = null)

    enum class DropDownPopWinMode {
        FULL_SCREEN,
        WRAP_HEIGHT_ANCHOR_WIDTH,
        WRAP_CONTENT_WRAP_WIDTH
    }

    /**
     * selectPos defaults to the first item; a negative value skips the initial title and arrow in
     * the attach methods.
     */
    class SelectItemGroup(var selectItems: List<SelectItem>, var selectPos: Int = 0) {

        /**
         * Set by attachView, attachViewIndex or createView; the show methods read its width for
         * right gravity, so one of these must run first.
         */
        lateinit var selectView: View
        var params: Params = Params()
        var ivSelect: ImageView? = null
        var tvSelected: TextView? = null
        var selectChangeListener: ((Int, SelectItem) -> Unit)? = null
        /**
         * Created on the first tab click and reused for later clicks.
         */
        var popWin: SelectorPopupWindow? = null

        /**
         * anchor defaults to the tab itself. A click marks the tab selected, swaps to the open
         * arrow, then shows below ivSelect when popTriangleAlignArrow is set, otherwise below
         * anchor; that one-argument show replaces the dismiss listener set here.
         */
        fun attachView(view: View, params: Params, anchor: View = view): SelectItemGroup {
            selectView = view
            this.params = params
            tvSelected = selectView.findViewById(R.id.sel_tv_selected)
            ivSelect = selectView.findViewById(R.id.sel_iv_selected)
            if (selectPos >= 0) {
                tvSelected?.text = selectItems[selectPos].title
                // Index 0 of arrowImageResources is the closed-state arrow, index 1 the open one.
                ivSelect?.setImageResource(this.params.arrowImageResources[0])
            }
            view.setOnClickListener {
                if (popWin == null) {
                    popWin = SelectorPopupWindow(anchor.context, this)
                    popWin!!.setOnDismissListener {
                        tvSelected?.isSelected = false
                        ivSelect?.setImageResource(this.params.arrowImageResources[0])
                    }
                }
                tvSelected?.isSelected = true
                ivSelect?.setImageResource(this.params.arrowImageResources[1])
                if (this.params.popTriangleAlignArrow) {
                    // With no sel_iv_selected view, ivSelect is null and the overridden
                    // showAsDropDown returns without showing.
                    popWin!!.showAsDropDown(ivSelect)
                } else {
                    popWin!!.showAsDropDown(anchor)
                }
            }
            return this
        }

        /**
         * Like attachView but always anchors on anchor and calls showAsDropDownIndex, which uses
         * the three-argument show and so keeps the dismiss listener set here.
         */
        fun attachViewIndex(view: View, params: Params, index: Int, anchor: View = view): SelectItemGroup {
            selectView = view
            this.params = params
            tvSelected = selectView.findViewById(R.id.sel_tv_selected)
            ivSelect = selectView.findViewById(R.id.sel_iv_selected)
            if (selectPos >= 0) {
                tvSelected?.text = selectItems[selectPos].title
                ivSelect?.setImageResource(this.params.arrowImageResources[0])
            }
            view.setOnClickListener {
                if (popWin == null) {
                    popWin = SelectorPopupWindow(anchor.context, this)
                    popWin!!.setOnDismissListener {
                        tvSelected?.isSelected = false
                        ivSelect?.setImageResource(this.params.arrowImageResources[0])
                    }
                }
                tvSelected?.isSelected = true
                ivSelect?.setImageResource(this.params.arrowImageResources[1])
                popWin!!.showAsDropDownIndex(anchor, index)
            }
            return this
        }

        fun createView(parent: ViewGroup, index: Int, size: Int): View {
            // Params is read at this point, so it must be configured before createView. The layout
            // root must be a LinearLayout for the casts below.
            selectView = LayoutInflater.from(parent.context).inflate(params.getTabResId(), parent, false)
            // With three tabs, index 0 gets start gravity and an 18dp left margin, index 2 end
            // gravity and an 18dp right margin, and index 1 keeps its layout defaults; a single
            // tab takes the first branch.
            if (index == 0 || size == 1) {
                (selectView as LinearLayout).gravity = Gravity.START
                (selectView.layoutParams as LinearLayout.LayoutParams).leftMargin = DisplayUtils.dip2px(parent.context, 18f)
            } else if (index == size - 1) {
                (selectView as LinearLayout).gravity = Gravity.END
                (selectView.layoutParams as LinearLayout.LayoutParams).rightMargin = DisplayUtils.dip2px(parent.context, 18f)
            }
            attachViewIndex(selectView, params, index)
            return selectView
        }

        fun currentItem(): SelectItem {
            return selectItems[selectPos]
        }

        /**
         * Returns false and fires nothing when pos is already selected; pos is not range-checked,
         * so an index outside selectItems throws on the list read.
         */
        fun select(pos: Int): Boolean {
            if (pos == selectPos) {
                return false
            }
            selectPos = pos
            tvSelected?.text = selectItems[pos].title
            selectChangeListener?.invoke(selectPos, selectItems[selectPos])
            return true
        }

        fun setIvSelectIcon(selected: Boolean) {
            // Uses fixed drawables rather than Params.arrowImageResources.
            ivSelect?.setImageResource(if (selected) R.drawable.td_arrow_up else R.drawable.td_arrow_down)
        }

        class Params {
            /**
             * Compared against Gravity.LEFT and Gravity.CENTER when the popup is built; any other
             * value aligns the triangle to the parent's right.
             */
            var popTriangleGravity = 5
            var lightStyle = false
            var popTriangleAlignArrow = false
            var showListener: ShowListener? = null
            var popWinMode: DropDownPopWinMode = DropDownPopWinMode.FULL_SCREEN
            /**
             * -2 matches ViewGroup.LayoutParams.WRAP_CONTENT. width and height size the popup only
             * in WRAP_CONTENT_WRAP_WIDTH mode, but a positive width also enables both xOff
             * adjustments.
             */
            var width: Int = -2
            var height: Int = -2
            var gravity: Int = Gravity.LEFT
            var arrowImageResources = arrayOf(R.drawable.ic_popup_bottom, R.drawable.ic_popup_top)
            /**
             * The default creator keeps this Params, so its row layout follows lightStyle at the
             * time the adapter asks.
             */
            var listCreator: SelectorListCreator = DefaultSelectorListCreator(this)
            var popwinLayoutResId = R.layout.selector_popwin
            var tabLayoutId = R.layout.layout_select_view
            /**
             * Show methods may rewrite this; once non-zero, the right-gravity conversion no longer
             * runs.
             */
            var xOff: Int = 0
            var yOff: Int = 0
            /**
             * Horizontal offsets for tabs 0, 1 and 2 in showAsDropDownIndex; higher indices fall
             * back to xOff.
             */
            var x0ffIndex1: Int = 0
            var x0ffIndex2: Int = 0
            var x0ffIndex3: Int = 0
            fun getTabResId(): Int {
                return if (lightStyle) R.layout.light_select_view else R.layout.layout_select_view
            }
        }
    }

    /**
     * One popup per group, built from the group's Params and list; rows select on the group and
     * then dismiss.
     */
    class SelectorPopupWindow(context: Context, var group: SelectItemGroup) : PopupWindow(context) {

        private val adapter: SelectorListAdapter
        private val rv: RecyclerView

        private var triangleWidth = 0
        private var triangleMargin = 0

        init {
            val view = LayoutInflater.from(context).inflate(group.params.popwinLayoutResId, null, false)
            contentView = view

            val itemCreator = group.params.listCreator
            // Called once per popup with the inflated content, before the triangle and list are
            // wired.
            itemCreator.onGroupViewCreated(contentView)

            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
            // A transparent background so only the content layout draws.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // The triangle view is optional; its end margin and drawable width feed the xOff math
            // in showAsDropDown.
            contentView.findViewById<ImageView>(R.id.iv_popup_top)?.let {
                val lp = (it.layoutParams) as RelativeLayout.LayoutParams
                triangleMargin = lp.marginEnd
                triangleWidth = it.drawable.intrinsicWidth
                when (group.params.popTriangleGravity) {
                    Gravity.LEFT -> lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    Gravity.CENTER -> lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    else -> lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                it.layoutParams = lp
            }

            rv = contentView.findViewById(R.id.rv)
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = SelectorListAdapter(group)
            rv.adapter = adapter

            // select may return false for the current row, but the list is still refreshed and the
            // popup still dismissed.
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                this.group.select(position)
                adapter.notifyDataSetChanged()
                dismiss()
            }

            // Taps that reach the content root rather than a list row dismiss the popup.
            contentView.setOnClickListener { view: View? ->
                dismiss()
            }
        }

        private fun getStatusBarHeight(context: Context): Int {
            val resourceId = context.resources.getIdentifier("status_bar_height",
                "dimen", "android")
            //根据资源ID获取响应的尺寸值
            return context.resources.getDimensionPixelSize(resourceId)
        }
        /**
         * Sizes the popup by mode, adjusts xOff, notifies showListener, shows below view and flips
         * its arrow. In FULL_SCREEN, a 1920px screen with an anchor at y 200 and 100px tall, and
         * yOff 0, gives height 1920 - 300 = 1620.
         */
        override fun showAsDropDown(view: View?) {
            if (view == null) return;
            val params = group.params
            when (params.popWinMode) {
                DropDownPopWinMode.FULL_SCREEN -> {
                    //全屏模式
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    val anchorHeight = IntArray(2)
                    view.getLocationOnScreen(anchorHeight)
                    val anchorBottom = anchorHeight[1] + view.height
                    val h = DisplayUtils.getScreenSize(view.context)[1] - anchorBottom - params.yOff
                    height = h
                }
                DropDownPopWinMode.WRAP_HEIGHT_ANCHOR_WIDTH -> {
                    //与anchor view 同宽
                    width = view.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else -> {
                    //使用指定的宽度和高度
                    width = params.width
                    height = params.height
                }
            }

            //convert right to left
            if (params.width > 0 && params.gravity == Gravity.RIGHT && params.xOff == 0) {
                params.xOff = group.selectView.width - params.width
            }

            if (params.width > 0 && params.popTriangleAlignArrow) {
                //xOff的值与anchor view对Gravity
                params.xOff = when(params.popTriangleGravity){
                    Gravity.RIGHT -> (view.width - params.width)/2 - triangleWidth/2 - triangleMargin
                    Gravity.CENTER -> (view.width - params.width)/2
                    else -> (triangleWidth/2 + triangleMargin)*-1
                }
            }
            // Called before showing, paired with ShowListener.dismiss from the dismiss listener
            // below.
            params.showListener?.show()
            showAsDropDown(view, params.xOff, params.yOff)
            if (view is ImageView) {
                view.setImageResource(params.arrowImageResources[1])
            } else if (view.findViewById<View>(R.id.sel_iv_selected) != null) {
                //统一ImageView id
                val iv = view.findViewById<ImageView>(R.id.sel_iv_selected)
                iv.setImageResource(params.arrowImageResources[1])
            }

            adapter.notifyDataSetChanged()
            // This replaces any dismiss listener set earlier, including the one from attachView,
            // so it resets the tab itself; the anchor arrow and listener call need a showListener.
            setOnDismissListener {
                group.tvSelected?.isSelected = false
                group.ivSelect?.setImageResource(params.arrowImageResources[0])
                // Inside run the receiver is the ShowListener, so this dismiss call reaches
                // ShowListener.dismiss, not the popup's.
                params.showListener?.run {
                    if (view is ImageView) {
                        view.setImageResource(params.arrowImageResources[0])
                    } else if (view is View && view.findViewById<View>(R.id.sel_iv_selected) != null) {
                        val iv = view.findViewById<ImageView>(R.id.sel_iv_selected)
                        iv.setImageResource(params.arrowImageResources[0])
                    }
                    dismiss()
                }
            }
        }

        /**
         * Sizes like showAsDropDown but offsets by tab index, and calls neither showListener nor
         * setOnDismissListener.
         */
        fun showAsDropDownIndex(view: View?, index: Int) {
            if (view == null) return
            val params = group.params
            when (params.popWinMode) {
                DropDownPopWinMode.FULL_SCREEN -> {
                    //全屏模式
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    val anchorHeight = IntArray(2)
                    view.getLocationOnScreen(anchorHeight)
                    val anchorBottom = anchorHeight[1] + view.height
                    val h = DisplayUtils.getScreenSize(view.context)[1] - anchorBottom - params.yOff
                    val statusBarHeight = getStatusBarHeight(contentView.context)
                    // Adds the status bar height: 1920 - 300 - 0 = 1620, plus a 60px status bar,
                    // gives 1680.
                    height = h + statusBarHeight
                }
                DropDownPopWinMode.WRAP_HEIGHT_ANCHOR_WIDTH -> {
                    //与anchor view 同宽
                    width = view.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else -> {
                    //使用指定的宽度和高度
                    width = params.width
                    height = params.height
                }
            }

            //convert right to left
            if (params.width > 0 && params.gravity == Gravity.RIGHT && params.xOff == 0) {
                params.xOff = group.selectView.width - params.width
            }
            // The right-gravity xOff above affects only tabs at index 3 or higher; tabs 0 to 2 use
            // their own fields.
            if(index == 0){
                showAsDropDown(view, params.x0ffIndex1, params.yOff)
            }
            else if (index == 1){
                showAsDropDown(view, params.x0ffIndex2, params.yOff)
            }
            else if (index == 2){
                showAsDropDown(view, params.x0ffIndex3, params.yOff)
            }
            else{
                showAsDropDown(view, params.xOff, params.yOff)
            }
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * The rows come from the group's own selectItems list, and a row counts as selected when its
     * adapter position equals the group's selectPos.
     */
    class SelectorListAdapter(var group: SelectItemGroup, var itemCreator: SelectorListCreator = group.params.listCreator)
        : BaseQuickAdapter<SelectItem, BaseViewHolder>(itemCreator.layoutId()) {
        init {
            setNewData(group.selectItems)
        }

        override fun convert(helper: BaseViewHolder?, item: SelectItem?) {
            if (helper != null && item != null) {
                itemCreator.bindView(helper, item, group.selectPos == helper.adapterPosition, itemCount)
            }
        }
    }

    /**
     * Draws each row as a single text view whose selected state and weight mark the current pick.
     */
    class DefaultSelectorListCreator(var params: SelectItemGroup.Params) : SelectorListCreator {

        override fun layoutId(): Int {
            return if (params.lightStyle) {
                R.layout.item_selector_light
            } else {
                R.layout.item_selector
            }
        }

        override fun bindView(helper: BaseViewHolder, item: SelectItem, selected: Boolean, position: Int) {
            val tv = helper.getView<AutoFontTextView>(R.id.tv_text)
            tv.run {
                text = item.title
                isSelected = selected

                // The selected row uses the medium weight, all others the regular weight.
                if (selected) {
                    setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
                } else {
                    setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)
                }
            }
        }

        override fun onGroupViewCreated(view: View) {

        }
    }

    /**
     * show runs just before showAsDropDown displays the popup; dismiss runs from the dismiss
     * listener that showAsDropDown installs.
     */
    interface ShowListener {
        fun show()

        fun dismiss()
    }

    /**
     * layoutId supplies the row layout, bindView fills each row with its selected flag, and
     * onGroupViewCreated receives each popup's content view once.
     */
    interface SelectorListCreator {

        fun layoutId(): Int

        fun bindView(helper: BaseViewHolder, item: SelectItem, selected: Boolean, position: Int)

        fun onGroupViewCreated(view: View)
    }
}
