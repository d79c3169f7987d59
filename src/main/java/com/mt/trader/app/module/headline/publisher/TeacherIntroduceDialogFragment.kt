/*
 * Shows a live room's introduction dialog with the room name, a heat count, an introduction text
 * and a grid of teacher cards, all read from the arguments bundle. onViewCreated fills the private
 * fields from the bundle and then binds them to the inflated layout, so the fields hold their
 * empty defaults until the view exists. The teacher grid has six columns, and the size of the
 * teacher list alone decides each item's span.
 */
package com.mt.trader.app.module.headline.publisher

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager

import com.mt.trader.app.R
import com.mt.trader.app.module.newlive.video.IntroductionAdapter
import com.soltetec.newstar.liveroom.helper.NumberFormatter
import com.sina.ggt.httpprovider.data.LiveRoomTeacher

import kotlinx.android.synthetic.main.dialog_fragment_teacher_introduce.*

class TeacherIntroduceDialogFragment : DialogFragment() {

    private var roomName = ""
    private var maxOnLine = 0
    private var teachers: MutableList<LiveRoomTeacher> = mutableListOf()
    private var introduction = ""
    private var introductionAdapter: IntroductionAdapter? = null

    companion object {
        private var ARG_TEACHER_LIST = "TEACHER_LIST"
        private var ARG_ROOM_NAME = "ROOM_NAME"
        private var ARG_MAX_ON_LINE = "MAX_ON_LINE"
        private var ARG_INTRODUCTION = "introduction"

    }

    // The teacher list is force-unwrapped, so a bundle without that key throws here. A missing
    // room name or introduction becomes "" and a missing count becomes 0. With no arguments at
    // all, every field keeps its default.
    private fun readArguments() {
        arguments?.let { bundle ->
            teachers = bundle.getParcelableArrayList<LiveRoomTeacher>(ARG_TEACHER_LIST)!!
            roomName = bundle.getString(ARG_ROOM_NAME, "")
            maxOnLine = bundle.getInt(ARG_MAX_ON_LINE)
            introduction = bundle.getString(ARG_INTRODUCTION, "")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_teacher_introduce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initView, because initView reads the fields that this call fills
        // in.
        readArguments()
        initView()
    }

    private fun initView() {
        iv_live_icon_close.setOnClickListener { dismiss() }
        tv_room_name.text = roomName
        // A count of 0, including a missing argument, hides the heat label instead of showing a
        // zero. Any other value is shown in compact form after the fixed prefix.
        if (maxOnLine == 0) {
            tv_heat_num.visibility = View.GONE
        } else {
            tv_heat_num.visibility = View.VISIBLE
            tv_heat_num.text = "热度 ${NumberFormatter.formatCountCompact(maxOnLine.toLong())}"
        }
        // Both null and "" count as empty here, and either one hides the whole introduction block.
        if (TextUtils.isEmpty(introduction)) {
            intro_layout.visibility = View.GONE
        } else {
            intro_layout.visibility = View.VISIBLE
            tv_introduction.text = introduction
        }
        introductionAdapter = IntroductionAdapter()
        // An empty list leaves the adapter with no data set.
        if (teachers.isNotEmpty()) introductionAdapter?.setNewData(teachers)
        val gridLayoutManager = GridLayoutManager(context, 6)
        rv_teachers.adapter = introductionAdapter
        // Three or two teachers share the six-column row evenly; otherwise each takes a full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, three teachers get span 2 each, so 3 × 2 fills the six columns. Two
                // teachers get span 3 each, for 2 × 3. One teacher, or four or more, gets span 6,
                // so each sits on its own row.
                return when {
                    teachers.size == 3 -> {
                        2
                    }
                    teachers.size == 2 -> {
                        3
                    }
                    else -> {
                        6
                    }
                }

            }
        }
        rv_teachers.layoutManager = gridLayoutManager
    }
}
