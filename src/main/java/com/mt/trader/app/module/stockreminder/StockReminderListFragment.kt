/*
 * Lists the user's stock reminders with live quotes and lets the user edit or delete each one. The
 * view model's list is copied into reminderList, and one Stock per reminder goes into stockList
 * for a batch quote subscription. StockUpdateEvents overwrite matching stocks, and a throttled
 * runnable pushes reminderList into the adapter. EventBus registration and the subscription follow
 * user visibility.
 */
package com.mt.trader.app.module.stockreminder

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.provider.permission.NotificationGuide
import com.sina.ggt.httpprovider.data.StockReminderData
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.mt.trader.app.R

class StockReminderListFragment : BaseVMFragment<StockReminderListVM>() {

    var adapter: StockReminderListAdapter? = null
        private set
    private var subscription: SubscriptionGroup? = null
    /**
     * Row index of the pending delete, written in the dialog's confirm action and read when
     * deleteResultData reports back, to remove that row from reminderList.
     */
    var selectedPosition: Int = 0
    /**
     * True while a refresh is posted and has not yet run; scheduleRefresh checks it so that
     * updates inside the window add no extra posts.
     */
    private var refreshing = false



    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recycler_view)

    /**
     * Backing copy of the adapter's rows; quote events replace stocks in these objects, and the
     * refresh and delete paths push the list back into the adapter.
     */
    val reminderList = arrayListOf<StockReminderData>()
    val stockList = arrayListOf<Stock>()


    private val handler = Handler()
    // Applies the quote updates collected since the last refresh to the list
    private val refreshRunnable = Runnable {
        refreshing = false
        adapter?.let {
            it.replaceData(reminderList)
        }
    }

    private fun initAdapter() {
        adapter = StockReminderListAdapter().apply {
            addFooterView(createFooterView())
            listener = object : StockReminderListAdapter.ActionListener {
                override fun onEdit(data: StockReminderData) {
                    if (context == null) return
                    context?.let {
                        // Turns null thresholds into empty strings in place before the reminder
                        // goes into the edit intent.
                        fillMissingFields(data)
                        it.startActivity(StockReminderInfoActivity.createDataIntent(requireContext(), data, StockReminderInfoActivity.getTypeData()))
                    }
                }

                override fun onDelete(position: Int) {
                    val dialog = StockReminderDeleteDialog(requireContext())
                    // The position is recorded only once the user confirms, so cancelling leaves
                    // selectedPosition unchanged.
                    dialog.confirmAction = {
                        selectedPosition = position
                        viewModel?.deleteReminder(reminderList[position].sid)
                    }
                    dialog.show()
                }
            }
        }
    }
    /**
     * Mutates and returns the same object; only the four threshold fields are touched, and
     * non-null values stay as they are.
     */
    fun fillMissingFields(data: StockReminderData): StockReminderData {
        if (data.dailyDecline == null) {
            data.dailyDecline = ""
        }
        if (data.dailyGain == null) {
            data.dailyGain = ""
        }
        if (data.upPrice == null) {
            data.upPrice = ""
        }
        if (data.downPrice == null) {
            data.downPrice = ""
        }
        return data
    }
    fun createFooterView(): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_stock_reminder_foot, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        requireView().findViewById<StandardSecondaryTitleBar>(R.id.title_bar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, id: Int) {
                if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                    requireActivity().finish()
                }
            }
        })
        // Checked only when the view is created, so the banner stays shown after notifications are
        // enabled until the view is rebuilt.
        if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            requireView().findViewById<RelativeLayout>(R.id.notice_container).visibility = View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.open_notice).setOnClickListener {
                val notificationGuide = NotificationGuide()
                notificationGuide.openNotificationSettings(requireContext())
            }
        }else{
            requireView().findViewById<RelativeLayout>(R.id.notice_container).visibility = View.GONE
        }
        observeViewModel()
    }



    fun observeViewModel() {
            // Each non-empty emission clears both lists, reattaches the adapter and layout
            // manager, and rebuilds the Stock objects before resubscribing.
            viewModel?.reminderListData?.observe(viewLifecycleOwner, Observer { data ->
                if (data.isNullOrEmpty()) {
                    requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
                } else {
                    requireView().findViewById<ProgressContent>(R.id.pc).showContent()
                    stockList.clear()
                    reminderList.clear()
                    reminderList.addAll(data)
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    adapter?.setNewData(data)
                    for (item: StockReminderData? in data) {
                        // A null entry stops processing: reminderList is emptied and the empty
                        // state is shown, with no quote subscription made for this emission.
                        if (item == null) {
                            reminderList.clear()
                            requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
                            return@Observer
                        }
                        // Built from the reminder's ids and name, with sid as symbol, which is the
                        // key onStockEvent matches on.
                        item.stock = Stock().apply {
                            exchange = item.exchangeId
                            market = item.marketId
                            name = item.name
                            symbol = item.sid
                        }
                        stockList.add(item.stock)
                    }
                    subscribeQuotes()
                }
            })

        viewModel?.deleteResultData?.observe(viewLifecycleOwner, Observer {
            // Code 1 is treated as success; any other code shows the server message and leaves the
            // list untouched.
            if (it.code == 1) {
                ToastUtils.show("删除成功")
                reminderList.removeAt(selectedPosition)
                if (reminderList.isEmpty()){
                    requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
                }else{
                    adapter?.replaceData(reminderList)

                }

            } else {
                ToastUtils.show(it.msg)
            }
        })
    }

    // Collects quote updates and refreshes the list at most once per 500 ms
    fun scheduleRefresh() {
        // Example: updates at 0, 100 and 300 ms post one refresh that runs at 500 ms; an update at
        // 600 ms then posts the next one, which runs at 1100 ms.
        if (refreshing) return
        refreshing = true
        handler.postDelayed(refreshRunnable, 500)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_stock_reminder_list
    }

    fun subscribeQuotes() {
        // The previous group is cancelled first so that only one batch is active; with an empty
        // stockList none is rebuilt.
        subscription?.cancelAll()
        if (stockList.isEmpty()) return
        subscription = QuoteRequests.buildSubscribeBatchForList(stockList)
    }

    fun unsubscribeQuotes() {
        subscription?.cancelAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        // Every reminder whose symbol matches gets the new Stock object; the adapter only shows it
        // after the next scheduled refresh.
        reminderList.forEach { reminder ->
                if (reminder.stock.symbol == stock.symbol) {
                    reminder.stock = stock
                }
        }
        scheduleRefresh()
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Refetches on every show; subscribeQuotes below reuses the previous stockList until the
        // new list arrives and the observer resubscribes.
        viewModel?.fetchReminderList()
        requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
        subscribeQuotes()

    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unsubscribeQuotes()
    }

    @Subscribe
    fun showErrorPage(pageEvent: ErrorPageEventHolder) {
        // Only FLOW error events switch the page; the safe call on view avoids a crash when the
        // event arrives while no view exists.
        if (pageEvent.errorPageEvent == PageEvent.FLOW) {
            view?.findViewById<ProgressContent>(R.id.pc)?.showError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
