/*
 * Bottom popup for editing the home channel tabs. The top grid shows the user's channels in order,
 * and the bottom grid shows the TabNames.tabs entries not yet chosen. Tapping an item moves it to
 * the other grid, and a long-press drag reorders the user's grid. The complete button stores the
 * user adapter's data as JSON in CacheStore, posts ChannelTabsSavedEvent and closes the popup. The
 * first user channel stays fixed: it cannot be removed, dragged or dropped onto.
 */
package com.mt.trader.app.module.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.core.BottomPopupView
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.home.adapter.EditMode
import com.mt.trader.app.module.home.adapter.HomeChannelAdapter
import com.mt.trader.app.module.home.circle.ChannelTabsSavedEvent
import com.mt.trader.app.module.home.tab.TabNames
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.GridSpaceItemDecoration
import com.sina.ggt.widget.ToastUtils
import common.data.cache.CacheStore
import app.util.DensityUtils
import org.greenrobot.eventbus.EventBus
import java.util.Collections

@SuppressLint("ViewConstructor")
class ChannelTabEditDialog(context: Context,
                           var myChannels: List<String>) : BottomPopupView(context) {

    private var completeButton: AutoFontTextView? = null

    private var myChannelList: FixedRecycleView? = null
    private var moreChannelList: FixedRecycleView? = null

    private var myChannelAdapter: HomeChannelAdapter? = null
    private var moreChannelAdapter: HomeChannelAdapter? = null

    /**
     * The views exist only after super.onCreate() inflates dialog_channel_edit, so the lookups and
     * setupListeners must run after it. setupListeners builds the user grid before the extra grid.
     */
    override fun onCreate() {
        super.onCreate()
        completeButton = findViewById(R.id.tv_complete)
        myChannelList = findViewById(R.id.myChannelLv)
        moreChannelList = findViewById(R.id.moreChannelLv)
        setupListeners()
    }


    override fun getImplLayoutId(): Int = R.layout.dialog_channel_edit


    private fun setupMoreChannels() {

        // Four columns, with a 16 dp gap given to GridSpaceItemDecoration.
        moreChannelList?.layoutManager = GridLayoutManager(context, 4)
        moreChannelList?.addItemDecoration(GridSpaceItemDecoration(4, 0, DensityUtils.dp2px(context, 16)))
        moreChannelAdapter = HomeChannelAdapter(EditMode.ADD)
        moreChannelList?.adapter = moreChannelAdapter

        val tabs: Array<String> = TabNames.tabs

        // Keeps the TabNames.tabs order and drops each tab already in myChannels. For example,
        // tabs [A, B, C] with myChannels [A, C] gives [B].
        val addChannels: MutableList<String?> = mutableListOf<String?>()
        tabs.forEach { tab ->
            if(!myChannels.contains(tab)) addChannels.add(tab)
        }

        moreChannelAdapter?.setNewData(addChannels)
        // The move happens only once the user adapter exists. The tapped item is appended to the
        // end of the user grid and removed from this one.
        moreChannelAdapter?.clickListener = { item, position ->
            myChannelAdapter?.let {
                myChannelAdapter?.addData(item)
                moreChannelAdapter?.remove(position)
            }
        }
    }

    private fun setupMyChannels() {

        myChannelList?.layoutManager = GridLayoutManager(context, 4)
        myChannelList?.addItemDecoration(GridSpaceItemDecoration(4, 0, DensityUtils.dp2px(context, 16)))
        myChannelAdapter = HomeChannelAdapter(EditMode.EDIT)
        myChannelList?.adapter = myChannelAdapter
        // The grid starts from myChannels, and the drag callback reorders that same list.
        myChannelAdapter?.setNewData(myChannels)
        dragHelper.attachToRecyclerView(myChannelList)
        // position > 0 stops the first channel from being moved out to the extra grid.
        myChannelAdapter?.clickListener = { item, position ->
            moreChannelAdapter?.let {
                if (position > 0) {
                    moreChannelAdapter?.addData(item)
                    myChannelAdapter?.remove(position)
                }
            }
        }
    }

    /**
     * This property initializer runs at construction, before onCreate calls setupMyChannels, so
     * the helper is ready to attach.
     */
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = source.adapterPosition
            val toPosition = target.adapterPosition
            // Index 0 neither moves nor gets displaced, which matches getMovementFlags and
            // canDropOver.
            if (fromPosition == 0 || toPosition == 0) return false
            // Adjacent swaps shift the dragged item one step at a time. Moving 1 to 3 swaps (1,2)
            // and then (2,3), so the item lands at 3 and the two items in between each move back
            // by one. Moving 3 to 1 runs the same steps downward.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(myChannels, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(myChannels, i, i - 1)
                }
            }
            myChannelAdapter?.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun isLongPressDragEnabled(): Boolean = true

        // A grid allows dragging in all four directions and a linear list only up and down. The
        // swipe flags are 0, so onSwiped is never reached.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder.adapterPosition == 0)
                return 0
            return makeMovementFlags(when (recyclerView.layoutManager) {
                is GridLayoutManager -> ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                is LinearLayoutManager -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
                else -> 0
            }, 0)
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return current.adapterPosition != 0
        }
    })

    private fun setupListeners() {
        setupMyChannels()
        setupMoreChannels()

        completeButton?.setOnClickListener {
            // Saves the adapter's current order as JSON under "tab_json_file"/"titles", then posts
            // ChannelTabsSavedEvent so subscribers can react to the saved tabs.
            val jsonObject = JSON.toJSONString(myChannelAdapter?.data)
            CacheStore.cache(NBApplication.getInstance(), "tab_json_file", "titles", jsonObject)
            EventBus.getDefault().post(ChannelTabsSavedEvent())
            ToastUtils.show("已保存")
            dismiss()
        }
    }
}
