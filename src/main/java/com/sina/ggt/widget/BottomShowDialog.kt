/*
 * Shows a bottom-anchored dialog that lets the user pick one of three reminder frequencies, coded
 * 1, 2 and 3, and reports the choice to the listener given at construction. onCreate inflates the
 * layout and stretches the window across the full screen width at the bottom edge. It then calls
 * initView, which binds the views, highlights the row matching pos and sets the colored heading
 * built by setSpan. initView calls initClick last, so every view is bound before listeners attach,
 * and each option click passes its code to the listener before dismissing.
 */
package com.sina.ggt.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.ggt.R

/**
 * pos is the current selection code; values other than 1 to 3 highlight no row and put an empty
 * label in the heading.
 */
class BottomShowDialog(context: Context, var pos: Int, var onReminderClickListener: OnReminderClickListener) : Dialog(context) {

    /**
     * All views are bound in initView, and reading any of these lateinit fields before onCreate
     * runs throws.
     */
    lateinit var alwaysContainer: RelativeLayout
    lateinit var always: TextView
    lateinit var dismiss: TextView
    lateinit var onceContainer: RelativeLayout
    lateinit var once: TextView
    lateinit var dayOnceContainer: RelativeLayout
    lateinit var dayOnce: TextView
    lateinit var grayTextTop: TextView
    lateinit var onceTick: ImageView
    lateinit var dayOnceTick: ImageView
    lateinit var alwaysTick: ImageView

    fun initClick() {
        dismiss.setOnClickListener { dismiss() }
        // The codes sent here match the values pos uses, so passing the chosen code back as pos
        // the next time highlights this row.
        onceContainer.setOnClickListener { onReminderClickListener.onClick(1);dismiss() }
        dayOnceContainer.setOnClickListener { onReminderClickListener.onClick(2);dismiss() }
        alwaysContainer.setOnClickListener { onReminderClickListener.onClick(3);dismiss() }
    }

    fun initView() {
        // This must run after setContentView in onCreate, or findViewById has no layout to search.
        grayTextTop = findViewById(R.id.top_text)
        once = findViewById(R.id.once_text)
        dayOnce = findViewById(R.id.day_once_text)
        always = findViewById(R.id.always_text)
        dismiss = findViewById(R.id.dismiss)
        onceContainer = findViewById(R.id.once_container)
        dayOnceContainer = findViewById(R.id.day_once_container)
        alwaysContainer = findViewById(R.id.always_container)
        onceTick = findViewById(R.id.once_tick)
        dayOnceTick = findViewById(R.id.day_once_tick)
        alwaysTick = findViewById(R.id.always_tick)
        grayTextTop.text = setSpan()
        // Exactly one row turns blue and shows its tick; with no else branch, any other pos leaves
        // the layout's default colors and tick visibility.
        when (pos) {
            1 -> {
                once.setTextColor(context.resources.getColor(R.color.blue_text_color))
                dayOnce.setTextColor(context.resources.getColor(R.color.black_text_color))
                always.setTextColor(context.resources.getColor(R.color.black_text_color))
                onceTick.visibility = View.VISIBLE
                dayOnceTick.visibility = View.GONE
                alwaysTick.visibility = View.GONE
            }
            2 -> {
                once.setTextColor(context.resources.getColor(R.color.black_text_color))
                dayOnce.setTextColor(context.resources.getColor(R.color.blue_text_color))
                always.setTextColor(context.resources.getColor(R.color.black_text_color))
                onceTick.visibility = View.GONE
                dayOnceTick.visibility = View.VISIBLE
                alwaysTick.visibility = View.GONE
            }
            3 -> {
                once.setTextColor(context.resources.getColor(R.color.black_text_color))
                dayOnce.setTextColor(context.resources.getColor(R.color.black_text_color))
                always.setTextColor(context.resources.getColor(R.color.blue_text_color))
                onceTick.visibility = View.GONE
                dayOnceTick.visibility = View.GONE
                alwaysTick.visibility = View.VISIBLE
            }
        }
        initClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_show)
        // The attributes are edited here and assigned back below so the window applies the new
        // width.
        var lp = window?.attributes
        val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // The width is the default display's full width in pixels.
        lp?.width = dm.widthPixels
        // Clearing the background drops the dialog's default frame so only the layout's own
        // drawing shows.
        window?.setBackgroundDrawable(null)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = lp
        initView()
    }

    fun setSpan(): SpannableString {
        val label = when (pos) {
            1 -> "第一次"
            2 -> "每个交易日第一次"
            3 -> "每个交易日的每一次"
            else -> ""
        }
        val text = StringBuilder()
        text.append(context.resources.getString(R.string.dialog_text_before))
        text.append(label)
        text.append(context.resources.getString(R.string.dialog_text_after))
        val sp = SpannableString(text.toString())
        val graySpan = ForegroundColorSpan(context.resources.getColor(R.color.gray_text_color))
        val blueSpan = ForegroundColorSpan(context.resources.getColor(R.color.ggt_trade_dialog_action_color))
        // a span object can cover only one range, so the trailing text needs its own
        val grayTailSpan = ForegroundColorSpan(context.resources.getColor(R.color.gray_text_color))
        // The gray head covers the first 14 characters, so the combined text must be at least that
        // long, since setSpan rejects a range past the end.
        sp.setSpan(graySpan, 0, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The blue range starts at 14 and runs the label's length. For example, pos 1 gives a
        // 3-character label and covers 14 to 17, while pos 2 covers 14 to 22; an empty label makes
        // it zero-length.
        sp.setSpan(blueSpan, 14, 14 + label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Whatever follows the label, up to the end of the text, turns gray again.
        sp.setSpan(grayTailSpan, 14 + label.length, text.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return sp
    }
}
