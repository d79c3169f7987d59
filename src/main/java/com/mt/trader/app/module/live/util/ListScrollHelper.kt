package com.mt.trader.app.module.live.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mt.trader.app.support.widget.UnreadMessagePopup
import com.sina.ggt.widget.FixedRecycleView

class ListScrollHelper {

    companion object {
        @Synchronized
        fun isNearBottom(listView: FixedRecycleView): Boolean {
            // With no fully visible item (-1) this counts as near the bottom.
            var isNearBottom = true
            val lastCompleteVisiblePos = (listView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            if (lastCompleteVisiblePos != -1) {
                val itemCount = listView.adapter!!.itemCount
                // At most two items may lie past the last fully visible one. For example, with 20
                // items, position 18 is near the bottom but 17 is not.
                if (itemCount - (listView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > 2) {
                    isNearBottom = false
                }
            }
            return isNearBottom
        }

        @Synchronized
        fun showScrollTip(context: Context?, rootView: View, listView: FixedRecycleView, popupWindow: UnreadMessagePopup?, unreadCount: Int) {
            // popupWindow must be non-null, because the count below is set through !! even when
            // the popup is already showing.
            if (popupWindow?.isShowing == false) {
                val layoutManager = listView.layoutManager as LinearLayoutManager
                val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                val start = 0
                val top = itemCount - 2
                // No tip appears when the second-to-last item is exactly the last fully visible
                // one.
                if (lastPos != top) {
                    // 92dp is converted to pixels for this screen and negated, so the popup is
                    // lifted above the anchor's bottom edge.
                    val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92f, context!!.resources.displayMetrics)
                    popupWindow?.showAsDropDown(rootView, start, -offset.toInt())
                }
            }
            popupWindow!!.setUnreadCount(unreadCount.toString())
        }
    }
}
