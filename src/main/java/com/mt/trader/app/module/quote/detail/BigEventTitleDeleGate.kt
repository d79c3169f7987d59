/*
 * Shows a stock's notable events as a one-line rotating title strip with a calendar toggle, fed by
 * BigEventTitleVm. onCreate asks the view model to load events for stockCode and stockMarket and
 * observes titleLiveData. Each non-empty list replaces eventTitles and calls showCurrentTitle,
 * which re-posts itself on handler every five seconds until onPause clears it. The display, the
 * detail dialog and the calendar actions all share currentIndex, and each wraps it to 0 when it
 * runs past the list. Calendar state lives in the device calendar, keyed by buildEventDescription,
 * and updateCalendarIcon re-reads it into calendarSelected.
 */
package com.mt.trader.app.module.quote.detail

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.content.ContextCompat

import calendar.reminder.utils.CalendarReminderUtils
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.mt.trader.app.common.utils.isFutureDate
import com.mt.trader.app.common.utils.isTodayDate
import com.sina.ggt.httpprovider.data.quote.BigEventTitle
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.ToastUtils

import org.jetbrains.anko.textColorResource

/**
 * The stock code, market and name setters must run before onCreate loads data. setShowCalendar
 * must run before onViewCreated reads showCalendar.
 */
class BigEventTitleDeleGate : ViewVMDelegate<BigEventTitleVm>() {

    lateinit var allContainer: LinearLayout
    lateinit var titleSwitcher: TextSwitcher
    lateinit var calendarIcon: ImageView
    lateinit var goToIcon: ImageView
    lateinit var titleContainer: RelativeLayout
    lateinit var calendarContainer: LinearLayout

    private var activity: Activity? = null
    /**
     * Cleared only when a non-empty list arrives. Until then onResume does not reload.
     */
    private var firstLoad = true
    private var stockCode = ""
    private var stockName = ""
    private var stockMarket = ""
    /**
     * The only thing it carries is the rotation callback, so removeCallbacksAndMessages(null)
     * cancels just that.
     */
    private val handler: Handler = Handler()
    private val eventTitles: ArrayList<BigEventTitle> = ArrayList()
    private var showCalendar = true
    /**
     * Set only by updateCalendarIcon, so a toggle acts on the state from the last refresh.
     */
    private var calendarSelected = false
    /**
     * Can be set from outside or left past the end after a shorter list arrives, hence the wrap to
     * 0 before each use.
     */
    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.delegate_big_event_title
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        allContainer = view.findViewById(R.id.all_container)
        titleContainer = view.findViewById(R.id.container)
        calendarContainer = view.findViewById(R.id.cale_container)
        titleSwitcher = view.findViewById(R.id.title)
        calendarIcon = view.findViewById(R.id.cale)
        goToIcon = view.findViewById(R.id.go_to)

        // Selecting the switcher selects its TextViews, and a TextView marquee only scrolls while
        // selected or focused.
        titleSwitcher.setFactory {
            TextView(rootView!!.context).apply {
                textColorResource = R.color.common_text_1
                setSingleLine(true)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setHorizontallyScrolling(true)
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = 3
            }
        }
        titleSwitcher.isSelected = true

        titleContainer.setOnClickListener {
            if (currentIndex > eventTitles.size - 1) {
                currentIndex = 0
            }
            if (eventTitles[currentIndex].Content.isNotEmpty()) {
                showEventDialog(rootView!!.context, currentIndex)
            }
        }

        // Read once here, so a later setShowCalendar changes only the visibility that
        // updateCalendarIcon applies.
        if (showCalendar) {
            calendarContainer.visibility = View.VISIBLE
            calendarContainer.setOnClickListener {
                // If permission is missing, this only requests it. The user must tap again after
                // granting.
                if (checkCalendarPermission(true)) {
                    if (currentIndex > eventTitles.size - 1) {
                        currentIndex = 0
                    }
                    toggleCalendarEvent(calendarSelected)
                }
            }
        } else {
            calendarContainer.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreate() {
        super.onCreate()
        viewModel?.loadEventTitles(stockCode, stockMarket)
        observeEventTitles()
    }

    override fun onResume() {
        super.onResume()
        // Reloading re-posts the list, which restarts the rotation that onPause cancelled.
        if (!firstLoad) {
            viewModel?.loadEventTitles(stockCode, stockMarket)
        }
    }

    fun showCurrentTitle() {
        if (currentIndex > eventTitles.size - 1) {
            currentIndex = 0
        }
        // The first ten characters of NoticeStartDate are treated as the day, so the string must
        // be at least that long or substring throws.
        val eventDate = eventTitles[currentIndex].NoticeStartDate.substring(0, 10)
        if (eventDate.isTodayDate()) {
            calendarIcon.visibility = View.GONE
        } else {
            calendarIcon.visibility = View.VISIBLE
        }
        updateCalendarIcon()

        if (currentIndex > eventTitles.size - 1) {
            currentIndex = 0
        }
        if (eventTitles[currentIndex].Content.isEmpty()) {
            goToIcon.visibility = View.INVISIBLE
        } else {
            goToIcon.visibility = View.VISIBLE
        }

        // Future events show the day immediately followed by EventTypeName, with no separator.
        // Other events show only the type name.
        titleSwitcher.setText("${if (eventTitles[currentIndex].NoticeStartDate.substring(0, 10).isFutureDate()) "${eventTitles[currentIndex].NoticeStartDate.substring(0, 10)}" else ""}${eventTitles[currentIndex].EventTypeName}")
        // Rotate to the next title every five seconds
        if (eventTitles.size > 1) {
            // Clearing first keeps a single rotation chain when a reload calls this again early.
            // With three titles, index 2 increments to 3 and wraps to 0.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                currentIndex++
                if (currentIndex > eventTitles.size - 1) {
                    currentIndex = 0
                }
                showCurrentTitle()
            }, 5000L)
        }
    }

    /**
     * The toast appears before the calendar call, whatever its outcome. updateCalendarIcon then
     * re-reads the calendar, so calendarSelected reflects the real result.
     */
    fun toggleCalendarEvent(isSelected: Boolean) {
        if (isSelected) {
            ToastUtils.show("已取消添加")
            CalendarReminderUtils.deleteCalendarEvent(rootView!!.context, buildEventDescription())
        } else {
            ToastUtils.show("已添加到手机日历")
            CalendarReminderUtils.addCalendarEvent(rootView!!.context, buildEventDescription(), eventTitles[currentIndex].Content, eventTitles[currentIndex].NoticeStartDate.substring(0, 10))
        }
        updateCalendarIcon()
    }

    /**
     * The calendar button is offered only when showCalendar is on and the day is in the future.
     * The day comes from currentIndex, while the type and content come from position; these are
     * equal when called from the title click.
     */
    private fun showEventDialog(context: Context, position: Int) {
        val dialog = CommonDialogBuilder().setShowClose(false)
            .setTitle(if (eventTitles[currentIndex].NoticeStartDate.substring(0, 10).isTodayDate()) {
                eventTitles[position].EventTypeName
            } else {
                "${eventTitles[currentIndex].NoticeStartDate.substring(0, 10)}${eventTitles[position].EventTypeName}"
            })
            .setTitleGravity(Gravity.LEFT)
            .setIconChangeInfo(if (calendarSelected) R.mipmap.icon_big_event_cale_selected else R.mipmap.icon_big_event_cale_unselected,
                if (calendarSelected) R.mipmap.icon_big_event_cale_unselected else R.mipmap.icon_big_event_cale_selected,
                if (calendarSelected) "已添加" else "添加日历",
                if (calendarSelected) "添加日历" else "已添加",
                if (calendarSelected) R.color.gray_deep_text_color else R.color.blue_text_color,
                if (calendarSelected) R.color.blue_text_color else R.color.gray_deep_text_color,
                { tv: TextView, image: ImageView ->
                    if (checkCalendarPermission(true)) {
                        if (currentIndex > eventTitles.size - 1) {
                            currentIndex = 0
                        }
                        // The dialog is not rebuilt, so its label and image are flipped by hand
                        // before toggling.
                        if (!calendarSelected) {
                            image.setImageResource(R.mipmap.icon_big_event_cale_selected)
                            tv.text = "已添加"
                            tv.textColorResource = R.color.gray_deep_text_color
                        } else {
                            image.setImageResource(R.mipmap.icon_big_event_cale_unselected)
                            tv.text = "添加日历"
                            tv.textColorResource = R.color.blue_text_color
                        }
                        toggleCalendarEvent(calendarSelected)
                    }
                })
            .setTitleGravityChangeChained(true)
            .setCaleShowChained(showCalendar && !eventTitles[currentIndex].NoticeStartDate.substring(0, 10).isTodayDate() && eventTitles[currentIndex].NoticeStartDate.substring(0, 10).isFutureDate())
            .setContentText(eventTitles[position].Content.toString())
            .setShowAction(false)
            .setLeftAction("我知道了", {
                // Closing the dialog syncs the strip's icon with any change made from it.
                updateCalendarIcon()
            })
            .setLeftColor(context.resources.getColor(R.color.blue_text_color))
        CommonDialog(context, dialog).show()
    }

    /**
     * Without permission the calendar cannot be read, so the icon shows unselected. The final
     * block then sets container visibility from showCalendar alone.
     */
    fun updateCalendarIcon() {
        if (checkCalendarPermission(false)) {
            if (currentIndex > eventTitles.size - 1) {
                currentIndex = 0
            }
            if (CalendarReminderUtils.checkCalendarEvent(rootView!!.context, buildEventDescription())) {
                calendarSelected = true
                calendarIcon.setImageResource(R.mipmap.icon_big_event_cale_selected)
            } else {
                calendarSelected = false
                calendarIcon.setImageResource(R.mipmap.icon_big_event_cale_unselected)
            }
        } else {
            calendarContainer.visibility = View.VISIBLE
            calendarSelected = false
            calendarIcon.setImageResource(R.mipmap.icon_big_event_cale_unselected)
        }
        if (showCalendar) {
            calendarContainer.visibility = View.VISIBLE
        } else {
            calendarContainer.visibility = View.GONE
        }
    }

    fun buildEventDescription(): String {
        // This string is the calendar event's identity for add, delete and check. It is the name,
        // the code in parentheses, the day and the type, joined without spaces. Changing any of
        // these loses track of an already-added event.
        return "$stockName($stockCode)${eventTitles[currentIndex].NoticeStartDate.substring(0, 10)}${eventTitles[currentIndex].EventTypeName}"
    }

    /**
     * Returns true only when both calendar permissions are granted. Otherwise, if isRequest is
     * true, the API level is 23 or later and an activity is set, it requests both with code 100.
     * It still returns false, because the grant arrives later.
     */
    fun checkCalendarPermission(isRequest: Boolean): Boolean {
        // A failed permission check counts as granted
        var writePermission = PackageManager.PERMISSION_GRANTED
        var readPermission = PackageManager.PERMISSION_GRANTED
        try {
            writePermission = ContextCompat.checkSelfPermission(rootView!!.context, Manifest.permission.WRITE_CALENDAR)
            readPermission = ContextCompat.checkSelfPermission(rootView!!.context, Manifest.permission.READ_CALENDAR)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            readPermission = PackageManager.PERMISSION_GRANTED
        }
        return if ((writePermission == PackageManager.PERMISSION_GRANTED)
            && (readPermission == PackageManager.PERMISSION_GRANTED)
        ) {
            true
        } else {
            if (isRequest && Build.VERSION.SDK_INT >= 23) {
                if (activity != null) {
                    activity?.requestPermissions(arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR), 100)
                }
            }
            false
        }
    }

    fun observeEventTitles() {
        // An empty list, which the view model posts for no data and for errors, hides the strip
        // and keeps the old titles.
        observe({ titleLiveData }) {
            if (!it.isNullOrEmpty()) {
                allContainer.visibility = View.VISIBLE
                firstLoad = false
                eventTitles.clear()
                eventTitles.addAll(it)
                showCurrentTitle()
            } else {
                allContainer.visibility = View.GONE
            }
        }
    }

    fun setStockCode(code: String) {
        this.stockCode = code
    }

    fun setStockMarket(market: String) {
        this.stockMarket = market
    }

    fun setStockName(name: String) {
        this.stockName = name
    }

    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    fun setShowCalendar(showCalendar: Boolean) {
        this.showCalendar = showCalendar
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setFirstLoad(firstLoad: Boolean) {
        this.firstLoad = firstLoad
    }

    /**
     * Returns the field itself, so the caller's edits change what rotates.
     */
    fun getEventTitles(): ArrayList<BigEventTitle> = eventTitles

    fun getCalendarSelected(): Boolean = calendarSelected

    fun getCurrentIndex(): Int = currentIndex
}
